/*
 * 替代品：为本项目编写的 xUtils 2 (com.lidroid.xutils) 小型替代实现，并非原库。
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 请求回调，在主线程调用
 */
public abstract class RequestCallBack<T> {

	/**
	 * 请求成功（2xx）
	 */
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/**
	 * 请求失败（非 2xx 或网络异常）
	 */
	public abstract void onFailure(HttpException error, String msg);
}
