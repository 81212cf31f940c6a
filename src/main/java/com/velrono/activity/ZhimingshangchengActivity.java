/*
 * Shows a screen with an auto-scrolling banner above a grid of shops, and fills both from two
 * separate HTTP GET requests. initView starts the shop-list request, sizes the banner and finds
 * the grid, then starts the banner request. Each response is parsed with Gson in its success
 * callback and bound to its own view. Tapping a grid item opens OutNetActivity1 with that shop's
 * url, title and images. The Volley queue built in initView is used only to load banner images,
 * and it is stopped in onDestroy.
 */
package com.velrono.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.velrono.adapter.IndexImageAdapter;
import com.velrono.adapter.ZhekoushangchengAdapter;
import com.velrono.bean.BusinessListBean;
import com.velrono.bean.ZMBannerListBean;
import com.velrono.tool.LruImageCache;
import com.velrono.tool.Tool;
import com.velrono.wight.AutoScrollViewPager;
import com.elveria.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * 知名商城界面
 *
 */
public class ZhimingshangchengActivity extends BaseActivity {

	/**
	 * Set from the parsed shop response and read by the grid's click listener by position, so it
	 * must stay the same list that was handed to mAdapter.
	 */
	private List<BusinessListBean.BusinessList> businessList;// 商铺列表
	private ZhekoushangchengAdapter mAdapter;
	private GridView gv_zhekoushangcheng;

	private AutoScrollViewPager asvp;
	/**
	 * Created in initView and stopped in onDestroy, and used only to build the banner ImageLoader.
	 */
	private RequestQueue mQueue;

	/**
	 * Only ll_back has this activity registered as its listener in initTitle, so other ids fall
	 * through with no effect.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:// 返回
			finish();
			break;
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.home_zhimingshangcheng);
	}

	@Override
	protected void initTitle() {
		TextView textTitle = (TextView) findViewById(R.id.title_content);
		textTitle.setText("知名商城");
		Button rightBt = (Button) findViewById(R.id.right_bt);
		rightBt.setVisibility(View.GONE);
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		mQueue = Volley.newRequestQueue(this);

		// This only starts the request. xUtils runs the callback later, after initView has
		// returned, so gv_zhekoushangcheng below is already assigned when initNetView uses it.
		getBusinessListData();
		asvp = (AutoScrollViewPager) findViewById(R.id.zmsc_banner);

		// The banner height is one third of the screen width in integer math. For example, a
		// screen 1080 pixels wide gives 1080 * 10 / 30 = 360 pixels.
		int height_bt = Tool.getScreenWidth(this) * 10 / 30;

		LinearLayout.LayoutParams params_bt = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height_bt);
		asvp.setLayoutParams(params_bt);
		gv_zhekoushangcheng = (GridView) findViewById(R.id.gv_zhekoushangcheng);
		getBannerImageListData();
	}

	/**
	 * A successful body goes to bannerImageListData. The failure callback is empty, so a failed
	 * request leaves the pager without an adapter.
	 */
	private void getBannerImageListData() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"https://www.shop-portal.example/app/zmscbanner",
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						bannerImageListData(responseInfo.result);
					}
				});

	}

	/**
	 * Parses the banner JSON into ZMBannerListBean and sets an IndexImageAdapter over its obj list
	 * on the auto-scroll pager.
	 */
	private void bannerImageListData(String result) {
		Gson gson = new Gson();
		ZMBannerListBean data = gson.fromJson(result, ZMBannerListBean.class);

		// Logs the first banner entry when the response holds one.
		if (!data.obj.isEmpty()) {
			Log.e("", data.obj.get(0).path);
		}
		// A new loader is built for each response over the screen's request queue, while the bitmap
		// cache comes from the shared LruImageCache instance.
		ImageLoader imageLoader = new ImageLoader(mQueue,
				LruImageCache.instance());

		IndexImageAdapter adapter = new IndexImageAdapter(this, data.obj,
				imageLoader);
		asvp.setAdapter(adapter);
	}

	/**
	 * *************************************************************
	 *
	 * *********************商铺基本信息部分*****************
	 *
	 */
	private void getBusinessListData() {
		// Fetches the shop list and passes a successful body to processBusinessListData. On
		// failure nothing is done, so the grid gets no adapter.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"https://www.shop-portal.example/app/businessList",
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						processBusinessListData(responseInfo.result);
					}
				});

	}

	/**
	 * The parsed obj list is stored in businessList before initNetView runs, because both the
	 * adapter and the click listener read that field.
	 */
	protected void processBusinessListData(String result) {
		Gson gson = new Gson();
		BusinessListBean businessListBean = gson.fromJson(result,
				BusinessListBean.class);

		businessList = businessListBean.obj;

		// 初始化网络部分的界面
		initNetView();
	}

	/**
	 * 初始化网络部分的界面
	 */
	private void initNetView() {

		// Each response that arrives builds a new adapter and listener, replacing any earlier ones
		// on the grid.
		mAdapter = new ZhekoushangchengAdapter(businessList, this);
		gv_zhekoushangcheng.setAdapter(mAdapter);
		gv_zhekoushangcheng.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("url", businessList.get(position).url);
				intent.putExtra("name", businessList.get(position).title);
				intent.putExtra("img", businessList.get(position).images);
				// isShare is passed as the String "1", not as a boolean extra, so the receiver
				// must read it as a string.
				intent.putExtra("isShare", "1");
				intent.setClass(ZhimingshangchengActivity.this,
						OutNetActivity1.class);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This stops only the Volley queue; the requests sent through HttpUtils do not use it.
		mQueue.stop();
	}

}
