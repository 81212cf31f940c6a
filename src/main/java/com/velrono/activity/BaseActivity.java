package com.velrono.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

/**
 * 所有页面的基类：填充布局 -> 初始化标题 -> 初始化布局
 */
public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 每个布局都带有自己的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView();
		initTitle();
		initView();
	}

	/**
	 * 填充布局
	 */
	protected abstract void setContentView();

	/**
	 * 初始化标题
	 */
	protected abstract void initTitle();

	/**
	 * 初始化布局
	 */
	protected abstract void initView();
}
