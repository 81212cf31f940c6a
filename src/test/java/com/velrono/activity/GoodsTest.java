/*
 * Drives the goods screens (the category tab in MainActivity, the category product list,
 * jiukuaijiu, search, famous malls and a product page) under Robolectric against a StubServer
 * started before every test. settle drains the main looper until a condition holds, no thread
 * named HttpUtils is alive and the looper is idle, so requests already sent have completed and
 * been handled before assertions run. Helpers unwrap header adapters to count and read
 * ProlistBean.Prolist items, and last returns the newest recorded URL for a path so tests can
 * check the parameters sent. Several tests reroute a path to force failing or empty replies, and
 * one checks the search screen's Volley threads.
 */
package com.velrono.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.velrono.bean.ProlistBean;
import com.velrono.fragment.FragmentMainCategorys;
import com.velrono.fragment.NewFragmentMainCategorys;
import com.velrono.stubserver.StubServer;
import com.velrono.fragment.ListsTest;
import com.velrono.tool.SpUtils;
import com.velrono.wight.AutoScrollViewPager;
import com.elveria.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The goods screens against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

	/**
	 * Set anew before every test; routes changed in one test do not carry into another.
	 */
	private StubServer server;

	@Before
	public void start() throws Exception {
		server = StubServer.start();
	}

	/** Runs the main looper until done holds and no xUtils request is still on its way. */
	private static void settle(BooleanSupplier done) throws InterruptedException {
		// Up to 400 rounds of 25 ms, about ten seconds. Each round drains first and then checks,
		// so a condition that holds while a request is still in flight does not end the wait
		// early.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = Thread.getAllStackTraces().keySet().stream()
					.anyMatch(t -> t.getName().equals("HttpUtils"));
			if (!busy && shadowOf(Looper.getMainLooper()).isIdle() && done.getAsBoolean()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("timed out");
	}

	private static Adapter items(AdapterView<?> view) {
		Adapter a = view.getAdapter();
		// Pull-to-refresh lists wrap their adapter in a HeaderViewListAdapter for header and
		// footer rows; unwrapping makes counts and positions cover data items only.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static int count(AdapterView<?> view) {
		// Gives -1 while no adapter is set, unlike an empty adapter's 0, so a check for 0 only
		// passes once an adapter has actually been set.
		return view.getAdapter() == null ? -1 : items(view).getCount();
	}

	private static ProlistBean.Prolist product(AdapterView<?> view, int i) {
		// The cast expects the adapter items to be ProlistBean.Prolist.
		return (ProlistBean.Prolist) items(view).getItem(i);
	}

	private String last(String path) {
		List<String> seen = server.requests(path);
		// Throws IndexOutOfBoundsException if nothing has requested the path yet.
		return seen.get(seen.size() - 1);
	}

	private static <T extends Activity> T open(Class<T> c, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
		// Extras are read in key-value pairs; an odd number of strings throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	@Test
	public void goodsTabCategoriesGroupsAndPaging() throws Exception {
		// 欢迎页保存的首页数据
		SpUtils.putString(RuntimeEnvironment.getApplication(), "jpzj",
				"[{\"id\":\"jpzj1\",\"name\":\"数码\"},{\"id\":\"jpzj2\",\"name\":\"美妆\"}]");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Switches MainActivity to the goods tab and returns that tab's fragment, used below to
		// trigger paging.
		FragmentMainCategorys goods = (FragmentMainCategorys) main.showCategorys(null);
		ListView categories = (ListView) main.findViewById(R.id.lv_first_category);
		PullToRefreshGridView grid = (PullToRefreshGridView) main.findViewById(R.id.gv_qbsp);
		GridView groups = grid.getRefreshableView();
		// Four categories and a first page of 30 groups must both be shown.
		settle(() -> count(categories) == 4 && count(groups) == 30);
		// the home's jpzj button, then its 精品之家 entry
		main.findViewById(R.id.main_view_rb).performClick();
		main.findViewById(R.id.bt_jpzj_button2).performClick();
		// Button 2 selects the second saved entry, so the request carries jpzj2 and the grid shows
		// its eight groups.
		settle(() -> count(groups) == 8);
		assertTrue(last("/app/jpzjcategory").contains("procategoryId=jpzj2"));
		main.findViewById(R.id.main_view_rb).performClick();
		// The 精品 entry brings back the unfiltered first page of 30 groups.
		main.findViewById(R.id.ib_jingpin).performClick();
		settle(() -> count(groups) == 30);
		// Calling the pull-up listener directly loads the next page; the count drops from 30 to 2,
		// so the grid shows that page alone instead of appending it.
		goods.onPullUpToRefresh(grid);
		settle(() -> count(groups) == 2);

		categories.performItemClick(null, 0, 0);
		settle(() -> count(groups) == 8);
		// Passing null as the view is enough, since only the position is used; position 1 opens
		// JpzjProActivity with that group's id and name.
		groups.performItemClick(null, 1, 1);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(JpzjProActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("g102", next.getStringExtra("id"));
		assertEquals("耳机", next.getStringExtra("name"));
		// 精品之家 after a category pages through all groups
		main.findViewById(R.id.rb_jingpingzhijia).performClick();
		// After a category has been chosen, this entry must return to the full group list, with
		// the same paging as before.
		settle(() -> count(groups) == 30);
		goods.onPullUpToRefresh(grid);
		settle(() -> count(groups) == 2);
	}

	@Test
	public void goodsTabWithoutGroupsShowsAnEmptyGrid() throws Exception {
		// An empty obj makes the grid get an adapter with no items, which count reports as 0
		// rather than -1.
		server.route("/app/jpzjcategory", r -> StubServer.result(true, "成功", new JsonObject()));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.showCategorys(null);
		GridView groups = ((PullToRefreshGridView) main.findViewById(R.id.gv_qbsp)).getRefreshableView();
		settle(() -> count(groups) == 0);
	}

	@Test
	public void productListSurvivesSerialization() throws Exception {
		ProlistBean bean = new Gson().fromJson(
				"{\"msg\":\"成功\",\"obj\":{\"totalrecord\":\"1\",\"datas\":[{\"id\":\"p001\",\"name\":\"耳机\"}]}}",
				ProlistBean.class);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// writeObject throws NotSerializableException if the bean or any nested class is not
		// serializable, so the round trip checks that the whole tree is.
		new ObjectOutputStream(bytes).writeObject(bean);
		ProlistBean copy = (ProlistBean) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("耳机", copy.obj.datas.get(0).name);
	}

	@Test
	public void categoriesNewArrivalSortOrdersByTime() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NewFragmentMainCategorys()).commit();
		// Runs the commit at once so the fragment's views exist before the lookup below.
		host.getSupportFragmentManager().executePendingTransactions();
		GridView products = (GridView) host.findViewById(R.id.gv_qbsp);
		settle(() -> count(products) == 30);
		host.findViewById(R.id.rb_paixu).performClick();
		// No settle follows this click, so the order by createtime must hold as soon as it is
		// clicked, without waiting for another reply; the values are compared as strings.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.rl_shangxin).performClick();
		for (int i = 1; i < 30; i++) {
			assertTrue(product(products, i - 1).createtime.compareTo(product(products, i).createtime) <= 0);
		}
	}

	@Test
	public void jpzjProSortsAndPages() throws Exception {
		JpzjProActivity a = open(JpzjProActivity.class, "id", "g102", "name", "耳机");
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.PullToRefresh_listview);
		ListView rows = list.getRefreshableView();
		// The first load must be ordered by sales, highest first.
		settle(() -> count(rows) == 30);
		for (int i = 1; i < 30; i++) {
			assertTrue(Integer.parseInt(product(rows, i - 1).sales) >= Integer.parseInt(product(rows, i).sales));
		}
		a.findViewById(R.id.ll_jiage).performClick();
		// The price button sends a second request with flag=2&sort=1, and prices come back highest
		// first.
		settle(() -> server.requests("/app/prolist").size() == 2 && count(rows) == 30);
		assertTrue(last("/app/prolist").contains("flag=2&sort=1"));
		for (int i = 1; i < 30; i++) {
			assertTrue(Double.parseDouble(product(rows, i - 1).salesprice) >= Double.parseDouble(product(rows, i).salesprice));
		}
		a.onRefresh(list);
		// Here a refresh appends the next page, 30 growing to 33, unlike the category grid.
		settle(() -> count(rows) == 33);

		// Position 1 maps to product 0 because the pull-to-refresh list puts a header row at
		// position 0.
		rows.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(OutNetActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://www.store.example/app/productinfo/" + product(rows, 0).id, next.getStringExtra("url"));
	}

	@Test
	public void jiukuaijiuPreselectsNameThenAllWithPaging() throws Exception {
		// The name extra preselects jkj2, whose 12 products are checked through the first and last
		// names.
		JiukuaijiuActivity a = open(JiukuaijiuActivity.class, "name", "jkj2");
		PullToRefreshGridView grid = (PullToRefreshGridView) a.findViewById(R.id.gv_all_pro);
		GridView products = grid.getRefreshableView();
		settle(() -> count(products) == 12);
		// newest first within 男装
		assertEquals("沙滩裤", product(products, 0).name);
		assertEquals("纯棉短袖", product(products, 11).name);

		// Switching to all products shows 30 items, and a refresh adds the next four.
		a.findViewById(R.id.ll_all_pro).performClick();
		settle(() -> count(products) == 30);
		a.onRefresh(grid);
		settle(() -> count(products) == 34);
	}

	/** The VelronoSearchActivity that the given screen started. */
	private static VelronoSearchActivity searchFrom(Activity from) {
		// Builds the search screen from the intent the given screen started, keeping its extras.
		return Robolectric.buildActivity(VelronoSearchActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	@Test
	public void searchByKeywordAndById() throws Exception {
		HomeSearchActivity home = open(HomeSearchActivity.class);
		ListView hot = (ListView) home.findViewById(R.id.lv_remenshousuo);
		settle(() -> count(hot) == 4);
		// A hot-search row searches by id, so the request carries proCaid=g102 rather than a
		// keyword.
		hot.performItemClick(null, 0, 0);
		VelronoSearchActivity byId = searchFrom(home);
		PullToRefreshListView list = (PullToRefreshListView) byId.findViewById(R.id.PullToRefresh_listview_search);
		ListView found = list.getRefreshableView();
		settle(() -> count(found) == 30);
		assertTrue(last("/app/searchList").contains("proCaid=g102"));
		for (int i = 1; i < 30; i++) {
			assertTrue(Integer.parseInt(product(found, i - 1).sales) >= Integer.parseInt(product(found, i).sales));
		}
		byId.onRefresh(list);
		settle(() -> count(found) == 33);

		((EditText) home.findViewById(R.id.et_search_content)).setText("牛肉");
		home.findViewById(R.id.tv_search).performClick();
		VelronoSearchActivity a = searchFrom(home);
		ListView rows = ((PullToRefreshListView) a.findViewById(R.id.PullToRefresh_listview_search)).getRefreshableView();
		settle(() -> count(rows) == 1);
		assertEquals("牛肉干", product(rows, 0).name);
		// a keyword with no match empties the list
		((EditText) a.findViewById(R.id.et_search_content)).setText("没有这个");
		a.findViewById(R.id.tv_search).performClick();
		settle(() -> a.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
		// With no match, only header and footer rows remain, so no data row is left showing.
		assertEquals(rows.getHeaderViewsCount() + rows.getFooterViewsCount(), rows.getCount());
	}

	@Test
	public void famousMallsBannerTurnsAndShopsOpen() throws Exception {
		ZhimingshangchengActivity a = open(ZhimingshangchengActivity.class);
		AutoScrollViewPager banner = (AutoScrollViewPager) a.findViewById(R.id.zmsc_banner);
		GridView shops = (GridView) a.findViewById(R.id.gv_zhekoushangcheng);
		settle(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3 && count(shops) == 4);
		// Advancing the main looper's clock by three seconds must move the banner on by exactly
		// one page on its own.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, banner.getCurrentItem());

		// Position 1 opens the second shop's page in OutNetActivity1, which must show its share
		// bar.
		shops.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(OutNetActivity1.class.getName(), next.getComponent().getClassName());
		assertEquals("http://www.shop-demo.example/app/page/shop2", next.getStringExtra("url"));
		OutNetActivity1 shop = Robolectric.buildActivity(OutNetActivity1.class, next).setup().get();
		assertTrue(shop.findViewById(R.id.ll_share).isShown());
	}

	@Test
	public void collectNeedsLoginThenStoresFavourite() throws Exception {
		OutNetActivity a = open(OutNetActivity.class, "id", "p005", "name", "耳机",
				"url", "http://www.store.example/app/productinfo/p005");
		// With no userId stored, collecting opens LoginActivity instead of calling the server.
		a.findViewById(R.id.iv_shoucang).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// Once a userId is stored, the same button saves the favourite on the server.
		SpUtils.putString(a, "userId", "u1");
		a.findViewById(R.id.iv_shoucang).performClick();
		// valueOf turns a missing toast into the text "null", so the comparison works before any
		// toast is shown.
		settle(() -> "收藏成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		JsonObject favourite = new JsonObject();
		favourite.addProperty("userid", "u1");
		favourite.addProperty("proid", "p005");
		// JsonObject equality compares members, so an entry with the same user and product
		// matches.
		assertTrue(server.data.getAsJsonArray("favourites").contains(favourite));
	}

	@Test
	public void jiukuaijiuFailedPageEndsPullAndIsAskedAgain() throws Exception {
		JiukuaijiuActivity a = open(JiukuaijiuActivity.class);
		PullToRefreshGridView grid = (PullToRefreshGridView) a.findViewById(R.id.gv_all_pro);
		settle(() -> count(grid.getRefreshableView()) == 30);
		// Every later product-list request gets a 500 reply.
		server.route("/app/prolist", r -> new StubServer.Resp(500, "text/plain", new byte[0]));
		for (int n = 2; n <= 3; n++) {
			// a finger's pull: the refreshing state, then the listener
			grid.setRefreshing(false);
			a.onRefresh(grid);
			// The lambda below needs an effectively final copy of the loop counter.
			int seen = n;
			// Each failed pull must end the refresh state, and both attempts ask for page 2, so a
			// failure does not move the page counter forward.
			settle(() -> server.requests("/app/prolist").size() == seen && !grid.isRefreshing());
			assertTrue(last("/app/prolist").contains("page=2"));
		}
	}

	@Test
	public void searchSortsAndPagesOnOneRequestQueue() throws Exception {
		// Snapshot of existing request threads, so only the threads this screen adds are counted.
		Set<Thread> before = ListsTest.volleyThreads();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VelronoSearchActivity.class);
		ActivityController<VelronoSearchActivity> c = Robolectric.buildActivity(VelronoSearchActivity.class,
				intent.putExtra("id", "g102")).setup();
		PullToRefreshListView list = (PullToRefreshListView) c.get().findViewById(R.id.PullToRefresh_listview_search);
		ListView found = list.getRefreshableView();
		settle(() -> count(found) == 30);
		c.get().findViewById(R.id.ll_jiage).performClick();
		settle(() -> server.requests("/app/searchList").size() == 2 && count(found) == 30);
		c.get().onRefresh(list);
		settle(() -> count(found) == 33);
		// one queue's four network threads, stopped with the screen
		Set<Thread> mine = ListsTest.volleyThreads();
		mine.removeAll(before);
		// Loading, sorting and refreshing together may add only four threads.
		assertEquals(4, mine.size());
		c.destroy();
		// The check runs on the threads captured before destroy, so each of them must have ended.
		settle(() -> mine.stream().noneMatch(Thread::isAlive));
	}

	@Test
	public void famousMallsWithoutBannersStillListShops() throws Exception {
		// An empty banner list must leave the pager with a set adapter of 0 pages, while the shop
		// grid still fills.
		server.route("/app/zmscbanner", r -> StubServer.result(true, "成功", new JsonArray()));
		ZhimingshangchengActivity a = open(ZhimingshangchengActivity.class);
		AutoScrollViewPager banner = (AutoScrollViewPager) a.findViewById(R.id.zmsc_banner);
		GridView shops = (GridView) a.findViewById(R.id.gv_zhekoushangcheng);
		settle(() -> banner.getAdapter() != null && count(shops) == 4);
		assertEquals(0, banner.getAdapter().getCount());
	}
}
