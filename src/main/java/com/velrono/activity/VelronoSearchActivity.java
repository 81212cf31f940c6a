/*
 * Shows a paged product list fetched from one search endpoint with Volley, either by keyword
 * (searchName, sent as keyword) or by id (sent as proCaid). A fresh fetch clears velronoSearchList
 * and starts at page 1, while the *more variants append the next page that a pull from the list
 * end asks for. Every response passes through processVelronoSearchData, which fills the shared
 * list and then calls initNetView to build or refresh the adapter. Four sort tabs set proFlag and
 * proSort, store them with SpUtils and re-fetch. mPage, totalPage and isFrist are shared by every
 * path, so a new query must reset mPage to 1 and isFrist to true before it sends its request.
 */
package com.velrono.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velrono.adapter.ProListAdapter;
import com.velrono.bean.ProlistBean;
import com.velrono.tool.SpUtils;
import com.elveria.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VelronoSearchActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	private EditText et_search_content;
	private String searchContent;
	private TextView tv_xiaoliang, tv_zhekou, tv_jiage,tv_shangxin;
	private String searchName;
	private ProlistBean.Prolist pro;
	private String id;
	private PullToRefreshListView listView;
	/**
	 * Number of 30-row pages the server reports for the current query, recomputed from totalrecord
	 * on each non-empty response; onRefresh loads more only while mPage is below it.
	 */
	private int totalPage;
	private CustomProgressDialog dialog;
	private RelativeLayout rl_no_data,rl_no_net;
	private LinearLayout ll_xiaoliang, ll_zhekou, ll_jiage,ll_shangxin;
	/**
	 * Remembers the last sort tab tapped, starting as ll_xiaoliang.
	 */
	private View currentView;
	private ImageButton velrono_search_delete;
	private ImageView iv_xiaoliang_sort, iv_zhekou_sort, iv_jiage_sort,iv_shangxin_sort;
	private View xiaoliang_line, zhekou_line, jiage_line,shangxin_line;
	private boolean flag = true;
	/**
	 * One-based page number sent as the page parameter; it is raised before a load-more request
	 * and lowered again if that request fails.
	 */
	private int mPage = 1;
	private int flagname = 1;
	/**
	 * Sort field sent as flag: 1 for the ll_xiaoliang tab, 2 for ll_jiage, 3 for ll_zhekou and 4
	 * for ll_shangxin.
	 */
	private int proFlag = 1;
	/**
	 * Direction sent as sort: 1 goes with the down_paixu icon and 0 with up_paixu.
	 */
	private int proSort = 1;
	/**
	 * Per-tab toggles choosing which direction the next tap on that tab requests; each tap flips
	 * its own flag.
	 */
	private boolean flagXiaoliang = true, flagZhekou = true, flagjiage = true,flagShangxin=true;
	private LinearLayout ll_loading_all;
	private ProListAdapter adapter;
	/**
	 * Single list shared by the adapter and every fetch path; fresh fetches clear it in their
	 * response callback, load-more fetches only append.
	 */
	private List<ProlistBean.Prolist> velronoSearchList = new ArrayList<ProlistBean.Prolist>();
	boolean isrun = true;
	/**
	 * While true, the next initNetView creates a new adapter and sets up pull-to-refresh instead
	 * of just notifying; every new query sets it back to true.
	 */
	private boolean isFrist = true;
	boolean oneago = false;
	int i = 1;
	private String all;
	/**
	 * Volley queue built once in initId and stopped in onDestroy; all four fetch methods add their
	 * requests to it.
	 */
	private RequestQueue mQueue;

	/**
	 * One click handler for the search button, back, clear, reload and the four sort tabs; each
	 * query-starting branch shows the dialog, resets mPage and isFrist, then fetches by keyword
	 * when searchName is non-empty and by id otherwise.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// searchName is updated only here and from the intent, so later tab taps and page loads
		// keep using the last submitted text even if the field is edited afterwards.
		case R.id.tv_search:
			searchName = et_search_content.getText().toString().trim();
			if (TextUtils.isEmpty(searchName)) {
				Toast.makeText(this, "请输入您中意的商品", Toast.LENGTH_SHORT).show();

			} else {
				rl_no_data.setVisibility(View.GONE);
				dialog.show();
				// Restores the sort chosen on a tab earlier, stored by SpUtils under proFlagsearch
				// and proSortsearch, with the current field values passed as the fallback.
				proFlag = SpUtils.getInt(this, "proFlagsearch",
						proFlag);
				proSort = SpUtils.getInt(this, "proSortsearch",
						proSort);
				mPage = 1;
				isFrist = true;
				if (!TextUtils.isEmpty(searchName)) {
					getSearchResultData();
				} else {
					getSearchHotData();
				}

			}
			break;
		case R.id.ll_back:
			finish();
			break;
		case R.id.velrono_search_delete:
			et_search_content.setText("");
			break;
		// Retry after a network error: both the keyword and the id fetch run when both values are
		// set, each starting from page 1.
		case R.id.tv_reloading:
			velronoSearchList.clear();
			rl_no_net.setVisibility(View.GONE);
			dialog.show();
			if (searchName != null) {
				et_search_content.setText(searchName);
				mPage = 1;
				getSearchResultData();

			}
			if (id != null) {
				mPage = 1;
				getSearchHotData();
			}
			break;
		// Shared pattern for every tab: highlight this tab's text and underline, reset the other
		// tabs' icons, then re-query from page 1 with this tab's flag.
		case R.id.ll_xiaoliang:
			currentView = v;
			tv_xiaoliang.setTextColor(getResources()
					.getColor(R.color.app_theme));
			tv_jiage.setTextColor(getResources().getColor(
					R.color.font_light_black));
			tv_zhekou.setTextColor(getResources().getColor(
					R.color.font_light_black));
			tv_shangxin.setTextColor(getResources().getColor(
					R.color.font_light_black));
			xiaoliang_line.setVisibility(View.VISIBLE);
			jiage_line.setVisibility(View.GONE);
			zhekou_line.setVisibility(View.GONE);
			shangxin_line.setVisibility(View.GONE);
			iv_xiaoliang_sort.setVisibility(View.VISIBLE);
			iv_jiage_sort.setImageResource(R.drawable.default_paixu);
			iv_zhekou_sort.setImageResource(R.drawable.default_paixu);
			dialog.show();
			// flagXiaoliang starts true, so the first tap takes the else branch and asks for sort
			// 0 with the up icon; the second tap asks for sort 1 with the down icon.
			if (flagXiaoliang == false) {
				iv_xiaoliang_sort.setImageResource(R.drawable.down_paixu);
				proFlag = 1;
				proSort = 1;
				// Stored so a later search-button press reuses this sort.
				SpUtils.putInt(this, "proFlagsearch", proFlag);
				SpUtils.putInt(this, "proSortsearch", proSort);
				mPage = 1;
				isFrist = true;
				if (!TextUtils.isEmpty(searchName)) {
					getSearchResultData();
				} else {
					getSearchHotData();
				}
				flagXiaoliang = true;
			} else {
				iv_xiaoliang_sort.setImageResource(R.drawable.up_paixu);
				proFlag = 1;
				proSort = 0;
				SpUtils.putInt(this, "proFlagsearch", proFlag);
				SpUtils.putInt(this, "proSortsearch", proSort);
				mPage = 1;
				isFrist = true;
				if (!TextUtils.isEmpty(searchName)) {
					getSearchResultData();
				} else {
					getSearchHotData();
				}
				flagXiaoliang = false;
			}
			break;
		case R.id.ll_zhekou:
			currentView = v;
			tv_xiaoliang.setTextColor(getResources().getColor(
					R.color.font_light_black));
			tv_jiage.setTextColor(getResources().getColor(
					R.color.font_light_black));
			tv_zhekou
					.setTextColor(getResources().getColor(R.color.app_theme));
			tv_shangxin.setTextColor(getResources().getColor(
					R.color.font_light_black));
			xiaoliang_line.setVisibility(View.GONE);
			jiage_line.setVisibility(View.GONE);
			zhekou_line.setVisibility(View.VISIBLE);
			shangxin_line.setVisibility(View.GONE);
			iv_zhekou_sort.setVisibility(View.VISIBLE);
			iv_jiage_sort.setImageResource(R.drawable.default_paixu);
			iv_xiaoliang_sort.setImageResource(R.drawable.default_paixu);
			dialog.show();
			// Unlike ll_xiaoliang, this toggle starts true and goes straight to sort 1 with the
			// down icon, so the first tap here sorts the other way from the first ll_xiaoliang
			// tap.
			if (flagZhekou) {
				iv_zhekou_sort.setImageResource(R.drawable.down_paixu);
				proFlag = 3;
				proSort = 1;
				SpUtils.putInt(this, "proFlagsearch", proFlag);
				SpUtils.putInt(this, "proSortsearch", proSort);
				mPage = 1;
				isFrist = true;
				if (!TextUtils.isEmpty(searchName)) {
					getSearchResultData();
				} else {
					getSearchHotData();
				}

				flagZhekou = false;
			} else {
				iv_zhekou_sort.setImageResource(R.drawable.up_paixu);
				proFlag = 3;
				proSort = 0;
				SpUtils.putInt(this, "proFlagsearch", proFlag);
				SpUtils.putInt(this, "proSortsearch", proSort);
				mPage = 1;
				isFrist = true;
				if (!TextUtils.isEmpty(searchName)) {
					getSearchResultData();
				} else {
					getSearchHotData();
				}

				flagZhekou = true;
			}
			break;
		case R.id.ll_jiage:
			currentView = v;
			tv_xiaoliang.setTextColor(getResources().getColor(
					R.color.font_light_black));
			tv_jiage.setTextColor(getResources()
					.getColor(R.color.app_theme));
			tv_zhekou.setTextColor(getResources().getColor(
					R.color.font_light_black));
			tv_shangxin.setTextColor(getResources().getColor(
					R.color.font_light_black));
			xiaoliang_line.setVisibility(View.GONE);
			jiage_line.setVisibility(View.VISIBLE);
			zhekou_line.setVisibility(View.GONE);
			shangxin_line.setVisibility(View.GONE);
			iv_jiage_sort.setVisibility(View.VISIBLE);
			iv_zhekou_sort.setImageResource(R.drawable.default_paixu);
			iv_xiaoliang_sort.setImageResource(R.drawable.default_paixu);
			dialog.show();

			// Same toggle order as ll_zhekou: first tap sort 1 with the down icon, next tap sort 0
			// with the up icon.
			if (flagjiage) {
				iv_jiage_sort.setImageResource(R.drawable.down_paixu);
				proFlag = 2;
				proSort = 1;
				SpUtils.putInt(this, "proFlagsearch", proFlag);
				SpUtils.putInt(this, "proSortsearch", proSort);
				mPage = 1;
				isFrist = true;
				if (!TextUtils.isEmpty(searchName)) {
					getSearchResultData();
				} else {
					getSearchHotData();
				}
				flagjiage = false;
			} else {
				iv_jiage_sort.setImageResource(R.drawable.up_paixu);
				proFlag = 2;
				proSort = 0;
				SpUtils.putInt(this, "proFlagsearch", proFlag);
				SpUtils.putInt(this, "proSortsearch", proSort);
				mPage = 1;
				isFrist = true;
				if (!TextUtils.isEmpty(searchName)) {
					getSearchResultData();
				} else {
					getSearchHotData();
				}

				flagjiage = true;
			}
			// isFrist was just set to true, so this call binds a new adapter over the current list
			// at once, and the response that follows only notifies it.
			initNetView();
			break;
		// This tab has a single direction: every tap sends flag 4 with sort 1 and leaves the icon
		// unchanged, because flagShangxin is never set false.
		case R.id.ll_shangxin:
			currentView = v;
			tv_xiaoliang.setTextColor(getResources().getColor(
					R.color.font_light_black));
			tv_jiage.setTextColor(getResources().getColor(
					R.color.font_light_black));
			tv_zhekou.setTextColor(getResources().getColor(
					R.color.font_light_black));
			tv_shangxin
					.setTextColor(getResources().getColor(R.color.app_theme));
			xiaoliang_line.setVisibility(View.GONE);
			jiage_line.setVisibility(View.GONE);
			zhekou_line.setVisibility(View.GONE);
			shangxin_line.setVisibility(View.VISIBLE);
			iv_shangxin_sort.setVisibility(View.VISIBLE);
			iv_jiage_sort.setImageResource(R.drawable.default_paixu);
			iv_zhekou_sort.setImageResource(R.drawable.default_paixu);
			iv_xiaoliang_sort.setImageResource(R.drawable.default_paixu);
			dialog.show();
			if (flagShangxin) {
				proFlag = 4;
				proSort = 1;
				SpUtils.putInt(this, "proFlagsearch", proFlag);
				SpUtils.putInt(this, "proSortsearch", proSort);
				mPage = 1;
				isFrist = true;
				if (!TextUtils.isEmpty(searchName)) {
					getSearchResultData();
				} else {
					getSearchHotData();
				}
			}
			break;
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.velrono_search_layout);
	}

	@Override
	protected void initTitle() {
		TextView tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		initId();
	}

	/**
	 * Binds views, creates the request queue and starts the first load from the intent extras; the
	 * dialog shown here stays up until a response or an error dismisses it.
	 */
	private void initId() {
		mQueue = Volley.newRequestQueue(getApplicationContext());
		dialog = new CustomProgressDialog(this, "正在为您精选...", R.anim.dialog_run);
		dialog.show();
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
		rl_no_net=(RelativeLayout) findViewById(R.id.rl_no_net);
		TextView tv_reloading = (TextView) findViewById(R.id.tv_reloading);
		TextView tv_no_data_content = (TextView) findViewById(R.id.tv_no_data_content);
		tv_no_data_content.setText("对不起，没有找到符合您检索条件的产品哦~");
		tv_reloading.setOnClickListener(this);
		ll_xiaoliang = (LinearLayout) findViewById(R.id.ll_xiaoliang);
		ll_zhekou = (LinearLayout) findViewById(R.id.ll_zhekou);
		ll_jiage = (LinearLayout) findViewById(R.id.ll_jiage);
		ll_shangxin=(LinearLayout) findViewById(R.id.ll_shangxin);
		velrono_search_delete = (ImageButton) findViewById(R.id.velrono_search_delete);
		ll_xiaoliang.setOnClickListener(this);
		ll_zhekou.setOnClickListener(this);
		ll_shangxin.setOnClickListener(this);
		ll_jiage.setOnClickListener(this);
		velrono_search_delete.setOnClickListener(this);
		currentView = ll_xiaoliang;
		tv_xiaoliang = (TextView) findViewById(R.id.tv_xiaoliang);
		tv_zhekou = (TextView) findViewById(R.id.tv_zhekou);
		tv_jiage = (TextView) findViewById(R.id.tv_jiage);
		tv_shangxin=(TextView) findViewById(R.id.tv_shangxin);
		iv_xiaoliang_sort = (ImageView) findViewById(R.id.iv_xiaoliang_sort);
		iv_zhekou_sort = (ImageView) findViewById(R.id.iv_zhekou_sort);
		iv_jiage_sort = (ImageView) findViewById(R.id.iv_jiage_sort);
		iv_shangxin_sort=(ImageView) findViewById(R.id.iv_shangxin_sort);
		xiaoliang_line = findViewById(R.id.xiaoliang_line);
		zhekou_line = findViewById(R.id.zhekou_line);
		jiage_line = findViewById(R.id.jiage_line);
		shangxin_line=findViewById(R.id.shangxin_line);
		et_search_content = (EditText) findViewById(R.id.et_search_content);

		listView = (PullToRefreshListView) findViewById(R.id.PullToRefresh_listview_search);
		// Either extra starts a fetch, and both run when both are present; with neither, no
		// request is sent and the dialog shown above stays up until the user searches.
		id = getIntent().getStringExtra("id");
		searchName = getIntent().getStringExtra("searchName");
		if (searchName != null) {
			et_search_content.setText(searchName);
			mPage = 1;
			getSearchResultData();

		}
		if (id != null) {
			getSearchHotData();
		}

	}

	@Override
	protected void initView() {
	}

	/**
	 * Fresh keyword query: the list is cleared only when the response arrives, so on failure the
	 * old rows stay and rl_no_net is shown over them.
	 */
	private void getSearchResultData() {
		String url = "https://www.shop-portal.example/app/searchList";
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("test", "response -> " + response);
						velronoSearchList.clear();
						processVelronoSearchData(response);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						rl_no_net.setVisibility(View.VISIBLE);
					}
				}) {
			// Read when Volley builds the body, so it sends the values of proFlag, proSort and
			// mPage at send time rather than at construction.
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("keyword", searchName);
				params.put("type", "0");
				// The page size here must stay equal to the 30 that processVelronoSearchData
				// divides totalrecord by, or totalPage will be wrong.
				params.put("rows", "30");
				params.put("flag", proFlag + "");
				params.put("sort", proSort + "");
				params.put("page", mPage + "");
				return params;
			}

		};
		mQueue.add(stringRequest);
	}

	/**
	 * Next-page keyword query: it does not clear the list, so the new rows are appended after the
	 * ones already shown.
	 */
	private void getSearchResultDatamore() {
		String url = "https://www.shop-portal.example/app/searchList";
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("test", "response -> " + response);
						processVelronoSearchData(response);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						rl_no_net.setVisibility(View.VISIBLE);
						listView.onRefreshComplete();
						// Undoes the increment done in onRefresh, so the next pull asks for the
						// same page again; for example, a failure on page 3 leaves mPage at 2.
						mPage--;
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("keyword", searchName);
				params.put("type", "0");
				params.put("rows", "30");
				params.put("flag", proFlag + "");
				params.put("sort", proSort + "");
				params.put("page", mPage + "");
				return params;
			}

		};
		mQueue.add(stringRequest);
	}

	/**
	 * Fresh query by id, sent as proCaid in place of keyword; otherwise the same as
	 * getSearchResultData.
	 */
	private void getSearchHotData() {
		String url = "https://www.shop-portal.example/app/searchList";
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						Log.i("test", "response -> " + response);
						velronoSearchList.clear();
						processVelronoSearchData(response);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						rl_no_net.setVisibility(View.VISIBLE);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("proCaid", id);
				params.put("type", "0");
				params.put("rows", "30");
				params.put("flag", proFlag + "");
				params.put("sort", proSort + "");
				params.put("page", mPage + "");
				return params;
			}

		};
		mQueue.add(stringRequest);
	}

	/**
	 * Next-page query by id, with the same append and page-rollback rules as
	 * getSearchResultDatamore.
	 */
	private void getSearchHotDatamore() {
		String url = "https://www.shop-portal.example/app/searchList";
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						Log.i("test", "response -> " + response);
						processVelronoSearchData(response);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						rl_no_net.setVisibility(View.VISIBLE);
						listView.onRefreshComplete();
						mPage--;
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("proCaid", id);
				params.put("type", "0");
				params.put("rows", "30");
				params.put("flag", proFlag + "");
				params.put("sort", proSort + "");
				params.put("page", mPage + "");
				return params;
			}

		};
		mQueue.add(stringRequest);
	}

	/**
	 * Sends a POST through xUtils HttpUtils with params the caller builds, and hands the response
	 * body to the same processing as the Volley requests.
	 */
	private void getVelronoSearchListData(String url, RequestParams params) {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				processVelronoSearchData(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				rl_no_net.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Parses the JSON into ProlistBean, appends any rows to velronoSearchList and refreshes the
	 * list; it runs on both fresh and load-more responses, so the caller decides whether the list
	 * was cleared first.
	 */
	private void processVelronoSearchData(String result) {

		dialog.dismiss();
		Gson gson = new Gson();
		ProlistBean prolistBean = gson.fromJson(result, ProlistBean.class);
		if (prolistBean.obj.datas != null && prolistBean.obj.datas.size() > 0) {
			List<ProlistBean.Prolist> newList = prolistBean.obj.datas;
			// For example, a totalrecord of "61" gives 61 / 30 = 2.03, rounded up to 3 pages.
			totalPage = (int) Math.ceil(Double.parseDouble(prolistBean.obj.totalrecord) / 30);
			for (int i = 0; i < newList.size(); i++) {
				pro = newList.get(i);
				Log.i("nametext", pro.createtime);
				velronoSearchList.add(pro);

			}
			initNetView();
		} else {
			// An empty page shows the no-data view only when nothing is listed yet, so an empty
			// load-more page keeps the rows already shown.
			if (velronoSearchList.isEmpty()) {
				rl_no_data.setVisibility(View.VISIBLE);
			}
			initNetView();
		}

	}

	/**
	 * Binds or refreshes the list view from velronoSearchList, then installs the item click
	 * handler again on every call.
	 */
	private void initNetView() {
		if (isFrist) {
			adapter = new ProListAdapter(velronoSearchList, VelronoSearchActivity.this);
			listView.setAdapter(adapter);
			listView.setOnRefreshListener(this);
			// Only pulling from the list end is allowed, which triggers onRefresh to load the next
			// page.
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			isFrist = false;
		} else {
			adapter.notifyDataSetChanged();
			// Ends the pull indicator half a second after the data change.
			listView.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.onRefreshComplete();
				}
			}, 500);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// position 0 is the pull-to-refresh header, size + 1 the footer
				if (position != velronoSearchList.size()+1) {
					// isinfo "0" opens the row's own url, while "1" builds a productinfo url from
					// the row's id, and other values do nothing. Because of the header offset,
					// tapping the first product gives position 1 and index 0.
					if (velronoSearchList.get(position - 1).isinfo
							.equals("0")) {
						Intent intent = new Intent();
						intent.putExtra("id", velronoSearchList.get(position - 1).id);
						intent.putExtra("url",
								velronoSearchList.get(position - 1).url);
						intent.putExtra("name",
								velronoSearchList.get(position - 1).name);
						intent.putExtra("img",
								velronoSearchList.get(position - 1).fanlipic);
						intent.setClass(VelronoSearchActivity.this,
								OutNetActivity.class);
						startActivity(intent);
					}else if(velronoSearchList.get(position - 1).isinfo.equals("1")){
						Intent intent = new Intent();
						intent.putExtra("id", velronoSearchList.get(position - 1).id);
						intent.putExtra("url", "http://www.shop-portal.example/app/productinfo/"+velronoSearchList.get(position - 1).id);
						intent.putExtra("name",
								velronoSearchList.get(position - 1).name);
						intent.putExtra("img",
								velronoSearchList.get(position - 1).fanlipic);
						intent.setClass(VelronoSearchActivity.this,
								OutNetActivity.class);
						startActivity(intent);
					}
				}

			}
		});
	}

	/**
	 * Called on a pull from the list end; for example, with mPage 1 and totalPage 3 it asks for
	 * page 2, and at page 3 it only shows the toast.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (mPage < totalPage) {
			mPage++;
			if (!TextUtils.isEmpty(searchName)) {
				// Chooses keyword or id paging the same way the tabs choose between a keyword and
				// an id query, so paging follows whichever query filled the list.
				getSearchResultDatamore();
			} else {
				getSearchHotDatamore();
			}

			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		} else {
			Toast.makeText(this, "没有更多了，亲", Toast.LENGTH_SHORT).show();
			// Delayed so the pull animation can finish before it is closed with no new data.
			listView.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.onRefreshComplete();
				}
			}, 500);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so no queued request starts after the activity is gone.
		velronoSearchList.clear();
		mQueue.stop();
	}
}
