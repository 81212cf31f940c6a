/*
 * Builds one list row in code: a 45dp icon at the left, a name-over-intro text column to its
 * right, a button pinned right, plus reward and hotPoint views, all in a RelativeLayout above a
 * 1dp divider. The constructor only creates the child views, so callers can keep references to
 * them. getInstance then sizes, styles and attaches the children and returns this row. The
 * AbsListView layout params suit the row for use as an adapter item view.
 */
package com.melvitec.integralwall.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitec.integralwall.drawable.Selector_Button;
import com.melvitec.integralwall.utils.DensityUtil;
import com.melvitec.integralwall.utils.UserDefine;

public class Zqb_cate_item extends LinearLayout {

	public Context context;

	/** 图标 */
	public ImageView zqb_yylistIcon;

	/** 名字 */
	public TextView zqb_yyName;

	/** 简介 */
	public TextView zqb_yyIntro;

	/** 按钮 */
	public Button zqb_btn;
	
	public TextView reward;
	
	public ImageView hotPoint;
	
	/**
	 * Children are created here but not attached, so the row stays empty until getInstance runs.
	 */
	public Zqb_cate_item(Context context) {
		super(context);
		this.context = context;

		zqb_yylistIcon = new ImageView(context);

		zqb_yyName = new TextView(context);

		zqb_yyIntro = new TextView(context);
		
		reward = new TextView(context);
		
		hotPoint = new ImageView(context);

		zqb_btn = new Button(context);
		
	}

	/**
	 * Call getInstance once per instance. A second call would add the same child views to a new
	 * container, and Android rejects that because a view can have only one parent. NewApi is
	 * suppressed because setBackground(Drawable) needs API 16.
	 */
	@SuppressLint("NewApi")
	public Zqb_cate_item getInstance() {
		AbsListView.LayoutParams root_params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		this.setPadding(DensityUtil.dip2px(context, 5),
				DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 5),
				DensityUtil.dip2px(context, 5)); //设置内边距
		this.setOrientation(LinearLayout.VERTICAL); //设置整个item的布局方式
		this.setLayoutParams(root_params);

		LinearLayout.LayoutParams zqb_yylistIcon_Params = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(context, 45), DensityUtil.dip2px(context,
						45));
		zqb_yylistIcon.setLayoutParams(zqb_yylistIcon_Params);
		// Id 100 is the anchor that the text column's RIGHT_OF rule refers to, so changing one
		// value requires changing the other.
		zqb_yylistIcon.setId(100);

		RelativeLayout main = new RelativeLayout(context);
		RelativeLayout.LayoutParams main_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		main.setLayoutParams(main_params);

		RelativeLayout.LayoutParams btn_params = new android.widget.RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		btn_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE); // 添加靠右
		btn_params.rightMargin = DensityUtil.dip2px(context, 10);
		zqb_btn.setLayoutParams(btn_params);
		zqb_btn.setTextColor(UserDefine.COLOR_INT_RED);
		zqb_btn.setBackground(Selector_Button.getStateDrawable(context));

		LinearLayout ll_zqb_yyName_zqb_yyIntro = new LinearLayout(context);
		RelativeLayout.LayoutParams yyName_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		yyName_params.addRule(RelativeLayout.RIGHT_OF, 100); // 添加在 RIGHT_OF

		ll_zqb_yyName_zqb_yyIntro.setLayoutParams(yyName_params);
		ll_zqb_yyName_zqb_yyIntro.setOrientation(VERTICAL);
		
		zqb_yyName.setTextColor(Color.BLACK);
		zqb_yyName.setTextSize(14);
		zqb_yyIntro.setTextSize(12);

		ll_zqb_yyName_zqb_yyIntro.addView(zqb_yyName);
		ll_zqb_yyName_zqb_yyIntro.addView(zqb_yyIntro);
		ll_zqb_yyName_zqb_yyIntro.setPadding(
				DensityUtil.dip2px(context, 5),
				DensityUtil.dip2px(context, 5),
				DensityUtil.dip2px(context, 5),
				DensityUtil.dip2px(context, 5)); //内边距

		View line = new View(context);
		LinearLayout.LayoutParams line_Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 1));
		line_Params.topMargin = DensityUtil.dip2px(context, 10);
		// The 45dp left margin equals the icon width, so the divider starts at the icon's right
		// edge. Both sit inside the same 5dp row padding.
		line_Params.leftMargin = DensityUtil.dip2px(context, 45);
		line.setLayoutParams(line_Params);
		line.setBackgroundColor(UserDefine.COLOR_INT_GRAY);

		// Add order does not affect the RIGHT_OF rule, because RelativeLayout resolves anchors by
		// id at layout time. It only sets drawing order, with later views drawn on top.
		main.addView(zqb_yylistIcon);
		main.addView(ll_zqb_yyName_zqb_yyIntro);
		main.addView(zqb_btn);
		// reward and hotPoint get no layout rules here. Unless a caller sets params, they take
		// RelativeLayout defaults: wrap content at the top-left corner.
		main.addView(reward);
		main.addView(hotPoint);
		addView(main);
		addView(line);

		return this;
	}
}
