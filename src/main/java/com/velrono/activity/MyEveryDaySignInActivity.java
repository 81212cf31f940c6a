/*
 * Shows a user's daily sign-in history, with the header count and coin total taken from intent
 * extras. initView starts getSigninData, a GET for the first 30 records of the stored userId. A
 * successful reply goes to processSigninData, which parses it with Gson into SignBean, keeps the
 * records in signList and binds a new EveryDaySignInAdapter, or shows the no-data view when none
 * came back. A failure shows the no-network view, whose reload button repeats the same request;
 * replies are not checked for being outdated.
 */
package com.velrono.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.bean.SignBean;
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
 *  每日签到明细
 */
public class MyEveryDaySignInActivity extends BaseActivity{

	private XListView listView;
	private CircleImageView me_logo;
	private LinearLayout ll_loading_all;
	private RelativeLayout rl_no_net;
	/**
	 * Records from the latest non-empty reply; the adapter is built from this field.
	 */
	private List<SignBean.SignData.SignList> signList;
	private int signCoins;
	private int signTotalrecord;
	private RelativeLayout rl_no_data;

	@Override
	protected void setContentView() {
		setContentView(R.layout.everyday_sign_in_layout);
		Intent intent = getIntent();
		signCoins = intent.getIntExtra("signCoins", 0);
		signTotalrecord = intent.getIntExtra("signTotalrecord", 0);
	}

	List<String> mDatas = new ArrayList<String>();
	@Override
	protected void initTitle() {
		TextView titleContent = (TextView)findViewById(R.id.title_content);
		titleContent.setText("每日签到明细");
		LinearLayout llBack = (LinearLayout)findViewById(R.id.ll_back);
		llBack.setOnClickListener(this);
		
	}

	@Override
	protected void initView() {
		rl_no_net = (RelativeLayout)findViewById(R.id.rl_no_net);
		TextView tv_reloading = (TextView)findViewById(R.id.tv_reloading);
		tv_reloading.setOnClickListener(this);
		ll_loading_all = (LinearLayout)findViewById(R.id.ll_loading_all);
		me_logo = (CircleImageView)findViewById(R.id.me_logo);
		TextView tv_count = (TextView)findViewById(R.id.tv_count);
		TextView tv_money = (TextView)findViewById(R.id.tv_money);
		listView = (XListView)findViewById(R.id.listview);
		// Zero divider height removes the lines between sign-in rows.
		listView.setDividerHeight(0);
		rl_no_data = (RelativeLayout)findViewById(R.id.rl_no_data);
		TextView tv_no_data_content = (TextView)findViewById(R.id.tv_no_data_content);
		tv_no_data_content.setText("您还没有签到哦~");
		// The int totals are turned into text so setText does not treat them as resource ids.
		tv_count.setText(signTotalrecord+"");
		tv_money.setText(signCoins+"钱宝币");
		ImageLoader.getInstance().displayImage(SpUtils.getString(this, "image", null), me_logo);
		getSigninData();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_reloading:
			// Retry swaps the no-network view for the loading view and sends the identical request
			// again.
			rl_no_net.setVisibility(View.GONE);
			ll_loading_all.setVisibility(View.VISIBLE);
			getSigninData();
			break;
		}
	}

	
	/**
	 * 网络请求签到用户的数据
	 */
	private void getSigninData() {
		RequestParams params = new RequestParams();
		// The user id goes under the key userid here; the query is always page 1 with 30 rows.
		params.addQueryStringParameter("userid", SpUtils.getString(this, "userId", null));
		params.addQueryStringParameter("page", "1");
		params.addQueryStringParameter("rows", "30");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(
				HttpRequest.HttpMethod.GET,
			    "https://www.mallpick.example/app/signlist",
			    params,
		    new RequestCallBack<String>(){

				@Override
				public void onFailure(HttpException error, String msg) {
					ll_loading_all.setVisibility(View.GONE);
					rl_no_net.setVisibility(View.VISIBLE);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					processSigninData(responseInfo.result);
					System.out.println(responseInfo.result);
				}});	
	}
	
	/**
	 * 网络请求成功以后,解析json数据,更新界面
	 * @param json
	 */
	protected void processSigninData(String json) {
		ll_loading_all.setVisibility(View.GONE);
		Gson gson = new Gson();
		SignBean signBean  = gson.fromJson(json, SignBean.class);
		// A null obj leaves only the loading view hidden, with neither the list nor the no-data
		// view shown.
		if(signBean.obj != null){
			if(signBean.obj.datas != null && signBean.obj.datas.size()>0){
				signList = signBean.obj.datas;
				initNetView();
			}else{
				rl_no_data.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 网络请求成功后,初始化签到数据
	 */
	private void initNetView(){
		// A new adapter is set on every non-empty reply, replacing the previous rows.
		listView.setAdapter(new EveryDaySignInAdapter(signList));
	}
	
	private class EveryDaySignInAdapter extends BaseAdapter{
		private List<SignBean.SignData.SignList> mDatas;
		
		/**
		 * The datas argument is not read; the adapter keeps the activity's signList reference,
		 * which is the same list at the only call in initNetView.
		 */
		public EveryDaySignInAdapter(List<SignBean.SignData.SignList> datas) {
			mDatas = MyEveryDaySignInActivity.this.signList;
		}
		
		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused when the list passes back a view, and inflated without a parent only
			// when it does not.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyEveryDaySignInActivity.this).inflate(
						R.layout.everyday_sign_in_item, null);
			}
			TextView tv_data = (TextView)convertView.findViewById(R.id.tv_data);
			TextView tv_week = (TextView)convertView.findViewById(R.id.tv_week);
			TextView tv_money = (TextView)convertView.findViewById(R.id.tv_money_item);
			String time = mDatas.get(position).createtime;
			// Shows the last two characters of createtime, e.g. a value ending in 12 gives 12; a
			// string shorter than two characters makes substring throw.
			tv_data.setText(time.substring(time.length()-2));
			tv_week.setText(mDatas.get(position).week);
			// coinstr is shown as is, followed by the unit text.
			tv_money.setText(mDatas.get(position).coinstr+"钱宝币");
			return convertView;
		}

	}
}
