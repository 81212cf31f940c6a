package com.velrono.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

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
		guideVp.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(OperationGuideActivity.this);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setImageResource(PAGES[position]);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}
		});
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
