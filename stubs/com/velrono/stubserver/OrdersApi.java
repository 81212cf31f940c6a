/*
 * Part of the replacement server (see StubServer), not the real service: favourites, rebate
 * orders and letters. Data: "favourites" ({userid, proid}, also added by GoodsApi's
 * /app/collectpro; the product fields come from "products"), "orders" and "letters" of
 * server-data.json, each record keyed by "userid".
 */
package com.velrono.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

class OrdersApi {

	/** 收藏列表每行从商品复制的字段 */
	private static final String[] PRODUCT_FIELDS = { "id", "name", "maxbebo", "discount", "marketprice", "ico",
			"image", "url", "maxfanli", "fanlipic", "sales", "savemoney", "isinfo", "recommendBusinessId" };
	/** 订单列表每行的字段 */
	private static final String[] ORDER_FIELDS = { "no", "state", "saveDate", "rebateDate", "memo", "rebate" };

	static void register(final StubServer s) {
		// 收藏列表：最近收藏的在前，商品信息取自 products
		s.route("/app/collectprolist", r -> {
			List<JsonObject> favourites = StubServer.mine(s, "favourites", r.param("userid"));
			Collections.reverse(favourites);
			JsonArray datas = new JsonArray();
			for (JsonObject f : favourites) {
				JsonObject p = StubServer.find(s.data.getAsJsonArray("products"), "id", f.get("proid").getAsString());
				if (p != null) {
					datas.add(collectRow(GoodsApi.product(p)));
				}
			}
			return StubServer.result(true, "成功", StubServer.page(datas.asList(), r, 20));
		});

		// 取消收藏：ids 为商品 id（逗号分隔）；请求不带 userid，所以按商品 id 删除
		s.route("/app/deleteCollectPro", r -> {
			List<String> ids = ids(r.param("ids"));
			int removed = remove(s.data.getAsJsonArray("favourites"), "proid", ids, null);
			return StubServer.result(true, "已取消" + removed + "个收藏", null);
		});

		// 返利订单：id 为用户 id；type 2全部，1已处理（有返利/处理时间），0处理中
		s.route("/app/fanliorder", r -> {
			JsonArray datas = new JsonArray();
			for (JsonObject o : StubServer.newest(StubServer.mine(s, "orders", r.param("id")), "saveDate")) {
				String done = o.has("rebateDate") ? "1" : "0";
				if ("2".equals(r.param("type")) || done.equals(r.param("type"))) {
					datas.add(copy(o, ORDER_FIELDS));
				}
			}
			return StubServer.result(true, "成功", StubServer.page(datas.asList(), r, 20));
		});

		// 提交订单号：新订单为处理中；已提交过的订单号不再接受
		s.route("/app/ordersub", r -> {
			String no = r.param("orderid") == null ? "" : r.param("orderid").trim();
			if (AccountApi.user(s, r.param("userid")) == null) {
				return StubServer.result(false, "请先登录", null);
			}
			if (no.isEmpty()) {
				return StubServer.result(false, "请输入正确的订单号", null);
			}
			if (StubServer.find(s.data.getAsJsonArray("orders"), "no", no) != null) {
				return StubServer.result(false, "该订单号已提交过", null);
			}
			JsonObject o = new JsonObject();
			o.addProperty("userid", r.param("userid"));
			o.addProperty("no", no);
			o.addProperty("state", "处理中");
			o.addProperty("saveDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			o.addProperty("memo", "");
			s.data.getAsJsonArray("orders").add(o);
			return StubServer.result(true, "订单提交成功，请耐心等待返利", null);
		});

		// 站内信列表：最新的在前；ispublic 1已读，0未读
		s.route("/app/messageList", r -> {
			JsonArray datas = new JsonArray();
			for (JsonObject l : StubServer.newest(StubServer.mine(s, "letters", r.param("userid")), "createtime")) {
				JsonObject o = l.deepCopy();
				o.remove("userid");
				datas.add(o);
			}
			return StubServer.result(true, "成功", StubServer.page(datas.asList(), r, 20));
		});

		s.route("/app/messageRead", r -> {
			for (JsonObject l : StubServer.mine(s, "letters", r.param("userid"))) {
				if (l.get("id").getAsString().equals(r.param("id"))) {
					l.addProperty("ispublic", "1");
					return StubServer.result(true, "成功", null);
				}
			}
			return StubServer.result(false, "站内信不存在", null);
		});

		s.route("/app/removeMessage", r -> {
			int removed = remove(s.data.getAsJsonArray("letters"), "id", ids(r.param("ids")), r.param("userid"));
			return StubServer.result(true, "已删除" + removed + "封站内信", null);
		});
	}

	/** 收藏列表的一行：商品字段（GoodsApi.product 补全），加上 saleprice、productId、imagepath */
	private static JsonObject collectRow(JsonObject p) {
		JsonObject o = copy(p, PRODUCT_FIELDS);
		o.add("saleprice", p.get("salesprice"));
		o.add("productId", p.get("id"));
		o.add("imagepath", p.get("image"));
		return o;
	}

	private static JsonObject copy(JsonObject from, String[] fields) {
		JsonObject o = new JsonObject();
		for (String f : fields) {
			if (from.has(f)) {
				o.add(f, from.get(f));
			}
		}
		return o;
	}

	/** "a,b" 拆成 id 列表 */
	private static List<String> ids(String ids) {
		return ids == null ? new ArrayList<String>() : Arrays.asList(ids.split(","));
	}

	/** 删除 field 在 ids 中的记录（userid 非空时只删该用户的），返回删除条数 */
	private static int remove(JsonArray records, String field, List<String> ids, String userid) {
		int removed = 0;
		for (Iterator<JsonElement> it = records.iterator(); it.hasNext();) {
			JsonObject o = it.next().getAsJsonObject();
			if (ids.contains(o.get(field).getAsString())
					&& (userid == null || o.get("userid").getAsString().equals(userid))) {
				it.remove();
				removed++;
			}
		}
		return removed;
	}
}
