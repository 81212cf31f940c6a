package com.melvitec.integralwall.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.melvitec.integralwall.utils.DensityUtil;
import com.melvitec.integralwall.utils.UserDefine;

/**
 * 列表按钮背景：白底红边，按下时浅红底
 */
public class Selector_Button {

	public static Drawable getStateDrawable(Context context) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, box(context, 0xfffcd9e4));
		drawable.addState(new int[] {}, box(context, Color.WHITE));
		return drawable;
	}

	private static GradientDrawable box(Context context, int color) {
		GradientDrawable box = new GradientDrawable();
		box.setColor(color);
		box.setStroke(DensityUtil.dip2px(context, 1), UserDefine.COLOR_INT_RED);
		box.setCornerRadius(DensityUtil.dip2px(context, 4));
		return box;
	}
}
