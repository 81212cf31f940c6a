/*
 * Part of the replacement server (see StubServer), not the real service: coins endpoints —
 * daily sign-in, sign-in and invite income, the virtual products exchanged for coins and the
 * exchange records. Data: "signs", "invites", "virtualProducts",
 * "exchanges" of server-data.json, each record keyed by "userid"; coins are the "coin" of the
 * user in "users".
 */
package com.velrono.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

class CoinsApi {

	/** Coins for one day's sign-in. */
	static final int SIGN_COIN = 5;
	/** Coins the inviter gets for one invited friend. */
	static final int INVITE_COIN = 60;

	private static final String[] WEEK = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };
	/** Exchange type (as sent by the app) to its name: 0 Q币, 1 话费, 2 支付宝. */
	private static final String[] TYPE_NAME = { "Q币", "话费", "支付宝" };

	static void register(final StubServer s) {
		s.route("/app/sign", r -> {
			JsonObject u = AccountApi.user(s, r.param("userid"));
			if (u == null) {
				return StubServer.result(false, "请先登录", null);
			}
			String today = LocalDate.now().toString();
			for (JsonObject sign : StubServer.mine(s, "signs", r.param("userid"))) {
				if (today.equals(sign.get("createtime").getAsString())) {
					return StubServer.result(false, "今天已经签到过了，明天再来吧", null);
				}
			}
			JsonObject sign = new JsonObject();
			sign.addProperty("userid", r.param("userid"));
			sign.addProperty("createtime", today);
			sign.addProperty("coin", String.valueOf(SIGN_COIN));
			s.data.getAsJsonArray("signs").add(sign);
			addCoin(u, SIGN_COIN);
			JsonObject obj = new JsonObject();
			obj.addProperty("signcoin", String.valueOf(SIGN_COIN));
			obj.addProperty("coin", u.get("coin").getAsString());
			return StubServer.result(true, "签到成功，获得" + SIGN_COIN + "钱宝币", obj);
		});

		// 某月（time=yyyy-M）已签到的日期
		s.route("/app/signrililist", r -> {
			String[] ym = String.valueOf(r.param("time")).split("-");
			JsonArray datas = new JsonArray();
			for (JsonObject sign : StubServer.mine(s, "signs", r.param("userid"))) {
				LocalDate d = LocalDate.parse(sign.get("createtime").getAsString());
				if (ym.length == 2 && ym[0].equals(String.valueOf(d.getYear()))
						&& ym[1].equals(String.valueOf(d.getMonthValue()))) {
					JsonObject o = signRow(sign);
					o.add("coin", sign.get("coin"));
					datas.add(o);
				}
			}
			return StubServer.result(true, "成功", StubServer.list(datas, datas.size()));
		});

		s.route("/app/signlist", r -> {
			JsonArray datas = new JsonArray();
			for (JsonObject sign : StubServer.newest(StubServer.mine(s, "signs", r.param("userid")), "createtime")) {
				JsonObject o = signRow(sign);
				o.add("cion", sign.get("coin"));
				datas.add(o);
			}
			return StubServer.result(true, "成功", StubServer.page(datas.asList(), r, 20));
		});

		s.route("/app/yqmlist", r -> {
			JsonArray datas = new JsonArray();
			for (JsonObject invite : StubServer.newest(StubServer.mine(s, "invites", r.param("userid")), "createtime")) {
				JsonObject o = new JsonObject();
				o.add("username", invite.get("username"));
				o.add("createtime", invite.get("createtime"));
				o.add("coins", invite.get("coins"));
				datas.add(o);
			}
			return StubServer.result(true, "成功", StubServer.page(datas.asList(), r, 20));
		});

		s.route("/app/virtualproduct", r -> {
			JsonArray datas = new JsonArray();
			for (JsonElement e : s.data.getAsJsonArray("virtualProducts")) {
				JsonObject p = e.getAsJsonObject().deepCopy();
				if (p.remove("type").getAsString().equals(r.param("type"))) {
					datas.add(p);
				}
			}
			return StubServer.result(true, "成功", StubServer.page(datas.asList(), r, 20));
		});

		s.route("/app/getvirtualproduct", r -> {
			JsonObject u = AccountApi.user(s, r.param("userid"));
			JsonObject p = StubServer.find(s.data.getAsJsonArray("virtualProducts"), "id", r.param("id"));
			if (u == null) {
				return StubServer.result(false, "请先登录", null);
			}
			if (p == null || !p.get("type").getAsString().equals(r.param("type"))) {
				return StubServer.result(false, "兑换的商品不存在", null);
			}
			if (!AccountApi.checkPhoneCode(s, r.param("userid"), null, r.param("code"))) {
				return StubServer.result(false, "验证码错误", null);
			}
			int require = p.get("require").getAsInt();
			if (u.get("coin").getAsInt() < require) {
				return StubServer.result(false, "钱宝币不足", null);
			}
			addCoin(u, -require);
			JsonObject ex = new JsonObject();
			ex.addProperty("userid", r.param("userid"));
			ex.addProperty("productid", r.param("id"));
			ex.addProperty("type", r.param("type"));
			ex.addProperty("payprice", String.valueOf(require));
			ex.addProperty("state", "0");
			ex.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			s.data.getAsJsonArray("exchanges").add(ex);
			return StubServer.result(true, "兑换成功，请等待处理", null);
		});

		// type：2全部，1已完成，0进行中
		s.route("/app/findexchanglist", r -> {
			JsonArray datas = new JsonArray();
			for (JsonObject ex : StubServer.newest(StubServer.mine(s, "exchanges", r.param("userid")), "createtime")) {
				String state = ex.get("state").getAsString();
				if ("2".equals(r.param("type")) || state.equals(r.param("type"))) {
					JsonObject o = new JsonObject();
					o.addProperty("statename", "1".equals(state) ? "已完成" : "处理中");
					o.addProperty("typename", TYPE_NAME[ex.get("type").getAsInt()]);
					o.add("paypricestr", ex.get("payprice"));
					o.add("createtime", ex.get("createtime"));
					o.add("exchangtime", ex.get("exchangtime"));
					datas.add(o);
				}
			}
			return StubServer.result(true, "成功", StubServer.page(datas.asList(), r, 20));
		});
	}

	/**
	 * Records that inviter's code brought invitee in and pays the inviter (for /app/yqm).
	 */
	static void addInvite(StubServer s, JsonObject inviter, JsonObject invitee) {
		JsonObject invite = new JsonObject();
		invite.add("userid", inviter.get("id"));
		invite.add("username", invitee.get("username"));
		invite.addProperty("coins", String.valueOf(INVITE_COIN));
		invite.addProperty("createtime", LocalDate.now().toString());
		s.data.getAsJsonArray("invites").add(invite);
		addCoin(inviter, INVITE_COIN);
	}

	private static void addCoin(JsonObject u, int coins) {
		u.addProperty("coin", String.valueOf(u.get("coin").getAsInt() + coins));
	}

	/** {coinstr, createtime, week} of a sign-in. */
	private static JsonObject signRow(JsonObject sign) {
		JsonObject o = new JsonObject();
		o.add("coinstr", sign.get("coin"));
		o.add("createtime", sign.get("createtime"));
		o.addProperty("week", WEEK[LocalDate.parse(sign.get("createtime").getAsString()).getDayOfWeek().getValue() - 1]);
		return o;
	}
}
