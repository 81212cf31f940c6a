package com.melvitec.integralwall.action;

import android.content.Context;

import com.melvitec.integralwall.utils.Profile;

/**
 * 体验记录上报
 */
public class InstallAction {

	private Context context;

	public InstallAction(Context context) {
		this.context = context;
	}

	/**
	 * @param line
	 *            ：一条体验记录（已含startTime、endTime）
	 * @return 服务器是否接受
	 */
	public boolean toExp(String line, String starttime, String endtime) {
		return WallHttp.result(WallHttp.post(context, Profile.expSdk, line)) != null;
	}
}
