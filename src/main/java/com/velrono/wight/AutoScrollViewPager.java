/*
 * ViewPager that moves to the next page every INTERVAL ms while attached to a window, wrapping
 * from the last page back to the first.
 */
package com.velrono.wight;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的ViewPager：显示在窗口上时每隔几秒翻到下一页，最后一页之后回到第一页
 */
public class AutoScrollViewPager extends ViewPager {
	/** 翻页间隔（毫秒） */
	private static final int INTERVAL = 3000;
	private Handler mHandler = new Handler();
	private Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				// The modulo wraps the index: with 4 pages, page 3 goes to (3+1)%4 = 0. With one
				// page or none, the task only reschedules itself.
				setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
			}
			mHandler.postDelayed(this, INTERVAL);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Clearing first keeps a single pending tick when the view is attached again.
		mHandler.removeCallbacks(mScrollRunnable);
		mHandler.postDelayed(mScrollRunnable, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mScrollRunnable);
		super.onDetachedFromWindow();
	}
}
