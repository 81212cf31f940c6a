/*
 * Red and gray theme colors, each as a hex string and an ARGB int.
 */
package com.melvitec.integralwall.utils;

public class UserDefine  
{
	public static String COLOR_STR_RED = "#f10553";
	public static String COLOR_STR_GRAY= "#ffe5e5e5";
    public static int COLOR_INT_RED = 0xfff10553;
    public static int COLOR_INT_GRAY = 0xffe5e5e5;
}
