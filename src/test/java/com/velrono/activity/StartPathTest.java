package com.velrono.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.RadioButton;

import com.velrono.StartApp;
import com.velrono.tool.SpUtils;
import com.velrono.stubserver.StubServer;
import com.elveria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
	public void tabsSwitchByHideAndShow() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.findViewById(R.id.ib_9_9).isShown());
		((RadioButton) main.findViewById(R.id.main_goods_rb)).setChecked(true);
		((RadioButton) main.findViewById(R.id.main_me_rb)).setChecked(true);
		assertTrue(main.findViewById(R.id.me_logo).isShown());
		assertFalse(main.findViewById(R.id.ib_9_9).isShown());
		assertFalse(main.findViewById(R.id.gv_qbsp).isShown());
	}
}
