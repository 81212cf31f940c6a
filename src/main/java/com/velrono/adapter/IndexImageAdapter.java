/*
 * Shows banner entries as pages of a ViewPager. Each page is a centre-cropped ImageView, built on
 * demand in instantiateItem and filled asynchronously through the shared Volley ImageLoader.
 * destroyItem removes the page again. The adapter keeps the caller's list, so it must not change
 * without notifyDataSetChanged.
 */
package com.velrono.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.velrono.bean.ZMBannerListBean;

import java.util.List;

/**
 * 知名商城轮播图适配器，图片由Volley的ImageLoader加载
 */
public class IndexImageAdapter extends PagerAdapter {

	private Context context;
	private List<ZMBannerListBean.BannerImageBean> list;
	private ImageLoader imageLoader;

	public IndexImageAdapter(Context context, List<ZMBannerListBean.BannerImageBean> list,
			ImageLoader imageLoader) {
		this.context = context;
		this.list = list;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object returned by instantiateItem is the ImageView itself, so comparing
		// identity is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setContentDescription(list.get(position).title);
		// Zero resource ids mean no placeholder or error image is shown while the picture loads.
		imageLoader.get(list.get(position).path, ImageLoader.getImageListener(imageView, 0, 0));
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
