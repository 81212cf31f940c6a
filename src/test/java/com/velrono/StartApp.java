package com.velrono;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velrono.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: the replacement server, then the manifest's launcher activity under Robolectric,
 * going on as the system would into each activity the app starts, until one waits for the user.
 * Each screen's class and visible text are printed. -Dtaps=btn,main_goods_rb taps those views (by id
 * name) in turn whenever the app waits; id=text types text into that field, id#n taps row n of a list, back presses the back key. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Deque<String> taps = new ArrayDeque<String>();
		String given = System.getProperty("taps", "");
		if (!given.isEmpty()) {
			taps.addAll(Arrays.asList(given.split(",")));
		}
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0);
		Intent next = main.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
		Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<ActivityController<? extends Activity>>();
		Deque<Intent> started = new ArrayDeque<Intent>();
		Activity current = null;
		Toast toast = null;
		while (true) {
			if (next != null) {
				if (current != null && current.isFinishing()) {
					stack.pop().pause().stop().destroy();
					started.pop();
				} else if (current != null) {
					stack.peek().pause().stop();
				}
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class);
				stack.push(Robolectric.buildActivity(cls, next).setup());
				started.push(next);
				current = stack.peek().get();
			}
			System.out.println("== " + current.getClass().getName());
			System.out.println(text(current.getWindow().getDecorView()));
			settle();
			if (ShadowToast.getLatestToast() != toast) {
				toast = ShadowToast.getLatestToast();
				System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
			}
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() == null) {
				System.out.println("== the app asks the system for: " + next);
				next = null;
			}
			if (next != null) {
				continue;
			}
			if (current.isFinishing() && stack.size() > 1) {
				// 回到上一个页面，并交给它这个页面的结果
				ActivityController<? extends Activity> done = stack.pop();
				int resultCode = shadowOf(done.get()).getResultCode();
				Intent resultData = shadowOf(done.get()).getResultIntent();
				done.pause().stop().destroy();
				Intent intent = started.pop();
				current = stack.peek().get();
				try {
					shadowOf(current).receiveResult(intent, resultCode, resultData);
				} catch (RuntimeException notForResult) {
				}
				stack.peek().restart().resume();
				System.out.println("== back to " + current.getClass().getName());
				continue;
			}
			System.out.println("== " + current.getClass().getName() + " waits"
					+ (current.isFinishing() ? " (finished)" : ""));
			System.out.println(text(current.getWindow().getDecorView()));
			if (taps.isEmpty()) {
				return;
			}
			String[] tap = taps.poll().split("[=#]", 2);
			if (tap[0].equals("back")) {
				System.out.println("== back key");
				current.onBackPressed();
				continue;
			}
			int id = current.getResources().getIdentifier(tap[0], "id", current.getPackageName());
			View v = current.findViewById(id);
			System.out.println("== tap " + String.join(" ", tap) + (v == null ? ": no such view" : ""));
			if (v instanceof PullToRefreshBase) {
				v = ((PullToRefreshBase<?>) v).getRefreshableView();
			}
			if (v instanceof AdapterView && tap.length > 1) {
				int position = Integer.parseInt(tap[1]);
				((AdapterView<?>) v).performItemClick(null, position, position);
			} else if (v instanceof TextView && tap.length > 1) {
				((TextView) v).setText(tap[1]);
			} else if (v != null) {
				v.performClick();
			}
		}
	}

	/** Runs the main looper while the network threads answer. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			Thread.sleep(25);
		}
	}

	static String text(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString().trim();
	}

	private static void collect(View v, StringBuilder sb) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
