package com.melvitec.integralwall.action;

import android.content.Context;

import com.melvitec.integralwall.utils.Profile;

/**
 * 用户点击H5的记录上报
 */
public class WebClickAction {

	private Context context;

	public WebClickAction(Context context) {
		this.context = context;
	}

	/**
	 * @return 服务器是否接受
	 */
	public boolean toSend(String line) {
		return WallHttp.result(WallHttp.post(context, Profile.webclick, line)) != null;
	}
}
