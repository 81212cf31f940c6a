package com.melvitec.integralwall.action;

import android.content.Context;

import com.melvitec.integralwall.model.UserInfo;
import com.melvitec.integralwall.utils.Profile;
import com.melvitec.integralwall.utils.Utils;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 用户注册
 */
public class RegAction {

	private Context context;

	public RegAction(Context context) {
		this.context = context;
	}

	/**
	 * 注册新用户，成功后保存服务器分配的user_id
	 * 
	 * @param line
	 *            ：附加在请求参数前的内容
	 * @return 是否注册成功
	 */
	public boolean toReg(String line) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("pkgName", context.getPackageName());
		JSONObject obj = WallHttp.result(WallHttp.post(context, Profile.reg,
				Utils.GetParamStr(line, params) + "\r\n"));
		if (obj == null || obj.optString("user_id").equals("")) {
			return false;
		}
		new UserInfo(context).setUser_id(obj.optString("user_id"));
		return true;
	}
}
