package com.melvitec.integralwall.drawable;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.melvitec.integralwall.utils.DensityUtil;
import com.melvitec.integralwall.utils.UserDefine;

/**
 * 详情页介绍文字的背景：浅灰圆角框
 */
public class BackGround_Step {

	public static GradientDrawable getStateDrawable(Context context) {
		GradientDrawable box = new GradientDrawable();
		box.setColor(0xfff7f7f7);
		box.setStroke(DensityUtil.dip2px(context, 1), UserDefine.COLOR_INT_GRAY);
		box.setCornerRadius(DensityUtil.dip2px(context, 5));
		return box;
	}
}
