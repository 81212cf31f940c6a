package com.melvitec.integralwall;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;

import com.melvitec.integralwall.activity.DownAppActivity;
import com.melvitec.integralwall.activity.OffersManager;
import com.melvitec.integralwall.activity.SdkManager;
import com.melvitec.integralwall.backend.Experience;
import com.melvitec.integralwall.backend.Experience1000;
import com.melvitec.integralwall.imp.OffersInterface;
import com.melvitec.integralwall.model.UserInfo;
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
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {

	private StubServer server;
	private int installed;

	@Before
	public void setUp() throws Exception {
		for (Class<?> c : new Class<?>[] { OffersManager.class, SdkManager.class, Experience.class, Experience1000.class }) {
			for (Field f : c.getDeclaredFields()) {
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
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(25);
		}
		assertTrue(done.getAsBoolean());
	}

	private static Object field(Class<?> c, Object o, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** 从宿主经OffersManager打开积分墙：注册、登陆，然后显示列表 */
	private DownAppActivity openWall() throws Exception {
		Activity host = Robolectric.setupActivity(Activity.class);
		OffersManager.getInstance(host, new OffersInterface() {
			@Override
			public void IsInstalled(boolean status) {
				installed++;
			}
		}).showOffersWall(true);
		waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
		Intent intent = shadowOf(host).getNextStartedActivity();
		DownAppActivity wall = Robolectric.buildActivity(DownAppActivity.class, intent).setup().get();
		waitFor(() -> wall.catelist.size() > 0 && wall.gamelist.size() > 0);
		return wall;
	}

	@Test
	public void wallRegistersLogsInAndPagesBothTabs() throws Exception {
		com.google.gson.JsonArray a = server.data.getAsJsonObject("ads").getAsJsonArray("apps");
		for (int i = 0; i < 12; i++) { com.google.gson.JsonObject o = a.get(13).getAsJsonObject().deepCopy(); o.addProperty("appId", "9" + i); a.add(o); }
		DownAppActivity wall = openWall();
		System.out.println("GAMES " + wall.gamelist.size());
		ListView games = (ListView) field(DownAppActivity.class, wall, "game_content");
		games.setSelection(games.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("10001", new UserInfo(RuntimeEnvironment.getApplication()).getUser_id());
		assertEquals(1, server.requests("/userAction!login.action").size());
		assertEquals(10, wall.catelist.size());
		//x

		ListView apps = (ListView) field(DownAppActivity.class, wall, "lv_content");
		apps.setSelection(apps.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) field(AbsListView.class, apps, "mOnScrollListener");
		scroll.onScrollStateChanged(apps, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> wall.curPage == 0);
		assertEquals(12, wall.catelist.size());
		assertEquals("没有更多的数据了！", ShadowToast.getTextOfLatestToast());
		assertEquals(3, server.requests("/zqAction!appLists.action").size());
	}
}
