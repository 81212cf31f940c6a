/*
 * Shows the signed-in user's orders in a list with three tabs (all, processed and in progress) and
 * lets the user submit an order number. Every tab click, reload, resume or visibility change goes
 * through getVelronoOrderData, which sends a Volley GET tagged with this fragment. On success,
 * responseOrderListInfo parses the JSON and initNetView builds a new adapter; on error, the
 * no-network layout is shown. Submitting posts the number with xUtils, shows the server's message
 * in a toast and then switches to the in-progress tab. The user id is read again from SpUtils at
 * each entry point, so a login made elsewhere is picked up by the next load.
 */
package com.velrono.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velrono.adapter.VelronoOrderAdapter;
import com.velrono.bean.VelronoOrderBean;
import com.velrono.bean.ProlistBean;
import com.velrono.tool.SpUtils;
import com.velrono.tool.Tool;
import com.velrono.wight.XListView;
import com.elveria.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class FragmentMainOrder extends BaseFragment {

	private View view;
	/**
	 * Holds the rows of the latest load; responseOrderListInfo points this field at the parsed
	 * list before the adapter is built over it.
	 */
	List<VelronoOrderBean.VelronoInfo> velronoDatas = new ArrayList<VelronoOrderBean.VelronoInfo>();

	private XListView lv_velrono_order;
	private VelronoOrderAdapter velronoOrderAdapter;
	private String userId;
	private RelativeLayout rl_no_net;
	private TextView tv_reloading;
	private EditText et_order_number;
	private RelativeLayout rl_no_data;
	private TextView tv_no_data_content;;

	private LinearLayout ll_loading;
	private RadioGroup rg_order_bar;
	private RadioButton rb_order_all, rb_order_progressed,
			rb_order_progressing;
	private RelativeLayout noNetErrorLayout;
	/**
	 * One queue per fragment, created in onCreateView and stopped in onDestroy; each list request
	 * is tagged with this fragment, so a new load can cancel the pending one.
	 */
	private RequestQueue mQueue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mQueue = Volley.newRequestQueue(getActivity());
		view = inflater.inflate(R.layout.activity_pay_car, null);
		userId = SpUtils.getString(getActivity(), "userId", null);
		initview();
		lv_velrono_order = (XListView) view.findViewById(R.id.lv_velrono_order);
		rl_no_data = (RelativeLayout) view.findViewById(R.id.rl_no_data);
		inittitle(view);
		// Without a stored user id no request is sent, and the views keep their inflated state
		// until a later load.
		if (userId != null) {
			getVelronoOrderData("https://www.shop.example/app/fanliorder", "2");
		}
		return view;
	}

	private void initview() {
		noNetErrorLayout = (RelativeLayout) view.findViewById(R.id.no_wifi_rl);
		noNetErrorLayout.setVisibility(View.GONE);
		// Tapping the no-network layout reuses the reload branch of onClick, which picks the type
		// from the checked tab.
		noNetErrorLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (userId != null) {
					FragmentMainOrder.this.onClick(tv_reloading);
				}
			}
		});
		rl_no_net = (RelativeLayout) view.findViewById(R.id.rl_no_net);
		tv_reloading = (TextView) view.findViewById(R.id.tv_reloading);
		tv_reloading.setOnClickListener(this);
		Button bt_submit_order = (Button) view
				.findViewById(R.id.bt_submit_order);
		et_order_number = (EditText) view.findViewById(R.id.et_order_number);
		tv_no_data_content = (TextView) view
				.findViewById(R.id.tv_no_data_content);
		tv_no_data_content.setText("您还没有相关订单哦~");
		bt_submit_order.setOnClickListener(this);
		ll_loading = (LinearLayout) view.findViewById(R.id.ll_loading);

		rg_order_bar = (RadioGroup) view.findViewById(R.id.rg_order_bar);
		userId = SpUtils.getString(getActivity(), "userId", null);
		Log.i("userid", "fra" + userId);
		rb_order_all = (RadioButton) view.findViewById(R.id.rb_order_all);
		// setChecked does not fire the click listeners, so checking the all tab here starts no
		// load; onCreateView sends the first request.
		rb_order_all.setChecked(true);
		rb_order_all.setOnClickListener(this);
		rb_order_progressed = (RadioButton) view
				.findViewById(R.id.rb_order_progressed);
		rb_order_progressed.setOnClickListener(this);
		rb_order_progressing = (RadioButton) view
				.findViewById(R.id.rb_order_progressing);
		rb_order_progressing.setOnClickListener(this);
	}

	private void inittitle(View view) {
		TextView title = (TextView) view.findViewById(R.id.title_content);
		title.setText("订单");
		LinearLayout ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
		ll_back.setVisibility(View.GONE);
	}

	/**
	 * Loads the order list; type is "2" for all, "1" for processed and "0"
	 * for orders in progress.
	 */
	private void getVelronoOrderData(String url, String type) {
		// The id comes from SpUtils, not from the userId field, and only the first page of at most
		// 100 rows is asked for; for example, type "1" gives fanliorder?id=<stored
		// id>&rows=100&page=1&type=1.
		url = url + "?id=" + SpUtils.getString(getActivity(), "userId", null)
				+ "&rows=100" + "&page=1" + "&type=" + type;
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Hiding the error layout here lets a success that follows an earlier
						// failure clear the no-network layout.
						noNetErrorLayout.setVisibility(View.GONE);
						responseOrderListInfo(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The list and empty views keep their state; only the spinner is hidden
						// and the tappable error layout is shown.
						ll_loading.setVisibility(View.GONE);
						noNetErrorLayout.setVisibility(View.VISIBLE);
					}
				});
		// Only the latest load is shown: one still pending for another tab is cancelled.
		stringRequest.setTag(this);
		mQueue.cancelAll(this);
		mQueue.add(stringRequest);
	}

	private void responseOrderListInfo(String response) {
		Gson gson = new Gson();
		velronoDatas.clear();
		// The spinner is hidden before parsing, so it stops even when obj is null; in that case
		// neither the list nor the empty view is changed.
		ll_loading.setVisibility(View.GONE);
		VelronoOrderBean velronoOrderDatas = gson.fromJson(response,
				VelronoOrderBean.class);
		if (velronoOrderDatas.obj != null) {
			if (velronoOrderDatas.obj.datas != null
					&& velronoOrderDatas.obj.datas.size() > 0) {
				lv_velrono_order.setVisibility(View.VISIBLE);
				rl_no_data.setVisibility(View.GONE);
				// The field now refers to the parsed list, and initNetView builds a fresh adapter
				// over it instead of updating the old one.
				velronoDatas = velronoOrderDatas.obj.datas;
				initNetView(view);
			} else {
				lv_velrono_order.setVisibility(View.GONE);
				rl_no_data.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		userId = SpUtils.getString(getActivity(), "userId", null);
		rb_order_all.setChecked(true);
		// 选中“全部”的同时加载全部订单，以免列表还是之前标签的订单
		if (userId != null) {
			getVelronoOrderData("https://www.shop.example/app/fanliorder", "2");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_reloading:
			rl_no_net.setVisibility(View.GONE);
			ll_loading.setVisibility(View.VISIBLE);
			// If no tab is checked, none of these branches runs and the spinner stays visible.
			if (rg_order_bar.getCheckedRadioButtonId() == R.id.rb_order_all) {
				getVelronoOrderData("https://www.shop.example/app/fanliorder", "2");
			} else if (rg_order_bar.getCheckedRadioButtonId() == R.id.rb_order_progressed) {
				getVelronoOrderData("https://www.shop.example/app/fanliorder", "1");
			} else if (rg_order_bar.getCheckedRadioButtonId() == R.id.rb_order_progressing) {
				getVelronoOrderData("https://www.shop.example/app/fanliorder", "0");
			}
			break;
		case R.id.bt_submit_order:
			Tool.closeJianPan(getActivity());
			String orderNumber = et_order_number.getText().toString().trim();
			// The field is cleared before the check, so a blank or whitespace-only entry is also
			// wiped and only the toast follows.
			et_order_number.setText(null);
			RequestParams params = new RequestParams();
			if (TextUtils.isEmpty(orderNumber)) {
				Toast.makeText(getActivity(), "请输入正确的订单号", Toast.LENGTH_SHORT)
						.show();
			} else {
				params.addQueryStringParameter("userid", userId);
				params.addQueryStringParameter("orderid", orderNumber);
				getSubOrderNetData("https://www.shop.example/app/ordersub", params);
			}

			break;
		case R.id.rb_order_all:
			// Each tab hides the list and the status views and shows the spinner until a response
			// handler decides what to show; the three tab cases differ only in the type sent.
			rl_no_net.setVisibility(View.GONE);
			rl_no_data.setVisibility(View.GONE);
			ll_loading.setVisibility(View.VISIBLE);
			lv_velrono_order.setVisibility(View.GONE);
			getVelronoOrderData("https://www.shop.example/app/fanliorder", "2");
			break;
		case R.id.rb_order_progressed:
			rl_no_net.setVisibility(View.GONE);
			rl_no_data.setVisibility(View.GONE);
			ll_loading.setVisibility(View.VISIBLE);
			lv_velrono_order.setVisibility(View.GONE);
			getVelronoOrderData("https://www.shop.example/app/fanliorder", "1");
			break;
		case R.id.rb_order_progressing:
			rl_no_net.setVisibility(View.GONE);
			rl_no_data.setVisibility(View.GONE);
			ll_loading.setVisibility(View.VISIBLE);
			lv_velrono_order.setVisibility(View.GONE);
			getVelronoOrderData("https://www.shop.example/app/fanliorder", "0");
			break;
		}
	}

	private void getSubOrderNetData(String url, RequestParams params) {
		HttpUtils httpUtils = new HttpUtils();
		// userid and orderid travel as query-string parameters on this POST, since the caller
		// added them that way to params.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result);
						responseSubOrderInfo(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the typed number is already gone, because it was cleared
						// before sending.
						Toast.makeText(getActivity(), "连接失败", Toast.LENGTH_SHORT)
								.show();

					}
				});
	}

	protected void responseSubOrderInfo(String result) {
		Gson gson = new Gson();
		ProlistBean proListBean = gson.fromJson(result, ProlistBean.class);
		Toast.makeText(getActivity(), proListBean.msg, Toast.LENGTH_SHORT)
				.show();
		// Checking the in-progress tab changes only how it looks; the explicit onClick call is
		// what resets the views and loads type "0", so the submitted order can be seen there.
		rb_order_progressing.setChecked(true);
		onClick(rb_order_progressing);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Both branches do the same thing: read the user id again, select the all tab and load
		// type "2". Hiding and showing therefore each send a request, and unlike onResume this
		// happens without a user-id check.
		if (hidden) {
			userId = SpUtils.getString(getActivity(), "userId", null);
			Log.i("userid", "frahid" + userId);
			rb_order_all.setChecked(true);
			getVelronoOrderData("https://www.shop.example/app/fanliorder", "2");
		} else {
			userId = SpUtils.getString(getActivity(), "userId", null);
			Log.i("userid", "frahid" + userId);
			rb_order_all.setChecked(true);
			getVelronoOrderData("https://www.shop.example/app/fanliorder", "2");
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping the queue halts its dispatching once the fragment is destroyed.
		mQueue.stop();
	}

	private void initNetView(View view) {
		// A new adapter is set on every successful load that returns rows.
		velronoOrderAdapter = new VelronoOrderAdapter(velronoDatas, getActivity());
		lv_velrono_order.setAdapter(velronoOrderAdapter);
	}

}
