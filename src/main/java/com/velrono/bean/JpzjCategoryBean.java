/*
 * Response holder whose obj pairs a totalrecord count with a list of entries, each an image,
 * procategory_id and procategoryname.
 */
package com.velrono.bean;

import java.util.List;

public class JpzjCategoryBean {
	
	public String success;
	public String msg;
	public JpzjCategory obj;
	
	public class JpzjCategory{
		
		public String totalrecord;
		public List<JpzjCategoryData> datas;
		
		public class JpzjCategoryData{
			public String image;
			public String procategory_id;
			public String procategoryname;
		}
	}
}
