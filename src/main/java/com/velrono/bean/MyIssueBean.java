/*
 * Response holder for a page of records with statename, typename, paypricestr, exchangtime and
 * createtime strings, under obj's totalrecord and datas.
 */
package com.velrono.bean;

import java.util.List;

public class MyIssueBean {
	public String success;
	public String msg;
	public MyIssueDatas obj;
	
	public class MyIssueDatas{
		public String totalrecord;
		public List<MyIssue> datas;
		
		public class MyIssue{
			public String statename;
			public String typename;
			public String paypricestr;
			public String exchangtime;
			public String createtime;
		}
	}
}
