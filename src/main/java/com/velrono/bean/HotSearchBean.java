/*
 * Response holder whose obj lists hot-search entries, each a name and an id.
 */
package com.velrono.bean;

import java.util.List;

public class HotSearchBean {
	public String success;
	public String msg;
	public List<HotSearch> obj;
	
	public class HotSearch{
		public String name;
		public String id;
	}
}
