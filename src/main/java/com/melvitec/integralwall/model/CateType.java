/*
 * Shared type names; each static field holds a String equal to its own field name, for example web
 * is "web" and webinstall is "webinstall".
 */
package com.melvitec.integralwall.model;

public class CateType {
	public static String newtask="newtask";
	public static String invite="invite";
	public static String sina="sina";
	public static String text="text";
	public static String appshoot="appshoot";
	public static String install="install";
	public static String freeflow="freeflow";
	public static String web="web";
	public static String group="group";
	public static String sign="sign";
	public static String url="url";
	public static String webinstall = "webinstall";
}
