/*
 * Toast wrapper that shows a long Toast and cancels it after a chosen number of milliseconds,
 * using a Handler bound to the main looper.
 */
package com.velrono.wight;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 可指定显示时长（毫秒）的Toast
 */
public class CToast {
	private Toast mToast;
	private int mDuration;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * @param duration 显示时长，单位毫秒
	 */
	public static CToast makeText(Context context, CharSequence text, int duration) {
		CToast cToast = new CToast();
		cToast.mToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		cToast.mDuration = duration;
		return cToast;
	}

	public void show() {
		mToast.show();
		// 到时间后取消
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mToast.cancel();
			}
		}, mDuration);
	}
}
