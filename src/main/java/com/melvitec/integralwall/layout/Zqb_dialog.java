/*
 * Builds a vertical white dialog body in code: a title, a 2dp separator, a message, a horizontal
 * progress bar and a row holding two buttons. Unlike the list row, every child is created inside
 * getInstance, so all public fields stay null until it has been called. getInstance returns this,
 * so creation and layout can be chained in one expression.
 */
package com.melvitec.integralwall.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvitec.integralwall.utils.DensityUtil;

public class Zqb_dialog extends LinearLayout {

	public Context context;

	/** 标题 */
	public TextView zqb_dl_title;
	
	/** 内容 */
	public TextView zqb_dl_content;
	
	/** 进度条 */
	public ProgressBar zqb_progressBar;
	
	/** 确定按钮 */
	public Button zqb_confirm;
	
	/** 取消按钮 */
	public Button zqb_cancel;
	
	public Zqb_dialog(Context context) {
		super(context);
		this.context = context;
		
	}
	
	public Zqb_dialog getInstance() {
		LayoutParams root_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setOrientation(VERTICAL);
		setLayoutParams(root_params);
		setBackgroundColor(Color.WHITE);
		
		zqb_dl_title = new TextView(context);
		// This title and the message below are defaults. Callers can overwrite them through the
		// public fields after getInstance returns.
		zqb_dl_title.setText("温馨提示");
		zqb_dl_title.setTextColor(Color.BLACK);
		zqb_dl_title.setTextSize(20);
		
		View line = new View(context);
		LinearLayout.LayoutParams line_params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 2));
		line.setLayoutParams(line_params);
		
		zqb_dl_content = new TextView(context);
		zqb_dl_content.setText("感谢您的使用，确定退出吗？");
		zqb_dl_content.setTextColor(Color.BLACK);
		zqb_dl_content.setTextSize(15);
		
		// Passing progressBarStyleHorizontal as the default style attribute gives a horizontal bar
		// instead of the default circular indicator.
		zqb_progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		
		LinearLayout bottom = new LinearLayout(context);
		bottom.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		zqb_confirm = new Button(context);
		zqb_cancel = new Button(context);

		// The bottom row keeps LinearLayout's default horizontal orientation, so the two buttons
		// sit side by side in add order.
		bottom.addView(zqb_confirm);
		bottom.addView(zqb_cancel);
		
		addView(zqb_dl_title);
		addView(line);
		addView(zqb_dl_content);
		addView(zqb_progressBar);
		addView(bottom);
		

		return this;
	}

	
}
