/*
 * Response holder whose obj lists entries with id, title, createtime, maxfanpercent, images and
 * url, all kept as strings.
 */
package com.velrono.bean;

import java.util.List;

public class BusinessListBean {
	public String success;
	public String msg;
	public List<BusinessList> obj;
	
	public class BusinessList{
		public String id;
		public String title;
		public String createtime;
		public String maxfanpercent;
		public String images;
		public String url;
	}
}
