package com.velrono.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveria.R;

/**
 * 加载中dialog：转动的图片和提示文字
 */
public class CustomProgressDialog extends Dialog {
	private Context mContext;
	private ImageView loadingIv;
	private int mAnimId;

	/**
	 * @param message 提示文字
	 * @param animId 图片的动画
	 */
	public CustomProgressDialog(Context context, String message, int animId) {
		super(context, R.style.dialog_NoTitle);
		this.mContext = context;
		this.mAnimId = animId;
		setContentView(R.layout.progress_custom);
		setCanceledOnTouchOutside(false);
		loadingIv = (ImageView) findViewById(R.id.loadingIv);
		TextView loadingTv = (TextView) findViewById(R.id.loadingTv);
		loadingTv.setText(message);
	}

	/**
	 * 页面已关闭时不再显示；已显示时不重复显示
	 */
	@Override
	public void show() {
		if (isShowing() || isGone()) {
			return;
		}
		super.show();
		loadingIv.startAnimation(AnimationUtils.loadAnimation(mContext, mAnimId));
	}

	/**
	 * 未显示时不做处理；页面已销毁时窗口已随页面移除
	 */
	@Override
	public void dismiss() {
		if (!isShowing()) {
			return;
		}
		loadingIv.clearAnimation();
		if (mContext instanceof Activity && ((Activity) mContext).isDestroyed()) {
			return;
		}
		super.dismiss();
	}

	private boolean isGone() {
		return mContext instanceof Activity
				&& (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed());
	}
}
