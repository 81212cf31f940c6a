/*
 * Lists the user's applications filtered by status, under the same stored profile header used
 * elsewhere. Each radio button click shows the loading view and calls getMyIssueData with a type
 * code ("2", "1" or "0"). That method builds the GET URL by string concatenation and queues a
 * Volley StringRequest tagged with the activity. processMyIssueData parses the reply with Gson,
 * hides the loading view, switches between the list and the empty view, and installs a new
 * adapter. Errors show the no-network view, whose reload button repeats the request for the
 * currently checked tab; the queue lives from initView until onDestroy.
 */
package com.velrono.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velrono.adapter.MyIssueItemAdapter;
import com.velrono.bean.MyIssueBean;
import com.velrono.tool.SpUtils;
import com.velrono.wight.CircleImageView;
import com.velrono.wight.XListView;
import com.elveria.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyIssueActivity extends BaseActivity {

	private CircleImageView me_logo;
	private MyIssueItemAdapter adapter;
	private TextView tv_account_balance;// //账户余额
	private TextView tv_freeze_balance;// //冻结资金
	private TextView tv_realname;// 名字
	private XListView listview;// 列表
	private RadioGroup rg_issue;// 全部，进行中，已完成
	private LinearLayout ll_loading;// 加载中
	private RelativeLayout rl_no_net;// 没有网络
	private RelativeLayout rl_no_data;// 没有数据
	private RequestQueue mQueue;// 请求队列

	/**
	 * Replaced by the parsed list on each response and handed to a new adapter.
	 */
	private List<MyIssueBean.MyIssueDatas.MyIssue> myissueList = new ArrayList<MyIssueBean.MyIssueDatas.MyIssue>();// 数据结果集

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.ll_back:
			finish();
			break;
		// The tab cases hide every result view and show only the loading view until the response
		// or error callback swaps it.
		case R.id.rb_all:
			rl_no_net.setVisibility(View.GONE);
			rl_no_data.setVisibility(View.GONE);
			ll_loading.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			getMyIssueData(
					"https://www.shop-rebate.example/app/findexchanglist", "2");// 全部
			if(adapter != null)
				adapter.notifyDataSetChanged();
			break;
		case R.id.rb_progressed:
			rl_no_net.setVisibility(View.GONE);
			rl_no_data.setVisibility(View.GONE);
			ll_loading.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			getMyIssueData(
					"https://www.shop-rebate.example/app/findexchanglist", "1");// 已完成
			if(adapter != null)
				adapter.notifyDataSetChanged();
			break;
		case R.id.rb_progressing:
			rl_no_net.setVisibility(View.GONE);
			rl_no_data.setVisibility(View.GONE);
			ll_loading.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			getMyIssueData(
					"https://www.shop-rebate.example/app/findexchanglist", "0");// 进行中
			if(adapter != null)
				adapter.notifyDataSetChanged();
			break;
		case R.id.tv_reloading:
			rl_no_net.setVisibility(View.GONE);
			ll_loading.setVisibility(View.VISIBLE);
			// Reload chooses the type from the checked button; if no button is checked, no request
			// is made.
			if (rg_issue.getCheckedRadioButtonId() == R.id.rb_all) {
				getMyIssueData(
						"https://www.shop-rebate.example/app/findexchanglist",
						"2");// 全部
			} else if (rg_issue.getCheckedRadioButtonId() == R.id.rb_progressed) {
				getMyIssueData("https://www.shop-rebate.example/app/findexchanglist", "1");// 已完成
			} else if(rg_issue.getCheckedRadioButtonId() == R.id.rb_progressing){
				getMyIssueData("https://www.shop-rebate.example/app/findexchanglist", "0");// 进行中
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.my_issue_layout);
	}

	@Override
	protected void initTitle() {
		((TextView) findViewById(R.id.title_content)).setText("我的申请");
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		// A queue owned by this activity, stopped in onDestroy.
		mQueue = Volley.newRequestQueue(this);
		rl_no_net = (RelativeLayout) findViewById(R.id.rl_no_net);
		TextView tv_reloading = (TextView) findViewById(R.id.tv_reloading);
		tv_reloading.setOnClickListener(this);
		RadioButton rb_all = (RadioButton) findViewById(R.id.rb_all);
		RadioButton rb_progressed = (RadioButton) findViewById(R.id.rb_progressed);
		RadioButton rb_progressing = (RadioButton) findViewById(R.id.rb_progressing);
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		TextView tv_no_data_content = (TextView) findViewById(R.id.tv_no_data_content);
		tv_no_data_content.setText("您还没有相关申请哦~");
		rg_issue = (RadioGroup) findViewById(R.id.rg_issue);
		rb_all.setOnClickListener(this);
		rb_progressed.setOnClickListener(this);
		rb_progressing.setOnClickListener(this);

		tv_account_balance = (TextView) findViewById(R.id.tv_account_balance);
		tv_freeze_balance = (TextView) findViewById(R.id.tv_freeze_balance);
		tv_realname = (TextView) findViewById(R.id.tv_realname);
		me_logo = (CircleImageView) findViewById(R.id.me_logo);

		initTitleNetView();

		// setChecked does not fire the OnClickListener, so the explicit call below is the only
		// initial request, and reload will see rb_all checked.
		rb_all.setChecked(true);
		getMyIssueData(
				"https://www.shop-rebate.example/app/findexchanglist", "2");// 全部
		// The response listener runs later on the main thread, after initView returns, so listview
		// is assigned before processMyIssueData uses it.
		listview = (XListView) findViewById(R.id.listview);
	}

	private void getMyIssueData(String url, String type) {

		// Concatenating a null user id puts the literal text "null" into the query; rows and page
		// are fixed, so at most 30 items are listed.
		String urlPath = url + "?userid="
				+ SpUtils.getString(MyIssueActivity.this, "userId", null)
				+ "&rows=30&page=1" + "&type=" +type;
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				urlPath, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println(response);
						processMyIssueData(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Only loading and no-network are changed here; the list and empty views
						// keep the hidden state set by the tab click.
						ll_loading.setVisibility(View.GONE);
						rl_no_net.setVisibility(View.VISIBLE);
					}
				});
		// 切换标签时取消上一个标签的请求，以免它的结果晚到而显示在当前标签下
		mQueue.cancelAll(this);
		// The tag is what cancelAll(this) matches on the next call.
		stringRequest.setTag(this);
		mQueue.add(stringRequest);
	}

	protected void processMyIssueData(String result) {
		Gson gson = new Gson();
		MyIssueBean myIssueBean = gson.fromJson(result, MyIssueBean.class);
		// Clearing empties the list the old adapter still holds, so if the response lacks obj, the
		// adapter below receives this empty list and the no-data view shows.
		myissueList.clear();
		ll_loading.setVisibility(View.GONE);
		
		// Each missing level (bean, obj or datas) is treated as having no data.
		if(myIssueBean != null && myIssueBean.obj != null && myIssueBean.obj.datas != null){
			myissueList = myIssueBean.obj.datas;
			if (myissueList != null && myissueList.size() > 0) {
				listview.setVisibility(View.VISIBLE);
				rl_no_data.setVisibility(View.GONE);
			} else {
				listview.setVisibility(View.GONE);
				rl_no_data.setVisibility(View.VISIBLE);
			}
		} else {
			listview.setVisibility(View.GONE);
			rl_no_data.setVisibility(View.VISIBLE);
		}
		// A new adapter is built for every response instead of updating the old one.
		adapter = new MyIssueItemAdapter(myissueList, this);
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		// Stopping the queue halts its dispatcher threads, so no further queued requests are
		// processed after the screen is destroyed.
		mQueue.stop();
		super.onDestroy();
	}

	/**
	 * Same header logic as the income screen: stored name or placeholder, stored avatar URL, and
	 * the "cion" and "lockP" integers defaulting to 0.
	 */
	private void initTitleNetView() {// 填充title中的数据
		if (!TextUtils.isEmpty(SpUtils.getString(MyIssueActivity.this,
				"realname", null))) {
			tv_realname.setText(SpUtils.getString(MyIssueActivity.this,
					"realname", null));
		} else {
			tv_realname.setText("未定义用户名");
		}
		ImageLoader.getInstance().displayImage(
				SpUtils.getString(MyIssueActivity.this, "image", null),
				me_logo);
		tv_account_balance.setText(SpUtils.getInt(MyIssueActivity.this, "cion",
				0) + "钱宝币");
		tv_freeze_balance.setText(SpUtils.getInt(MyIssueActivity.this, "lockP",
				0) + "钱宝币");
	}
}
