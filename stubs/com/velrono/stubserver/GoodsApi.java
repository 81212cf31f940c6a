/* Part of the replacement server (see StubServer): home and goods endpoints, product and
 * information pages, placeholder images. */
package com.velrono.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class GoodsApi {

	/** chnnleId of 精品之家 and of 九块九. */
	static final String JPZJ = "402881694d7b1c14014d7b206ba10003";
	static final String JKJ = "402881694d7b1c14014d7b20f8b20004";
	static final String IMG = "http://www.shop-demo.example/img/";

	static void register(final StubServer s) {
		s.route("/app/indexinfo", r -> {
			JsonObject home = s.data.getAsJsonObject("index").deepCopy();
			home.add("jkj", names(s.data.getAsJsonArray("jkjCategories")));
			home.add("jpzj", names(s.data.getAsJsonArray("jpzjCategories")));
			home.add("recommendList", s.data.getAsJsonArray("shops"));
			return StubServer.result(true, "成功", home);
		});
		s.route("/app/jpzjCategory", r -> StubServer.result(true, "成功", names(s.data.getAsJsonArray("jpzjCategories"))));
		s.route("/app/jkjCategory", r -> StubServer.result(true, "成功", names(s.data.getAsJsonArray("jkjCategories"))));
		s.route("/app/jpzjcategory", r -> {
			// 精品之家的商品分组，可按一级分类过滤
			List<JsonObject> found = new ArrayList<JsonObject>();
			String cat = r.param("procategoryId");
			for (JsonElement e : s.data.getAsJsonArray("groups")) {
				JsonObject g = e.getAsJsonObject();
				if ((r.param("chnnleId") == null || JPZJ.equals(r.param("chnnleId")))
						&& (empty(cat) || cat.equals(g.get("category").getAsString()))) {
					JsonObject o = new JsonObject();
					o.addProperty("procategory_id", g.get("id").getAsString());
					o.addProperty("procategoryname", g.get("name").getAsString());
					o.addProperty("image", IMG + g.get("id").getAsString() + ".png");
					found.add(o);
				}
			}
			return StubServer.result(true, "成功", StubServer.page(found, r, 30));
		});
		s.route("/app/prolist", r -> products(s, r, r.param("id"), null));
		s.route("/app/searchList", r -> products(s, r, r.param("proCaid"), r.param("keyword")));
		s.route("/app/hotsearchList", r -> StubServer.result(true, "成功", s.data.getAsJsonArray("hotSearches")));
		s.route("/app/zmscbanner", r -> StubServer.result(true, "成功", s.data.getAsJsonArray("banners")));
		s.route("/app/businessList", r -> StubServer.result(true, "成功", s.data.getAsJsonArray("shops")));
		s.route("/app/collectpro", r -> {
			// 收藏商品：收藏记录 {userid, proid} 存在 "favourites" 下
			String userid = r.param("userid");
			if (AccountApi.user(s, userid) == null) {
				return StubServer.result(false, "请先登录", null);
			}
			if (StubServer.find(s.data.getAsJsonArray("products"), "id", r.param("proid")) == null) {
				return StubServer.result(false, "商品不存在", null);
			}
			if (!s.data.has("favourites")) {
				s.data.add("favourites", new JsonArray());
			}
			JsonObject fav = new JsonObject();
			fav.addProperty("userid", userid);
			fav.addProperty("proid", r.param("proid"));
			if (s.data.getAsJsonArray("favourites").contains(fav)) {
				return StubServer.result(false, "您已经收藏过该商品", null);
			}
			s.data.getAsJsonArray("favourites").add(fav);
			return StubServer.result(true, "收藏成功", null);
		});
		s.routePrefix("/app/productinfo/", r -> {
			JsonObject p = StubServer.find(s.data.getAsJsonArray("products"), "id",
					r.path.substring("/app/productinfo/".length()));
			return p == null ? null : html(p.get("name").getAsString(), "<img src=\"" + IMG + p.get("id").getAsString()
					+ ".png\" width=\"200\"><p>￥" + p.get("salesprice").getAsString() + "　原价￥"
					+ p.get("marketprice").getAsString() + "　已售" + p.get("sales").getAsString() + "件</p>");
		});
		s.routePrefix("/app/page/", r -> {
			// 首页信息里的各个说明页面，以及商铺页面
			String name = r.path.substring("/app/page/".length());
			JsonObject pages = s.data.getAsJsonObject("pages");
			if (pages.has(name)) {
				String text = pages.get(name).getAsString();
				return html(text.substring(0, text.indexOf('：')), "<p>" + text + "</p>");
			}
			for (JsonElement e : s.data.getAsJsonArray("shops")) {
				JsonObject shop = e.getAsJsonObject();
				if (shop.get("url").getAsString().endsWith("/app/page/" + name)) {
					return html(shop.get("title").getAsString(), "<p>从返利进入下单，最高返"
							+ shop.get("maxfanpercent").getAsString() + "</p>");
				}
			}
			return null;
		});
		// 占位图片：按文件名取一种颜色的PNG
		s.routePrefix("/img/", r -> AdServer.png(r.path, 64, 64));
	}

	/**
	 * 商品列表：按频道、分类（分组或一级分类）、关键字过滤，按 flag 排序（1销量 2价格 3折扣 4上新，sort 1降序 0升序），再分页
	 */
	static JsonObject products(StubServer s, StubServer.Req r, String category, String keyword) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : s.data.getAsJsonArray("products")) {
			JsonObject p = e.getAsJsonObject();
			String cat = p.get("category").getAsString();
			JsonObject group = StubServer.find(s.data.getAsJsonArray("groups"), "id", cat);
			String channel = group != null ? JPZJ : JKJ;
			if ((r.param("chnnleId") == null || r.param("chnnleId").equals(channel))
					&& (empty(category) || category.equals(cat)
							|| group != null && category.equals(group.get("category").getAsString()))
					&& (keyword == null || p.get("name").getAsString().toLowerCase().contains(keyword.toLowerCase()))) {
				found.add(product(p));
			}
		}
		String[] keys = { null, "sales", "salesprice", "discount", "createtime" };
		int flag = r.intParam("flag", 0);
		if (flag >= 1 && flag <= 4) {
			final String key = keys[flag];
			Comparator<JsonObject> c = flag == 4 ? Comparator.comparing(p -> p.get(key).getAsString())
					: Comparator.comparingDouble(p -> p.get(key).getAsDouble());
			found.sort(r.intParam("sort", 1) == 1 ? c.reversed() : c);
		}
		return StubServer.result(true, "成功", StubServer.page(found, r, 30));
	}

	/** 商品的完整字段（ProlistBean.Prolist），图片、链接、节省金额由数据推出 */
	static JsonObject product(JsonObject stored) {
		JsonObject p = stored.deepCopy();
		String id = p.get("id").getAsString();
		p.addProperty("image", IMG + id + ".png");
		p.addProperty("ico", IMG + "ico.png");
		p.addProperty("fanlipic", IMG + "fanli.png");
		p.addProperty("url", "http://www.shop-demo.example/app/productinfo/" + id);
		p.addProperty("savemoney", String.format("%.2f",
				p.get("marketprice").getAsDouble() - p.get("salesprice").getAsDouble()));
		p.addProperty("maxbebo", p.get("maxfanli").getAsString());
		return p;
	}

	static boolean empty(String v) {
		return v == null || v.isEmpty();
	}

	static StubServer.Resp html(String title, String body) {
		String page = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3>" + body + "</body></html>";
		return new StubServer.Resp(200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
	}

	/** [{id, name}] of a category list. */
	static JsonArray names(JsonArray categories) {
		JsonArray out = new JsonArray();
		for (int i = 0; i < categories.size(); i++) {
			JsonObject c = categories.get(i).getAsJsonObject();
			JsonObject o = new JsonObject();
			o.add("id", c.get("id"));
			o.add("name", c.get("name"));
			out.add(o);
		}
		return out;
	}
}
