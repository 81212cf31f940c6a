/*
 * Response holder for a page of sign-in entries, each with coinstr, week, cion and createtime
 * strings under obj.datas.
 */
package com.velrono.bean;

import java.util.List;

public class SignBean {
	public String success;
	public String msg;
	public SignData obj;
	
	public class SignData{
		public String totalrecord;
		public List<SignList> datas;
		
		public class SignList{
			public String coinstr;
			public String week;
			public String cion;
			public String createtime;
		}
	}
}
