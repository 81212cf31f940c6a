/*
 * 替代品：为本项目编写的 xUtils 2 (com.lidroid.xutils) 小型替代实现，并非原库。
 * 仅保留调用方用到的请求方法枚举。
 */
package com.lidroid.xutils.http.client;

/**
 * 请求；调用方只用到其中的请求方法枚举
 */
public class HttpRequest {

	/**
	 * 请求方法（名称即 HTTP 方法名）
	 */
	public enum HttpMethod {
		GET, POST, PUT, DELETE, HEAD
	}
}
