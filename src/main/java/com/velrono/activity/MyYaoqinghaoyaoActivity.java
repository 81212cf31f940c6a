/*
 * Lists the friends the user has invited, with the invite count and coin total passed in by the
 * launching Intent. initView fills the header from those extras and from the stored avatar, then
 * getYaoqinghaoyou fetches the first page for the stored user id. The loading panel is hidden when
 * the request ends. A network failure shows the no-network panel, whose reload button repeats the
 * request, and an empty list shows the no-data panel. The adapter reads the shared yqmList field
 * that the response handler sets.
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

import com.velrono.bean.YQMListBean;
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

import java.util.List;

/**
 *  邀请好友明细
 */
public class MyYaoqinghaoyaoActivity extends BaseActivity{

	private XListView listView;
	private CircleImageView me_logo;
	private LinearLayout ll_loading_all;
	private RelativeLayout rl_no_net;
	private RelativeLayout rl_no_data;
	/**
	 * Set only when the server returns at least one row, and the adapter is created only after
	 * that, so getCount never sees null.
	 */
	private List<YQMListBean.YQMListData.YQMList> yqmList;
	private int yqmCions;
	private int yqmtotalrecord;

	@Override
	protected void setContentView() {
		setContentView(R.layout.my_yaoqing_income);
		Intent intent = getIntent();
		// 邀请人数和邀请收入由我的收入页传入
		yqmCions = intent.getIntExtra("yqmCions", 0);
		// A missing extra reads as 0, so the header then shows 0.
		yqmtotalrecord = intent.getIntExtra("yqmtotalrecord", 0);
	}

	@Override
	protected void initTitle() {
		TextView titleContent = (TextView)findViewById(R.id.title_content);
		titleContent.setText("邀请好友明细");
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
		TextView tv_count = (TextView)findViewById(R.id.tv_yaoqing_count);
		TextView tv_money = (TextView)findViewById(R.id.tv_yaoqing_money);
		listView = (XListView)findViewById(R.id.listview);
		listView.setDividerHeight(0);
		rl_no_data = (RelativeLayout)findViewById(R.id.rl_no_data);
		TextView tv_no_data_content = (TextView)findViewById(R.id.tv_no_data_content);
		tv_no_data_content.setText("您还没有邀请好友哦~");
		// Appending "" turns the int into its decimal text; setText(int) alone would treat the
		// number as a string resource id.
		tv_count.setText(yqmtotalrecord+"");
		tv_money.setText(yqmCions+"钱宝币");
		ImageLoader.getInstance().displayImage(SpUtils.getString(this, "image", null), me_logo);
		getYaoqinghaoyou();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_reloading:
			// Swaps the no-network panel for the loading panel before retrying, which is the state
			// the callbacks then undo.
			rl_no_net.setVisibility(View.GONE);
			ll_loading_all.setVisibility(View.VISIBLE);
			getYaoqinghaoyou();
			break;
		}
	}

	/**
	 * 网络请求邀请好友的数据
	 */
	private void getYaoqinghaoyou() {
		RequestParams params = new RequestParams();
		// Only page 1 with 20 rows is requested, so at most 20 friends are listed.
		params.addQueryStringParameter("rows", "20");
		params.addQueryStringParameter("page", "1");
		params.addQueryStringParameter("userid", SpUtils.getString(this, "userId", null));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"https://www.shop-rebate.example/app/yqmlist", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ll_loading_all.setVisibility(View.GONE);
						rl_no_net.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						processYaoqinghaoyouData(responseInfo.result);
					}
				});
	}

	/**
	 * 网络请求成功以后,解析json数据,更新界面
	 * @param json
	 */
	protected void processYaoqinghaoyouData(String json) {
		// The loading panel is hidden first, so it disappears whatever the reply contains.
		ll_loading_all.setVisibility(View.GONE);
		YQMListBean yqmListBean = new Gson().fromJson(json, YQMListBean.class);
		// When obj is null, neither the list nor the no-data panel is shown.
		if(yqmListBean.obj != null){
			if(yqmListBean.obj.datas != null && yqmListBean.obj.datas.size()>0){
				yqmList = yqmListBean.obj.datas;
				// A new adapter is built for each successful reply; it reads yqmList directly
				// instead of holding its own copy.
				listView.setAdapter(new YaoqinghaoyouAdapter());
			}else{
				rl_no_data.setVisibility(View.VISIBLE);
			}
		}
	}

	private class YaoqinghaoyouAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return yqmList.size();
		}

		@Override
		public Object getItem(int position) {
			return yqmList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused through convertView, and the three text views are looked up again on
			// every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyYaoqinghaoyaoActivity.this).inflate(
						R.layout.yaoqinghaoyou_item, null);
			}
			TextView tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			TextView tv_createtime = (TextView)convertView.findViewById(R.id.tv_createtime);
			TextView tv_money = (TextView)convertView.findViewById(R.id.tv_money_item);
			tv_name.setText(yqmList.get(position).username);
			tv_createtime.setText(yqmList.get(position).createtime);
			tv_money.setText(yqmList.get(position).coins+"钱宝币");
			return convertView;
		}
	}
}
