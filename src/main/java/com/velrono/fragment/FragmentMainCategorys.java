/*
 * Shows a shop category screen: a left list of first-level categories and a pull-to-refresh grid
 * of product categories, 30 per page. Two GET chains run side by side: getNetData feeds
 * processData, which rebuilds the left menu through init, and getNetDatas feeds processDatas,
 * which replaces the grid list, recomputes totalPage and rebuilds the grid adapter in initProView.
 * The shared fields flag, porid and mPage decide what the pull gestures send: flag 1 uses the
 * channel-wide queries in totalReflesh and totalLoading, and flag 2 uses the per-category queries
 * in reflesh and loading with porid. Selections requested through MainImp wait in selectId or
 * homejingpinName until the menu exists, and processData replays them after init.
 */
package com.velrono.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.activity.JiukuaijiuActivity;
import com.velrono.activity.JpzjProActivity;
import com.velrono.activity.ZhimingshangchengActivity;
import com.velrono.adapter.FirstListAdapter;
import com.velrono.bean.CategoryJkjBean;
import com.velrono.bean.JpzjCategoryBean;
import com.velrono.imp.MainImp;
import com.elveria.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FragmentMainCategorys extends BaseFragment implements MainImp,
		PullToRefreshBase.OnRefreshListener2<GridView> {
	private RadioButton rb_jingpingzhijia;
	private RadioButton rb_jiukuaijiu;
	private RadioButton rb_zhiming;
	private JpzjCategoryBean.JpzjCategory.JpzjCategoryData pro; // 商品bean
	private ProductListAdapter adapter; // 商品适配器
	private PullToRefreshGridView gridView;
	private int flag = 1; // 1表示默认，2表示商品分类
	private int mPage = 1; // 当前页面
	private int totalPage; // 总页面
	private FirstListAdapter firstListAdapter;
	private ListView lv_first_category;
	List<CategoryJkjBean.CategoryDatas> categoryDates = new ArrayList<CategoryJkjBean.CategoryDatas>();
	/**
	 * Category id sent as procategoryId by reflesh, loading and totalLoading; null in the default
	 * mode.
	 */
	private String porid;
	/**
	 * Items shown in the grid; replaced only when a response has a non-empty datas list, otherwise
	 * the previous items stay.
	 */
	private List<JpzjCategoryBean.JpzjCategory.JpzjCategoryData> list;
	private LinearLayout ll_loading_all;
	private RelativeLayout rl_no_net;
	private RelativeLayout noNetErrorLayout;
	private int currentPostion = -1;
	// view
	private View view;
	/**
	 * Id passed to selectCategory that is not yet handled; while non-empty, totalReflesh and
	 * totalLoading send nothing.
	 */
	private String selectId = "";
	/**
	 * Non-empty while a goToJingpin request is waiting for processData; it blocks the channel-wide
	 * queries like selectId does.
	 */
	private String homejingpinName = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back to the default mode. The pending markers are cleared before totalReflesh runs,
		// because totalReflesh would send nothing while either is set.
		case R.id.rb_jingpingzhijia:
			flag = 1;
			porid = null;
			if (!"".equals(selectId)) {
				selectId = "";
			}
			if (!"".equals(homejingpinName)) {
				homejingpinName = "";
			}
			getNetData("https://www.shop-app.example/app/jpzjCategory",
					null);
			// Set after getNetData only issues the menu request, so the product query below asks
			// for page 1.
			mPage = 1;
			totalReflesh();
			break;
		case R.id.rb_jiukuaijiu:
			Intent intent = new Intent();
			if (this.getActivity() != null) {
				intent.setClass(this.getActivity(), JiukuaijiuActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rb_zhiming:
			if (this.getActivity() != null) {
				Intent intentZhiming = new Intent();
				intentZhiming.setClass(getActivity(),
						ZhimingshangchengActivity.class);
				startActivity(intentZhiming);
			}
			break;
		// Retry from the no-network view: shows the loading view and re-sends both requests with
		// the current mPage.
		case R.id.tv_reloading:
			rl_no_net.setVisibility(View.GONE);
			ll_loading_all.setVisibility(View.VISIBLE);
			getNetData("https://www.shop-app.example/app/jpzjCategory",
					null);
			totalReflesh();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.new_all_shangping, null);
		initView(view);
		((TextView) view.findViewById(R.id.title_content)).setText("商品分类");
		((LinearLayout) view.findViewById(R.id.ll_back)).setVisibility(View.GONE);
		// Menu and products load independently; only the menu response applies pending selections.
		getNetData("https://www.shop-app.example/app/jpzjCategory", null);
		totalReflesh();
		return view;
	}

	/**
	 * 全部下拉刷新
	 */
	private void totalReflesh() {
		// Runs only when no category selection (selectCategory) or home jump (goToJingpin) is pending, so
		// it cannot override that pending request.
		if ("".equals(selectId) && "".equals(homejingpinName)) {
			// Pull-down steps back one page instead of reloading the current one: mPage 3 requests
			// page 2, mPage 1 stays 1.
			if (mPage > 1) {
				mPage--;
			}
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("chnnleId",
					"402881694d7b1c14014d7b206ba10003");
			params.addQueryStringParameter("rows", "30");
			params.addQueryStringParameter("page", mPage + "");
			getNetDatas(
					"https://www.shop-app.example/app/jpzjcategory", params);
		}
	}

	/**
	 * 全部商品更多加载更多数据
	 * 
	 * @param url
	 * @param params
	 */
	private void getNetDatas(String url, RequestParams params) {
		// Shared by every product query; a failure hides the loading view and shows the error
		// layout, and a success hides that layout after parsing.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				processDatas(responseInfo.result);
				noNetErrorLayout.setVisibility(RelativeLayout.GONE);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ll_loading_all.setVisibility(View.GONE);
				noNetErrorLayout.setVisibility(RelativeLayout.VISIBLE);
			}
		});
	}

	/**
	 * 解析数据
	 */
	private void processDatas(String result) {
		Gson gson = new Gson();
		ll_loading_all.setVisibility(View.GONE);
		JpzjCategoryBean jpzjCategoryBean = gson.fromJson(result,
				JpzjCategoryBean.class);
		// A missing or empty datas list leaves list and totalPage unchanged, but initProView below
		// still rebuilds the adapter from the old list.
		if (jpzjCategoryBean.obj != null) {
			if (jpzjCategoryBean.obj.datas != null
					&& jpzjCategoryBean.obj.datas.size() > 0) {
				gridView.setVisibility(View.VISIBLE);
				list = jpzjCategoryBean.obj.datas;
				String recordString = jpzjCategoryBean.obj.totalrecord;
				// Pages at 30 rows each: a totalrecord of 95 gives ceil(95 / 30.0) = 4 pages.
				totalPage = (int) Math
						.ceil(Double.parseDouble(recordString) / 30);
				Log.i("TEST", "页数：" + totalPage);
				Log.i("TEST", "商品总数：" + recordString);
				Log.i("TEST", "当前页数：" + mPage);
			}
		}
		initProView();
	}

	/**
	 * 加载全部商品
	 */
	private void initProView() {
		// A new adapter is built for every response, so the grid and the click handler always read
		// the same list object.
		adapter = new ProductListAdapter(list);
		gridView.setAdapter(adapter);
		gridView.setOnRefreshListener(this);
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View clickedView,
					int position, long id) {
				if (FragmentMainCategorys.this.getActivity() != null) {
					Intent intent = new Intent();
					// Opens the product list of the tapped category, passing its id and name as
					// extras.
					intent.putExtra("id", list.get(position).procategory_id); // 传值
					intent.putExtra("name", list.get(position).procategoryname);
					intent.setClass(FragmentMainCategorys.this.getActivity(),
							JpzjProActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	private void getNetData(String url, RequestParams params) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The error layout is hidden before parsing; unlike getNetDatas, a failure here
				// leaves the loading view as it is.
				noNetErrorLayout.setVisibility(RelativeLayout.GONE);
				processData(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				noNetErrorLayout.setVisibility(RelativeLayout.VISIBLE);
			}
		});

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// When the fragment is shown again, both requests are re-sent so the menu and the grid are
		// current.
		if (!hidden) {
			rl_no_net.setVisibility(View.GONE);
			getNetData("https://www.shop-app.example/app/jpzjCategory",
					null);
			totalReflesh();
		}
		super.onHiddenChanged(hidden);
	}

	/**
	 * 解析数据
	 */
	private void processData(String result) {
		Gson gson = new Gson();
		CategoryJkjBean categoryJkjBean = gson.fromJson(result,
				CategoryJkjBean.class);
		if (categoryJkjBean.obj != null) {
			// An empty or missing obj keeps the previous menu entries. The old list is cleared
			// before being replaced.
			if (categoryJkjBean.obj.size() > 0) {
				categoryDates.clear();
				categoryDates = categoryJkjBean.obj;
			}
		}
		// The menu must be rebuilt before a pending selection is applied, because selectCategory and
		// goToJingpin use the adapter that init creates.
		init(view);
		if (!"".equals(selectId)) {
			// selectCategory stores the id again, so it is cleared afterwards to let the default
			// queries run again.
			selectCategory(selectId);
			selectId = "";
		}
		if (!"".equals(homejingpinName)) {
			// The argument is only stored in homejingpinName, which is cleared two lines later;
			// the call resets the menu and requests page 1.
			goToJingpin("oter");
			rb_jingpingzhijia.setChecked(true);
			rb_jiukuaijiu.setChecked(false);
			homejingpinName = "";
		}
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 */
	private void initView(View view) {
		noNetErrorLayout = (RelativeLayout) view.findViewById(R.id.no_wifi_rl);
		noNetErrorLayout.setVisibility(RelativeLayout.GONE);
		// Tapping the error layout retries both the menu and the product requests.
		noNetErrorLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getNetData(
						"https://www.shop-app.example/app/jpzjCategory",
						null);
				totalReflesh();
			}
		});
		ll_loading_all = (LinearLayout) view.findViewById(R.id.ll_loading_all);
		rl_no_net = (RelativeLayout) view.findViewById(R.id.rl_no_net);
		TextView tv_reloading = (TextView) view.findViewById(R.id.tv_reloading);
		tv_reloading.setOnClickListener(this);
		rb_jiukuaijiu = (RadioButton) view.findViewById(R.id.rb_jiukuaijiu);
		rb_zhiming = (RadioButton) view.findViewById(R.id.rb_zhiming);
		rb_zhiming.setOnClickListener(this);
		rb_jingpingzhijia = (RadioButton) view
				.findViewById(R.id.rb_jingpingzhijia);
		gridView = (PullToRefreshGridView) view.findViewById(R.id.gv_qbsp);
		rb_jingpingzhijia.setChecked(true);
		rb_jingpingzhijia.setOnClickListener(this);
		rb_jiukuaijiu.setOnClickListener(this);
	}

	/**
	 * 初始化一级菜单
	 */
	private void init(View view) {
		if (this.getActivity() != null) {
			lv_first_category = (ListView) view
					.findViewById(R.id.lv_first_category);
			firstListAdapter = new FirstListAdapter(categoryDates,
					this.getActivity());
			lv_first_category.setAdapter(firstListAdapter);
			// A tapped menu row switches to category mode: it highlights the row, hides the grid
			// until processDatas shows it again, and requests page 1 of that category.
			lv_first_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View clickedView,
						int position, long id) {
					flag = 2;
					firstListAdapter.setSelectItem(position);
					firstListAdapter.notifyDataSetInvalidated();
					gridView.setVisibility(View.GONE);
					porid = categoryDates.get(position).id;
					mPage = 1;
					reflesh();

				}
			});
		}

	}

	/**
	 * 请求网络
	 */
	private void reflesh() {
		// Same step back as in totalReflesh; a call with mPage 1 asks for page 1. Only this query
		// adds type 0.
		if (mPage > 1) {
			mPage--;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("procategoryId", porid);
		params.addQueryStringParameter("chnnleId",
				"402881694d7b1c14014d7b206ba10003");
		params.addQueryStringParameter("type", "0");
		params.addQueryStringParameter("rows", "30");
		params.addQueryStringParameter("page", mPage + "");
		getNetDatas("https://www.shop-app.example/app/jpzjcategory", params);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume runs the default-tab handler, so pending markers are cleared and the grid
		// restarts at page 1 of the channel-wide list.
		onClick(rb_jingpingzhijia);
	}

	@Override
	public void selectCategory(String id) {
		// Stored first so that, if the menu is still empty, the id waits until processData replays
		// it after the menu loads.
		selectId = id;
		if (categoryDates != null) {
			// Each non-matching row hides the loading view, so it ends hidden even when no row
			// matches. On a match the list scrolls to that row, it is highlighted and page 1 of it
			// is requested.
			for (int i = 0; i < categoryDates.size(); i++) {
				if (categoryDates.get(i).id.equals(id)) {
					flag = 2;
					lv_first_category.setSelection(i);
					firstListAdapter.setSelectItem(i);
					firstListAdapter.notifyDataSetChanged();
					if (gridView != null) {
						gridView.setVisibility(View.GONE);
					}
					mPage = 1;
					porid = categoryDates.get(i).id;
					reflesh();
					rb_jingpingzhijia.setChecked(true);
					rb_jiukuaijiu.setChecked(false);
				} else {
					ll_loading_all.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void goToJingpin(String name) {
		// Blocks the channel-wide queries until processData clears the marker. The request below
		// goes through reflesh with a null porid.
		homejingpinName = name;
		if (firstListAdapter != null) {
			firstListAdapter.setSelectItem(-1);
			firstListAdapter.notifyDataSetChanged();
		}
		if (gridView != null) {
			gridView.setVisibility(View.GONE);
		}
		mPage = 1;
		flag = 1;
		porid = null;
		reflesh();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// The request runs after this method returns. The indicator is closed at once, and
		// processDatas later swaps in a new adapter with the response.
		if (flag == 1) { // 全部下拉刷新
			totalReflesh();
		} else { // 其余下拉刷新
			reflesh();
		}
		adapter.notifyDataSetChanged();
		gridView.onRefreshComplete();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		if (flag == 1) { // 加载全部更多
			totalLoading();
		} else { // 加载其余更多
			loading();
		}
		adapter.notifyDataSetChanged();
		gridView.onRefreshComplete();

	}

	/**
	 * 上拉加载更多
	 */
	private void loading() {
		// Pull-up moves forward only while pages remain. At the last page it shows the toast and
		// requests that same page again: with totalPage 4, mPage stays 4.
		if (mPage < totalPage) {
			mPage++;
		} else {
			if (this.getActivity() != null) {
				Toast.makeText(this.getActivity(), "没有更多了，亲", Toast.LENGTH_SHORT).show();
			}
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("procategoryId", porid);
		params.addQueryStringParameter("chnnleId",
				"402881694d7b1c14014d7b206ba10003");
		params.addQueryStringParameter("rows", "30");
		params.addQueryStringParameter("page", mPage + "");
		getNetDatas("https://www.shop-app.example/app/jpzjcategory", params);
	}

	/**
	 * 上拉加载更多
	 */
	private void totalLoading() {
		// Skipped entirely while a selection is pending. porid is null here unless a category was
		// chosen before flag returned to 1.
		if ("".equals(selectId) && "".equals(homejingpinName)) {
			if (mPage < totalPage) {
				mPage++;
			} else {
				if (this.getActivity() != null) {
					Toast.makeText(this.getActivity(), "没有更多了，亲", Toast.LENGTH_SHORT).show();
				}
			}
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("chnnleId",
					"402881694d7b1c14014d7b206ba10003");
			params.addQueryStringParameter("procategoryId", porid);
			params.addQueryStringParameter("rows", "30");
			params.addQueryStringParameter("page", mPage + "");
			getNetDatas(
					"https://www.shop-app.example/app/jpzjcategory", params);
		}
	}

	private class ProductListAdapter extends BaseAdapter {
		private List<JpzjCategoryBean.JpzjCategory.JpzjCategoryData> proList;

		ProductListAdapter(List<JpzjCategoryBean.JpzjCategory.JpzjCategoryData> list) {
			proList = list;
		}

		@Override
		public int getCount() {
			// A null list, as before the first successful response, shows an empty grid.
			return proList == null ? 0 : proList.size();
		}

		@Override
		public Object getItem(int position) {
			return proList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused; a new one is inflated only while the fragment is attached
			// to an activity.
			if (convertView == null) {
				if (FragmentMainCategorys.this.getActivity() != null) {
					convertView = LayoutInflater.from(
							FragmentMainCategorys.this.getActivity()).inflate(
							R.layout.new_all_shangping_list, null);
				}
			}
			ImageView iv_pro_img = (ImageView) convertView
					.findViewById(R.id.iv_pro_img);
			TextView tv_pro_name = (TextView) convertView
					.findViewById(R.id.tv_pro_name);
			// Loads the item image by its URL into the row through the shared ImageLoader
			// instance.
			ImageLoader.getInstance().displayImage(proList.get(position).image,
					iv_pro_img);
			tv_pro_name.setText(proList.get(position).procategoryname);
			return convertView;
		}
	}
}
