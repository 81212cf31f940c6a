/*
 * Stand-in of the offer wall's ad server (an ad service is not rebuilt): answers the wall's calls
 * from the "ads" part of stubs/server-data.json and records what it is sent (StubServer.log).
 * Icons and screenshots are small solid PNGs; an APK is a placeholder zip whose AndroidManifest.xml
 * (plain text, not binary XML) only names the app's package, for the start's package installer.
 */
package com.velrono.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

class AdServer {

	static final int PAGE = 10;

	static void register(final StubServer s) {
		final JsonObject ads = s.data.getAsJsonObject("ads");
		final JsonArray users = ads.getAsJsonArray("users");
		final JsonArray apps = ads.getAsJsonArray("apps");
		s.route("/userAction!reg.action", r -> {
			JsonObject u = new JsonObject();
			u.addProperty("user_id", String.valueOf(10001 + users.size()));
			u.addProperty("pkgName", r.param("pkgName"));
			u.addProperty("balance", 0);
			u.add("done", new JsonArray());
			users.add(u);
			return StubServer.result(true, "注册成功", u);
		});
		s.route("/userAction!login.action", r -> {
			JsonObject u = StubServer.find(users, "user_id", r.param("user_id"));
			if (u == null) {
				return StubServer.result(false, "用户不存在", null);
			}
			u.addProperty("session_id", "s" + r.param("user_id") + "-" + System.currentTimeMillis());
			return StubServer.result(true, "登陆成功", u);
		});
		s.route("/zqAction!appLists.action", r -> {
			String act = r.param("act");
			JsonArray all = new JsonArray();
			for (JsonElement e : apps) {
				if (e.getAsJsonObject().get("act").getAsString().equals(act)) {
					all.add(e);
				}
			}
			JsonArray page = new JsonArray();
			for (int i = (r.intParam("page", 1) - 1) * PAGE; i >= 0 && i < all.size() && page.size() < PAGE; i++) {
				page.add(all.get(i));
			}
			JsonObject o = new JsonObject();
			o.add(act, page);
			return o;
		});
		s.route("/zqAction!getLib.action", r -> {
			JsonArray lib = new JsonArray();
			JsonObject app = StubServer.find(apps, "appId", r.param("id"));
			if (app != null) {
				lib.add(app);
			}
			JsonObject o = new JsonObject();
			o.add("lib", lib);
			return o;
		});
		// 体验上报：用户和广告都存在时第一次记入并加上maxPoints，重复上报不再计
		s.route("/runAction!insAppSdk.action", r -> {
			JsonObject u = StubServer.find(users, "user_id", r.param("user_id"));
			JsonObject app = StubServer.find(apps, "appId", r.param("appId"));
			if (u == null || app == null) {
				return StubServer.result(false, "无效的上报", null);
			}
			JsonArray done = u.getAsJsonArray("done");
			if (done.contains(app.get("appId"))) {
				return StubServer.result(false, "已上报", null);
			}
			done.add(app.get("appId"));
			u.addProperty("balance", u.get("balance").getAsInt() + app.get("maxPoints").getAsInt());
			return StubServer.result(true, "上报成功", null);
		});
		s.route("/runAction!signApp.action", r -> StubServer.result(
				StubServer.find(apps, "appId", r.param("adid")) != null, r.param("action"), null));
		s.route("/actAction!runAct.action", r -> StubServer.result(true, "", null));
		s.routePrefix("/Upload/icon/", r -> png(r.path, 48, 48));
		s.routePrefix("/Upload/picture/", r -> png(r.path, 180, 320));
		s.routePrefix("/Upload/apk/", r -> new StubServer.Resp(200, "application/vnd.android.package-archive",
				apk(apps, r.path)));
	}

	static byte[] apk(JsonArray apps, String path) throws Exception {
		String pkg = "";
		for (JsonElement e : apps) {
			if (e.getAsJsonObject().get("apkUrl").getAsString().endsWith(path)) {
				pkg = e.getAsJsonObject().get("pkgName").getAsString();
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			zip.write(("<manifest package=\"" + pkg + "\"/>").getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}

	/** A solid PNG whose colour follows the name. */
	static StubServer.Resp png(String name, int w, int h) throws Exception {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return new StubServer.Resp(200, "image/png", out.toByteArray());
	}
}
