/*
 * Builds a full detail screen in code: a 50dp top bar with a back view and a centered title, a
 * white scrolling body, and a bottom strip holding a full-width button. The body stacks an
 * icon-and-title header, a step section drawn on a BackGround_Step drawable, an introduction text
 * block, and a LinearLayout wrapping a ViewPager. The constructor stores only the context.
 * getInstance creates and wires every child, so the public fields are null before it runs, and it
 * returns this for chaining.
 */
package com.melvitec.integralwall.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvitec.integralwall.bitmap.Draw_Back_bitmap;
import com.melvitec.integralwall.drawable.BackGround_Step;
import com.melvitec.integralwall.utils.DensityUtil;
import com.melvitec.integralwall.utils.UserDefine;

public class Zqb_yyitem extends RelativeLayout {

	public Context context;

	// 顶部
	public View zqb_button_back;

	public TextView zqb_cate_intro;

	public TextView zqb_invite_title;

	public TextView zqb_invite_content;

	

	public ViewPager view_pager;
	
	public LinearLayout pager_layout;
	
	public TextView zqb_titleinfo;

	public ImageView zqb_titleicon;

	// 底部
	public Button zqb_btn_down;

	public Zqb_yyitem(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Call getInstance once per instance, because each call builds and adds a fresh set of
	 * children. NewApi is suppressed for setBackground(Drawable), which needs API 16.
	 */
	@SuppressLint("NewApi")
	public Zqb_yyitem getInstance() {

		RelativeLayout rl_top = new RelativeLayout(context);
		// Id 1 lets the scroll view be placed BELOW this bar. The rule reads rl_top.getId(), so
		// the two stay in step if this value changes.
		rl_top.setId(1);
		RelativeLayout.LayoutParams params_top = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(context, 50));
		rl_top.setLayoutParams(params_top);
		rl_top.setBackgroundColor(UserDefine.COLOR_INT_RED);

		// The back view is a 45dp square pinned to the left and vertically centered inside the
		// 50dp bar.
		zqb_button_back = new Draw_Back_bitmap(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(context, 45),
				DensityUtil.dip2px(context, 45));
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		zqb_button_back.setLayoutParams(params);

		TextView zqb_toptv_title = new TextView(context);
		zqb_toptv_title.setText("APP下载挣钱");
		zqb_toptv_title.setTextColor(Color.WHITE);
		zqb_toptv_title.setTextSize(18);
		RelativeLayout.LayoutParams title_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		title_params.addRule(RelativeLayout.CENTER_IN_PARENT);
		zqb_toptv_title.setLayoutParams(title_params);

		rl_top.addView(zqb_button_back);
		rl_top.addView(zqb_toptv_title);

		ScrollView scroll = new ScrollView(context); // 以下部分
		scroll.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams scroll_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// A MATCH_PARENT height together with BELOW makes the scroll area run from the bar's
		// bottom edge to the bottom of this layout.
		scroll_params.addRule(RelativeLayout.BELOW, rl_top.getId());
		scroll.setLayoutParams(scroll_params);

		LinearLayout scroll_ll = new LinearLayout(context);
		scroll_ll.setPadding(DensityUtil.dip2px(context, 5),
				DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 5),
				DensityUtil.dip2px(context, 5));
		scroll_ll.setOrientation(LinearLayout.VERTICAL);
		// An unqualified LayoutParams here resolves to RelativeLayout.LayoutParams because this
		// class extends RelativeLayout. The same holds for the other bare LayoutParams uses below.
		scroll_ll.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		scroll_ll.setBackgroundColor(Color.WHITE);
		RelativeLayout scroll_ll_rl = new RelativeLayout(context);
		scroll_ll_rl.setPadding(DensityUtil.dip2px(context, 10),
				DensityUtil.dip2px(context, 10),
				DensityUtil.dip2px(context, 10),
				DensityUtil.dip2px(context, 10));
		
		
		LayoutParams scroll_ll_rl_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		scroll_ll_rl.setLayoutParams(scroll_ll_rl_params);

