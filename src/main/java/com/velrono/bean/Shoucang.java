/*
 * Plain holder of five public strings: text, price, url, text1 and text2.
 */
package com.velrono.bean;

/**
 * 	收藏
 * 
 *
 */
public class Shoucang {

	public String text;
	public String price;
	public String url;
	public String text1;
	public String text2;
	
}
