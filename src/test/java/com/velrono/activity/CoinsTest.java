/*
 * Exercises the coin screens (sign-in calendar, income and its detail lists, exchange center,
 * exchange records, invite sharing, help page and operation guide) under Robolectric against a
 * StubServer started before every test. A test first copies one server user into SpUtils through
 * login, then builds a screen and polls with waitFor, which sleeps and drains the main looper so
 * replies handled on request threads reach the views. Assertions read the rendered views and the
 * server's own state: its data JSON, the request URLs recorded per path, and its log lines. Two
 * tests also count Volley threads to check that screens stop their request threads.
 */
package com.velrono.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velrono.stubserver.StubServer;
import com.velrono.fragment.ListsTest;
import com.velrono.tool.SpUtils;
import com.velrono.wight.DateEntity;
import com.elveria.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 签到、收入、兑换、申请记录、邀请好友、帮助、操作指南
 */
@RunWith(RobolectricTestRunner.class)
public class CoinsTest {
	/**
	 * Replaced inside incomeTotalsAndTheirDetailLists after a stop, so helpers always read the
	 * field rather than keeping their own copy.
	 */
	private StubServer server;
	/**
	 * SpUtils values are written through this Robolectric application context.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
	}

	/** 像登录那样保存用户信息 */
	private JsonObject login(String id) {
		// An id with no matching user leaves u null, and the coin lookup below then throws a
		// NullPointerException.
		JsonObject u = null;
		// Every entry is scanned, so if two users share an id the last one wins.
		for (int i = 0; i < server.data.getAsJsonArray("users").size(); i++) {
			JsonObject o = server.data.getAsJsonArray("users").get(i).getAsJsonObject();
			if (o.get("id").getAsString().equals(id)) {
				u = o;
			}
		}
		SpUtils.putString(ctx, "userId", id);
		SpUtils.putInt(ctx, "cion", u.get("coin").getAsInt());
		for (String key : new String[] { "phone", "qq", "card", "yqm", "realname" }) {
			// A missing field is written as null rather than skipped, so every key is set on each
			// call, including when a second login replaces the first.
			SpUtils.putString(ctx, key, u.has(key) ? u.get(key).getAsString() : null);
		}
		// Returns the element held in server.data itself, so tests that later read its coin field
		// see what the server has stored since.
		return u;
	}

	/**
	 * Runs at most 200 rounds of a 25 ms sleep followed by a looper drain, about five seconds in
	 * all. The final assertTrue evaluates the condition once more and fails the test if it still
	 * does not hold.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static int rows(Activity a, int listId) {
		ListView lv = (ListView) a.findViewById(listId);
		// Gives 0 while no adapter has been set yet, so a poll may begin before the first reply
		// arrives.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
	}

	private static String rowText(Activity a, int position, int textId) {
		ListView lv = (ListView) a.findViewById(R.id.listview);
		// Builds a new row view from the adapter with no view to recycle, so it reads what the
		// adapter renders for that position, whether or not the row is on screen.
		View row = lv.getAdapter().getView(position, null, lv);
		return ((TextView) row.findViewById(textId)).getText().toString();
	}

	private <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent from the queue, so each started screen can be
		// fetched only once; building from that same intent keeps its extras.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** 日历中打了签到标记的日期（本月的日期为正数，相邻月份的为负数） */
	private static List<Integer> checkedDays(MySignInActivity a, boolean todayOnly) {
		GridView grid = (GridView) a.findViewById(R.id.calendar_gridview);
		List<Integer> days = new ArrayList<Integer>();
		for (int p = 0; p < grid.getAdapter().getCount(); p++) {
			View cell = grid.getAdapter().getView(p, null, grid);
			DateEntity d = (DateEntity) cell.getTag();
			ImageView check = (ImageView) cell.findViewById(R.id.check_iv);
			// A cell counts only when its check image was made from sigle_in_cir; with todayOnly
			// set, it must also be the cell flagged isNowDate.
			if ((!todayOnly || d.isNowDate)
					&& shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.sigle_in_cir) {
				// The 3rd of the shown month is recorded as 3, and a 30th from a neighbouring
				// month shown in the grid as -30, so stray marks outside the month fail the
				// comparison.
				days.add(d.isSelfMonthDate ? d.day : -d.day);
			}
		}
		return days;
	}

	private static boolean todayChecked(MySignInActivity a) {
		return !checkedDays(a, true).isEmpty();
	}

