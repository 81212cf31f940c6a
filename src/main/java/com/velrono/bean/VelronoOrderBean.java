/*
 * Response holder for a page of orders: obj.datas lists entries with no, state, saveDate,
 * rebateDate, memo and rebate strings.
 */
package com.velrono.bean;

import java.util.List;

public class VelronoOrderBean {
	public String success;
	public String msg;
	public VelronoOrder obj;
	
	public class VelronoOrder{
		public String totalrecord;
		public List<VelronoInfo> datas;
	}
	
	public class VelronoInfo{
		public String no;
		public String state;
		public String saveDate;
		public String rebateDate;
		public String memo;
		public String rebate;
	}
}
