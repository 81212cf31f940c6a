/*
 * One static map of item lists, shared process-wide and null until assigned.
 */
package com.velrono.bean;

import java.util.List;
import java.util.Map;

public class GotoBean {
	public static Map<String, List<ProlistBean.Prolist>> map;
}