	@Test
	public void calendarMarksTheSignedDaysOfTheShownMonth() throws Exception {
		login("u1");
		MySignInActivity a = Robolectric.buildActivity(MySignInActivity.class).setup().get();
		LocalDate now = LocalDate.now();
		// Month difference between today and the eleventh month of 2026. Three months later gives
		// 3 and three clicks on previous; a negative value clicks next instead, and 0 clicks
		// nothing.
		int months = now.getYear() * 12 + now.getMonthValue() - (2026 * 12 + 11);
		for (int i = 0; i < Math.abs(months); i++) {
			a.findViewById(months > 0 ? R.id.calendar_bar_iv_previours : R.id.calendar_bar_iv_next).performClick();
		}
		assertEquals("2026年11月", ((TextView) a.findViewById(R.id.calendar_bar_tv_date)).getText().toString());
		// Polled because the marks arrive with the calendar reply; the expected list holds no
		// negative days, so neighbouring-month cells must stay unmarked.
		waitFor(() -> checkedDays(a, false).equals(Arrays.asList(2, 3, 5, 6)));
	}

	@Test
	public void signInOncePerDayMarksTodayAndRefusesTheSecondTry() throws Exception {
		JsonObject u = login("u2");
		MySignInActivity a = Robolectric.buildActivity(MySignInActivity.class).setup().get();
		// The first calendar request is sent when the screen opens; waiting for it ensures the
		// unchecked state comes from the server's answer rather than the empty initial grid.
		waitFor(() -> server.requests("/app/signrililist").size() == 1);
		assertFalse(todayChecked(a));

		a.findViewById(R.id.sign_in_button).performClick();
		// The sign-in click leads to a second calendar request, which reloads the marks.
		waitFor(() -> server.requests("/app/signrililist").size() == 2);
		waitFor(() -> todayChecked(a));
		// Because u is the server's own record, this checks the balance the server stored after
		// the sign-in.
		assertEquals("35", u.get("coin").getAsString());

		// 再次打开签到页，今天已签到，再签被服务器拒绝
		MySignInActivity b = Robolectric.buildActivity(MySignInActivity.class).setup().get();
		// The second screen makes the third calendar request, and today must already be marked
		// from the server's data.
		waitFor(() -> server.requests("/app/signrililist").size() == 3 && todayChecked(b));
		b.findViewById(R.id.sign_in_button).performClick();
		// The refusal is shown only as a toast, and the balance must not change.
		waitFor(() -> "今天已经签到过了，明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("35", u.get("coin").getAsString());

		// 上个月
		LocalDate prev = LocalDate.now().minusMonths(1);
		b.findViewById(R.id.calendar_bar_iv_previours).performClick();
		// Paging back makes the fourth request; its URL carries year and month without zero
		// padding, so the third month of a year appears as "-3".
		waitFor(() -> server.requests("/app/signrililist").size() == 4);
		assertTrue(server.requests("/app/signrililist").get(3)
				.endsWith("userid=u2&time=" + prev.getYear() + "-" + prev.getMonthValue()));
		assertEquals(prev.getYear() + "年" + prev.getMonthValue() + "月",
				((TextView) b.findViewById(R.id.calendar_bar_tv_date)).getText().toString());
	}

	@Test
	public void incomeTotalsAndTheirDetailLists() throws Exception {
		login("u1");
		MyIncomeActivity income = Robolectric.buildActivity(MyIncomeActivity.class).setup().get();
		// Each total is polled on its own because it is filled in asynchronously.
		waitFor(() -> ((TextView) income.findViewById(R.id.tv_text2)).getText().toString().equals("120钱宝币"));
		waitFor(() -> ((TextView) income.findViewById(R.id.tv_text3)).getText().toString().equals("20钱宝币"));
		waitFor(() -> ((TextView) income.findViewById(R.id.tv_text1)).getText().toString().equals("120钱宝币"));

		income.findViewById(R.id.rl_everyday_sign_in).performClick();
		MyEveryDaySignInActivity signs = next(income, MyEveryDaySignInActivity.class);
		// The count is checked without waiting, so it must be set by the time setup returns, while
		// the rows still come from a request.
		assertEquals("4", ((TextView) signs.findViewById(R.id.tv_count)).getText().toString());
		waitFor(() -> rows(signs, R.id.listview) == 4);
		// Row 0 is read through its date, weekday and amount views.
		assertEquals("06", rowText(signs, 0, R.id.tv_data));
		assertEquals("星期五", rowText(signs, 0, R.id.tv_week));
		assertEquals("5钱宝币", rowText(signs, 0, R.id.tv_money_item));

		income.findViewById(R.id.rl_my_yaoqinghaoyou).performClick();
		MyYaoqinghaoyaoActivity invites = next(income, MyYaoqinghaoyaoActivity.class);
		assertEquals("120钱宝币", ((TextView) invites.findViewById(R.id.tv_yaoqing_money)).getText().toString());
		waitFor(() -> rows(invites, R.id.listview) == 2);
		assertEquals("小丽", rowText(invites, 0, R.id.tv_name));

		income.findViewById(R.id.rl_back_order).performClick();
		MyBackOrderActivity orders = next(income, MyBackOrderActivity.class);
		assertEquals("120钱宝币", ((TextView) orders.findViewById(R.id.tv_back_money)).getText().toString());
		waitFor(() -> rows(orders, R.id.listview) == 4);

		// 断网时显示重新加载；没有邀请记录的用户重新加载后看到空页面
		login("u2");
		// Stopping the server before the screen opens makes its first request fail, which must
		// show rl_no_net.
		server.stop();
		MyYaoqinghaoyaoActivity none = Robolectric.buildActivity(MyYaoqinghaoyaoActivity.class).setup().get();
		waitFor(() -> none.findViewById(R.id.rl_no_net).getVisibility() == View.VISIBLE);
		// The new server is assigned to the field so the rest of the test, and the reload, use it.
		server = StubServer.start();
		none.findViewById(R.id.tv_reloading).performClick();
		// Reloading for u2 must end in the no-data view rather than an empty list without a
		// message.
		waitFor(() -> none.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
	}

	@Test
	public void exchangeRefusesTooFewCoinsAndAWrongCodeThenTakesTheCoins() throws Exception {
		login("u2");
		ExchangeCenterActivity poor = Robolectric.buildActivity(ExchangeCenterActivity.class).setup().get();
		waitFor(() -> rows(poor, R.id.listview) == 2);
		// u2's balance is too low: the click must be refused with a toast before any SMS code is
		// requested, which the zero request count confirms.
		clickGet(poor, 0);
		assertEquals("帐户余额不足！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.requests("/app/getPhoneCode").size());

		JsonObject u = login("u1");
		ExchangeCenterActivity a = Robolectric.buildActivity(ExchangeCenterActivity.class).setup().get();
		waitFor(() -> rows(a, R.id.listview) == 2);
		clickGet(a, 0);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("您还未绑定QQ号", ((TextView) pop.getContentView().findViewById(R.id.pop_no_bind)).getText().toString());
		// pop_aplay must close the popup.
		pop.getContentView().findViewById(R.id.pop_aplay).performClick();
		assertFalse(pop.isShowing());

		a.findViewById(R.id.phone_money).performClick();
		// The old tab also had two rows, so the first row's name is checked as well to be sure the
		// phone-credit list has replaced it.
		waitFor(() -> rows(a, R.id.listview) == 2 && rowText(a, 0, R.id.tv_nametext).equals("10元话费"));
		clickGet(a, 0);
		// Both the code request and the server's log line of the sent code arrive asynchronously;
		// the dialog is read only after both.
		waitFor(() -> !server.requests("/app/getPhoneCode").isEmpty() && sms() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();

		((EditText) dialog.findViewById(R.id.et_code)).setText("x");
		// A wrong code is refused with a toast and leaves the balance at 500.
		dialog.findViewById(R.id.bt_sure).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("500", u.get("coin").getAsString());

		((EditText) dialog.findViewById(R.id.et_code)).setText(sms());
		// With the code taken from the server log, the dialog closes, the balance drops from 500
		// to 400 and the exchanges array holds three records.
		dialog.findViewById(R.id.bt_sure).performClick();
		waitFor(() -> !dialog.isShowing());
		assertEquals("400", u.get("coin").getAsString());
		assertEquals(3, server.data.getAsJsonArray("exchanges").size());
		assertTrue(server.requests("/app/getvirtualproduct").get(0).contains(" https://"));
	}

	@Test
	public void exchangeListThatFailsOrComesBackEmptyEndsTheLoading() throws Exception {
		login("u1");
		// Every product-list request now gets a 500 with an empty body; the screen must still hide
		// its loading view and show the toast.
		server.route("/app/virtualproduct", r -> new StubServer.Resp(500, "text/plain", new byte[0]));
		ExchangeCenterActivity a = Robolectric.buildActivity(ExchangeCenterActivity.class).setup().get();
		waitFor(() -> a.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
		assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());

		// 空的回复
		server.route("/app/virtualproduct", r -> "");
		a.findViewById(R.id.phone_money).performClick();
		waitFor(() -> a.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
		assertEquals(0, rows(a, R.id.listview));
	}

	private static void clickGet(ExchangeCenterActivity a, int position) {
		ListView lv = (ListView) a.findViewById(R.id.listview);
		// Clicks bt_get inside a newly built row view, so the listener the adapter attached runs
		// without the row being laid out.
		lv.getAdapter().getView(position, null, lv).findViewById(R.id.bt_get).performClick();
	}

	/** 服务器"发出"的最后一条验证码 */
	private String sms() {
		// Stays null until a code has been logged, which the waitFor condition in the exchange
		// test relies on.
		String code = null;
		for (String line : server.log) {
			if (line.startsWith("SMS to ")) {
				// Keeps the last word of the line, and the last matching line, so the newest code
				// is returned.
				code = line.substring(line.lastIndexOf(' ') + 1);
			}
		}
		return code;
	}

	@Test
	public void exchangeRecordsByState() throws Exception {
		login("u1");
		MyIssueActivity a = Robolectric.buildActivity(MyIssueActivity.class).setup().get();
		// Both records are shown at first, and each filter leaves one; the row text is checked
		// too, since the count is 1 for both filters.
		waitFor(() -> rows(a, R.id.listview) == 2);
		a.findViewById(R.id.rb_progressing).performClick();
		waitFor(() -> rows(a, R.id.listview) == 1
				&& rowText(a, 0, R.id.issue_finish).equals("处理状态：处理中"));
		a.findViewById(R.id.rb_progressed).performClick();
		waitFor(() -> rows(a, R.id.listview) == 1
				&& rowText(a, 0, R.id.issue_finish).equals("处理状态：已完成"));
		assertEquals("支出类型：话费", rowText(a, 0, R.id.issue_type));
	}

	@Test
	public void signInAndRecordsStopTheirRequestThreadsWhenClosed() throws Exception {
		login("u1");
		// Threads counted before any screen opens; after each screen is destroyed the count must
		// drop back to this value or below.
		int before = ListsTest.volleyThreads().size();
		ActivityController<MySignInActivity> sign = Robolectric.buildActivity(MySignInActivity.class).setup();
		// Paging the calendar makes a second request, so the screen has used its queue more than
		// once before closing.
		sign.get().findViewById(R.id.calendar_bar_iv_previours).performClick();
		waitFor(() -> server.requests("/app/signrililist").size() == 2);
		sign.pause().stop().destroy();
		waitFor(() -> ListsTest.volleyThreads().size() <= before);

		ActivityController<MyIssueActivity> issue = Robolectric.buildActivity(MyIssueActivity.class).setup();
		waitFor(() -> rows(issue.get(), R.id.listview) == 2);
		// Switching the filter makes a further request before the screen is destroyed.
		issue.get().findViewById(R.id.rb_progressing).performClick();
		waitFor(() -> rows(issue.get(), R.id.listview) == 1);
		issue.pause().stop().destroy();
		waitFor(() -> ListsTest.volleyThreads().size() <= before);
	}

	@Test
	public void inviteShowsTheCodeAndSharesIt() {
		login("u1");
		YaoqinghaoyouActivity a = Robolectric.buildActivity(YaoqinghaoyouActivity.class).setup().get();
		assertEquals(6, ((GridView) a.findViewById(R.id.gv_yaoqing_code)).getAdapter().getCount());
		a.findViewById(R.id.qq_friend_ll).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// The share button starts a chooser, and the ACTION_SEND intent it offers is wrapped in
		// EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("YQM001"));
	}

	@Test
	public void helpLoadsTheHelpPageAndItsLinkOpensMyIssue() throws Exception {
		String helpurl = "http://www.shop-demo.example/app/page/help";
		// The help address is read from SpUtils, so it is stored before the screen is built.
		SpUtils.putString(ctx, "helpurl", helpurl);
		MyHelpActivity a = Robolectric.buildActivity(MyHelpActivity.class).setup().get();
		WebView wv = (WebView) a.findViewById(R.id.wv_help);
		assertEquals(helpurl, shadowOf(wv).getLastLoadedUrl());
		String page;
		// The page is fetched directly with java.net.URL to confirm it contains the ask link the
		// test then follows.
		try (InputStream in = new URL(helpurl).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		String ask = "http://help.helpdesk.example/b2c/app/ask_5";
		assertTrue(page.contains(ask));
		// Calling the WebViewClient as a link click would, the ask link must start MyIssueActivity
		// instead of loading in the view.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, ask);
		assertEquals(MyIssueActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void operationGuidePagesAndCloseButton() {
		// No login is needed; the guide has four pages and its button finishes the screen.
		OperationGuideActivity a = Robolectric.buildActivity(OperationGuideActivity.class).setup().get();
		assertEquals(4, ((android.support.v4.view.ViewPager) a.findViewById(R.id.guideVp_operation))
				.getAdapter().getCount());
		a.findViewById(R.id.btn_operation).performClick();
		assertTrue(a.isFinishing());
	}
}
