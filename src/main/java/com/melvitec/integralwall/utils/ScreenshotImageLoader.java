package com.melvitec.integralwall.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * 异步加载详情页截图，按比例缩放在翻页容器内
 */
public class ScreenshotImageLoader extends ImageLoader {

	public ScreenshotImageLoader(Context context) {
		super(context);
	}

	public void DisplayScreenshot(String url, ImageView imageView) {
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		DisplayImage(url, imageView);
	}
}
