/*
 * 替代品：为本项目编写的 xUtils 2 (com.lidroid.xutils) 小型替代实现，并非原库。
 */
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数；只支持查询串参数，任何请求方法下都拼进 URL
 */
public class RequestParams {

	private final List<String[]> queryParams = new ArrayList<String[]>();

	/**
	 * 添加查询串参数；值为 null 时只发送参数名
	 */
	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[] { name, value });
	}

	/**
	 * 把查询串参数（UTF-8 编码）拼到 url 后面
	 */
	public String appendTo(String url) {
		if (queryParams.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		char sep = url.indexOf('?') >= 0 ? '&' : '?';
		try {
			for (String[] p : queryParams) {
				sb.append(sep).append(URLEncoder.encode(p[0], "UTF-8"));
				if (p[1] != null) {
					sb.append('=').append(URLEncoder.encode(p[1], "UTF-8"));
				}
				sep = '&';
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
