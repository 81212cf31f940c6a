/*
 * Checks the account screens against StubServer. A fresh server starts before each test, and login
 * state is seeded through SpUtils. Screens are built with Robolectric and driven by setting text
 * and clicking views. until() polls the main looper while network threads answer. Outcomes are
 * read from toasts, shown text, the server's user records (field), its request log and the HTTPS
 * check. Child screens are built with next() from the intent the parent started, and their results
 * are handed back with returnTo(), which consumes that same intent.
 */
package com.velrono.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velrono.dialog.EditorItemDialog;
import com.velrono.stubserver.StubServer;
import com.velrono.tool.SpUtils;
import com.elveria.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests run in the default looper mode; each waits for network answers through until rather than
 * assuming them done.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Replaced before every test, so routes and data changed by one test do not reach the next.
	 */
	private StubServer s;
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		s = StubServer.start();
	}

	/** Runs the main looper until cond holds (network threads answer meanwhile). */
	private static void until(BooleanSupplier cond) throws InterruptedException {
		// Up to 200 rounds of 50 ms looper time (10 s) and 20 ms real sleep; the assertion fails
		// the test when cond never holds.
		for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertTrue(cond.getAsBoolean());
	}

	/**
	 * Only the latest toast is compared, so an earlier toast with the same text does not satisfy a
	 * later wait.
	 */
	private static boolean toast(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the text directly; no key events are sent.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Scans the server's "users" array for the matching id; gives null when the user or the key is
	 * missing.
	 */
	private String field(String userId, String key) {
		for (int i = 0; i < s.data.getAsJsonArray("users").size(); i++) {
			JsonObject u = s.data.getAsJsonArray("users").get(i).getAsJsonObject();
			if (u.get("id").getAsString().equals(userId)) {
				return u.has(key) ? u.get(key).getAsString() : null;
			}
		}
		return null;
	}

	/**
	 * Writes the same three keys a successful login stores (see the first test), so screens start
	 * as logged in.
	 */
	private void loggedIn(String id, String number, String password) {
		SpUtils.putString(app, "userId", id);
		SpUtils.putString(app, "userNumber", number);
		SpUtils.putString(app, "userPassword", password);
	}

	/**
	 * Checking the radio button switches MainActivity to the me tab before the test reads its
	 * views.
	 */
	private MainActivity meTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.main_me_rb)).setChecked(true);
		return main;
	}

	/** Taps a view of the popup shown last. */
	private void popupClick(int id) {
		// Throws when no popup has been shown or the id is not in its content.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** Starts the activity the given one started, as the system would. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// peek leaves the intent queued, so a later returnTo can still take it with
		// getNextStartedActivity.
		Intent i = shadowOf(from).peekNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** Hands the finished child's result back to the parent. */
	private static void returnTo(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivity(),
				shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Each request to the path was sent over HTTPS, and there was one. */
	private boolean overHttps(String path) {
		return !s.requests(path).isEmpty() && s.requests(path).stream().allMatch(l -> l.contains(" https://"));
	}

	@Test
	public void loginRefusesEmptyAndWrongPasswordThenStoresUser() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_number, "13800000001");
		login.findViewById(R.id.bt_login).performClick();
		// The empty-password toast needs no until: it is shown on the click itself, before any
		// request.
		assertTrue(toast("账号或密码不能为空"));
		type(login, R.id.et_login_password, "654321");
		login.findViewById(R.id.bt_login).performClick();
		until(() -> toast("密码错误"));
		// A wrong password leaves no user stored.
		assertNull(SpUtils.getString(app, "userId", null));
		type(login, R.id.et_login_password, "123456");
		login.findViewById(R.id.bt_login).performClick();
		until(login::isFinishing);
		assertEquals("u1", SpUtils.getString(app, "userId", null));
		assertEquals("13800000001", SpUtils.getString(app, "userNumber", null));
		assertEquals("123456", SpUtils.getString(app, "userPassword", null));
		assertEquals("YQM001", SpUtils.getString(app, "yqm", null));
		assertTrue(overHttps("/app/login"));
	}

	@Test
	public void meTabReloginShowsCoinsAndTakesInviteCodeOnce() throws Exception {
		loggedIn("u1", "13800000001", "123456");
		MainActivity main = meTab();
		// Stored credentials make the tab log in again; the balance text shows once that answer
		// arrives.
		until(() -> text(main, R.id.tv_account_balance).equals("500钱宝币"));
		assertTrue(overHttps("/app/login"));
		assertEquals("20钱宝币", text(main, R.id.tv_freeze_balance));
		assertEquals("小明", text(main, R.id.tv_realname));
		int[] rows = { R.id.ll_sign_in, R.id.my_exchange, R.id.my_income, R.id.my_issue, R.id.my_setting,
				R.id.my_help, R.id.my_operation, R.id.right_setting };
		Class<?>[] screens = { MySignInActivity.class, ExchangeCenterActivity.class, MyIncomeActivity.class,
				MyIssueActivity.class, MySettingActivity.class, MyHelpActivity.class, OperationGuideActivity.class,
				AppSettingActivity.class };
		// getNextStartedActivity consumes each intent, so every check sees only the screen its own
		// click started.
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		// Codes pair with answers by index: empty, the user's own code, an unknown code, then a
		// lower-case code that is accepted.
		String[] codes = { "", "YQM001", "NOSUCH", "yqm002" };
		String[] answers = { "邀请码不能为空，请重新输入", "不能填写自己的邀请码", "邀请码不存在", "邀请码提交成功" };
		for (int i = 0; i < codes.length; i++) {
			main.findViewById(R.id.ll_yaoqing_code).performClick();
			Dialog d = ShadowAlertDialog.getLatestAlertDialog();
			((TextView) d.findViewById(R.id.et_code)).setText(codes[i]);
			d.findViewById(R.id.bt_sure).performClick();
			String answer = answers[i];
			until(() -> toast(answer));
			// Dismissed so the next click's latest alert dialog is a new one.
			d.dismiss();
		}
		// The accepted code is recorded on u1 as otheryqm "1" and yqmfrom "u2".
		assertEquals("1", field("u1", "otheryqm"));
		assertEquals("u2", field("u1", "yqmfrom"));
		main.findViewById(R.id.ll_yaoqing_code).performClick();
		// After one accepted code the row answers with a toast.
		assertTrue(toast("已输入 邀请码"));
	}

	@Test
	public void avatarFromCameraIsCroppedUploadedAndShown() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		loggedIn("u1", "13800000001", "123456");
		MainActivity main = meTab();
		until(() -> !text(main, R.id.tv_account_balance).isEmpty());
		main.findViewById(R.id.me_logo).performClick();
		popupClick(R.id.choise_carmar);
		Intent camera = shadowOf(main).getNextStartedActivity();
		// 相机返回后裁剪：先取消裁剪（不带数据），再返回150x150的图片
		Intent crop = new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888));
		// Each round returns the camera with no data, then the crop: first cancelled with an empty
		// intent, then OK with a 150 × 150 bitmap.
		for (Intent result : new Intent[] { new Intent(), crop }) {
			shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
			shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(),
					result == crop ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
		}
		// Waits until the server has stored an image URL and the app has saved the same value.
		until(() -> field("u1", "image") != null && field("u1", "image").equals(SpUtils.getString(app, "image", null)));
		assertTrue(s.log.stream().anyMatch(l -> l.contains("/app/editUserImage\nmultipart {id=u1} files [file]")));
		// Drops the scheme and host, leaving the path the app must fetch to show the new avatar.
		String path = field("u1", "image").replaceFirst("http://[^/]+", "");
		until(() -> !s.requests(path).isEmpty());
		ImageView logo = (ImageView) main.findViewById(R.id.me_logo);
		// The logo must hold a bitmap wider than 16 pixels.
		until(() -> logo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() > 16);
	}

	@Test
	public void logoutForgetsUser() throws Exception {
		loggedIn("u1", "13800000001", "123456");
		// The controller is kept so the activity can be paused and resumed after logout.
		ActivityController<MainActivity> tabs = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = tabs.get();
		main.findViewById(R.id.main_me_rb).performClick();
		until(() -> text(main, R.id.tv_realname).equals("小明"));
		main.findViewById(R.id.right_setting).performClick();
		AppSettingActivity setting = next(main, AppSettingActivity.class);
		setting.findViewById(R.id.quit_accout).performClick();
		// Logout finishes the setting screen on the click itself.
		assertTrue(setting.isFinishing());
		for (String key : new String[] { "userId", "userNumber", "userPassword", "realname" }) {
			assertNull(SpUtils.getString(app, key, null));
		}
		// Resuming makes the tab read the now-empty login state, shown as a zero balance.
		tabs.pause().resume();
		until(() -> text(main, R.id.tv_account_balance).equals("0钱宝币"));
		assertEquals("", text(main, R.id.tv_realname));
	}

	@Test
	public void mySettingChangesAreSavedAndShown() throws Exception {
		loggedIn("u1", "13800000001", "123456");
		MySettingActivity setting = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		// 昵称和支付宝账号：编辑框保存
		int[][] rows = { { R.id.set_name_ll, R.id.set_name }, { R.id.set_zfb_ll, R.id.set_zfb } };
		String[][] values = { { "realname", "大明" }, { "card", "ming@alipay.example" } };
		for (int i = 0; i < rows.length; i++) {
			setting.findViewById(rows[i][0]).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			((TextView) d.findViewById(R.id.my_edit_text)).setText(values[i][1]);
			d.findViewById(R.id.title_one_right).performClick();
			// Copied into effectively final locals for the lambda.
			String key = values[i][0], value = values[i][1];
			until(() -> value.equals(field("u1", key)));
			assertEquals(value, text(setting, rows[i][1]));
		}
		// 不修改直接保存：返回显示的原值
		setting.findViewById(R.id.set_name_ll).performClick();
		// Saving without an edit returns the value already shown, "大明" from the first loop.
		EditorItemDialog unchanged = (EditorItemDialog) ShadowDialog.getLatestDialog();
		unchanged.findViewById(R.id.title_one_right).performClick();
		assertEquals("大明", unchanged.getReturnText());

		setting.findViewById(R.id.set_qq_ll).performClick();
		ReviseBindQQActivity qq = next(setting, ReviseBindQQActivity.class);
		qq.findViewById(R.id.button1).performClick();
		assertTrue(toast("QQ号不能为空"));
		type(qq, R.id.et_qq, "10001");
		qq.findViewById(R.id.button1).performClick();
		until(qq::isFinishing);
		returnTo(setting, qq);
		assertEquals("10001", text(setting, R.id.set_qq));
		assertEquals("10001", field("u1", "qq"));

		setting.findViewById(R.id.set_phone_ll).performClick();
		ReviseBindPhoneActivity phone = next(setting, ReviseBindPhoneActivity.class);
		type(phone, R.id.et_number, "13900000009");
		phone.findViewById(R.id.bt_get_code).performClick();
		until(() -> s.log.stream().anyMatch(l -> l.startsWith("SMS to 13900000009: ")));
		String sms = s.log.stream().filter(l -> l.startsWith("SMS to 13900000009: ")).findFirst().get();
		// The code is the last six characters of the server's SMS log line.
		String code = sms.substring(sms.length() - 6);
		// A wrong code is refused and the stored phone stays the old one.
		type(phone, R.id.et_code, "x" + code);
		phone.findViewById(R.id.button1).performClick();
		until(() -> toast("验证码错误"));
		assertEquals("13800000001", field("u1", "phone"));
		type(phone, R.id.et_code, code);
		phone.findViewById(R.id.button1).performClick();
		until(phone::isFinishing);
		returnTo(setting, phone);
		assertEquals("13900000009", text(setting, R.id.set_phone));
		assertEquals("13900000009", field("u1", "phone"));

		setting.findViewById(R.id.set_real_name_ll).performClick();
		RealNameActivity real = next(setting, RealNameActivity.class);
		// The second card-type row of the popup sets the type that the server later stores.
		real.findViewById(R.id.rl_card_type).performClick();
		popupClick(R.id.rl_card2);
		type(real, R.id.et_name, "王小明");
		type(real, R.id.et_card_number, "H1234567");
		real.findViewById(R.id.tv_aplay).performClick();
		until(real::isFinishing);
		returnTo(setting, real);
		assertEquals("王小明", text(setting, R.id.set_real_name));
		assertEquals("港澳地区证件", field("u1", "idcardtype"));
		assertEquals("H1234567", field("u1", "idcard"));

		// 头像：拍照后取消裁剪
		setting.findViewById(R.id.set_logo_ll).performClick();
		popupClick(R.id.choise_carmar);
		// Camera OK, then crop cancelled: no upload request may follow.
		shadowOf(setting).receiveResult(shadowOf(setting).getNextStartedActivity(), Activity.RESULT_OK, null);
		shadowOf(setting).receiveResult(shadowOf(setting).getNextStartedActivity(), Activity.RESULT_CANCELED, new Intent());
		assertTrue(s.requests("/app/editUserImage").isEmpty());
		// All profile edits above must have gone over HTTPS.
		assertTrue(overHttps("/app/edituserinfo"));
	}

	@Test
	public void realNameFailuresAreToldAndNotReturned() throws Exception {
		loggedIn("u1", "13800000001", "123456");
		RealNameActivity real = Robolectric.buildActivity(RealNameActivity.class).setup().get();
		type(real, R.id.et_name, "王小明");
		type(real, R.id.et_card_number, "H1234567");
		// 网络失败：提示并留在本页；服务器拒绝：提示后关闭；两者都不返回200
		s.route("/app/edituserinfo", r -> new StubServer.Resp(500, "text/plain", new byte[0]));
		real.findViewById(R.id.tv_aplay).performClick();
		until(() -> toast("保存失败"));
		// The loading overlay is hidden again, and the screen stays open with no OK result.
		assertEquals(View.GONE, real.findViewById(R.id.ll_loading_all).getVisibility());
		assertFalse(real.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(real).getResultCode());
		// The server now answers with a refusal and its message, which is shown as a toast before
		// the screen closes.
		s.route("/app/edituserinfo", r -> StubServer.result(false, "用户不存在", null));
		real.findViewById(R.id.tv_aplay).performClick();
		until(real::isFinishing);
		assertTrue(toast("用户不存在"));
		// Even on close the result code stays RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(real).getResultCode());
	}
}