		zqb_titleicon = new ImageView(context);
		// Id 200 is the anchor for the RIGHT_OF rule on the text column, so the two values must
		// match.
		zqb_titleicon.setId(200);
		LayoutParams ll_params = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(context, 45),
				DensityUtil.dip2px(context, 45));
		zqb_titleicon.setLayoutParams(ll_params);

		LinearLayout scroll_ll_rl_text = new LinearLayout(context);
		scroll_ll_rl_text.setOrientation(LinearLayout.VERTICAL);
		LayoutParams scroll_ll_rl_text_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		scroll_ll_rl_text_params.addRule(RelativeLayout.RIGHT_OF, 200);
		scroll_ll_rl_text.setLayoutParams(scroll_ll_rl_text_params);

		
		
		zqb_invite_title = new TextView(context);
		zqb_invite_title.setTextColor(Color.BLACK);
		zqb_invite_title.setTextSize(16);

		zqb_titleinfo = new TextView(context);
		zqb_titleinfo.setTextSize(14);

		scroll_ll_rl_text.addView(zqb_invite_title);
		scroll_ll_rl_text.addView(zqb_titleinfo);
	
		// The text column is added before the icon it anchors to. This order works because
		// RelativeLayout resolves RIGHT_OF by id at layout time, not at add time.
		scroll_ll_rl.addView(scroll_ll_rl_text);
		scroll_ll_rl.addView(zqb_titleicon);
	
		LinearLayout scroll_ll_step = new LinearLayout(context);
		scroll_ll_step.setPadding(DensityUtil.dip2px(context, 10),
				DensityUtil.dip2px(context, 10),
				DensityUtil.dip2px(context, 10),
				DensityUtil.dip2px(context, 10));
		scroll_ll_step.setOrientation(LinearLayout.VERTICAL);
		LayoutParams scroll_ll_step_params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		scroll_ll_step.setLayoutParams(scroll_ll_step_params);
		GradientDrawable backGround_Step = BackGround_Step.getStateDrawable(context);
		
		scroll_ll_step.setBackground(backGround_Step);
		
		
		LinearLayout scroll_ll_step_intro = new LinearLayout(context);
		
		scroll_ll_step_intro.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		zqb_cate_intro = new TextView(context);
		zqb_cate_intro.setTextColor(Color.DKGRAY);
		zqb_cate_intro.setTextSize(13);

		scroll_ll_step.addView(scroll_ll_step_intro);
		scroll_ll_step_intro.addView(zqb_cate_intro);
		
		
		LinearLayout scroll_ll_content = new LinearLayout(context);
		scroll_ll_content.setPadding(DensityUtil.dip2px(context, 10),
				DensityUtil.dip2px(context, 10),
				DensityUtil.dip2px(context, 10),
				DensityUtil.dip2px(context, 10));
		scroll_ll_content.setOrientation(LinearLayout.VERTICAL);
		scroll_ll_content.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		
		
		TextView tv_top_content = new TextView(context);
		tv_top_content.setText("应用介绍");
		tv_top_content.setTextColor(UserDefine.COLOR_INT_RED);
		tv_top_content.setTextSize(15);
		
		zqb_invite_content = new TextView(context);
		zqb_invite_content.setTextColor(Color.DKGRAY);
		zqb_invite_content.setTextSize(12);

		scroll_ll_content.addView(tv_top_content);
		scroll_ll_content.addView(zqb_invite_content);
		
		pager_layout = new LinearLayout(context);
		// Turning off child clipping on both the wrapper and the pager lets pages draw beyond the
		// pager's own bounds. Each ViewGroup clips its own children, so both levels have to allow
		// it.
		pager_layout.setClipChildren(false);
		RelativeLayout.LayoutParams pager_layout_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		pager_layout.setLayoutParams(pager_layout_params);
		
		view_pager = new ViewPager(context);
		view_pager.setClipChildren(false);
		
		pager_layout.addView(view_pager);
		
		// 添加到最低层
		scroll_ll.addView(scroll_ll_rl);
		scroll_ll.addView(scroll_ll_step);
		scroll_ll.addView(scroll_ll_content);
		scroll_ll.addView(pager_layout);
		
		
		// A ScrollView accepts a single direct child, so every section goes through scroll_ll.
		scroll.addView(scroll_ll);

		RelativeLayout rl_botton = new RelativeLayout(context); // 以下部分
		rl_botton.setBackgroundColor(UserDefine.COLOR_INT_GRAY);
		RelativeLayout.LayoutParams bottom_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The bottom strip is pinned to the parent's bottom and added after the scroll view. It is
		// therefore drawn over the lower part of the scroll area, which also reaches the bottom
		// edge.
		bottom_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rl_botton.setLayoutParams(bottom_params);

		zqb_btn_down = new Button(context);
		zqb_btn_down.setWidth(DensityUtil.dip2px(context, 200));

		RelativeLayout.LayoutParams zqb_btn_down_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The strip wraps its content, so these margins set its height around the button: 15dp at
		// the sides and 5dp above and below.
		zqb_btn_down_params.setMargins(DensityUtil.dip2px(context, 15),
				DensityUtil.dip2px(context, 5),
				DensityUtil.dip2px(context, 15),
				DensityUtil.dip2px(context, 5));
		zqb_btn_down_params.addRule(RelativeLayout.CENTER_IN_PARENT);
		zqb_btn_down.setLayoutParams(zqb_btn_down_params);

		zqb_btn_down.setText("下载挣钱");
		zqb_btn_down.setTextColor(Color.WHITE);
		zqb_btn_down.setTextSize(16);
		zqb_btn_down.setBackgroundColor(UserDefine.COLOR_INT_RED);

		rl_botton.addView(zqb_btn_down);

		// Add order sets drawing order: the top bar first, then the scroll body, then the bottom
		// strip on top.
		addView(rl_top);
		addView(scroll);
		addView(rl_botton);
		return this;
	}
}
