package com.melvitec.integralwall.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * 异步加载详情页截图，按比例缩放在翻页容器内
 */
public class ImageLoader2 extends ImageLoader {

	public ImageLoader2(Context context) {
		super(context);
	}

	public void DisplayImage2(String url, ImageView imageView) {
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		DisplayImage(url, imageView);
	}
}
