/*
 * Same shape as BannerBean: success, msg and obj as a list of entries with path, smallimagesPath
 * and title.
 */
package com.velrono.bean;

import java.util.List;

public class ZMBannerListBean {
	public String success;
	public String msg;
	public List<BannerImageBean> obj;

	public class BannerImageBean {
		public String path;
		public String smallimagesPath;
		public String title;
	}
}
