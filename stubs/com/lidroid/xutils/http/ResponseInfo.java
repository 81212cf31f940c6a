/*
 * 替代品：为本项目编写的 xUtils 2 (com.lidroid.xutils) 小型替代实现，并非原库。
 */
package com.lidroid.xutils.http;

/**
 * 响应结果；调用方只读取 result
 */
public final class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
