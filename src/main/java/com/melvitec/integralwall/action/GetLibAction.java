package com.melvitec.integralwall.action;

import android.content.Context;

import com.melvitec.integralwall.model.Category;
import com.melvitec.integralwall.utils.JsonTools;
import com.melvitec.integralwall.utils.Profile;
import com.melvitec.integralwall.utils.Utils;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 按广告id获取一条广告
 */
public class GetLibAction {

	private Context context;

	public GetLibAction(Context context) {
		this.context = context;
	}

	/**
	 * @param id
	 *            ：广告id（appId）
	 * @return 广告，服务器没有时为null
	 */
	public Category GetResult(String id) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", id);
		List<Category> list = JsonTools.getCategorys("lib",
				WallHttp.post(context, Profile.getlib, Utils.GetParamStr("", params)));
		return list.isEmpty() ? null : list.get(0);
	}
}
