/*
 * Static wrappers around one private SharedPreferences file, so a key written here is read back
 * the same way from any Context of the app. Every write opens its own editor and commits
 * synchronously, so a put returns only after the value is stored and blocks the calling thread
 * until then.
 */
package com.velrono.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类：全应用共用一个配置文件
 */
public class SpUtils {
	/** 配置文件名 */
	private static final String SP_NAME = "config";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return getSp(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return getSp(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		getSp(context).edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getSp(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * 删除一个键（如退出登录时清除userId）
	 */
	public static void remove(Context context, String key) {
		getSp(context).edit().remove(key).commit();
	}
}
