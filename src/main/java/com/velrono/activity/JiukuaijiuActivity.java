/*
 * Shows a grid of products fetched page by page from a product-list endpoint, with a category list
 * on the side and four sort tabs above the grid. initid binds the views and requests the
 * categories first. When they arrive, initNetView builds the category adapter and replays
 * onClick(currentView), and that fires the first product request. Each tab or category click
 * stores proFlag/proSort through SpUtils, resets mPage to 1 and isFrist to true, then calls
 * totalLoading (no id) or getInitView (with id). Pulling up calls onRefresh, which raises mPage
 * and uses the "more" requests, which append to list instead of clearing it.
 */
package com.velrono.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.adapter.FirstListAdapter;
import com.velrono.bean.CategoryJkjBean;
import com.velrono.bean.ProlistBean;
import com.velrono.bean.ProlistBean.Prolist;
import com.velrono.tool.SpUtils;
import com.velrono.tool.Tool;
import com.elveria.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class JiukuaijiuActivity extends BaseActivity implements
		OnRefreshListener<GridView> {

	/**
	 * Arrow icons for three of the tabs; the shangxin tab has no arrow, so its case only resets
	 * these three to the default image.
	 */
	private ImageView iv_xiaoliang_sort;
	private ImageView iv_jiage_sort;
	private ImageView iv_zhekou_sort;
	/**
	 * Each toggle is true when the next click on its tab should request proSort 1 with the down
	 * arrow. A toggle keeps its state while other tabs are used, so jiage, then xiaoliang, then
	 * jiage again requests jiage with proSort 0.
	 */
	private boolean flagXiaoliang = true;
	private boolean flagZhekou = true;
	private boolean flagjiage = true;
	private boolean flagShangxin = true;
	private String selectName = "";
	private ListView lv_first_category;
	/**
	 * Page number sent as "page", starting at 1; every new tab or category selection resets it,
	 * and only onRefresh raises it.
	 */
	private int mPage = 1;
	private int flag = 1;
	private FirstListAdapter firstListAdapter;
	private PullToRefreshGridView gv_all_pro;
	private ProductListAdapter adapter;
	private CustomProgressDialog dialog;
	/**
	 * Which tab's ordering is requested: 1 xiaoliang, 2 jiage, 3 zhekou, 4 shangxin. proSort is 1
	 * with the down arrow and 0 with the up arrow.
	 */
	private int proFlag = 1;
	private int proSort = 1;
	/**
	 * True when the next product response should build a new adapter and set the pull mode; false
	 * when it should only notify the existing adapter and end the pull.
	 */
	private boolean isFrist;
	/**
	 * Category id passed in the "name" extra; initNetView matches it against the loaded categories
	 * to preselect one.
	 */
	private String presetCategoryId;
	/**
	 * Number of pages, derived in processDatas from the record total; onRefresh stops loading at
	 * this bound.
	 */
	private int totalPage;
	/**
	 * Selected category id; null means requests go out without an "id" parameter.
	 */
	private String id;
	/**
	 * Last clicked tab view; initNetView passes it back into onClick so the first load uses that
	 * tab's ordering.
	 */
	private View currentView;
	/**
	 * The same list object backs ProductListAdapter, so adding to or clearing it here changes what
	 * the grid shows after a notify.
	 */
	List<ProlistBean.Prolist> list = new ArrayList<ProlistBean.Prolist>(); // 商品列表数据集合
	private LinearLayout ll_all_pro;
	private LinearLayout ll_xiaoliang_pro;
	private LinearLayout ll_jiage_pro;
	private LinearLayout ll_zhekou_pro;
	private LinearLayout ll_shangxin_pro;
	private View v_xiaoliang_line;//销量筛选出现的下划线
	private View v_jiage_line;//价格筛选出现的下划线
	private View v_zhekou_line;//折扣筛选出现的下划线
	private View v_shangxin_line;//上新筛选出现的下划线
	private TextView tv_all;
	private TextView tv_xiaoliang;
	private TextView tv_jiage;
	private TextView tv_zhekou;
	private TextView tv_shangxin;

	/**
	 * Handles the back button, the "all" entry and the four sort tabs. Every load path shows the
	 * progress dialog, and processDatas or a failure callback dismisses it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_all_pro:
			flag = 1;
			tv_all.setTextColor(getResources().getColor(R.color.font_red));
			dialog.show();
			// The category adapter exists only after the category response, so a click before that
			// skips clearing the selection.
			if (firstListAdapter != null) {

				firstListAdapter.setSelectItem(-1);
				firstListAdapter.notifyDataSetInvalidated();
			}
			// Clearing id drops the category filter, so the check below always takes totalLoading
			// here.
			id = null;
			// Reuses the last stored ordering, falling back to the current field values when
			// nothing is stored yet.
			proFlag = SpUtils.getInt(this, "proFlagjkj", proFlag);
			proSort = SpUtils.getInt(this, "proSortjkj", proSort);
			mPage = 1;
			// Makes the coming response rebuild the adapter rather than append to a finished pull.
			isFrist = true;
			if (id == null) {
				totalLoading();
			} else {
				getInitView();
			}
			break;
		case R.id.ll_xiaoliang_pro:
			currentView = v;
			tv_xiaoliang.setTextColor(getResources().getColor(
					R.color.app_theme));
			tv_jiage.setTextColor(getResources().getColor(
					R.color.font_light_black));
			tv_zhekou.setTextColor(getResources().getColor(
					R.color.font_light_black));
			tv_shangxin.setTextColor(getResources().getColor(
					R.color.font_light_black));
			v_xiaoliang_line.setVisibility(View.VISIBLE);
			v_jiage_line.setVisibility(View.GONE);
			v_zhekou_line.setVisibility(View.GONE);
			v_shangxin_line.setVisibility(View.GONE);

			iv_jiage_sort.setImageResource(R.drawable.default_paixu);
			iv_zhekou_sort.setImageResource(R.drawable.default_paixu);
			dialog.show();

			// First click: down arrow, proFlag 1, proSort 1, and the toggle flips to false. A
			// second click gives the up arrow and proSort 0, and the toggle flips back.
			if (flagXiaoliang) {
				iv_xiaoliang_sort.setImageResource(R.drawable.down_paixu);
				proFlag = 1;
				proSort = 1;
				SpUtils.putInt(this, "proFlagjkj", proFlag);
				SpUtils.putInt(this, "proSortjkj", proSort);
				mPage = 1;
				isFrist = true;
				if (id == null) {
					totalLoading();
				} else {
					getInitView();
				}

				flagXiaoliang = false;
			} else {
				iv_xiaoliang_sort.setImageResource(R.drawable.up_paixu);
				proFlag = 1;
				proSort = 0;
				SpUtils.putInt(this, "proFlagjkj", proFlag);
				SpUtils.putInt(this, "proSortjkj", proSort);
				mPage = 1;
				isFrist = true;
				if (id == null) {
					totalLoading();
				} else {
					getInitView();
				}

				flagXiaoliang = true;
			}
			break;
		case R.id.ll_jiage_pro:
			currentView = v;
			tv_xiaoliang.setTextColor(getResources().getColor(
					R.color.font_light_black));
			tv_jiage.setTextColor(getResources().getColor(R.color.app_theme));
			tv_zhekou.setTextColor(getResources().getColor(
					R.color.font_light_black));
			tv_shangxin.setTextColor(getResources().getColor(
					R.color.font_light_black));
			v_xiaoliang_line.setVisibility(View.GONE);
			v_jiage_line.setVisibility(View.VISIBLE);
			v_zhekou_line.setVisibility(View.GONE);
			v_shangxin_line.setVisibility(View.GONE);
			iv_xiaoliang_sort.setImageResource(R.drawable.default_paixu);
			iv_zhekou_sort.setImageResource(R.drawable.default_paixu);
			dialog.show();

			if (flagjiage) {
				iv_jiage_sort.setImageResource(R.drawable.down_paixu);
				proFlag = 2;
				proSort = 1;
				SpUtils.putInt(this, "proFlagjkj", proFlag);
				SpUtils.putInt(this, "proSortjkj", proSort);
				mPage = 1;
				isFrist = true;
				if (id == null) {
					totalLoading();
				} else {
					getInitView();
				}

				flagjiage = false;
			} else {
				iv_jiage_sort.setImageResource(R.drawable.up_paixu);
				proFlag = 2;
				proSort = 0;
				SpUtils.putInt(this, "proFlagjkj", proFlag);
				SpUtils.putInt(this, "proSortjkj", proSort);
				mPage = 1;
				isFrist = true;
				if (id == null) {
					totalLoading();
				} else {
					getInitView();
				}

				flagjiage = true;
			}
			break;
		case R.id.ll_zhekou_pro:
			currentView = v;
			tv_xiaoliang.setTextColor(getResources().getColor(
					R.color.font_light_black));
			tv_jiage.setTextColor(getResources().getColor(
					R.color.font_light_black));
			tv_zhekou.setTextColor(getResources().getColor(R.color.app_theme));
			tv_shangxin.setTextColor(getResources().getColor(
					R.color.font_light_black));
			v_xiaoliang_line.setVisibility(View.GONE);
			v_jiage_line.setVisibility(View.GONE);
			v_zhekou_line.setVisibility(View.VISIBLE);
			v_shangxin_line.setVisibility(View.GONE);
			iv_xiaoliang_sort.setImageResource(R.drawable.default_paixu);
			iv_jiage_sort.setImageResource(R.drawable.default_paixu);
			dialog.show();

			if (flagZhekou) {
				iv_zhekou_sort.setImageResource(R.drawable.down_paixu);
				proFlag = 3;
				proSort = 1;
				SpUtils.putInt(this, "proFlagjkj", proFlag);
				SpUtils.putInt(this, "proSortjkj", proSort);
				mPage = 1;
				isFrist = true;
				if (id == null) {
					totalLoading();
				} else {
					getInitView();
				}

				flagZhekou = false;
			} else {
				iv_zhekou_sort.setImageResource(R.drawable.up_paixu);
				proFlag = 3;
				proSort = 0;
				SpUtils.putInt(this, "proFlagjkj", proFlag);
				SpUtils.putInt(this, "proSortjkj", proSort);
				mPage = 1;
				isFrist = true;
				if (id == null) {
					totalLoading();
				} else {
					getInitView();
				}

				flagZhekou = true;
			}
			break;
		case R.id.ll_shangxin_pro:
			currentView = v;
			tv_xiaoliang.setTextColor(getResources().getColor(
					R.color.font_light_black));
			tv_jiage.setTextColor(getResources().getColor(
					R.color.font_light_black));
			tv_zhekou.setTextColor(getResources().getColor(
					R.color.font_light_black));
			tv_shangxin.setTextColor(getResources()
					.getColor(R.color.app_theme));
			v_xiaoliang_line.setVisibility(View.GONE);
			v_jiage_line.setVisibility(View.GONE);
			v_zhekou_line.setVisibility(View.GONE);
			v_shangxin_line.setVisibility(View.VISIBLE);
			iv_xiaoliang_sort.setImageResource(R.drawable.default_paixu);
			iv_jiage_sort.setImageResource(R.drawable.default_paixu);
			iv_zhekou_sort.setImageResource(R.drawable.default_paixu);

			dialog.show();

			// flagShangxin is not changed anywhere in this class, so every shangxin click requests
			// proFlag 4 with proSort 1.
			if (flagShangxin) {

				proFlag = 4;
				proSort = 1;
				SpUtils.putInt(this, "proFlagjkj", proFlag);
				SpUtils.putInt(this, "proSortjkj", proSort);
				mPage = 1;
				isFrist = true;
				if (id == null) {
					totalLoading();
				} else {
					getInitView();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.jiukuaijiulayout);

		// Read here because initid and initNetView both branch on it.
		presetCategoryId = getIntent().getStringExtra("name");

	}

	@Override
	protected void initTitle() {
		((TextView) findViewById(R.id.title_content)).setText("九块九");
		// The back row is handled by the R.id.ll_back case of onClick.
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(JiukuaijiuActivity.this);
		initid();
	}

	/**
	 * Binds the views and starts the category request; the product request only follows once that
	 * response reaches initNetView.
	 */
	private void initid() {
		dialog = new CustomProgressDialog(JiukuaijiuActivity.this, "正在为您精选...",
				R.anim.dialog_run);
		lv_first_category = (ListView) findViewById(R.id.lv_first_category);

		gv_all_pro = (PullToRefreshGridView) findViewById(R.id.gv_all_pro);

		ll_all_pro = (LinearLayout) findViewById(R.id.ll_all_pro);
		ll_xiaoliang_pro = (LinearLayout) findViewById(R.id.ll_xiaoliang_pro);
		ll_jiage_pro = (LinearLayout) findViewById(R.id.ll_jiage_pro);
		ll_zhekou_pro = (LinearLayout) findViewById(R.id.ll_zhekou_pro);
		ll_shangxin_pro = (LinearLayout) findViewById(R.id.ll_shangxin_pro);
		// Starting on the shangxin tab makes the first product load use proFlag 4, proSort 1.
		currentView = ll_shangxin_pro;
		ll_all_pro.setOnClickListener(JiukuaijiuActivity.this);
		ll_xiaoliang_pro.setOnClickListener(JiukuaijiuActivity.this);
		ll_jiage_pro.setOnClickListener(JiukuaijiuActivity.this);
		ll_zhekou_pro.setOnClickListener(JiukuaijiuActivity.this);
		ll_shangxin_pro.setOnClickListener(JiukuaijiuActivity.this);
		
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_xiaoliang = (TextView)findViewById(R.id.tv_xiaoliang);
		tv_jiage = (TextView)findViewById(R.id.tv_jiage);
		tv_zhekou = (TextView)findViewById(R.id.tv_zhekou);
		tv_shangxin = (TextView)findViewById(R.id.tv_shangxin);
		v_xiaoliang_line = findViewById(R.id.v_xiaoliang_line);
		v_jiage_line = findViewById(R.id.v_jiage_line);
		v_zhekou_line = findViewById(R.id.v_zhekou_line);
		v_shangxin_line = findViewById(R.id.v_shangxin_line);
		iv_xiaoliang_sort = (ImageView) findViewById(R.id.iv_xiaoliang_sort);
		iv_jiage_sort = (ImageView) findViewById(R.id.iv_jiage_sort);
		iv_zhekou_sort = (ImageView) findViewById(R.id.iv_zhekou_sort);
		// The "all" label is highlighted only when no category was preset.
		if (presetCategoryId == null) {
			tv_all.setTextColor(getResources().getColor(R.color.font_red));
		}

		tv_shangxin.setTextColor(getResources().getColor(R.color.font_red));
		v_shangxin_line.setVisibility(View.VISIBLE);
		// No params are sent; a failed category request shows a toast, and then no products load
		// at all.
		getNetData("https://www.mall-app.example/app/jkjCategory", null);
	}

	@Override
	protected void initView() {
	}

	/**
	 * 商品列表数据适配器
	 */

	private class ProductListAdapter extends BaseAdapter {
		/**
		 * Holds the activity's list object itself, so the count follows list after each notify.
		 */
		private List<Prolist> proList;

		ProductListAdapter(List<Prolist> list) {
			proList = list;
		}

		@Override
		public int getCount() {
			return proList.size();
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
			// Sizing happens only when a row is inflated; a recycled view keeps the layout params
			// it already has.
			if (convertView == null) {
				convertView = LayoutInflater.from(JiukuaijiuActivity.this)
						.inflate(R.layout.all_shangping_list, null);
				/**
				 * 1.获取ImageView控件 2.获得屏幕目前的宽度 3.设置ImageView的宽高
				 */
				ImageView iv_pro_img = (ImageView) convertView
						.findViewById(R.id.iv_img_pro);
				int screenWidth = Tool.getScreenWidth(JiukuaijiuActivity.this);
				int spaceWidth = Tool.dip2px(JiukuaijiuActivity.this, 10f);
				// Three square images per row: if the width is 1080 px and dip2px returns 30, each
				// side is (1080 - 30 - 10) / 3 = 346 px.
				int ImageWidth = (screenWidth - spaceWidth - 10) / 3;
				LinearLayout.LayoutParams parmars = new LinearLayout.LayoutParams(
						ImageWidth, ImageWidth);
				iv_pro_img.setLayoutParams(parmars);
			}

			// Child views are looked up again on every call, for both new and recycled rows.
			ImageView iv_img_pro = (ImageView) convertView
					.findViewById(R.id.iv_img_pro);
			ImageView iv_icon_pro = (ImageView) convertView
					.findViewById(R.id.iv_icon_pro);
			TextView tv_name_pro = (TextView) convertView
					.findViewById(R.id.tv_name_pro);
			TextView tv_new_price_pro = (TextView) convertView
					.findViewById(R.id.tv_new_price_pro);
			TextView tv_old_price_pro = (TextView) convertView
					.findViewById(R.id.tv_old_price_pro);
			TextView tv_savemoney_pro = (TextView) convertView
					.findViewById(R.id.tv_savemoney_pro);
			TextView tv_sales_pro = (TextView) convertView
					.findViewById(R.id.tv_sales_pro);

			ImageLoader.getInstance()
					.displayImage(proList.get(position).image, iv_img_pro);
			ImageLoader.getInstance()
					.displayImage(proList.get(position).ico, iv_icon_pro);
			tv_name_pro.setText(proList.get(position).name);
			tv_new_price_pro.setText("￥" + proList.get(position).salesprice);
			tv_old_price_pro.setText("￥" + proList.get(position).marketprice);
			// 中间划线
			tv_old_price_pro.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			// savemoney and sales are shown as received, with no formatting.
			tv_savemoney_pro.setText("可省" + proList.get(position).savemoney + "元");
			tv_sales_pro.setText("已售" + proList.get(position).sales + "件");
			return convertView;
		}
	}

	private void processDatas(String result) {
		Gson gson = new Gson();
		// The dialog closes before parsing, so it also closes when the response holds no products.
		dialog.dismiss();

		// 解析数据
		ProlistBean prolistBean = gson.fromJson(result, ProlistBean.class);
		// A missing or empty datas list leaves list and totalPage unchanged. After a category
		// click the grid was hidden, so it stays hidden until some response has products.
		if (prolistBean.obj != null && prolistBean.obj.datas != null
				&& prolistBean.obj.datas.size() > 0) {
			gv_all_pro.setVisibility(View.VISIBLE);
			List<ProlistBean.Prolist> jkjList = prolistBean.obj.datas;
			// 总条数
			String recordString = prolistBean.obj.totalrecord;
			// Products are appended in response order. totalPage then comes from totalrecord
			// divided by the 30 rows per request, rounded up: 65 records gives ceil(2.17) = 3.
			// totalrecord must be numeric text, or parseDouble throws.
			for (int i = 0; i < jkjList.size(); i++) {
				list.add(jkjList.get(i));
			}
			// Java中的Math.ceil()是向上取整的意思，返回大于或者等于该double值的整数。但是指的是大于指定数，所有小数位大于0是就进一
			// 总页数
			totalPage = (int) Math.ceil(Double.parseDouble(recordString) / 30);
		}
		// Runs even without products, so an open pull still gets completed.
		initProView();
		// Clears the preset once the first product response is handled.
		if (presetCategoryId != null) {
			System.out.println("如果name不等于空，则置为空");
			presetCategoryId = null;
		}
	}

	private void initProView() {
		// A tab or category click sets isFrist to true, so only pull-up loads reach the else
		// branch.
		if (isFrist) {// 第一次运行的时候，随后需要下拉刷新将不在走这段代码
			adapter = new ProductListAdapter(list);
			gv_all_pro.setAdapter(adapter);
			gv_all_pro.setOnRefreshListener(this);
			// 只允许从底部上拉加载更多
			gv_all_pro.setMode(Mode.PULL_FROM_END);
			isFrist = false;
		} else {
			// 通知适配器数据改变
			adapter.notifyDataSetChanged();
			// The pull indicator ends 500 ms after the new rows are announced.
			gv_all_pro.postDelayed(new Runnable() {
				@Override
				public void run() {
					gv_all_pro.onRefreshComplete();// 停止更新数据
				}
			}, 500);
		}
		// Set again on every response, replacing the earlier listener.
		gv_all_pro.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// isinfo "0" opens the product's own url; "1" builds a url from the product id;
				// any other value does nothing. isinfo must not be null.
				if (list.get(position).isinfo.equals("0")) {// 如果值等于0，直接跳转进入原网站
					Intent intent = new Intent();
					intent.putExtra("url", list.get(position).url);

					intent.putExtra("id", list.get(position).id);
					intent.putExtra("name", list.get(position).name);
					intent.putExtra("img", list.get(position).fanlipic);

					intent.setClass(JiukuaijiuActivity.this,
							OutNetActivity.class);
					startActivity(intent);
				} else if (list.get(position).isinfo.equals("1")) {// 如果值等于1，跳转进入商品详情页
					Intent intent = new Intent();

					intent.putExtra("url",
							"http://www.mall-app.example/app/productinfo/"
									+ list.get(position).id);
					intent.putExtra("id", list.get(position).id);
					intent.putExtra("name", list.get(position).name);
					intent.putExtra("img", list.get(position).fanlipic);

					intent.setClass(JiukuaijiuActivity.this,
							OutNetActivity.class);
					startActivity(intent);
				}
			}

		});
	}

	/**
	 * 初始化分类数据
	 */
	private List<CategoryJkjBean.CategoryDatas> mList = new ArrayList<CategoryJkjBean.CategoryDatas>();
	/**
	 * Not read anywhere in this class.
	 */
	boolean isrun = true;

	/**
	 * Used only for the category request; unlike the product requests, it shows no dialog and has
	 * none to dismiss.
	 */
	private void getNetData(String url, RequestParams params) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						processNetData(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(JiukuaijiuActivity.this, "连接失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/*************** 网络处理结束 ****************/
	/*************** 解析数据 **************/
	private void processNetData(String result) {
		Gson gson = new Gson();
		// 解析数据
		CategoryJkjBean categoryJkjBean = gson.fromJson(result,
				CategoryJkjBean.class);
		// The categories are replaced only when the response has at least one; otherwise the
		// earlier list stays.
		if (categoryJkjBean.obj != null && categoryJkjBean.obj.size() > 0) {
			// Clears the old list object before mList is pointed at the parsed one.
			mList.clear();
			mList = categoryJkjBean.obj;
		}
		// Called even when no categories came back, so the first product load still depends on the
		// branch in initNetView.
		initNetView();
	}

	private void initNetView() {
		// 设置数据集适配器，并添加监听
		firstListAdapter = new FirstListAdapter(mList, JiukuaijiuActivity.this);
		lv_first_category.setAdapter(firstListAdapter);
		// With a preset, products load only if some category id matches it. With no match, nothing
		// is requested and the dialog is not shown. Each match triggers its own load.
		if (presetCategoryId != null) {
			System.out.println("如果name不等于空的时候，请求传过来的ID");
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).id.equals(presetCategoryId)) {
					flag = 2;
					firstListAdapter.setSelectItem(i);
					firstListAdapter.notifyDataSetInvalidated();
					id = mList.get(i).id;

					mPage = 1;
					// Replays the current tab. For the initial shangxin tab this requests proFlag
					// 4, proSort 1, and because id is now set, it calls getInitView.
					onClick(currentView);
				}
			}
		} else {
			// Without a preset, id is still null, so replaying the tab loads the unfiltered list
			// through totalLoading.
			mPage = 1;
			firstListAdapter.setSelectItem(-1);
			firstListAdapter.notifyDataSetInvalidated();
			mPage = 1;
			onClick(currentView);
		}
		// A category click keeps the stored ordering and changes only the filter. The listener's
		// id parameter shadows the field, hence the qualified name.
		lv_first_category.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				flag = 2;
				tv_all.setTextColor(getResources()
						.getColor(R.color.font_light_black));
				firstListAdapter.setSelectItem(position);
				firstListAdapter.notifyDataSetInvalidated();

				// The grid stays hidden until processDatas finds products.
				gv_all_pro.setVisibility(View.GONE);
				JiukuaijiuActivity.this.id = mList.get(position).id;
				dialog.show();
				proFlag = SpUtils.getInt(JiukuaijiuActivity.this, "proFlagjkj",
						proFlag);
				proSort = SpUtils.getInt(JiukuaijiuActivity.this, "proSortjkj",
						proSort);
				mPage = 1;
				isFrist = true;
				if (JiukuaijiuActivity.this.id == null) {
					totalLoading();
				} else {
					getInitView();
				}
			}
		});
	}

	/*************** 网络下拉刷新请求开始 ****************/

	private void getInitViewmore() {
		// Same query as getInitView, but the response goes to getNetDatasmore, so the new page is
		// appended to list.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", id);
		params.addQueryStringParameter("chnnleId",
				"402881694d7b1c14014d7b20f8b20004");
		params.addQueryStringParameter("type", "0");
		// This row count must match the divisor 30 used for totalPage in processDatas.
		params.addQueryStringParameter("rows", "30");
		params.addQueryStringParameter("flag", proFlag + "");
		params.addQueryStringParameter("sort", proSort + "");
		params.addQueryStringParameter("page", mPage + "");
		getNetDatasmore("https://www.mall-app.example/app/prolist", params);
	}

	/*************** 网络下拉刷新请求结束 ****************/

	/*************** 网络请求开始 ****************/

	private void getInitView() {
		// Category-filtered first page; its response replaces list.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", id);
		params.addQueryStringParameter("chnnleId",
				"402881694d7b1c14014d7b20f8b20004");
		params.addQueryStringParameter("type", "0");
		params.addQueryStringParameter("rows", "30");
		params.addQueryStringParameter("flag", proFlag + "");
		params.addQueryStringParameter("sort", proSort + "");
		params.addQueryStringParameter("page", mPage + "");
		getNetDatas("https://www.mall-app.example/app/prolist", params);
	}

	private void totalLoading() {
		// Unfiltered first page: the same parameters without "id".
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("chnnleId",
				"402881694d7b1c14014d7b20f8b20004");
		params.addQueryStringParameter("type", "0");
		params.addQueryStringParameter("rows", "30");
		params.addQueryStringParameter("flag", proFlag + "");
		params.addQueryStringParameter("sort", proSort + "");
		params.addQueryStringParameter("page", mPage + "");
		getNetDatas("https://www.mall-app.example/app/prolist", params);
	}

	private void totalLoadingmore() {

		// Unfiltered next page, appended like getInitViewmore.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("chnnleId",
				"402881694d7b1c14014d7b20f8b20004");
		params.addQueryStringParameter("type", "0");
		params.addQueryStringParameter("rows", "30");
		params.addQueryStringParameter("flag", proFlag + "");
		params.addQueryStringParameter("sort", proSort + "");
		params.addQueryStringParameter("page", mPage + "");
		getNetDatasmore("https://www.mall-app.example/app/prolist", params);
	}

	private void getNetDatas(String url, RequestParams params) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						// Clearing before parsing makes a new selection replace the old rows
						// instead of adding to them.
						list.clear();
						processDatas(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure list keeps its old rows, and isFrist stays true until some
						// response arrives.
						dialog.dismiss();
						Toast.makeText(JiukuaijiuActivity.this, "连接失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void getNetDatasmore(String url, RequestParams params) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						// No clear here, so the page is appended to the rows already shown.
						processDatas(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						Toast.makeText(JiukuaijiuActivity.this, "连接失败",
								Toast.LENGTH_SHORT).show();
						// The pull ends and the failed page is asked for again on the next pull.
						gv_all_pro.onRefreshComplete();
						// Pulling from page 2 raises mPage to 3; if that fails, mPage drops back
						// to 2, so the next pull asks for page 3 again.
						mPage--;
					}
				});
	}

	/*************** 网络请求结束 ****************/

	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		// 上拉加载下一页，并设置最后更新时间的label
		if (mPage < totalPage) {
			// With totalPage 3, pulls made on pages 1 and 2 load pages 2 and 3, and a pull made on
			// page 3 only shows the toast. Before any products arrive, totalPage is 0, so a pull
			// goes to the else branch.
			mPage++;
			// Follows the same filter as the first page, with or without the category id.
			if (id == null) {
				totalLoadingmore();
			} else {
				getInitViewmore();
			}

			// The label shows the time of the pull, not the time the data arrived.
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL
							| DateUtils.FORMAT_SHOW_TIME);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		} else {
			Toast.makeText(JiukuaijiuActivity.this, "没有更多了刷新，亲", Toast.LENGTH_SHORT)
					.show();
			// Ends the pull after 500 ms even though nothing was requested.
			gv_all_pro.postDelayed(new Runnable() {
				@Override
				public void run() {
					gv_all_pro.onRefreshComplete();// 停止更新数据
				}
			}, 500);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared product list once the activity is destroyed.
		list.clear();
	}
}
