package com.melvitec.integralwall.action;

import android.content.Context;

import com.melvitec.integralwall.model.UserInfo;
import com.melvitec.integralwall.utils.Profile;

import org.json.JSONObject;

/**
 * 用户登陆
 */
public class LoginAction {

	private Context context;

	public LoginAction(Context context) {
		this.context = context;
	}

	/**
	 * 以保存的user_id登陆，保存会话号和账户余额
	 * 
	 * @param line
	 *            ：附加的请求参数
	 * @return 是否登陆成功
	 */
	public boolean toLogin(String line) {
		JSONObject obj = WallHttp.result(WallHttp.post(context, Profile.logIn, line));
		if (obj == null) {
			return false;
		}
		UserInfo userInfo = new UserInfo(context);
		userInfo.setSession_id(obj.optString("session_id"));
		userInfo.setUser_account_balance(obj.optString("balance"));
		return true;
	}
}
