/*
 * Mutable holder for one sign-in record: coin, coinstr, createtime and week, each a private String
 * behind a plain getter and setter with no validation.
 */
package com.velrono.bean;

public class HaveSignBean {

	private String coin;
	private String coinstr;
	private String createtime;
	private String week;

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getCoinstr() {
		return coinstr;
	}

	public void setCoinstr(String coinstr) {
		this.coinstr = coinstr;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}
}
