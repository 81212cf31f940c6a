/*
 * Response holder for a page of items: obj is a single object wrapping a totalrecord count and the
 * datas list.
 */
package com.velrono.bean;

import java.util.List;

public class CollectProListBean {
	public String success;
	public String msg;
	public CollectProlistObj obj;
	
	public class CollectProlistObj{
		public String totalrecord;
		public List<CollectProlist> datas;
	}
	
	/**
	 * Declared beside CollectProlistObj rather than inside it; every field, prices and counts
	 * included, is a String, so numbers must be parsed before use.
	 */
	public class CollectProlist{
		public String id;
		public String name;
		public String maxbebo;
		public String discount;
		public String marketprice;
		public String ico;
		public String image;
		public String url;
		public String maxfanli;
		public String fanlipic;
		public String sales;
		public String productId;
		public String savemoney;
		public String isinfo;
		public String saleprice;
		public String recommendBusinessId;
		public String hits;
		public String imagepath;
	}
}
