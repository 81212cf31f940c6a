package com.velrono.fragment;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.elveria.R;
import com.velrono.activity.InnerLetterActivity;
import com.velrono.activity.OutNetActivity;
import com.velrono.stubserver.StubServer;
import com.velrono.tool.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 收藏、订单、站内信
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	private StubServer server;
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static FragmentActivity host(Fragment f) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		return a;
	}

	private static int rows(View root, int listId) {
		ListView lv = (ListView) root.findViewById(listId);
		return lv.getVisibility() != View.VISIBLE || lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
	}

	private static View row(View root, int listId, int position) {
		ListView lv = (ListView) root.findViewById(listId);
		return lv.getAdapter().getView(position, null, lv);
	}

	private static void layout(ListView lv) {
		lv.measure(0, 0);
		lv.layout(0, 0, 480, 800);
	}

	/** The running Volley network threads (each request queue has four). */
	public static Set<Thread> volleyThreads() {
		Set<Thread> threads = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		threads.removeIf(t -> !(t instanceof NetworkDispatcher));
		return threads;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private int count(String key, String userid) {
		int n = 0;
		for (int i = 0; i < server.data.getAsJsonArray(key).size(); i++) {
			n += server.data.getAsJsonArray(key).get(i).getAsJsonObject().get("userid").getAsString().equals(userid) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void favouritesAskToLogInWhenNobodyIs() throws Exception {
		SpUtils.putString(ctx, "userId", null);
		host(new FragmentMainShoucang());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请您先登陆后，再去收藏您喜欢的商品哦！！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.requests("/app/collectprolist").size());
	}

	@Test
	public void favouritesListOpenAndDeleteSelected() throws Exception {
		SpUtils.putString(ctx, "userId", "u1");
		FragmentMainShoucang f = new FragmentMainShoucang();
		FragmentActivity a = host(f);
		View v = f.getView();
		waitFor(() -> rows(v, R.id.lv_shoucanglist) == 3);
		// 最近收藏的在前
		assertEquals("    米音运动蓝牙耳机", text(row(v, R.id.lv_shoucanglist, 1), R.id.tv_shoucang_text2));

		ListView lv = (ListView) v.findViewById(R.id.lv_shoucanglist);
		lv.performItemClick(null, 0, 0);
		assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").endsWith("/app/productinfo/p017"));

		// 编辑：勾选第1、3个，取消收藏
		v.findViewById(R.id.right_bt).performClick();
		((CheckBox) row(v, R.id.lv_shoucanglist, 0).findViewById(R.id.check)).setChecked(true);
		((CheckBox) row(v, R.id.lv_shoucanglist, 2).findViewById(R.id.check)).setChecked(true);
		v.findViewById(R.id.bt_cancel_collect).performClick();
		assertEquals(1, lv.getAdapter().getCount());
		waitFor(() -> count("favourites", "u1") == 1);
		assertTrue(server.requests("/app/deleteCollectPro").get(0).endsWith("?ids=p017,p001"));
		assertEquals(1, count("favourites", "u2"));
	}

	@Test
	public void favouritesEditBeforeLoadAfterSelectAllAndEmptyReload() throws Exception {
		SpUtils.putString(ctx, "userId", "u1");
		FragmentMainShoucang f = new FragmentMainShoucang();
		host(f);
		View v = f.getView();
		// 列表还没回来时编辑并取消收藏：什么也不删
		v.findViewById(R.id.right_bt).performClick();
		v.findViewById(R.id.bt_cancel_collect).performClick();
		v.findViewById(R.id.right_bt).performClick();
		waitFor(() -> rows(v, R.id.lv_shoucanglist) == 3);
		assertEquals(0, server.requests("/app/deleteCollectPro").size());

		// 全选、去掉第2个、取消收藏；再次编辑时剩下的一个没有勾选
		v.findViewById(R.id.right_bt).performClick();
		v.findViewById(R.id.bt_allselect).performClick();
		((CheckBox) row(v, R.id.lv_shoucanglist, 1).findViewById(R.id.check)).setChecked(false);
		v.findViewById(R.id.bt_cancel_collect).performClick();
		v.findViewById(R.id.right_bt).performClick();
		assertFalse(((CheckBox) row(v, R.id.lv_shoucanglist, 0).findViewById(R.id.check)).isChecked());
		waitFor(() -> count("favourites", "u1") == 1);

		// 快速两次切回本页，其间剩下的收藏在别处取消：后回来的空列表把行清掉
		ListView lv = (ListView) v.findViewById(R.id.lv_shoucanglist);
		int[] calls = {0};
		server.route("/app/collectprolist", r -> {
			if (calls[0]++ == 0) {
				return "{\"success\":\"true\",\"obj\":{\"totalrecord\":\"1\",\"datas\":[{\"id\":\"p009\",\"isinfo\":\"1\"}]}}";
			}
			Thread.sleep(300);
			return "{\"success\":\"true\",\"obj\":{\"totalrecord\":\"0\"}}";
		});
		f.onHiddenChanged(false);
		for (int i = 0; i < 500 && calls[0] == 0; i++) {
			Thread.sleep(10);
		}
		f.onHiddenChanged(false);
		waitFor(() -> lv.getChildCount() == 1);
		waitFor(() -> v.findViewById(R.id.tv_no_shoucang).getVisibility() == View.VISIBLE);
		waitFor(() -> lv.getChildCount() == 0);
	}

	@Test
	public void ordersByStateEmptyViewAndSubmit() throws Exception {
		SpUtils.putString(ctx, "userId", "u1");
		Set<Thread> before = volleyThreads();
		FragmentMainOrder f = new FragmentMainOrder();
		FragmentActivity a = host(f);
		View v = f.getView();
		waitFor(() -> rows(v, R.id.lv_velrono_order) == 4);
		assertEquals("订单号：2026120277778888", text(row(v, R.id.lv_velrono_order, 0), R.id.order_number));
		v.findViewById(R.id.rb_order_progressed).performClick();
		waitFor(() -> rows(v, R.id.lv_velrono_order) == 2);
		assertEquals("返利金额：120钱宝币", text(row(v, R.id.lv_velrono_order, 1), R.id.back_money));

		// 断网后点击屏幕重新加载：仍是已处理的订单
		server.stop();
		v.findViewById(R.id.rb_order_progressed).performClick();
		waitFor(() -> v.findViewById(R.id.no_wifi_rl).getVisibility() == View.VISIBLE);
		server = StubServer.start();
		v.findViewById(R.id.no_wifi_rl).performClick();
		waitFor(() -> v.findViewById(R.id.no_wifi_rl).getVisibility() == View.GONE);
		assertEquals(2, rows(v, R.id.lv_velrono_order));
		// 回到页面时选中“全部”，列表也是全部订单
		f.onResume();
		waitFor(() -> rows(v, R.id.lv_velrono_order) == 4);

		// 空订单号不提交
		v.findViewById(R.id.bt_submit_order).performClick();
		assertEquals("请输入正确的订单号", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.requests("/app/ordersub").size());

		// 新订单号进入处理中；同一订单号再次提交被拒绝
		((EditText) v.findViewById(R.id.et_order_number)).setText("2026120399990000");
		v.findViewById(R.id.bt_submit_order).performClick();
		waitFor(() -> rows(v, R.id.lv_velrono_order) == 3);
		assertEquals("订单提交成功，请耐心等待返利", ShadowToast.getTextOfLatestToast());
		assertEquals(R.id.rb_order_progressing, ((android.widget.RadioGroup) v.findViewById(R.id.rg_order_bar)).getCheckedRadioButtonId());
		((EditText) v.findViewById(R.id.et_order_number)).setText("2026120399990000");
		v.findViewById(R.id.bt_submit_order).performClick();
		waitFor(() -> "该订单号已提交过".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> v.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
		assertEquals(5, count("orders", "u1"));

		// 没有处理中订单的用户看到空页面
		SpUtils.putString(ctx, "userId", "u2");
		v.findViewById(R.id.rb_order_progressing).performClick();
		waitFor(() -> v.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);

		// 各次加载共用一个请求队列，页面销毁时停止
		Set<Thread> mine = volleyThreads();
		mine.removeAll(before);
		assertEquals(4, mine.size());
		a.getSupportFragmentManager().beginTransaction().remove(f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		waitFor(() -> mine.stream().noneMatch(Thread::isAlive));
	}

	@Test
	public void lettersReadAndDelete() throws Exception {
		SpUtils.putString(ctx, "userId", "u1");
		InnerLetterActivity a = Robolectric.buildActivity(InnerLetterActivity.class).setup().get();
		View v = a.getWindow().getDecorView();
		waitFor(() -> rows(v, R.id.lv_inner_letter) == 3);
		ListView lv = (ListView) a.findViewById(R.id.lv_inner_letter);
		layout(lv);
		assertEquals("签到提醒", text(lv.getChildAt(0), R.id.tv_inner_letter_title));

		// 点开第一封：显示内容，服务器标记已读
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.tv_inner_content).getVisibility());
		waitFor(() -> server.data.getAsJsonArray("letters").get(2).getAsJsonObject().get("ispublic").getAsString().equals("1"));
		// 再点开第三封：同样显示并标记已读
		lv.performItemClick(lv.getChildAt(2), 2, 0);
		assertEquals(View.VISIBLE, lv.getChildAt(2).findViewById(R.id.tv_inner_content).getVisibility());
		waitFor(() -> server.data.getAsJsonArray("letters").get(0).getAsJsonObject().get("ispublic").getAsString().equals("1"));

		// 编辑：全选后取消编辑，再进入时没有勾选
		a.findViewById(R.id.right_bt).performClick();
		a.findViewById(R.id.bt_allselect).performClick();
		a.findViewById(R.id.right_bt).performClick();
		a.findViewById(R.id.right_bt).performClick();
		layout(lv);
		assertEquals("删除(0)", text(v, R.id.bt_cancel_collect));
		assertFalse(((CheckBox) lv.getChildAt(0).findViewById(R.id.check)).isChecked());

		// 选第1、3封删除
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		lv.performItemClick(lv.getChildAt(2), 2, 0);
		assertEquals("删除(2)", text(v, R.id.bt_cancel_collect));
		a.findViewById(R.id.bt_cancel_collect).performClick();
		waitFor(() -> count("letters", "u1") == 1);
		assertTrue(server.requests("/app/removeMessage").get(0).endsWith("?ids=m3,m1&userid=u1"));
		assertEquals(1, lv.getAdapter().getCount());
	}
}
