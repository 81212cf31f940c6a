/*
 * Parses the array found under a given key of a JSON object into Category objects, copying only
 * keys that are present and not null. It then builds each category's full download URL with
 * tracking parameters. Any parse error is logged and ends the loop, so the caller gets the
 * categories read so far, or an empty list.
 */
package com.melvitec.integralwall.utils;

import android.util.Log;

import com.melvitec.integralwall.model.Category;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonTools {
	private static final String TAG = null;

	/***
	 * 获取json中想要取出的数组
	 */
	public static List<Category> getCategorys(String key, String jsonString) {

		List<Category> catelist = new ArrayList<Category>();

		try {

			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray jsonArray = jsonObject.getJSONArray(key);

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObj = jsonArray.getJSONObject(i);

				Category cate = new Category();

				// isNull is true both for a missing key and for a JSON null, so absent fields
				// leave their setter uncalled; cateId and appId both take the appId value.
				if (!jsonObj.isNull("appId")) {

					cate.setCateId(jsonObj.getString("appId"));
				}

				if (!jsonObj.isNull("appId")) {

					cate.setAppId(jsonObj.getString("appId"));
				}

				if (!jsonObj.isNull("icon")) {
					// Turns a relative icon name into a full URL, so "a.png" becomes iconPath
					// followed by "a.png".
					cate.setCateIcon(Profile.iconPath
							+ jsonObj.getString("icon"));
				}

				if (!jsonObj.isNull("appName")) {
					cate.setCateName(jsonObj.getString("appName"));
				}

				if (!jsonObj.isNull("info")) {
					cate.setCateIntro(jsonObj.getString("info"));
				}

				if (!jsonObj.isNull("runType")) {

					cate.setCateType(jsonObj.getString("runType"));
				}

				// The sort value defaults to "2" and changes only when cate_sort is present.
				cate.setCateSort("2");

				if (!jsonObj.isNull("cate_sort")) {

					cate.setCateSort(jsonObj.getString("cate_sort"));
				}

				if (!jsonObj.isNull("apkUrl")) {
					cate.setCateUrl(jsonObj.getString("apkUrl"));
				}

				if (!jsonObj.isNull("apkName")) {
					cate.setCateapkname(jsonObj.getString("apkName"));
				}

				if (!jsonObj.isNull("pkgName")) {

					// 包名
					cate.setCatePkgName(jsonObj.getString("pkgName"));
				}

				if (!jsonObj.isNull("apkSize")) {

					cate.setCatePkgSize(jsonObj.getString("apkSize"));
				}

				if (!jsonObj.isNull("insTime")) {
					cate.setInsTime(jsonObj.getString("insTime"));
				}

				if (!jsonObj.isNull("signTime")) {
					cate.setSignTime(jsonObj.getString("signTime"));
				}

				if (!jsonObj.isNull("stat")) {
					cate.setStat(jsonObj.getString("stat"));
				}
				if (!jsonObj.isNull("way")) {
					cate.setWay(jsonObj.getString("way"));
				}

				if (!jsonObj.isNull("invite_title")) {
					cate.setInvite_title(jsonObj.getString("invite_title"));
				}
				if (!jsonObj.isNull("inviteUrl")) {
					cate.setInvite_apkurl(jsonObj.getString("inviteUrl"));
				}

				if (!jsonObj.isNull("velronoUrl")) {
					cate.setVelronoUrl(jsonObj.getString("velronoUrl"));
				}

				// The pic value is stored as the invite subtitle.
				if (!jsonObj.isNull("pic")) {
					cate.setInvite_subtitle(jsonObj.getString("pic"));
				}

				if (!jsonObj.isNull("content")) {
					cate.setInvite_content(jsonObj.getString("content"));
				}

				// 分享任务的总额：maxPoints
				if (!jsonObj.isNull("maxPoints")) {
					cate.setTotalPoints(jsonObj.getString("maxPoints"));
				}

				// LinkedHashMap keeps insertion order, so the query lists adid, appname, pgname,
				// pgmd5 and signtimes in that order. pgmd5 carries apkName, which saveApk later
				// reads back as the local file name.
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				params.put("adid", cate.getCateId());
				params.put("appname", cate.getCateName());
				params.put("pgname", cate.getCatePkgName());
				params.put("pgmd5", cate.getCateapkname());
				params.put("signtimes", cate.getInsTime());
				// Appends the query built by Utils.GetParamStr to apkUrl after a "?".
				String downurl = cate.getCateUrl() + "?"
						+ Utils.GetParamStr("", params);
				cate.setCatedownurl(downurl);

				catelist.add(cate);

			}

		} catch (Exception e) {
			Log.i(TAG, "error:" + e);
		}

		return catelist;

	}

}
