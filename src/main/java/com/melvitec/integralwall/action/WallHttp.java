package com.melvitec.integralwall.action;

import android.content.Context;

import com.melvitec.integralwall.model.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 各Action共用的服务器请求
 */
class WallHttp {

	/**
	 * 把一行参数以表单形式POST到服务器接口，用户身份(user_id)随地址带上
	 * 
	 * @param path
	 *            ：Profile中的接口地址（不带http://）
	 * @return 响应正文，失败时为null
	 */
	static String post(Context context, String path, String line) {
		try {
			URL url = new URL("http://" + path + "?user_id="
					+ URLEncoder.encode(new UserInfo(context).getUser_id(), "UTF-8"));
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			c.setConnectTimeout(15000);
			c.setReadTimeout(15000);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = c.getOutputStream();
			os.write(line.getBytes("UTF-8"));
			os.close();
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = c.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) > 0) {
				bos.write(buffer, 0, len);
			}
			is.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 解析 {"success":"true","msg":…,"obj":{…}}
	 * 
	 * @return 成功时的obj（没有obj时为空对象），失败时为null
	 */
	static JSONObject result(String body) {
		try {
			JSONObject json = new JSONObject(body);
			if (!"true".equals(json.optString("success"))) {
				return null;
			}
			JSONObject obj = json.optJSONObject("obj");
			return obj == null ? new JSONObject() : obj;
		} catch (Exception e) {
			return null;
		}
	}
}
