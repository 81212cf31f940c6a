/*
 * Generic form of the success, msg and obj-list shape, where T fixes the list's element type.
 */
package com.velrono.bean;

import java.util.List;

public class BaseBean<T> {
	public String success;
	public String msg;
	public List<T> obj;
}
