package com.velrono.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.RadioButton;

import com.velrono.StartApp;
import com.velrono.fragment.BaseFragment;
import com.velrono.tool.SpUtils;
import com.velrono.stubserver.StubServer;
import com.elveria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

	private static Intent startedAfterWelcome() throws InterruptedException {
		Robolectric.buildActivity(Ui_Welcome.class).setup();
		StartApp.settle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void welcomeSavesIndexInfoShowsGuideOnceThenMain() throws Exception {
		StubServer.start();
		Intent next = startedAfterWelcome();
		assertEquals(Ui_GuidActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://www.shop-demo.example/app/page/help",
				SpUtils.getString(RuntimeEnvironment.getApplication(), "helpurl", null));

		Ui_GuidActivity guide = Robolectric.buildActivity(Ui_GuidActivity.class, next).setup().get();
		((Button) guide.findViewById(R.id.btn)).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		assertEquals(MainActivity.class.getName(), startedAfterWelcome().getComponent().getClassName());
	}

	@Test
	public void welcomeGoesOnWithEmptyIndexInfoAndOnlyWhileShown() throws Exception {
		StubServer.start().route("/app/indexinfo", r -> "");
		SpUtils.putBoolean(RuntimeEnvironment.getApplication(), "is_guid", true);
		ActivityController<Ui_Welcome> welcome = Robolectric.buildActivity(Ui_Welcome.class).setup();
		// 动画播完后、延时跳转前离开
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		welcome.pause().stop();
		StartApp.settle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		welcome.restart().resume();
		StartApp.settle();
		assertEquals(MainActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tabsSwitchByHideAndShow() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.findViewById(R.id.ib_9_9).isShown());
		((RadioButton) main.findViewById(R.id.main_goods_rb)).setChecked(true);
		((RadioButton) main.findViewById(R.id.main_me_rb)).setChecked(true);
		assertTrue(main.findViewById(R.id.me_logo).isShown());
		assertEquals(main, ((BaseFragment) main.getSupportFragmentManager().findFragmentById(R.id.iframe)).context);
		assertFalse(main.findViewById(R.id.ib_9_9).isShown());
		assertFalse(main.findViewById(R.id.gv_qbsp).isShown());
	}
}
