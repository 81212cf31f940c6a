/*
 * Response holder for a page of entries, each with a coins amount, createtime and username, all
 * strings.
 */
package com.velrono.bean;

import java.util.List;

public class YQMListBean {

	public String success;
	public String msg;
	public YQMListData obj;

	public class YQMListData {
		public String totalrecord;
		public List<YQMList> datas;

		public class YQMList {
			public String coins;
			public String createtime;
			public String username;
		}
	}
}
