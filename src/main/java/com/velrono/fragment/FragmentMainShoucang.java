/*
 * Shows the logged-in user's saved products in a list fetched with Volley, and lets the user tick
 * rows in an edit mode and remove them. onCreateView reads the user id from SpUtils, binds the
 * views, then requests the first page. The reply is parsed with Gson into mList, which
 * ShoucangAdapter shares by reference, so removing from mList changes what the adapter shows. Edit
 * mode, select-all and remove all go through onClick: isEditMode and isAllselect hold the state,
 * and the adapter's position-keyed check map records the ticks. Showing the fragment again after
 * it was hidden resets that state and reloads.
 */
package com.velrono.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.velrono.activity.OutNetActivity;
import com.velrono.bean.CollectProListBean;
import com.velrono.tool.SpUtils;
import com.velrono.wight.XListView;
import com.elveria.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentMainShoucang extends BaseFragment implements XListView.IXListViewListener  {
	
	private View view;
	private RelativeLayout noNetErrorLayout;
	private Handler mHandler;
	private ListView lv_shoucanglist;
	private LinearLayout ll_loading;
	private RelativeLayout rl_no_net;
	private Button  right_bt;
	private TextView tv_no_shoucang;
	private ImageView iv_no_shoucang;
	private TextView tv_reloading;
	private RelativeLayout rl_allshoucang;
	private Button bt_allselect;
	private Button bt_cancel_collect;
	/**
	 * Recreated by initNetView on every non-empty load, so the check map starts all false after
	 * each reload; it is null until the first such load, which is why onClick tests it.
	 */
	private ShoucangAdapter shoucangAdapter;
	private List<String> idList;
	/**
	 * Read once in onCreateView. onHiddenChanged reads a fresh id into a local without updating
	 * this field, so the retry paths in initView and tv_reloading use the id from creation.
	 */
	private String userId;
	private RequestQueue mQueue;

	
	/**
	 * Handles the title edit button, select-all, remove and retry; this fragment gets these clicks
	 * because initView and initTitle register it as the listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_bt:
			if(isEditMode!=true){
				isEditMode = true;
				rl_allshoucang.setVisibility(View.VISIBLE);
			right_bt.setText("完成");
			}else{
				isEditMode = false;
				rl_allshoucang.setVisibility(View.GONE);
				right_bt.setText("编辑");
			}
			// getView reads isEditMode to show or hide each checkbox, so this redraw is what makes
			// the boxes appear or vanish.
			if (shoucangAdapter != null) {
				shoucangAdapter.notifyDataSetChanged();
			}
			isAllselect = true;
			// 不加 break：切换编辑状态时继续执行全选分支，清空勾选，下次全选为全部勾选
		case R.id.bt_allselect:
			//全选
			if (shoucangAdapter != null && isAllselect == true) {
				// isAllselect true means the rows count as all checked, so this click clears them;
				// false ticks every row. Either way the flag flips for the next click.
				shoucangAdapter.configCheckMap(false);
				shoucangAdapter.notifyDataSetChanged();
				isAllselect = false;
			}else if (shoucangAdapter != null && isAllselect == false) {
				shoucangAdapter.configCheckMap(true);
				shoucangAdapter.notifyDataSetChanged();
				isAllselect = true;
			}
			break;
		case R.id.bt_cancel_collect:
			if (shoucangAdapter == null) {
				break;
			}
			// Keys in this map are positions from before removal, while mList shrinks as rows are
			// taken out below.
			Map<Integer, Boolean> map = shoucangAdapter.getCheckMap();
			
			// count is taken before any removal; mList is the adapter's own list, so getCount
			// drops by one for each row removed in the loop.
			int count =  shoucangAdapter.getCount();
			idList = new ArrayList<String>();
			
			for (int i = 0; i < count; i++) {
				// Subtracts the number of rows removed so far to map an original index onto the
				// shrunken list. Example: with 4 rows and 1 and 2 checked, i=1 removes index 1
				// (size 3), then i=2 gives 2-(4-3)=1, which is where the old row 2 now sits.
				int position = i - (count - shoucangAdapter.getCount());
				if (map.get(i) != null && map.get(i) == true) {
					idList.add(mList.get(position).id);
					mList.remove(position);
				}
			}
			// Joins the ids with commas and no trailing comma, e.g. ids 12 and 15 give 12,15.
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < idList.size(); i++) {
				if (i == idList.size() - 1) {
					sb.append(idList.get(i));

				}else{
					sb.append(idList.get(i)).append(",");
				}
			}
			System.out.println(sb.toString());
			// The rows are removed locally before the delete request is sent. The reply does not
			// restore them; a failed request shows 连接失败.
			getDeleteData(sb.toString());
			// Running the right_bt case flips edit mode and, because that case falls through, also
			// clears every check.
			onClick(right_bt);
			shoucangAdapter.notifyDataSetChanged();
			// When the last row is removed, show the empty-state views and hide the edit button,
			// matching the empty branch of processShoucangData.
			if (mList != null && mList.size() ==0) {
				tv_no_shoucang.setVisibility(View.VISIBLE);
				iv_no_shoucang.setVisibility(View.VISIBLE);
				right_bt.setVisibility(View.GONE);
				
			}
			
			break;

		case R.id.tv_reloading:
			// Retries with the userId field; the no-net layout is hidden and the loading bar shown
			// at once, before any reply arrives.
			getNetData(userId);
			rl_no_net.setVisibility(View.GONE);
			ll_loading.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the joined ids as a GET query to the delete endpoint; the reply goes to
	 * processDeleteData and a network error only shows a toast.
	 */
	private void getDeleteData(String ids) {
		String urlPath = "https://www.shop-service.example/app/deleteCollectPro?ids="+ids;
		System.out.println(urlPath);

		StringRequest stringRequest = new StringRequest(Request.Method.GET, urlPath,
		        new Response.Listener<String>() {
		            @Override
		            public void onResponse(String response) {
		            	processDeleteData(response);
		            	
		            }
		        }, new Response.ErrorListener() {
		            @Override
		            public void onErrorResponse(VolleyError error) {
		            	Toast.makeText(getActivity(), "连接失败",Toast.LENGTH_SHORT).show();
		            }
		        });

		mQueue.add(stringRequest);
	}

	/**
	 * Parses the delete reply with Gson into the same bean type used for the list reply.
	 */
	protected void processDeleteData(String response) {
		Gson gson = new Gson();
		CollectProListBean bean = gson.fromJson(response, CollectProListBean.class);

	}

	/**
	 * Order matters: the queue must exist before getNetData, and initView and initTitle must bind
	 * the views that the Volley callbacks and processShoucangData later touch.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		oneago = true ;
		mQueue = Volley.newRequestQueue(getActivity());
		view = inflater.inflate(R.layout.fragment_cart_layout, null);
		// Null when no id is stored; getNetData then only shows a login toast.
		userId= SpUtils.getString(getActivity(), "userId", null);
		System.out.println(userId);
		initView(view);
		initTitle(view);
		getNetData(userId);
		return view;
	}
	
	public void initView(View view){
		noNetErrorLayout = (RelativeLayout)view.findViewById(R.id.no_wifi_rl);
		noNetErrorLayout.setVisibility(View.GONE);
		//如果没有网,加入点击重新获取数据的
		noNetErrorLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap on the no-network layout does nothing when no user id was stored at
				// creation.
				if (userId != null) {
					getNetData(userId);
				}
			}
		});
		rl_no_net = (RelativeLayout) view.findViewById(R.id.rl_no_net);
		tv_reloading = (TextView) view.findViewById(R.id.tv_reloading);
		tv_reloading.setOnClickListener(this);
		
		tv_no_shoucang = (TextView) view.findViewById(R.id.tv_no_shoucang);
		iv_no_shoucang = (ImageView) view.findViewById(R.id.iv_no_shoucang);
		ll_loading = (LinearLayout) view.findViewById(R.id.ll_loading);
		//编辑状态
		rl_allshoucang = (RelativeLayout) view.findViewById(R.id.rl_allshoucang);
		bt_allselect = (Button) view.findViewById(R.id.bt_allselect);
		bt_allselect.setOnClickListener(this);
		//移除收藏
		bt_cancel_collect = (Button) view.findViewById(R.id.bt_cancel_collect);
		bt_cancel_collect.setOnClickListener(this);
		
		
		lv_shoucanglist = (ListView) view.findViewById(R.id.lv_shoucanglist);
	}
	
	/**
	 * Only a non-null id starts a request; with null the views are left as they are, so a loading
	 * bar shown by the caller stays visible.
	 */
	public void getNetData(String userid){
		if (userid != null) {
			getShoucangListData(userid);
		}else{
			Toast.makeText(getActivity(), "请您先登陆后，再去收藏您喜欢的商品哦！！",Toast.LENGTH_SHORT).show();
		}
	}
	
	public void getShoucangListData(String userid){

		// Always asks for page 1 with 30 rows and type 0.
		String urlPath = "https://www.shop-service.example/app/collectprolist?userid="+userid+"&type=0&rows=30&page=1";

		StringRequest stringRequest = new StringRequest(Request.Method.GET, urlPath,
		        new Response.Listener<String>() {
		            @Override
		            public void onResponse(String response) {

		            	//判断如果数据加载出来，就把无网络界面取消
		            	noNetErrorLayout.setVisibility(View.GONE);
		            	processShoucangData(response);
		            	
		            }
		        }, new Response.ErrorListener() {
		            @Override
		            public void onErrorResponse(VolleyError error) {
		            	//最上面消除加载网络动画
		            	ll_loading.setVisibility(View.GONE);
		            	//如果没有网,出现无网络界面
		            	noNetErrorLayout.setVisibility(View.VISIBLE);

		            }
		        });

		mQueue.add(stringRequest);
	}
	int page = 1;
	/**
	 * True means the rows count as all checked, so the next select-all click clears them; false
	 * means the next click ticks them all.
	 */
	boolean isAllselect = true;
	/**
	 * Read by ShoucangAdapter.getView to show or hide each row's checkbox.
	 */
	private boolean isEditMode = false;
	/**
	 * On being shown, this leaves edit mode, hides the list and empty views behind the loading
	 * bar, and reloads with an id read fresh from SpUtils.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
	    if (!hidden) {
			isAllselect = true;
			isEditMode = false;
			rl_no_net.setVisibility(View.GONE);
			right_bt.setText("编辑");
			right_bt.setVisibility(View.VISIBLE);
			tv_no_shoucang.setVisibility(View.GONE);
			iv_no_shoucang.setVisibility(View.GONE);
			ll_loading.setVisibility(View.VISIBLE);
			lv_shoucanglist.setVisibility(View.GONE);
			rl_allshoucang.setVisibility(View.GONE);
			String userid = SpUtils.getString(getActivity(), "userId", null);
			System.out.println(userid);
			getNetData(userid);
	    }
	}

	/**
	 * Runs on the main thread through the Volley listener. totalrecord is a string parsed with
	 * Integer.parseInt, so a non-numeric value throws NumberFormatException. mList is cleared in
	 * place rather than replaced, so the adapter keeps the same list.
	 */
	private void processShoucangData(String result) {
		Gson gson = new Gson();
		CollectProListBean collectProListBean = gson.fromJson(result, CollectProListBean.class);
		
		ll_loading.setVisibility(View.GONE);
		lv_shoucanglist.setVisibility(View.VISIBLE);
		mList.clear();
		if (Integer.parseInt(collectProListBean.obj.totalrecord) != 0) {
			mList.addAll(collectProListBean.obj.datas);
			// A new adapter is built on each load, which resets all checks to false.
			initNetView();
		} else {
			if (shoucangAdapter != null) {
				// The old adapter still holds the now-empty mList, so notifying it clears the rows
				// on screen.
				shoucangAdapter.notifyDataSetChanged();
			}
			right_bt.setVisibility(View.GONE);
			tv_no_shoucang.setVisibility(View.VISIBLE);
			iv_no_shoucang.setVisibility(View.VISIBLE);
		}

	}
	
	private void initNetView() {
		shoucangAdapter = new ShoucangAdapter(mList);
		lv_shoucanglist.setAdapter(shoucangAdapter);
		lv_shoucanglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// isinfo "0" opens the row's own url and "1" builds a product page URL from the
				// id; any other value opens nothing. Both branches pass the fanlipic field under
				// the img key.
				if (mList.get(position).isinfo.equals("0")) {
					Intent intent = new Intent();
					intent.putExtra("id", mList.get(position).id);
					intent.putExtra("url", mList.get(position).url);
					intent.putExtra("name", mList.get(position).name);
					intent.putExtra("img", mList.get(position).fanlipic);
					intent.setClass(getActivity(), OutNetActivity.class);
					startActivity(intent);
				}else if (mList.get(position).isinfo.equals("1")) {
					Intent intent = new Intent();
					intent.putExtra("id", mList.get(position).id);
					intent.putExtra("url", "http://www.shop-service.example/app/productinfo/"+mList.get(position).id);
					intent.putExtra("name", mList.get(position).name);
					intent.putExtra("img", mList.get(position).fanlipic);
					intent.setClass(getActivity(), OutNetActivity.class);
					startActivity(intent);
				}
			}
		});
		
	}
	
	public class ShoucangAdapter extends BaseAdapter {
		/**
		 * Keyed by list position, not by item id; configCheckMap writes one entry for each current
		 * row.
		 */
		private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
		private LayoutInflater inflater = LayoutInflater.from(getActivity());
		
		private List<CollectProListBean.CollectProlist> data;
		public ShoucangAdapter(List<CollectProListBean.CollectProlist> data) {
			this.data=data;
			configCheckMap(false);
		}
		
		public void configCheckMap(boolean checked) {
	        for (int i = 0; i < data.size(); i++) {
	            isCheckMap.put(i, checked);
	           }
		}
		    
		public Map<Integer, Boolean> getCheckMap() {
			return isCheckMap;
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids change when rows are removed.
			return position;
		}
		
		public void remove(int position) {
			data.remove(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every field, the checkbox listener and the checkbox state are
			// set again below for this position.
			if (convertView == null) 
			{
				convertView = inflater.inflate(R.layout.shoucang_item, null);
			}
			final CheckBox cb_ischecked = (CheckBox) convertView.findViewById(R.id.check);
			ImageView iv_shoucangicon = (ImageView) convertView.findViewById(R.id.iv_shoucangicon);
			TextView tv_shoucang_text2 = (TextView) convertView.findViewById(R.id.tv_shoucang_text2);
			TextView tv_shoucang_price = (TextView) convertView.findViewById(R.id.tv_shoucang_price);
			
			ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			
			TextView tv_shoucang_text3 = (TextView) convertView.findViewById(R.id.tv_shoucang_text3);
			tv_shoucang_text3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中间横线
			TextView tv_shoucang_text4 = (TextView) convertView.findViewById(R.id.tv_shoucang_text4);
			TextView tv_shoucang_text5 = (TextView) convertView.findViewById(R.id.tv_shoucang_text5);
			// The listener is replaced before setChecked runs. setChecked on a recycled row then
			// fires this row's listener and writes back the same value, rather than firing the old
			// row's listener and overwriting another position.
			cb_ischecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					isCheckMap.put(position, isChecked);
				}
			});
			//没有记录的位置默认未选中
	        if (isCheckMap.get(position) == null) {
	            isCheckMap.put(position, false);
	        }
	        // setChecked takes a primitive boolean, so the null check above keeps unboxing from
	        // throwing NullPointerException.
	        cb_ischecked.setChecked(isCheckMap.get(position));

			ImageLoader.getInstance().displayImage(data.get(position).image, iv_shoucangicon);
			ImageLoader.getInstance().displayImage(data.get(position).ico, iv_icon);
			tv_shoucang_price.setText("￥"+data.get(position).saleprice);
			tv_shoucang_text2.setText("    "+data.get(position).name);
			tv_shoucang_text3.setText("￥"+data.get(position).marketprice);
			tv_shoucang_text4.setText("可省"+data.get(position).savemoney+"元");
			tv_shoucang_text5.setText("已售"+data.get(position).sales+"件");
			// Checkbox visibility follows the fragment's isEditMode, which is why onClick redraws
			// the list after toggling it.
			if (isEditMode) {
			cb_ischecked.setVisibility(View.VISIBLE);
			}else{
				cb_ischecked.setVisibility(View.GONE);
			}
			return convertView;

		}

		
		
	}
	
	/**
	 * Sets up the title bar: no back button, the title 收藏, and right_bt as the edit toggle handled
	 * in onClick.
	 */
	private void initTitle(View view) {
		LinearLayout ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
		right_bt = (Button) view.findViewById(R.id.right_bt);
		right_bt.setVisibility(View.VISIBLE);
		right_bt.setOnClickListener(this);
		TextView title_content = (TextView) view.findViewById(R.id.title_content);
		title_content.setText("收藏");
		ll_back.setVisibility(View.GONE);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the dispatchers of the queue created in onCreateView.
		mQueue.stop();
	}

	@Override
	public void onRefresh() {
		oneago = false;
	}
	boolean oneago = false;
	
	@Override
	public void onLoadMore() {
		oneago = false;
		page++;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 0);
	}
	
	private void onLoad() {
	}
	/**
	 * Shared by reference with ShoucangAdapter. processShoucangData refills it and
	 * bt_cancel_collect removes from it, and both changes show after notifyDataSetChanged.
	 */
	List<CollectProListBean.CollectProlist> mList = new ArrayList<CollectProListBean.CollectProlist>();
	
}
