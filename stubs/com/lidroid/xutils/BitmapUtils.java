/*
 * 替代品：为本项目编写的 xUtils 2 (com.lidroid.xutils) BitmapUtils 小型替代实现，并非原库。
 * 图片加载交给 Universal-Image-Loader。
 */
package com.lidroid.xutils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 把网络图片显示到 ImageView 上
 */
public class BitmapUtils {

	public BitmapUtils(Context context) {
	}

	public void display(View container, String uri) {
		ImageLoader.getInstance().displayImage(uri, (ImageView) container);
	}
}
