/*
 * 替身：为本项目编写的个推 (Getui) 推送 SDK 替身，并非原 SDK。
 * 推送服务不在本项目重建范围内，initialize 只记一条日志。
 */
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

/**
 * 推送管理（替身）
 */
public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	/**
	 * 初始化推送：替身不连接任何服务
	 */
	public void initialize(Context context) {
		Log.i("PushManager", "push stand-in: initialize (no push service)");
	}
}
