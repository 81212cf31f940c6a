/*
 * Static helpers shared across screens: a full-screen focusable popup, screen width and dp
 * conversion, hiding the soft keyboard, and text sharing. Every share variant builds a text body
 * and hands it to share, which sends it as one plain-text ACTION_SEND through the system chooser.
 */
package com.velrono.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

/**
 * 通用工具类：弹出框、屏幕尺寸、键盘、分享
 */
public class Tool {
	/** 商品详情链接 */
	private static final String PRODUCTINFO_URL = "http://api.example/app/productinfo/";

	/**
	 * 获取全屏的pop弹出框
	 * @param context
	 * @param layoutId pop显示的布局
	 */
	public static PopupWindow getFullPopView(Context context, int layoutId) {
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		// The last argument makes the popup focusable, so it receives key events such as Back.
		PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// 设置背景后返回键可关闭pop
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return pop;
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. Example: 10 dp at density 1.5
		// gives 15.5, which truncates to 15, and 3 dp gives 4.5+0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 关闭软键盘
	 */
	public static void closeJianPan(Activity activity) {
		View view = activity.getCurrentFocus();
		// With no focused view there is no window token to pass, so nothing is hidden.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 微信好友分享（邀请码）
	 */
	public static void shareWxFriend(Context context, String yqm, String text, String imageUrl) {
		// The chooser title names the target, but the user may still pick any app that accepts
		// plain text.
		share(context, "分享到微信好友", text + "\n我的邀请码：" + yqm);
	}

	/**
	 * 微信朋友圈分享（邀请码）
	 */
	public static void shareWxZone(Context context, String yqm, String text, String imageUrl) {
		share(context, "分享到微信朋友圈", text + "\n我的邀请码：" + yqm);
	}

	/**
	 * qq好友分享（邀请码）
	 */
	public static void shareQQFriend(Context context, String yqm, String text, String imageUrl) {
		share(context, "分享到QQ好友", text + "\n我的邀请码：" + yqm);
	}

	/**
	 * qq空间分享（邀请码）
	 */
	public static void shareQQZone(Context context, String yqm, String text, String imageUrl) {
		share(context, "分享到QQ空间", text + "\n我的邀请码：" + yqm);
	}

	/**
	 * 分享网页商品
	 * @param title 商品名
	 * @param url 商品链接
	 * @param img 商品图片
	 * @param text 分享文字
	 */
	public static void shareProduct(Context context, String title, String url, String img, String text) {
		share(context, "分享", title + "\n" + text + "\n" + url);
	}

	/**
	 * 分享商品详情
	 * @param productId 商品id，链接由它生成
	 * @param name 商品名
	 * @param text 分享文字
	 * @param imageUrl 分享图片
	 */
	public static void shareDetailProduct(Context context, String productId, String name, String text,
			String imageUrl) {
		// The product link is the fixed detail prefix followed directly by the id, with no
		// separator added.
		share(context, "分享", name + "\n" + text + "\n" + PRODUCTINFO_URL + productId);
	}

	/**
	 * 打开系统分享
	 */
	private static void share(Context context, String chooserTitle, String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, content);
		Intent chooser = Intent.createChooser(intent, chooserTitle);
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; without
		// it startActivity throws.
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
