/*
 * Robolectric tests that run the offers-wall flow against a StubServer started for each test. They
 * cover opening the wall from a host, paging both lists, the detail screen, downloading,
 * installing and reporting a finished trial once. Network work runs off the main thread, so tests
 * poll with waitFor, which advances the main looper between checks, and reach private views and
 * listeners by reflection.
 */
package com.melvitec.integralwall;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvitec.integralwall.activity.DownAppActivity;
import com.melvitec.integralwall.activity.OffersManager;
import com.melvitec.integralwall.activity.SdkManager;
import com.melvitec.integralwall.activity.YyitemActivity;
import com.melvitec.integralwall.adapter.ZqzxAdapter;
import com.melvitec.integralwall.backend.IntegralExperience;
import com.melvitec.integralwall.backend.Experience;
import com.melvitec.integralwall.config.DbOperation;
import com.melvitec.integralwall.imp.OffersInterface;
import com.melvitec.integralwall.model.Category;
import com.melvitec.integralwall.model.UserInfo;
import com.melvitec.integralwall.utils.DownCateAsyncTask;
import com.melvitec.integralwall.utils.Profile;
import com.melvitec.integralwall.utils.Utils;
import com.velrono.StartApp;
import com.velrono.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {

	private StubServer server;
	/**
	 * Counts IsInstalled callbacks whatever their status, so tests can check that a trial is
	 * reported only once.
	 */
	private int installed;

	@Before
	public void setUp() throws Exception {
		for (Class<?> c : new Class<?>[] { OffersManager.class, SdkManager.class, Experience.class, IntegralExperience.class }) {
			for (Field f : c.getDeclaredFields()) {
				// Static fields typed as their own class are reset, so an instance created in one
				// test, with its old context and listener, does not carry into the next.
				if (f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		server = StubServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 200 rounds, each running main-looper tasks due within 50 ms of shadow time and
		// then sleeping 25 ms for background threads. The wait therefore ends near 5 s real and 10
		// s shadow time before the final assert.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(25);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Reads a field declared exactly on class c, private or not; reflection errors become
	 * unchecked so lambdas can call it.
	 */
	private static Object field(Class<?> c, Object o, String name) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** 从宿主经OffersManager打开积分墙：注册、登陆，然后显示列表 */
	private DownAppActivity openWall() throws Exception {
		// The host is a bare Activity, so the wall's start shows up only as a recorded intent,
		// which is then built as a real DownAppActivity.
		Activity host = Robolectric.setupActivity(Activity.class);
		OffersManager.getInstance(host, new OffersInterface() {
			@Override
			public void IsInstalled(boolean status) {
				installed++;
			}
		}).showOffersWall(true);
		// The activity starts only after background registration and login, so the test waits for
		// the recorded start first.
		waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
		Intent intent = shadowOf(host).getNextStartedActivity();
		DownAppActivity wall = Robolectric.buildActivity(DownAppActivity.class, intent).setup().get();
		waitFor(() -> wall.catelist.size() > 0 && wall.gamelist.size() > 0);
		return wall;
	}

	@Test
	public void wallRegistersLogsInAndPagesBothTabs() throws Exception {
		DownAppActivity wall = openWall();
		assertEquals("10001", new UserInfo(RuntimeEnvironment.getApplication()).getUser_id());
		assertEquals(1, server.requests("/userAction!login.action").size());
		assertEquals(10, wall.catelist.size());
		assertEquals(3, wall.gamelist.size());

		ListView apps = (ListView) field(DownAppActivity.class, wall, "lv_content");
		// The list's own scroll listener is read from AbsListView's private field. Reporting an
		// idle state at the last row is what asks for the next page.
		apps.setSelection(apps.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) field(AbsListView.class, apps, "mOnScrollListener");
		scroll.onScrollStateChanged(apps, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// curPage dropping to 0 marks that the last app page has arrived.
		waitFor(() -> wall.curPage == 0);
		assertEquals(12, wall.catelist.size());
		assertEquals("没有更多的数据了！", ShadowToast.getTextOfLatestToast());
		assertEquals(3, server.requests("/zqAction!appLists.action").size());
	}

	@Test
	public void eachListKeepsItsOwnFooterUntilItsLastPage() throws Exception {
		// Holds every game request on the server thread until released, so the game list stays
		// empty while the app list fills.
		CountDownLatch gamesHeld = new CountDownLatch(1);
		// The existing appLists handler is read from the server's private routes map and wrapped,
		// so responses are unchanged apart from the delay.
		@SuppressWarnings("unchecked")
		StubServer.Handler lists = ((Map<String, StubServer.Handler>) field(StubServer.class, server, "routes"))
				.get("/zqAction!appLists.action");
		server.route("/zqAction!appLists.action", r -> {
			if (r.param("act").equals("game")) {
				gamesHeld.await();
			}
			return lists.handle(r);
		});
		DownAppActivity wall = Robolectric.buildActivity(DownAppActivity.class).setup().get();
		ListView apps = (ListView) field(DownAppActivity.class, wall, "lv_content");
		ListView games = (ListView) field(DownAppActivity.class, wall, "game_content");
		// the app list is scrolled to its footer while the empty game list still shows its own
		waitFor(() -> wall.catelist.size() == 10 && apps.getChildCount() > 0);
		apps.setSelection(apps.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Parents are captured before the games arrive, so each footer must belong to its own list
		// rather than one view moving between them.
		ViewParent appFooterParent = apps.getChildAt(apps.getChildCount() - 1).getParent();
		ViewParent gameFooterParent = games.getChildAt(0).getParent();
		gamesHeld.countDown();
		// Once the single game page is final, the game list must have dropped its footer, while
		// the app list, which has more pages, keeps one.
		waitFor(() -> wall.curgamePage == 0);
		assertEquals(apps, appFooterParent);
		assertEquals(games, gameFooterParent);
		assertEquals(1, apps.getFooterViewsCount());
		assertEquals(0, games.getFooterViewsCount());
	}

	/**
	 * Only rows currently laid out as children of the app list can be reached this way.
	 */
	private static View row(DownAppActivity wall, int i) {
		return ((ListView) field(DownAppActivity.class, wall, "lv_content")).getChildAt(i);
	}

	private static Button rowButton(DownAppActivity wall, int i) {
		return ((ZqzxAdapter.ViewHolder) row(wall, i).getTag()).bt_call;
	}

	@Test
	public void rowOpensDetailWithScreenshotsAndReportsClick() throws Exception {
		DownAppActivity wall = openWall();
		row(wall, 0).performClick();
		Intent intent = shadowOf(wall).getNextStartedActivity();
		YyitemActivity detail = Robolectric.buildActivity(YyitemActivity.class, intent).setup().get();
		assertEquals("快读小说", ((TextView) field(YyitemActivity.class, detail, "title")).getText().toString());
		assertEquals("下载", ((Button) field(YyitemActivity.class, detail, "btn_down")).getText().toString());
		ViewGroup pager = (ViewGroup) field(YyitemActivity.class, detail, "viewPager");
		// Waits for two screenshot pages, the second with its image loaded, and for the one click
		// report sent when the detail opens.
		waitFor(() -> pager.getChildCount() == 2 && ((ImageView) pager.getChildAt(1)).getDrawable() != null
				&& server.requests("/runAction!signApp.action").size() == 1);
		assertTrue(server.requests("/runAction!signApp.action").get(0)
				.endsWith("adid=101&action=click&pkgName=com.sampleapps.kuaidu\r\n"));
	}

	@Test
	public void detailPagesThroughManyScreenshots() throws Exception {
		server.data.getAsJsonObject("ads").getAsJsonArray("apps").get(0).getAsJsonObject()
				.addProperty("pic", "k1.png|k2.png|k3.png|k4.png|k5.png|k6.png|k7.png|k8.png");
		DownAppActivity wall = openWall();
		row(wall, 0).performClick();
		YyitemActivity detail = Robolectric.buildActivity(YyitemActivity.class, shadowOf(wall).getNextStartedActivity()).setup().get();
		ViewPager pager = (ViewPager) field(YyitemActivity.class, detail, "viewPager");
		for (int i = 1; i < 8; i++) {
			pager.setCurrentItem(i);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		assertEquals(7, pager.getCurrentItem());
		// Reaching the eighth screenshot must leave four child views rather than eight, so pages
		// far from the current one are destroyed.
		assertEquals(4, pager.getChildCount());
	}

	@Test
	public void downloadThenSystemInstallMarksRow() throws Exception {
		DownAppActivity wall = openWall();
		Category cate = wall.catelist.get(0);
		Button button = rowButton(wall, 0);
		assertEquals("下载", button.getText().toString());
		button.performClick();
		// The button changes to its install label once the file is saved, and an APK install
		// intent is expected next.
		waitFor(() -> button.getText().toString().equals("安装赚钱"));
		assertTrue(Utils.fileExists(cate.getCatedownurl()));
		Intent install = shadowOf(wall).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		waitFor(() -> server.requests("/runAction!signApp.action").size() == 1);

		PackageInfo info = new PackageInfo();
		info.packageName = cate.getCatePkgName();
		// Installing takes two steps here: the package is added to the shadow package manager,
		// then StartApp.packageAdded is called with its name.
		shadowOf(wall.getPackageManager()).installPackage(info);
		StartApp.packageAdded(info.packageName);
		waitFor(() -> rowButton(wall, 0).getText().toString().equals("体验赚钱"));
		assertEquals(cate.getCatedownurl(), new DbOperation(wall).DoQuery(info.packageName, "6"));
	}

	@Test
	public void failedDownloadOffersNoInstall() throws Exception {
		// This APK route answers with status 500 and an empty body, so the task takes its failure
		// path.
		server.route("/Upload/apk/gone.apk", r -> new StubServer.Resp(500, "text/plain", new byte[0]));
		Context ctx = RuntimeEnvironment.getApplication();
		ProgressBar progress = new ProgressBar(ctx);
		Button install = new Button(ctx);
		new DownCateAsyncTask(ctx, progress, "http://www.api-host.example:8080/Upload/apk/gone.apk?pgmd5=gone",
				install, new Button(ctx)).execute();
		// The progress bar is hidden when the task ends, and the install button then shows the
		// failure text.
		waitFor(() -> progress.getVisibility() == View.GONE);
		assertEquals("下载失败", install.getText().toString());
	}

	@Test
	public void finishedTrialIsReportedOnce() throws Exception {
		server.data.getAsJsonObject("ads").getAsJsonArray("apps").get(0).getAsJsonObject().addProperty("insTime", "2");
		DownAppActivity wall = openWall();
		Category cate = wall.catelist.get(0);
		PackageInfo info = new PackageInfo();
		info.packageName = cate.getCatePkgName();
		shadowOf(wall.getPackageManager()).installPackage(info);
		new DbOperation(wall).AfterInstall(cate.getCatedownurl());
		waitFor(() -> rowButton(wall, 0).getText().toString().equals("体验赚钱"));
		row(wall, 0).performClick();
		YyitemActivity detail = Robolectric.buildActivity(YyitemActivity.class, shadowOf(wall).getNextStartedActivity()).setup().get();
		Button button = (Button) field(YyitemActivity.class, detail, "btn_down");
		assertEquals("体验赚钱", button.getText().toString());

		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = info.packageName;
		// A running process named after the package is registered before the trial button is
		// pressed.
		shadowOf((ActivityManager) wall.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
		button.performClick();
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, installed);
		waitFor(() -> server.requests("/runAction!insAppSdk.action").size() > 0 && installed > 0);
		// A further wait and idle must produce neither a second callback nor a second insAppSdk
		// request.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, installed);
		assertEquals(1, server.requests("/runAction!insAppSdk.action").size());
		String report = server.requests("/runAction!insAppSdk.action").get(0);
		assertTrue(report.contains("appId=101&action=sdkinstall&runId=sdk&pkgName=com.sampleapps.kuaidu&"));
		assertTrue(report.contains("&stage=123&"));
		// The report must credit the user on the server and remove the finished app from the list,
		// leaving 9 of the first 10.
		assertEquals(80, server.data.getAsJsonObject("ads").getAsJsonArray("users").get(0).getAsJsonObject().get("balance").getAsInt());
		assertEquals(9, wall.catelist.size());
	}

	@Test
	public void reportedTrialIsNotReportedAgain() throws Exception {
		DownAppActivity wall = openWall();
		DbOperation db = new DbOperation(wall);
		db.AfterInstall(wall.catelist.get(0).getCatedownurl());
		// Two separate ExpPost calls for the same installed app must still send only one insAppSdk
		// request.
		db.ExpPost("2026-12-01 10:00:00", "2026-12-01 10:00:30");
		db.ExpPost("2026-12-01 11:00:00", "2026-12-01 11:00:30");
		assertEquals(1, server.requests("/runAction!insAppSdk.action").size());
	}

	@Test
	public void adByIdOpensDetailOnce() throws Exception {
		// The ads extra names one ad by id; the wall must open that ad's detail exactly once, even
		// after more looper work.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownAppActivity.class).putExtra("ads", "114");
		DownAppActivity wall = Robolectric.buildActivity(DownAppActivity.class, intent).setup().get();
		waitFor(() -> shadowOf(wall).peekNextStartedActivity() != null);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("开心消消乐", ((Category) shadowOf(wall).getNextStartedActivity().getSerializableExtra("cate")).getCateName());
		assertNull(shadowOf(wall).getNextStartedActivity());

		// A push broadcast carrying another ad id while the wall is open must likewise open that
		// detail exactly once.
		wall.sendBroadcast(new Intent(Profile.openpushmsgboradcast).putExtra("ads", "102"));
		waitFor(() -> shadowOf(wall).peekNextStartedActivity() != null);
		assertEquals("天气通", ((Category) shadowOf(wall).getNextStartedActivity().getSerializableExtra("cate")).getCateName());
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(wall).getNextStartedActivity());
	}
}
