package com.melvitec.integralwall.action;

import android.content.Context;

import com.melvitec.integralwall.utils.Profile;
import com.melvitec.integralwall.utils.Utils;

import java.util.LinkedHashMap;

/**
 * 获取应用程序列表
 */
public class GetCateListAction {

	private Context context;

	public GetCateListAction(Context context) {
		this.context = context;
	}

	/**
	 * @param type
	 *            ：列表类型（"0"）
	 * @param act
	 *            ："app"应用 / "game"游戏
	 * @param page
	 *            ：页码，从1开始，每页10条
	 * @return 服务器返回的 {"act":[…]} 文本，失败时为null
	 */
	public String GetCateList(String type, String act, int page) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("type", type);
		params.put("act", act);
		params.put("page", String.valueOf(page));
		return WallHttp.post(context, Profile.cate, Utils.GetParamStr("", params));
	}
}
