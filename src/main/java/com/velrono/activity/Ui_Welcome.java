/*
 * A splash screen that plays a spin, grow and fade animation on sp_img while it fetches home-page
 * data in the background. It saves that data to shared preferences for later screens. When the
 * animation ends, the listener reads the "is_guid" flag and posts a 2000 ms delayed jump to either
 * MainActivity or Ui_GuidActivity. onPause cancels both pending jumps, and onResume re-runs the
 * end handler if the animation has already finished, so leaving and returning restarts the 2 s
 * wait instead of navigating in the background.
 */
package com.velrono.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.melvitec.integralwall.activity.SdkManager;
import com.velrono.bean.IndexInfoBean;
import com.velrono.tool.SpUtils;
import com.elveria.R;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class Ui_Welcome extends BaseActivity {
	private AnimationSet as;
	private static final long ANIMATION_TIME = 1500;
	private ImageView sp_img;
	/**
	 * The Handler is static and shared by every instance, so onPause must remove this instance's
	 * runnables by reference to stop a late jump.
	 */
	static Handler handler = new Handler();
	/**
	 * The three lists are filled by processIndexInfoData just before saveDatas serialises them, so
	 * they must be set first.
	 */
	private List<IndexInfoBean.HomeInfo.JkjData> jkjDatas;
	private List<IndexInfoBean.HomeInfo.JpzjData> jpzjDatas;
	private List<IndexInfoBean.HomeInfo.RecommendData> recommendDatas;
	/**
	 * 动画播放监听
	 */
	private Animation.AnimationListener listener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			boolean is_guid = SpUtils.getBoolean(Ui_Welcome.this, "is_guid",
					false);
			// Timing example: the animations run together for 1500 ms and this adds 2000 ms, so
			// navigation happens about 3.5 s after the splash starts.
			if (is_guid) {
				handler.postDelayed(mainRunnable, 2000);
			} else {
				handler.postDelayed(guideRunnable, 2000);
			}

		};
	};

	/**
	 * 填充布局
	 */
	@Override
	protected void setContentView() {
		this.setContentView(R.layout.ui_welcome);
	}

	/**
	 * 初始化推送和SDK
	 */
	@Override
	protected void initTitle() {
		PushManager.getInstance().initialize(this);
		SdkManager.getInstance(this).initSdk();
		
	}

	/**
	 * 初始化布局
	 */
	@Override
	protected void initView() {
		sp_img = (ImageView) findViewById(R.id.sp_img);
		playAnimation();
		// The listener is attached after startAnimation has been called; this still works because
		// the animation only begins on a later frame.
		as.setAnimationListener(listener);
		getIndexInfo();
	}
	private void getIndexInfo() {
		HttpUtils httpUtils = new HttpUtils();
		// A failed request is ignored, so the stored preference values keep whatever they held
		// before and navigation is not affected.
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"https://www.shop-demo.example/app/indexinfo",
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						processIndexInfoData(responseInfo.result);
					}
				});

	}

	protected void processIndexInfoData(String result) {
		Gson gson=new Gson();
		IndexInfoBean indexInfoBean = gson.fromJson(result, IndexInfoBean.class);
		// A null body or a missing obj section leaves the fields and the preferences unchanged.
		if (indexInfoBean == null || indexInfoBean.obj == null) {
			return;
		}
		jkjDatas=indexInfoBean.obj.jkj;
		jpzjDatas= indexInfoBean.obj.jpzj;
		recommendDatas = indexInfoBean.obj.recommendList;
		saveDatas(indexInfoBean.obj);
	}

	/**
	 * 保存首页数据、帮助和返利须知的链接
	 */
	private void saveDatas(IndexInfoBean.HomeInfo info) {
		Gson gson = new Gson();
		SpUtils.putString(this, "helpurl", info.helpurl);
		SpUtils.putString(this, "fanliurl", info.fanlixuzhi);
		SpUtils.putString(this, "tbfanli", info.tbfanli);
		// Each list is written back as JSON text under its own key, so readers must parse it with
		// the same bean types.
		SpUtils.putString(this, "jkj", gson.toJson(jkjDatas));
		SpUtils.putString(this, "jpzj", gson.toJson(jpzjDatas));
		SpUtils.putString(this, "recommend", gson.toJson(recommendDatas));
	}

	/**
	 * 播放动画
	 */
	private void playAnimation() {
		// AnimationSet参数是boolean类型的参数，表示动画是否共享这个差值器。true表示共享
		as = new AnimationSet(true);
		// 创建旋转动画，以自身中心为旋转点
		RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(ANIMATION_TIME);
		// 缩放动画
		ScaleAnimation sa = new ScaleAnimation(0, 1, 0, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		sa.setDuration(ANIMATION_TIME);
		// 透明动画
		AlphaAnimation aa = new AlphaAnimation(0, 10);
		aa.setDuration(ANIMATION_TIME);
		// All three animations share the set's interpolator and the same 1500 ms duration, so the
		// set ends when they all end together.
		as.addAnimation(ra);
		as.addAnimation(sa);
		as.addAnimation(aa);
		// 播放动画
		sp_img.startAnimation(as);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 取消延时跳转
	 */
	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(guideRunnable);
		handler.removeCallbacks(mainRunnable);
	}

	/**
	 * 动画已播放完时，回来后重新延时跳转
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// as is created in initView, so this relies on initView having run before the first
		// onResume.
		if (as.hasEnded()) {
			listener.onAnimationEnd(as);
		}
	}

	/**
	 * 延时跳转到mainActivity
	 */
	private Runnable mainRunnable = new Runnable() {
		@Override
		public void run() {
			Intent intent = new Intent(Ui_Welcome.this, MainActivity.class);
			startActivity(intent);
			// finish removes the splash from the back stack, so pressing back from the next screen
			// does not return here.
			Ui_Welcome.this.finish();
		}
	};

	/**
	 * 延时跳转
	 */
	private Runnable guideRunnable = new Runnable() {
		@Override
		public void run() {
			Intent intent = new Intent(getBaseContext(), Ui_GuidActivity.class);
			startActivity(intent);
			Ui_Welcome.this.finish();
		}
	};
}
