package com.melvitec.integralwall.action;

import android.content.Context;

import com.melvitec.integralwall.utils.Profile;

/**
 * 应用点击、下载上报
 */
public class CateClickAction {

	private Context context;

	public CateClickAction(Context context) {
		this.context = context;
	}

	/**
	 * @param line
	 *            ：adid=…&action=click|down&pkgName=…
	 * @return 服务器是否接受
	 */
	public boolean toSend(String line) {
		return WallHttp.result(WallHttp.post(context, Profile.signapp, line)) != null;
	}
}
