/*
 * Response holder: success and msg strings plus obj, a list of banner entries with path,
 * smallimagesPath and title.
 */
package com.velrono.bean;

import java.util.List;

public class BannerBean {
	public String success;
	public String msg;
	public List<Banner> obj;
	
	public class Banner{
		public String path;
		public String smallimagesPath;
		public String title;
	}
}
