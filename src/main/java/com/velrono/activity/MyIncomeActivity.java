/*
 * Shows the user's income summary: profile values saved on the device (name, avatar, balance,
 * frozen amount) read through SpUtils, plus three coin totals fetched over HTTP. initView fires
 * three independent GET requests through getBackOrderData, getYaoqinghaoyou and getSigninData.
 * Each success callback parses the JSON with Gson, adds up the per-item coin strings, stores the
 * sum and the record count in fields, and shows the sum in tv_text1, tv_text2 or tv_text3. onClick
 * later passes those fields as Intent extras to the matching detail screen. Any failed request
 * reveals the no-network layout, and tapping that layout sends all three requests again.
 */
package com.velrono.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.bean.VelronoOrderBean;
import com.velrono.bean.SignBean;
import com.velrono.bean.YQMListBean;
import com.velrono.tool.SpUtils;
import com.velrono.wight.CircleImageView;
import com.elveria.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyIncomeActivity extends BaseActivity {

	private CircleImageView me_logo;
	private List<SignBean.SignData.SignList> signList;
	private List<YQMListBean.YQMListData.YQMList> yqmList;
	private int signTotalrecord;
	/**
	 * These counters stay 0 until the matching request succeeds and its process method overwrites
	 * them.
	 */
	int signCoins = 0;
	int yqmCions = 0;
	int yqmtotalrecord = 0;
	/**
	 * The parsed response list replaces this list by reference, so after a response it is the
	 * Gson-created list rather than the one created here.
	 */
	List<VelronoOrderBean.VelronoInfo> velronoDatas = new ArrayList<VelronoOrderBean.VelronoInfo>();
	int velronoRebate = 0;
	int velronoTotalrecord = 0;
	private TextView tv_account_balance;////账户余额
	private TextView tv_freeze_balance;////冻结资金
	private TextView tv_realname;//名字
	private TextView tv_text1;
	private TextView tv_text2;
	private TextView tv_text3;
	private RelativeLayout noNetErrorLayout;// 没有网络下的提示

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.ll_back:
			finish();
			break;
		// Each row forwards the sum and record count from the last successful response, or 0 if
		// none has arrived yet.
		case R.id.rl_back_order:
			Intent intent = new Intent();
			intent.putExtra("fanlirebate", velronoRebate);
			intent.putExtra("velronoTotalrecord", velronoTotalrecord);
			intent.setClass(MyIncomeActivity.this, MyBackOrderActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_my_yaoqinghaoyou:
			Intent intentYqm = new Intent();
			intentYqm.putExtra("yqmCions", yqmCions);
			intentYqm.putExtra("yqmtotalrecord", yqmtotalrecord);
			intentYqm.setClass(MyIncomeActivity.this,
					MyYaoqinghaoyaoActivity.class);
			startActivity(intentYqm);
			break;
		case R.id.rl_everyday_sign_in:
			Intent intentSign = new Intent();
			intentSign.putExtra("signCoins", signCoins);
			intentSign.putExtra("signTotalrecord", signTotalrecord);
			intentSign.setClass(MyIncomeActivity.this,
					MyEveryDaySignInActivity.class);
			startActivity(intentSign);
			break;
		default:
			break;
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.my_income_layout);
	}

	@Override
	protected void initTitle() {
		((TextView) findViewById(R.id.title_content)).setText("我的收入");
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		RelativeLayout rl_back_order = (RelativeLayout) findViewById(R.id.rl_back_order);
		RelativeLayout rl_my_yaoqinghaoyou = (RelativeLayout) findViewById(R.id.rl_my_yaoqinghaoyou);
		RelativeLayout rl_everyday_sign_in = (RelativeLayout) findViewById(R.id.rl_everyday_sign_in);
		tv_account_balance = (TextView) findViewById(R.id.tv_account_balance);
		tv_freeze_balance = (TextView) findViewById(R.id.tv_freeze_balance);
		tv_realname = (TextView) findViewById(R.id.tv_realname);
		tv_text1 = (TextView) findViewById(R.id.tv_text1);
		tv_text2 = (TextView) findViewById(R.id.tv_text2);
		tv_text3 = (TextView) findViewById(R.id.tv_text3);
		
		// 没有网络的提示
		noNetErrorLayout = (RelativeLayout) findViewById(R.id.no_wifi_rl);
		// Starts hidden; only the onFailure callbacks make it visible.
		noNetErrorLayout.setVisibility(View.GONE);

		// Retry reissues all three requests, including any that already succeeded, and each
		// success recomputes and overwrites its totals.
		noNetErrorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getBackOrderData();
				getYaoqinghaoyou();
				getSigninData();
			}
		});
		
		me_logo = (CircleImageView) findViewById(R.id.me_logo);

		getBackOrderData();
		getYaoqinghaoyou();
		getSigninData();
		// 每日签到
		rl_everyday_sign_in.setOnClickListener(this);
		// 我的邀请好友
		rl_my_yaoqinghaoyou.setOnClickListener(this);
		// 回扣订单
		rl_back_order.setOnClickListener(this);

		// Fills the header from stored values only, so it shows even when every request fails.
		initNetView();
	}

	
	/**
	 * Asks only for page 1 with 30 rows, so the summed coins cover at most 30 entries even when
	 * totalrecord is larger; for example, totalrecord 45 still sums only the first 30.
	 */
	private void getSigninData() {
		RequestParams params = new RequestParams();
		// The user id comes from SpUtils, with null as the default when none was saved.
		params.addQueryStringParameter("userid",
				SpUtils.getString(MyIncomeActivity.this, "userId", null));
		params.addQueryStringParameter("page", "1");
		params.addQueryStringParameter("rows", "30");
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"https://www.shop-rebate.example/app/signlist", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// The three requests share this one layout, so whichever callback runs
						// last decides whether it stays visible.
						noNetErrorLayout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						processSigninData(responseInfo.result);
						noNetErrorLayout.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * Changes fields and text only when obj and datas are both present; otherwise the previous
	 * totals and label stay as they were. Items with coinstr "5", null and "3" add up to 8, shown
	 * as "8" followed by the coin suffix.
	 */
	protected void processSigninData(String result) {// 每日签到数据
		Gson gson = new Gson();
		SignBean signBean = gson.fromJson(result, SignBean.class);
		
		if(signBean.obj != null && signBean.obj.datas != null){
			signList = signBean.obj.datas;
			signTotalrecord = Integer.parseInt(signBean.obj.totalrecord);
			
			int signRebate = 0;
			for (SignBean.SignData.SignList signdatas : signList) {
				// A null coinstr is skipped and counts as 0.
				if (signdatas.coinstr != null) {
					signRebate += Integer.parseInt(signdatas.coinstr);
				}
			}
			signCoins = signRebate;
			tv_text3.setText(signCoins+"钱宝币");
		}
	}

	/**
	 * Same pattern as getSigninData, but requests 20 rows of page 1.
	 */
	private void getYaoqinghaoyou() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("rows", "20");
		params.addQueryStringParameter("page", "1");
		params.addQueryStringParameter("userid",
				SpUtils.getString(MyIncomeActivity.this, "userId", null));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"https://www.shop-rebate.example/app/yqmlist", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						noNetErrorLayout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						noNetErrorLayout.setVisibility(View.GONE);
						processYaoqinghaoyouData(responseInfo.result);
					}
				});
	}

	/**
	 * Mirrors processSigninData, reading the coins field of each item and writing to yqmCions,
	 * yqmtotalrecord and tv_text2.
	 */
	protected void processYaoqinghaoyouData(String result) {// 邀请好友数据
		Gson gson = new Gson();
		YQMListBean yqmListBean = gson.fromJson(result, YQMListBean.class);
		
		if(yqmListBean.obj != null && yqmListBean.obj.datas != null){
			yqmList = yqmListBean.obj.datas;
			yqmtotalrecord = Integer.parseInt(yqmListBean.obj.totalrecord);
			
			int rebate = 0;
			for (YQMListBean.YQMListData.YQMList yqmlist : yqmList) {
				if(yqmlist.coins != null){
					rebate += Integer.parseInt(yqmlist.coins);
				}
			}
			yqmCions = rebate;
			tv_text2.setText(yqmCions+"钱宝币");
		}
	}

	/**
	 * This request sends the user id as "id" rather than "userid" and adds type "2", asking for 20
	 * rows of page 1.
	 */
	private void getBackOrderData() {// 回扣订单
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id",
				SpUtils.getString(MyIncomeActivity.this, "userId", null));
		params.addQueryStringParameter("rows", "20");
		params.addQueryStringParameter("page", "1");
		params.addQueryStringParameter("type", "2");
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"https://www.shop-rebate.example/app/fanliorder", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						noNetErrorLayout.setVisibility(View.GONE);
						responseOrderListInfo(responseInfo.result);
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						noNetErrorLayout.setVisibility(View.VISIBLE);
					}

				});
	}
	
	protected void responseOrderListInfo(String result) {
		Gson gson = new Gson();
		VelronoOrderBean velronoOrderBean = gson.fromJson(result,
				VelronoOrderBean.class);
		// Emptying happens before the null check, so a response without obj leaves this list empty
		// while velronoRebate and velronoTotalrecord keep their old values.
		velronoDatas.clear();
		
		if(velronoOrderBean.obj != null && velronoOrderBean.obj.datas != null){
			velronoDatas = velronoOrderBean.obj.datas;
			velronoTotalrecord = Integer.parseInt(velronoOrderBean.obj.totalrecord);
			
			int rebate = 0;
			// Adds up each item's rebate string, skipping nulls; rebates "10" and "4" give 14,
			// which is what onClick passes as the "fanlirebate" extra.
			for (VelronoOrderBean.VelronoInfo velronoInfo : velronoDatas) {
				if(velronoInfo.rebate != null)
					rebate +=Integer.parseInt(velronoInfo.rebate);
			}
			velronoRebate = rebate;
			tv_text1.setText(velronoRebate+"钱宝币");
		}
	}

	/**
	 * Uses the stored real name, or a placeholder when it is missing or empty.
	 */
	private void initNetView() {//填充数据
		if (!TextUtils.isEmpty(SpUtils.getString(MyIncomeActivity.this,
				"realname", null))) {
			tv_realname.setText(SpUtils.getString(MyIncomeActivity.this,
					"realname", null));
		} else {
			tv_realname.setText("未定义用户名");
		}
		// The avatar URL is read from the "image" key and may be null if nothing was saved.
		ImageLoader.getInstance().displayImage(
				SpUtils.getString(MyIncomeActivity.this, "image", null),
				me_logo);
		// The "cion" and "lockP" integers default to 0 when absent.
		tv_account_balance.setText(SpUtils.getInt(MyIncomeActivity.this,
				"cion", 0) + "钱宝币");
		tv_freeze_balance.setText(SpUtils.getInt(MyIncomeActivity.this,
				"lockP", 0) + "钱宝币");
	}
}
