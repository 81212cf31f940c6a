/*
 * Part of the replacement server (see StubServer), not the real service: account endpoints.
 * Users are the "users" entries of server-data.json: "account" and "password" log in, the other
 * fields are the profile the app reads (RegisterUserBean.obj); a field not set is left out.
 * /app/getPhoneCode stands in for a text-message service: the code is written to the server's log
 * (and System.out) and kept under "phoneCodes" in memory, keyed by userid and phone.
 */
package com.velrono.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class AccountApi {

	/** Profile fields that /app/edituserinfo may change. */
	private static final String[] EDITABLE = { "realname", "card", "qq", "phone", "idcardtype", "idcardname", "idcard" };

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(final StubServer s) {
		s.route("/app/login", r -> {
			String account = r.param("username"), password = r.param("password");
			if (account == null || account.isEmpty() || password == null || password.isEmpty()) {
				return StubServer.result(false, "账号或密码不能为空", null);
			}
			JsonObject u = StubServer.find(users(s), "account", account);
			if (u == null) {
				return StubServer.result(false, "账号不存在", null);
			}
			if (!password.equals(u.get("password").getAsString())) {
				return StubServer.result(false, "密码错误", null);
			}
			return StubServer.result(true, "登录成功", profile(u));
		});

		s.route("/app/yqm", r -> {
			JsonObject u = user(s, r.param("id"));
			String code = r.param("yqm");
			if (u == null) {
				return StubServer.result(false, "请先登录", null);
			}
			if ("1".equals(text(u, "otheryqm"))) {
				return StubServer.result(false, "已输入邀请码", null);
			}
			if (code == null || code.isEmpty()) {
				return StubServer.result(false, "邀请码不能为空", null);
			}
			if (code.equalsIgnoreCase(text(u, "yqm"))) {
				return StubServer.result(false, "不能填写自己的邀请码", null);
			}
			JsonObject inviter = null;
			for (int i = 0; i < users(s).size(); i++) {
				JsonObject o = users(s).get(i).getAsJsonObject();
				if (code.equalsIgnoreCase(text(o, "yqm"))) {
					inviter = o;
				}
			}
			if (inviter == null) {
				return StubServer.result(false, "邀请码不存在", null);
			}
			// 被邀请人记下邀请人和日期，邀请人记入邀请收益
			u.addProperty("otheryqm", "1");
			u.addProperty("yqmfrom", inviter.get("id").getAsString());
			u.addProperty("yqmtime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			CoinsApi.addInvite(s, inviter, u);
			return StubServer.result(true, "邀请码提交成功", profile(u));
		});

		s.route("/app/getPhoneCode", r -> {
			JsonObject u = user(s, r.param("userid"));
			String phone = r.param("phone");
			if (u == null) {
				return StubServer.result(false, "请先登录", null);
			}
			if (phone == null || phone.isEmpty()) {
				return StubServer.result(false, "手机号不能为空", null);
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			phoneCodes(s).addProperty(u.get("id").getAsString() + ":" + phone, code);
			String sms = "SMS to " + phone + ": 验证码 " + code;
			System.out.println(sms);
			s.log.add(sms);
			return StubServer.result(true, "验证码已发送", null);
		});

		s.route("/app/edituserinfo", r -> {
			JsonObject u = user(s, r.param("id"));
			if (u == null) {
				return StubServer.result(false, "用户不存在", null);
			}
			if (r.param("phone") != null && !checkPhoneCode(s, r.param("id"), r.param("phone"), r.param("code"))) {
				return StubServer.result(false, "验证码错误", null);
			}
			for (String key : EDITABLE) {
				if (r.param(key) != null) {
					u.addProperty(key, r.param(key));
				}
			}
			return StubServer.result(true, "修改成功", profile(u));
		});

		// 上传的头像保存在内存中，由 /app/upload/ 提供
		final Map<String, byte[]> images = new HashMap<String, byte[]>();
		s.route("/app/editUserImage", r -> {
			JsonObject u = user(s, r.param("id"));
			byte[] file = r.files.get("file");
			if (u == null) {
				return StubServer.result(false, "用户不存在", null);
			}
			if (file == null || file.length == 0) {
				return StubServer.result(false, "请选择图片", null);
			}
			String name = u.get("id").getAsString() + "_" + (images.size() + 1) + ".png";
			images.put(name, file);
			u.addProperty("image", "http://" + r.host + "/app/upload/" + name);
			return StubServer.result(true, "头像上传成功", profile(u));
		});
		s.routePrefix("/app/upload/", r -> {
			byte[] image = images.get(r.path.substring("/app/upload/".length()));
			return image == null ? null : new StubServer.Resp(200, "image/png", image);
		});
	}

	/**
	 * Whether code is the one last sent to phone for user userid (phone null: the user's bound
	 * phone). A matching code is used up. Also for CoinsApi (/app/getvirtualproduct).
	 */
	static boolean checkPhoneCode(StubServer s, String userid, String phone, String code) {
		JsonObject u = user(s, userid);
		if (u == null || code == null) {
			return false;
		}
		String key = u.get("id").getAsString() + ":" + (phone != null ? phone : text(u, "phone"));
		if (phoneCodes(s).has(key) && code.equals(phoneCodes(s).get(key).getAsString())) {
			phoneCodes(s).remove(key);
			return true;
		}
		return false;
	}

	/** The user with this id, or null. */
	static JsonObject user(StubServer s, String id) {
		return id == null ? null : StubServer.find(users(s), "id", id);
	}

	static JsonArray users(StubServer s) {
		return s.data.getAsJsonArray("users");
	}

	/** The user fields the app reads: all but account and password. */
	static JsonObject profile(JsonObject u) {
		JsonObject p = u.deepCopy();
		p.remove("account");
		p.remove("password");
		return p;
	}

	private static String text(JsonObject o, String field) {
		return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
	}

	private static JsonObject phoneCodes(StubServer s) {
		if (!s.data.has("phoneCodes")) {
			s.data.add("phoneCodes", new JsonObject());
		}
		return s.data.getAsJsonObject("phoneCodes");
	}
}
