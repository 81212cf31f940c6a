/*
 * 替代品：为本项目编写的 xUtils 2 (com.lidroid.xutils) 小型替代实现，并非原库。
 */
package com.lidroid.xutils.exception;

/**
 * 请求失败：非 2xx 响应（带状态码）或网络异常（状态码为 0）
 */
public class HttpException extends Exception {

	private final int exceptionCode;

	public HttpException(int exceptionCode, String msg) {
		super(msg);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
		this.exceptionCode = 0;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
