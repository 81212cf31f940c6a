/*
 * Response holder whose obj is a list of id and name pairs, both kept as strings.
 */
package com.velrono.bean;

import java.util.List;

public class CategoryJkjBean {
	public String success;
	public String msg;
	public List<CategoryDatas> obj;
	
	public class CategoryDatas{
		public String id;
		public String name;
	}
}
