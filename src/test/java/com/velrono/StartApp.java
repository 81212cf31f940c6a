/*
 * Drives the app from its launcher activity in one Robolectric run, keeping a stack of activity
 * controllers in step with a stack of the intents that started them. Each pass settles the paused
 * main looper, prints the screen and any new toasts, and takes the next started intent. A
 * component-less intent goes to system(). Another package's launcher becomes a running process. An
 * in-app activity is built on the stack. A finished activity hands its result back to its parent.
 * When nothing moves, the next entry of the taps property is applied, using windows() as the set
 * of roots that find, shows and screen search.
 */
package com.velrono;

import android.app.Activity;
import android.app.Application;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.melvitec.integralwall.backend.InstallReceiver;
import com.velrono.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: the replacement server, then the manifest's launcher activity under Robolectric,
 * going on as the system would into each activity the app starts, until one waits for the user.
 * Each screen's class and visible text are printed, with the dialog or popup it shows. -Dtaps=btn,main_goods_rb
 * taps those views (by id name, else by the text they show) in turn whenever the app waits; see the README
 * for the other taps. The system's part: a picture for the camera, the gallery and the crop, the install
 * of a downloaded APK, and another app's process when its launcher is started. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {

	/**
	 * Captures the trailing digit run of a server log line: for "SMS to 13900000009: 123456" the
	 * lazy prefix grows until \d+$ can match, so group(1) is "123456", not the phone number.
	 */
	private static final Pattern SMS = Pattern.compile("SMS to .*?(\\d+)$");

	@Test
	public void start() throws Exception {
		// The server is started before any activity exists, so the first screen's requests already
		// find it.
		StubServer server = StubServer.start();
		// Code that checks the storage state sees it as mounted, so the camera and gallery paths
		// have somewhere to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Deque<String> taps = new ArrayDeque<String>();
		// With no property the deque stays empty and the run ends at the first screen that waits.
		String given = System.getProperty("taps", "");
		if (!given.isEmpty()) {
			taps.addAll(Arrays.asList(given.split(",")));
		}
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// The first launcher activity the manifest declares is used; an app without one fails here
		// on get(0).
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		// setClassName returns the same intent, so the MAIN/LAUNCHER intent itself becomes the one
		// the first activity is built with.
		Intent next = main.setClassName(app, found.get(0).activityInfo.name);
		// stack and started are pushed and popped together, so the top of each is the current
		// activity and the intent that started it.
		Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<ActivityController<? extends Activity>>();
		Deque<Intent> started = new ArrayDeque<Intent>();
		Activity current = null;
		// Counts toasts already printed, so each shown toast is printed exactly once across
		// passes.
		int toasts = 0;
		while (true) {
			if (next != null) {
				// An activity that finished while starting the next one is destroyed and dropped
				// from both stacks; otherwise it is paused and stopped beneath the new one.
				if (current != null && current.isFinishing()) {
					stack.pop().pause().stop().destroy();
					started.pop();
				} else if (current != null) {
					stack.peek().pause().stop();
				}
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class);
				// setup() takes the new activity through create, start and resume before its
				// screen is printed.
				stack.push(Robolectric.buildActivity(cls, next).setup());
				started.push(next);
				current = stack.peek().get();
			}
			// The screen is printed once straight after setup, before settle lets network answers
			// arrive, and again when the app waits.
			System.out.println("== " + current.getClass().getName());
			System.out.println(screen(current));
			settle();
			for (List<Toast> shown = shadowOf(app).getShownToasts(); toasts < shown.size(); toasts++) {
				// The toast's text is read from the shadow's private "text" field.
				System.out.println("== toast: " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
			}
			// getNextStartedActivity removes the intent from the queue, so each started intent is
			// handled once.
			next = shadowOf(app).getNextStartedActivity();
			// An intent without a component is an implicit request; an answered one loops again to
			// print and settle the result, while an unanswered one falls through to the wait and
			// the taps.
			if (next != null && next.getComponent() == null) {
				boolean answered = system(current, next);
				next = null;
				if (answered) {
					continue;
				}
			} else if (next != null && !next.getComponent().getPackageName().equals(app.getPackageName())) {
				// 启动别的应用：它的进程运行起来
				ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
				// The running processes are copied into a new list, extended with the other
				// package, and set back, so later queries list that package as running.
				List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>(
						am.getRunningAppProcesses());
				processes.add(new ActivityManager.RunningAppProcessInfo(next.getComponent().getPackageName(), 0, null));
				shadowOf(am).setProcesses(processes);
				System.out.println("== the system starts " + next.getComponent().getPackageName() + ", its process runs");
				next = null;
			}
			// An in-app activity is still pending: the top of the loop builds it.
			if (next != null) {
				continue;
			}
			// Only a finished activity with a parent below it returns; a finished root activity is
			// reported as waiting instead.
			if (current.isFinishing() && stack.size() > 1) {
				// 回到上一个页面，并交给它这个页面的结果
				ActivityController<? extends Activity> done = stack.pop();
				// The result code and data are read before destroy, while the shadow still holds
				// them.
				int resultCode = shadowOf(done.get()).getResultCode();
				Intent resultData = shadowOf(done.get()).getResultIntent();
				done.pause().stop().destroy();
				// The intent that started the child is passed to receiveResult so it matches the
				// parent's request.
				Intent intent = started.pop();
				current = stack.peek().get();
				// A RuntimeException from receiveResult is ignored, so the parent still restarts
				// and resumes when it gets no result.
				try {
					shadowOf(current).receiveResult(intent, resultCode, resultData);
				} catch (RuntimeException notForResult) {
				}
				// restart then resume brings the parent back to the front as the system does on
				// return.
				stack.peek().restart().resume();
				System.out.println("== back to " + current.getClass().getName());
				continue;
			}
			System.out.println("== " + current.getClass().getName() + " waits"
					+ (current.isFinishing() ? " (finished)" : ""));
			System.out.println(screen(current));
			if (taps.isEmpty()) {
				return;
			}
			String step = taps.poll();
			// Splits on the first colon only: "wait:3" gives ["wait", "3"], while "back" gives one
			// element.
			String[] verb = step.split(":", 2);
			if (step.equals("back")) {
				System.out.println("== back key");
				current.onBackPressed();
				continue;
			} else if (verb[0].equals("wait")) {
				System.out.println("== wait " + verb[1] + " s");
				// Each settle advances the main looper by 40 × 250 ms = 10 s, so "wait:3" advances
				// it 30 s.
				for (int i = 0; i < Integer.parseInt(verb[1]); i++) {
					settle();
				}
				continue;
			} else if (verb[0].equals("sms") || verb[0].equals("up") || verb[0].equals("end")) {
				// With a name the view is found by id name; without one, the first list shown on
				// screen is taken.
				View v = verb.length > 1 ? find(current, verb[1]) : listOnScreen(current.getWindow().getDecorView());
				System.out.println("== " + step + (v == null ? ": no such view" : ""));
				if (v == null) {
					continue;
				} else if (verb[0].equals("sms")) {
					String code = "";
					// The server's network threads append to log, so it is read under its lock;
					// the last matching line wins and code stays empty when none matches.
					synchronized (server.log) {
						for (String line : server.log) {
							Matcher m = SMS.matcher(line);
							code = m.find() ? m.group(1) : code;
						}
					}
					((TextView) v).setText(code);
				} else if (v instanceof PullToRefreshBase) {
					// 手指上拉，直到列表到底后拉出刷新
					for (int i = 0; i < 30 && !drag(v); i++) {
					}
				} else if (v instanceof AbsListView) {
					// Drags at least once, then keeps dragging until the last item is visible, at
					// most 30 drags.
					AbsListView list = (AbsListView) v;
					for (int i = 0; i == 0 || i < 30 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
						drag(list);
					}
				}
				continue;
			}
			// Splits on the first '=' or '#': "et_name=Tom" types Tom into et_name, "OK#1" taps
			// the second shown view reading OK, "list#3" clicks item 3 of that list.
			String[] tap = step.split("[=#]", 2);
			// An id name that resolves (non-zero) is found by id; otherwise tap[0] is matched as
			// shown text, with tap[1] as the index.
			int id = current.getResources().getIdentifier(tap[0], "id", current.getPackageName());
			View v = id == 0 ? shows(current, tap[0], tap.length > 1 ? Integer.parseInt(tap[1]) : 0) : find(current, tap[0]);
			System.out.println("== tap " + String.join(" ", tap) + (v == null ? ": no such view" : ""));
			if (v instanceof PullToRefreshBase) {
				// A pull-to-refresh wrapper is swapped for its inner view so item clicks reach the
				// adapter view.
				v = ((PullToRefreshBase<?>) v).getRefreshableView();
			}
			if (v instanceof AdapterView && tap.length > 1) {
				AdapterView<?> list = (AdapterView<?>) v;
				int position = Integer.parseInt(tap[1]);
				// The child index is the position minus the first visible position; a row scrolled
				// off screen yields null here.
				View row = list.getChildAt(position - list.getFirstVisiblePosition());
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
			} else if (v instanceof TextView && tap.length > 1 && id != 0) {
				((TextView) v).setText(tap[1]);
			} else if (v != null) {
				// Without an index or text to type, a plain tap reaches the view or its nearest
				// clickable ancestor.
				tap(v);
			}
		}
	}

	/** Runs the main looper while the network threads answer; the system's frames move the scrolls in progress on. */
	public static void settle() throws InterruptedException {
		// 40 rounds of 250 ms advance the looper 10 s, and the 25 ms sleeps give background
		// threads about 1 s of real time to post their answers.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			// Every window root is walked, dialogs and popups included, so their scrollers move
			// too.
			for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
				frame(root);
			}
			Thread.sleep(25);
		}
	}

	/** What a frame's drawing asks of each shown view before it draws it: computeScroll. */
	private static void frame(View v) {
		// Invisible or gone subtrees are skipped entirely, children included.
		if (v.getVisibility() == View.VISIBLE) {
			v.computeScroll();
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				frame(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	/** The activity's window, then the dialog and the popup it showed last, while they show. */
	private static List<View> windows(Activity current) {
		// Only the latest dialog and popup are checked, and only when they still show and belong
		// to this activity.
		List<View> roots = new ArrayList<View>(Arrays.asList(current.getWindow().getDecorView()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && activityOf(dialog.getContext()) == current) {
			roots.add(dialog.getWindow().getDecorView());
		}
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing() && activityOf(popup.getContentView().getContext()) == current) {
			roots.add(popup.getContentView());
		}
		return roots;
	}

	/**
	 * Unwraps ContextWrapper layers until an Activity or a non-wrapper is reached, so a themed
	 * wrapper around the activity compares equal to it.
	 */
	private static Context activityOf(Context context) {
		while (context instanceof ContextWrapper && !(context instanceof Activity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return context;
	}

	/** The view of that id name in the activity's window, else in its dialog or popup. */
	private static View find(Activity current, String name) {
		// An unknown name gives id 0, and the method then returns null without searching.
		int id = current.getResources().getIdentifier(name, "id", current.getPackageName());
		for (View root : windows(current)) {
			if (id != 0 && root.findViewById(id) != null) {
				return root.findViewById(id);
			}
		}
		return null;
	}

	/** The first list that the screen shows. */
	private static View listOnScreen(View v) {
		// Depth-first: a list with no visible rectangle is passed over and its children are
		// searched instead.
		if (v instanceof AbsListView && v.getGlobalVisibleRect(new Rect())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View list = listOnScreen(((ViewGroup) v).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	/** The index-th shown view whose text is the given one. */
	private static View shows(Activity current, String text, int index) {
		List<View> found = new ArrayList<View>();
		for (View root : windows(current)) {
			showing(root, text, found);
		}
		// An index at or past the number of matches gives null.
		return index < found.size() ? found.get(index) : null;
	}

	private static void showing(View v, String text, List<View> found) {
		// A hidden or clipped-away view prunes its whole subtree.
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			found.add(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			showing(((ViewGroup) v).getChildAt(i), text, found);
		}
	}

	/** Taps the view, or its nearest clickable parent, or the list row it stands in. */
	private static void tap(View v) {
		// Walks up the parent chain and stops at the first clickable view or the first row of an
		// AdapterView; if neither exists nothing is clicked.
		for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
			if (at.isClickable()) {
				at.performClick();
				return;
			} else if (at.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) at.getParent();
				int position = list.getPositionForView(at);
				list.performItemClick(at, position, list.getItemIdAtPosition(position));
				return;
			}
		}
	}

	/** A finger drawn from low to high on the view, as a user scrolls up or pulls; true once it releases a pull to refresh. */
	private static boolean drag(View v) {
		// The drag starts at 90% of the height and moves up 8% ten times, 50 ms apart, ending at
		// 10% where the finger lifts.
		v.getViewRootImpl().touchModeChanged(true); // a touch puts the window in touch mode
		long down = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() * 0.9f;
		v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x,
					y - i * v.getHeight() * 0.08f, 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The state is read before ACTION_UP, because lifting the finger starts the refresh and
		// changes it.
		boolean pulled = v instanceof PullToRefreshBase
				&& ((PullToRefreshBase<?>) v).getState() == PullToRefreshBase.State.RELEASE_TO_REFRESH;
		v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x,
				y - v.getHeight() * 0.8f, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return pulled;
	}

	/** What the system answers when the app asks it, without a component, for something. */
	private static boolean system(Activity current, Intent asked) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// valueOf turns a missing action into "null", so the equals checks below never throw.
		String action = String.valueOf(asked.getAction());
		Intent result = new Intent();
		// The camera writes its picture to the EXTRA_OUTPUT path and returns no data intent.
		if (action.equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
			picture(150, 150, new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
			result = null;
		} else if (action.equals(Intent.ACTION_PICK)) {
			File file = new File(app.getCacheDir(), "gallery.png");
			picture(300, 200, file);
			result.setData(Uri.fromFile(file));
		} else if (action.equals("com.android.camera.action.CROP")) {
			// The crop answers with a bitmap in "data" sized by outputX and outputY, 150 × 150
			// when they are absent.
			result.putExtra("data", picture(asked.getIntExtra("outputX", 150), asked.getIntExtra("outputY", 150), null));
		} else if ("application/vnd.android.package-archive".equals(asked.getType())) {
			install(asked.getData().getPath());
			return true;
		} else {
			System.out.println("== the app asks the system for: " + asked);
			return false;
		}
		System.out.println("== the system answers " + action + " with a picture");
		shadowOf(current).receiveResult(asked, Activity.RESULT_OK, result);
		return true;
	}

	/** A small picture of one colour, written as PNG to the file when one is given. */
	private static Bitmap picture(int w, int h, File file) throws Exception {
		// The bitmap is ARGB_8888 filled with one colour; with a null file it is only returned, as
		// for the crop.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3a7bd5);
		if (file != null) {
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		return bitmap;
	}

	/** The package installer: the package its manifest names, with a launcher activity, then PACKAGE_ADDED. */
	private static void install(String apk) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String manifest;
		// The manifest entry is read as UTF-8 text, and the first package="..." attribute names
		// the package.
		try (ZipFile zip = new ZipFile(apk)) {
			manifest = new String(zip.getInputStream(zip.getEntry("AndroidManifest.xml")).readAllBytes(),
					StandardCharsets.UTF_8);
		}
		Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
		m.find();
		PackageInfo info = new PackageInfo();
		info.packageName = m.group(1);
		shadowOf(app.getPackageManager()).installPackage(info);
		// The launcher is packageName + ".Main" with a MAIN/LAUNCHER filter, so a launcher query
		// for that package finds it.
		ComponentName launcher = new ComponentName(info.packageName, info.packageName + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
		System.out.println("== the system installs " + info.packageName);
		packageAdded(info.packageName);
	}

	/** The system's PACKAGE_ADDED broadcast for an installed package. */
	public static void packageAdded(String packageName) {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric registers the manifest's InstallReceiver with its action only: add its data scheme
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			// The check on zero schemes means repeated calls add "package" only once.
			if (w.broadcastReceiver.getClass() == InstallReceiver.class && w.intentFilter.countDataSchemes() == 0) {
				w.intentFilter.addDataScheme("package");
			}
		}
		// The data Uri has the form "package:<name>", which the added scheme lets the receiver's
		// filter match.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
	}

	/** The visible text of the activity's window, and of its dialog or popup. */
	static String screen(Activity current) {
		List<View> roots = windows(current);
		// roots.get(0) is always the activity's own decor view; a root whose class name ends in
		// DecorView is a dialog, anything else a popup's content.
		StringBuilder sb = new StringBuilder(text(roots.get(0)));
		for (View root : roots.subList(1, roots.size())) {
			sb.append(root.getClass().getName().endsWith("DecorView") ? "\n== dialog: " : "\n== popup: ").append(text(root));
		}
		return sb.toString();
	}

	static String text(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb, false);
		// trim drops the trailing " | " separator and the leading one-space gaps.
		return sb.toString().trim();
	}

	/** Texts, pictures, and in list rows the names of images drawn from resources (a row's state). */
	private static void collect(View v, StringBuilder sb, boolean inList) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append(" | ");
		}
		Drawable d = v instanceof ImageView ? ((ImageView) v).getDrawable() : null;
		// A BitmapDrawable without a bitmap counts as no drawable.
		d = d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() == null ? null : d;
		// The resource id is 0 or less for a drawable not made from a resource, such as a
		// downloaded bitmap.
		int res = d == null ? 0 : shadowOf(d).getCreatedFromResId();
		if (inList && res > 0) {
			sb.append("[").append(v.getResources().getResourceEntryName(res)).append("] ");
		} else if (res <= 0 && d instanceof BitmapDrawable) {
			Bitmap b = ((BitmapDrawable) d).getBitmap();
			sb.append("[picture ").append(b.getWidth()).append("x").append(b.getHeight()).append("] ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				// inList turns true under the first AdapterView and stays true for all of its
				// descendants.
				collect(((ViewGroup) v).getChildAt(i), sb, inList || v instanceof AdapterView);
			}
		}
	}
}
