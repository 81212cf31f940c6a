/*
 * obj is a single HomeInfo carrying eight plain strings and three lists: recommendList, jkj and
 * jpzj.
 */
package com.velrono.bean;

import java.util.List;

/**
 * 	个人中心 首页数据bean
 *
 */
public class IndexInfoBean {

	public String success;
	public String msg;
	public HomeInfo obj;
	
	public class HomeInfo{
		
		public String helpurl;
		public String tbfanli;
		public String taobaojiaoc;
		public String fanlixuzhi;
		public String gueize;
		public String about;
		public String androidabout;
		public String useragument;
		
		public List<RecommendData> recommendList;
		public List<JkjData> jkj;
		public List<JpzjData> jpzj;
		
		/**
		 * These classes sit two levels deep and are non-static, so creating one with new needs a
		 * HomeInfo instance, which in turn needs an IndexInfoBean.
		 */
		public class RecommendData{
			
			public String id;
			public String title;
			public String createtime;
			public String maxfanpercent;
			public String images;
			public String url;
		}
		
		public class JkjData{
			public String id;
			public String name;
		}
		
		public class JpzjData{
			public String id;
			public String name;
		}
	}
	
}
