/*
 * Response holder for a page of items, carried as obj.totalrecord and obj.datas.
 */
package com.velrono.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable together with ProlistObj and Prolist, so a bean with data can travel in an intent.
 */
public class ProlistBean implements Serializable{

	public String success;
	public String msg;
	public ProlistObj obj;

	public class ProlistObj implements Serializable {
		public String totalrecord;
		public List<Prolist> datas;
	}

	/**
	 * As a non-static inner class, a serialized Prolist also writes its hidden reference to the
	 * enclosing ProlistBean, so the outer class must be Serializable too.
	 */
	public class Prolist implements Serializable {
		public String  maxbebo;
		public String discount;
		public String recommendBusinessId;
		public String name;
		public String marketprice;
		public String image;
		public String id;
		public String sales;
		public String url;
		public String maxfanli;
		public String isinfo;
		public String fanlipic;
		public String ico;
		public String salesprice;
		public String savemoney;
		public String createtime;
	}

	/**
	 * Declared only on the outer class; the inner classes get computed default IDs, so editing
	 * their fields can break reading older serialized forms.
	 */
	private static final long serialVersionUID = 1L;
}
