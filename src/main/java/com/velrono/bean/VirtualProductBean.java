/*
 * Response holder for a page of products under obj.datas; count, stock, require and convertprice
 * are strings, so any numeric comparison needs parsing first.
 */
package com.velrono.bean;

import java.util.List;

public class VirtualProductBean {

	public String success;
	public String msg;
	public VirtualProductData obj;
	
	public class VirtualProductData{
		public String totalrecord;
		public List<VirtualProduct> datas;
		
		public class VirtualProduct{
			public String id;
			public String count;
			public String unit;
			public String require;
			public String stock;
			public String name;
			public String memo;
			public String convertprice;
			public String imagepath;
		}
	}
}
