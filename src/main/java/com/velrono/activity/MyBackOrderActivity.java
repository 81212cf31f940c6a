/*
 * Shows a user's rebate order list under three radio tabs, with the header count and rebate total
 * taken from intent extras. initView and each tab click build a GET query with id, rows 20, page 1
 * and a type, then pass it to getVelronoOrderData. The type is 2 for rb_velrono_all, 1 for
 * rb_velrono_progressed and 0 for rb_velrono_progressing. getVelronoOrderData records the query in
 * lastParams so only the newest reply is used. On success, responseOrderListInfo parses the reply
 * with Gson and either binds a new VelronoOrderAdapter or shows the no-data view; on failure the
 * no-network view appears, and its reload button resends the checked tab's query. Four views take
 * turns on screen: loading, no-network, no-data and the list.
 */
package com.velrono.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.adapter.VelronoOrderAdapter;
import com.velrono.adapter.MyBackOrderItemAdapter;
import com.velrono.bean.VelronoOrderBean;
import com.velrono.tool.SpUtils;
import com.velrono.wight.CircleImageView;
import com.velrono.wight.XListView;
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

/**
 * 我的返利订单页
 */
public class MyBackOrderActivity extends BaseActivity {
	private XListView listview;
	private List<String> data = new ArrayList<String>();
	private MyBackOrderItemAdapter adapter;
	private LinearLayout ll_loading_all;
	private TextView tv_back_money;
	private VelronoOrderAdapter velronoOrderAdapter;
	private RadioGroup rg_velrono;
	private RadioButton rb_velrono_all;
	private RadioButton rb_velrono_progressed;
	private RadioButton rb_velrono_progressing;
	/**
	 * Read from SpUtils in initView and sent as the id query parameter of every order request.
	 */
	String userId;
	/**
	 * Data bound to the list adapter; a non-empty response replaces this reference with the parsed
	 * list.
	 */
	List<VelronoOrderBean.VelronoInfo> velronoDatas = new ArrayList<VelronoOrderBean.VelronoInfo>();
	private RelativeLayout rl_no_data;
	private RelativeLayout rl_no_net;
	private TextView tv_order_count;
	private CircleImageView me_logo;
	private int fanlirebate;
	private int velronoTotalrecord;
	/**
	 * Query object of the newest request; callbacks compare their own query to it by reference to
	 * drop outdated replies.
	 */
	private RequestParams lastParams;
	@Override
	protected void setContentView() {
		setContentView(R.layout.my_buy_back_income);
		Intent intent = getIntent();
		// getIntExtra gives 0 when the extra is missing, so the header then shows 0.
		fanlirebate = intent.getIntExtra("fanlirebate", 0);//领取的返利
		velronoTotalrecord = intent.getIntExtra("velronoTotalrecord", 0);//有几份返利
	}
	
	@Override
	protected void initTitle() {
		TextView title = (TextView)findViewById(R.id.title_content);
		title.setText("购物返利明细");
		LinearLayout ll_back = (LinearLayout)findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
	}
	
	@Override
	protected void initView() {
		rl_no_net = (RelativeLayout)findViewById(R.id.rl_no_net);
		TextView tv_reloading = (TextView)findViewById(R.id.tv_reloading);
		tv_reloading.setOnClickListener(this);
		rg_velrono = (RadioGroup)findViewById(R.id.rg_velrono);
		rl_no_data = (RelativeLayout)findViewById(R.id.rl_no_data);
		TextView tv_no_data_content = (TextView)findViewById(R.id.tv_no_data_content);
		tv_no_data_content.setText("您还没有在电商精选购物哦~");
		ll_loading_all = (LinearLayout)findViewById(R.id.ll_loading_all);
		userId = SpUtils.getString(this, "userId", null);
		rb_velrono_all = (RadioButton)findViewById(R.id.rb_velrono_all);
		rb_velrono_progressed = (RadioButton)findViewById(R.id.rb_velrono_progressed);
		rb_velrono_progressing = (RadioButton)findViewById(R.id.rb_velrono_progressing);
		tv_order_count = (TextView)findViewById(R.id.tv_order_count);
		tv_back_money = (TextView)findViewById(R.id.tv_back_money);
		me_logo = (CircleImageView)findViewById(R.id.me_logo);
		ImageLoader.getInstance().displayImage(SpUtils.getString(this, "image", null), me_logo);
		rb_velrono_all.setOnClickListener(this);
		rb_velrono_progressed.setOnClickListener(this);
		rb_velrono_progressing.setOnClickListener(this);
		// Checking the all tab here matches the type 2 sent by the first request below. The retry
		// branch reads the checked tab from rg_velrono to choose its type.
		rb_velrono_all.setChecked(true);
		// Appending an empty string passes text; setText with a bare int would look it up as a
		// string resource id.
		tv_order_count.setText(velronoTotalrecord+"");
		tv_back_money.setText(fanlirebate+"钱宝币");
		listview = (XListView)findViewById(R.id.listview);
		// The first load, like every request here, asks for page 1 with 20 rows; no later page is
		// requested in this class.
		RequestParams paramsorder = new RequestParams();
		paramsorder.addQueryStringParameter("id", userId);
		paramsorder.addQueryStringParameter("rows", "20");
		paramsorder.addQueryStringParameter("page", "1");
		paramsorder.addQueryStringParameter("type", "2");
		getVelronoOrderData("https://www.mallpick.example/app/fanliorder",paramsorder);
	}
	
