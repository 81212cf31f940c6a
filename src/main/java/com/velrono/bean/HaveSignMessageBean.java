/*
 * Response read by Gson: a success flag plus a HaveSignListBean payload.
 */
package com.velrono.bean;

/**
 * 某月已签到的日期（签到日历）
 */
public class HaveSignMessageBean {

	private boolean success;
	private HaveSignListBean obj;

	public boolean isSuccess() {
		return success;
	}

	public HaveSignListBean getObj() {
		return obj;
	}
}
