/*
 * Two-field holder, signcoin and coin, each a private String with a plain getter and setter and
 * null until set.
 */
package com.velrono.bean;

/**
 * 
 * 每日签到成功后的item
 *
 */
public class SignInItemBean {

	private String signcoin;
	private String coin;
	public String getSigncoin() {
		return signcoin;
	}
	public void setSigncoin(String signcoin) {
		this.signcoin = signcoin;
	}
	public String getCoin() {
		return coin;
	}
	public void setCoin(String coin) {
		this.coin = coin;
	}
	
}