	@Override
	public void onClick(View v) {
		// A new query is built on every click, so each request has its own object for the
		// lastParams identity check; each fetch branch adds only its type.
		RequestParams paramsorder = new RequestParams();
		paramsorder.addQueryStringParameter("id", userId);
		paramsorder.addQueryStringParameter("rows", "20");
		paramsorder.addQueryStringParameter("page", "1");
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.rb_velrono_all:
			// Each tab hides everything but the loading view until a callback decides what to
			// show.
			rl_no_net.setVisibility(View.GONE);
			ll_loading_all.setVisibility(View.VISIBLE);
			rl_no_data.setVisibility(View.GONE);
			listview.setVisibility(View.GONE);
			paramsorder.addQueryStringParameter("type", "2");
			getVelronoOrderData("https://www.mallpick.example/app/fanliorder",paramsorder);
			break;
		case R.id.rb_velrono_progressed:
			rl_no_net.setVisibility(View.GONE);
			ll_loading_all.setVisibility(View.VISIBLE);
			rl_no_data.setVisibility(View.GONE);
			listview.setVisibility(View.GONE);
			paramsorder.addQueryStringParameter("type", "1");
			getVelronoOrderData("https://www.mallpick.example/app/fanliorder",paramsorder);
			break;
		case R.id.rb_velrono_progressing:
			rl_no_net.setVisibility(View.GONE);
			ll_loading_all.setVisibility(View.VISIBLE);
			rl_no_data.setVisibility(View.GONE);
			listview.setVisibility(View.GONE);
			paramsorder.addQueryStringParameter("type", "0");
			getVelronoOrderData("https://www.mallpick.example/app/fanliorder",paramsorder);
			break;
		// Retry only hides the no-network view and resends page 1 for whichever tab rg_velrono
		// reports as checked; with none of the three checked, nothing is sent.
		case R.id.tv_reloading:
			rl_no_net.setVisibility(View.GONE);
			ll_loading_all.setVisibility(View.VISIBLE);
			if(rg_velrono.getCheckedRadioButtonId() == R.id.rb_velrono_all){
				paramsorder.addQueryStringParameter("type", "2");
				getVelronoOrderData("https://www.mallpick.example/app/fanliorder",paramsorder);
			}else if(rg_velrono.getCheckedRadioButtonId() == R.id.rb_velrono_progressed){
				paramsorder.addQueryStringParameter("type", "1");
				getVelronoOrderData("https://www.mallpick.example/app/fanliorder",paramsorder);
			}else if(rg_velrono.getCheckedRadioButtonId() == R.id.rb_velrono_progressing){
				paramsorder.addQueryStringParameter("type", "0");
				getVelronoOrderData("https://www.mallpick.example/app/fanliorder",paramsorder);
			}
			break;
		}
	}
	/**
	 * 获取返利订单数据网络请求
	 * @param url
	 * @param params
	 */
	private void getVelronoOrderData(String url, final RequestParams params) {
		// Each call uses its own HttpUtils; a reply to any but the latest request is ignored, so
		// the list follows the tab tapped last.
		lastParams = params;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(
				HttpRequest.HttpMethod.GET,
			    url,
			    params,
		    new RequestCallBack<String>(){

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The raw reply is printed even when it turns out to be outdated.
					System.out.println(responseInfo.result);
					// Example: tapping rb_velrono_progressed then rb_velrono_all sets lastParams
					// to the type 2 query, so the type 1 reply returns here and cannot overwrite
					// the list.
					if(params != lastParams){
						return;
					}
					responseOrderListInfo(responseInfo.result);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					if(params != lastParams){
						return;
					}
					// Only the newest failure swaps the loading view for the no-network view,
					// whose reload button triggers the tv_reloading branch.
					ll_loading_all.setVisibility(View.GONE);
					rl_no_net.setVisibility(View.VISIBLE);
				}});	
	}

	/**
	 * 返利订单数据网络请求成功的操作
	 * @param result
	 */
	private void responseOrderListInfo(String result) {
		ll_loading_all.setVisibility(View.GONE);
		Gson gson = new Gson();
		VelronoOrderBean velronoOrderBean = gson.fromJson(result, VelronoOrderBean.class);
		// velronoDatas is cleared first. When data is present it is then replaced by the parsed list
		// itself rather than filled.
		velronoDatas.clear();
		// When obj is null only the loading view is hidden, so the list, no-data and no-network
		// views keep the state set before the request.
		if(velronoOrderBean.obj != null){
			// A null or empty datas list shows the no-data view with the text set in initView;
			// otherwise the list is made visible and rebound.
			if(velronoOrderBean.obj.datas != null && velronoOrderBean.obj.datas.size()>0){
				listview.setVisibility(View.VISIBLE);
				velronoDatas = velronoOrderBean.obj.datas;
				initNetView();
			}else{
				rl_no_data.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 网络请求成功后初始化UI
	 */
	private void initNetView(){
		// A fresh adapter is bound for each response, so the list follows the current velronoDatas
		// reference.
		velronoOrderAdapter = new VelronoOrderAdapter(velronoDatas, this);
		listview.setAdapter(velronoOrderAdapter);
		velronoOrderAdapter.notifyDataSetChanged();
	}
}
