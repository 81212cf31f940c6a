/*
 * Shows the four operation pages in a ViewPager using Ui_GuidActivity's GuideAdapter, and closes
 * when the button is tapped. Unlike the first-launch guide, it stores no flag, so it can be opened
 * any number of times.
 */
package com.velrono.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.elveria.R;

/**
 * 操作指南：几页说明图，点击按钮关闭
 */
public class OperationGuideActivity extends BaseActivity {
	private static final int[] PAGES = { R.drawable.operation_1,
			R.drawable.operation_2, R.drawable.operation_3,
			R.drawable.operation_4 };

	@Override
	protected void setContentView() {
		setContentView(R.layout.operation_guide_activity);
	}

	@Override
	protected void initTitle() {
	}

	@Override
	protected void initView() {
		ViewPager guideVp = (ViewPager) findViewById(R.id.guideVp_operation);
		guideVp.setAdapter(new Ui_GuidActivity.GuideAdapter(PAGES));
		((Button) findViewById(R.id.btn_operation)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_operation:
			finish();
			break;
		default:
			break;
		}
	}
}
