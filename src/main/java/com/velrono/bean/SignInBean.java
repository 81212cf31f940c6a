/*
 * Sign-in response holding a success flag and a message text.
 */
package com.velrono.bean;

/**
 * 签到结果，success为"true"/"false"文本，Gson读成boolean
 */
public class SignInBean {

	private boolean success;
	private String msg;

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}
}
