/*
 * Holds a list of HaveSignBean records plus totalrecord; unlike the String counts in other beans
 * here, totalrecord is an int that defaults to 0.
 */
package com.velrono.bean;

import java.util.List;

public class HaveSignListBean {

	private List<HaveSignBean> datas;
	private int totalrecord;

	public List<HaveSignBean> getDatas() {
		return datas;
	}

	public void setDatas(List<HaveSignBean> datas) {
		this.datas = datas;
	}

	public int getTotalrecord() {
		return totalrecord;
	}

	public void setTotalrecord(int totalrecord) {
		this.totalrecord = totalrecord;
	}

}
