/*
 * Shows the first-launch guide images in a ViewPager. Tapping the button writes is_guid=true
 * through SpUtils, starts MainActivity and finishes. GuideAdapter is static and package-visible so
 * OperationGuideActivity can reuse it with its own image array, and it creates one full-page
 * ImageView per position.
 */
package com.velrono.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.velrono.tool.SpUtils;
import com.elveria.R;

/**
 * 第一次打开的引导页，点击按钮后不再显示
 */
public class Ui_GuidActivity extends BaseActivity {
	private static final int[] GUIDES = { R.drawable.guide_1,
			R.drawable.guide_2, R.drawable.guide_3 };

	@Override
	protected void setContentView() {
		setContentView(R.layout.ui_guidactivity);
	}

	@Override
	protected void initTitle() {
	}

	@Override
	protected void initView() {
		ViewPager guideVp = (ViewPager) findViewById(R.id.guideVp);
		guideVp.setAdapter(new GuideAdapter(GUIDES));
		((Button) findViewById(R.id.btn)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn:
			// The flag is written before MainActivity starts, and finish removes the guide so
			// pressing back does not return to it.
			SpUtils.putBoolean(this, "is_guid", true);
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 每页一张图片的引导页适配器
	 */
	static class GuideAdapter extends PagerAdapter {
		/**
		 * The array is kept by reference, so callers should not change it afterwards.
		 */
		private final int[] images;

		GuideAdapter(int[] images) {
			this.images = images;
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the ImageView itself, which is what instantiateItem
			// returns.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(container.getContext());
			// FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(images[position]);
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added, so the container never holds pages
			// that are off screen.
			container.removeView((View) object);
		}
	}
}
