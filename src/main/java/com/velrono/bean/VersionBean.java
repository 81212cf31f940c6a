/*
 * Response holder whose obj is one Version entry: version, url, description and name.
 */
package com.velrono.bean;

public class VersionBean {
	public String success;
	public String msg;
	public Version obj;
	
	public class Version{
		public String version;
		public String url;
		public String description;
		public String name;
	}
}
