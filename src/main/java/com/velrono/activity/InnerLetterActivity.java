/*
 * Shows the signed-in user's site messages (站内信) in a list, lets them expand a message to read it,
 * and in edit mode check messages and delete them. initView creates the Volley queue and requests
 * the first page. processInnerLitterData turns the JSON into a list that the activity and the
 * inner adapter share, so removing an item in onClick also shrinks what the adapter shows. Reading
 * and deleting each send a GET with the userId stored in SpUtils. The edit, all-select and delete
 * buttons coordinate through the adapter's position-keyed check map and the deletecount tally.
 */
package com.velrono.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velrono.bean.InnerLetterBean;
import com.velrono.tool.SpUtils;
import com.elveria.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InnerLetterActivity extends BaseActivity {
	
	private ListView lv_inner_letter;
	private LinearLayout ll_all_delete;
	
	private Button bt_allselect;// 全选
	private Button bt_cancel_collect;
	public static int SELECT_PICTURE = 0;
	public static int SELECT_CAMER = 1;
	private Button right_bt;
	private LinearLayout ll_inner_letter;
	/**
	 * Kept in step with editing; the item click listener reads this one to choose between checking
	 * a row and expanding it.
	 */
	public boolean todelete = false;
	/**
	 * Read by getView to show or hide every row's checkbox, so the adapter must be refreshed after
	 * it changes.
	 */
	private boolean editing = false;
	private boolean AllSelect = false;
	private TextView tv_inner_content;
	private InnerLetterAdapter adapter;
	private List<InnerLetterBean.InnerLetter> innerLetterList = new ArrayList<InnerLetterBean.InnerLetter>();
	ViewHolder holder = null;
	int sum = 0;
	/**
	 * When true, the next all-select press checks every row; each press flips it, so presses
	 * alternate between check-all and clear-all.
	 */
	boolean isAllselect = false;
	List<String> backMsg = new ArrayList<String>();
	/**
	 * The adapter's check map, keyed by row position at the time of checking; assigned whenever
	 * edit mode toggles (which falls through) or all-select is pressed.
	 */
	private Map<Integer, Boolean> map;
	private int count;
	List<String> idList;
	/**
	 * Number of checked rows, shown in the delete button's label; item clicks in edit mode add or
	 * subtract one.
	 */
	private int deletecount = 0;

	private RelativeLayout rl_no_data;
	private TextView tv_no_data_content;
	private RequestQueue mQueue;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_bt:
			if (!editing) {
				editing = true;
				ll_all_delete.setVisibility(View.VISIBLE);
				right_bt.setText("取消");
				todelete = true;
			} else {
				editing = false;
				ll_all_delete.setVisibility(View.GONE);
				right_bt.setText("编辑");
				todelete = false;
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			isAllselect = false;
			// 不加 break：切换编辑状态时继续执行全选分支，清空勾选，下次全选为全部勾选
		case R.id.bt_allselect:
			map = adapter.getCheckMap();
			if (adapter != null && isAllselect) {
				adapter.configCheckMap(true);
				adapter.notifyDataSetChanged();
				AllSelect = true;
				isAllselect = false;
				// Check-all sets the count to the full list size, e.g. 12 messages gives the label
				// 删除(12).
				deletecount = innerLetterList.size();
				bt_cancel_collect.setText("删除(" + innerLetterList.size() + ")");
			} else if (adapter != null && !isAllselect) {
				adapter.configCheckMap(false);
				adapter.notifyDataSetChanged();
				isAllselect = true;
				deletecount = 0;
				AllSelect = false;
				bt_cancel_collect.setText("删除(0)");
			}
			
			break;
		case R.id.bt_cancel_collect:// 删除按钮
			if (innerLetterList.size() > 0) {
				
				if (adapter != null) {
					deletecount = 0;
					sum = 0;
					// The count is taken before any removal, so the loop still visits every
					// original position in the check map.
					count = adapter.getCount();
					idList = new ArrayList<String>();
					for (int i = 0; i < count; i++) {
						// the list shrinks while removing, so shift the index by the number already removed
						int position = i - (count - adapter.getCount());
						// Map keys are original positions while removal shifts the shared list:
						// with 5 rows and rows 1 and 3 checked, row 1 is removed at index 1,
						// getCount drops to 4, and key 3 maps to index 3-(5-4)=2, which is the
						// original row 3.
						if (map.get(i) != null) {
							if (map.get(i)) {
								idList.add(innerLetterList.get(position).id);
								innerLetterList.remove(position);
							}
						}
					}
					// Clearing the checks re-keys the map from 0 to match the shortened list, so
					// that old positions are not carried over to new rows.
					adapter.configCheckMap(false);
					bt_cancel_collect.setText("删除(0)");
					
					StringBuilder sb = new StringBuilder();

					// Joins the ids with commas and no trailing separator, e.g. ["7","9"] becomes
					// "7,9".
					for (int i = 0; i < idList.size(); i++) {
						if (i == idList.size() - 1) {
							sb.append(idList.get(i));
						} else {
							sb.append(idList.get(i)).append(",");
						}
					}
					// The list is trimmed locally before the server answers, and nothing is put
					// back if the request fails.
					getDeleteData(sb.toString());
					adapter.notifyDataSetChanged();
				}
			} else {
				// With nothing left to delete, the edit button is hidden.
				right_bt.setVisibility(View.GONE);
			}
			
			break;
		case R.id.ll_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends a GET request with the comma-joined ids and the stored userId. Success only shows a
	 * toast and does not read the response body.
	 */
	private void getDeleteData(final String ids) {
		String urlPath = "https://www.shop.example/app/removeMessage?ids=" + ids + "&userid=" + SpUtils.getString(this, "userId", null);

		System.out.println(urlPath);
		StringRequest sr = new StringRequest(Method.GET, urlPath, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				Toast.makeText(InnerLetterActivity.this, "删除请求已提交", Toast.LENGTH_SHORT).show();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(InnerLetterActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
			}
		}) {
		};
		mQueue.add(sr);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.home_inner_letter);
	}

	@Override
	protected void initTitle() {
		getIntent().getStringExtra("message");
		TextView title = (TextView) findViewById(R.id.title_content);
		title.setText("站内信");
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		right_bt = (Button) findViewById(R.id.right_bt);
	}

	@Override
	protected void initView() {
		// The queue is created here and stopped in onDestroy, and every request in this activity
		// goes through it.
		mQueue = Volley.newRequestQueue(getApplication());
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
		tv_no_data_content = (TextView) findViewById(R.id.tv_no_data_content);
		tv_no_data_content.setText("您还没有任何站内信哦~");
		rl_no_data.setVisibility(View.GONE);
		
		bt_allselect = (Button) findViewById(R.id.bt_allselect);
		bt_cancel_collect = (Button) findViewById(R.id.bt_cancel_collect);
		ll_all_delete = (LinearLayout) findViewById(R.id.ll_all_delete);
		right_bt = (Button) findViewById(R.id.right_bt);
		ll_inner_letter = (LinearLayout) findViewById(R.id.ll_inner_letter);
		lv_inner_letter = (ListView) findViewById(R.id.lv_inner_letter);

		bt_allselect.setOnClickListener(this);
		bt_cancel_collect.setOnClickListener(this);
		right_bt.setOnClickListener(this);
		ll_inner_letter.setBackgroundColor(Color.LTGRAY);
		lv_inner_letter.setDivider(new ColorDrawable(Color.GRAY));
		lv_inner_letter.setDividerHeight(1);

		String messageUrl = "https://www.shop.example/app/messageList";
		getInnerLetterDatas(messageUrl);
	}

	private void getInnerLetterDatas(String url) {
		// Asks for page 1 with 50 rows, so only the first 50 messages are ever loaded.
		String urlPath = url + "?userid=" + SpUtils.getString(getApplication(), "userId", null) + "&rows=" + 50 + "&page=" + 1;

		StringRequest sr = new StringRequest(Method.GET, urlPath, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);

				processInnerLitterData(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(InnerLetterActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
			}
		});
		mQueue.add(sr);
	}

	private void processInnerLitterData(String result) {
		Gson gson = new Gson();
		InnerLetterBean innerLetterBean = gson.fromJson(result, InnerLetterBean.class);
		// A response without a datas array shows the empty-state view.
		if (innerLetterBean.obj.datas == null) {
			rl_no_data.setVisibility(View.VISIBLE);
		}
		if (innerLetterBean.obj.datas != null) {
			innerLetterList = innerLetterBean.obj.datas;
			if (innerLetterList.size() > 0) {
				right_bt.setVisibility(View.VISIBLE);
				rl_no_data.setVisibility(View.GONE);
				// The adapter keeps a reference to innerLetterList itself, not a copy, so later
				// removals in onClick change what it shows.
				adapter = new InnerLetterAdapter(innerLetterList);
				lv_inner_letter.setAdapter(adapter);
			} else {
				rl_no_data.setVisibility(View.VISIBLE);
				right_bt.setVisibility(View.GONE);
			}
			
			

			// Registered even when the list is empty; position indexes the same shared list that
			// the adapter draws.
			lv_inner_letter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ViewHolder holder = (ViewHolder) view.getTag();
					tv_inner_content = (TextView) view.findViewById(R.id.tv_inner_content);
					// Outside edit mode, a click toggles the row's content text. Only the
					// expanding click marks the message read, locally and on the server.
					if (!InnerLetterActivity.this.todelete) {
						if (!TextUtils.isEmpty(innerLetterList.get(position).content)) {
							tv_inner_content.setText(innerLetterList.get(position).content);
						} else {
							tv_inner_content.setText("没有任何信息");
						}
						if (tv_inner_content.getVisibility() != View.VISIBLE) {
							tv_inner_content.setVisibility(View.VISIBLE);
							adapter.setSelectItem(position);
							getInnerReaded(innerLetterList.get(position).id);
						} else {
							tv_inner_content.setVisibility(View.GONE);
						}
					} else {
						// In edit mode, a click flips the checkbox and records its new state under
						// the row's current position.
						holder.cb.toggle();
						adapter.getCheckMap().put(position, holder.cb.isChecked());

						if (holder.cb.isChecked()) {
							deletecount++;
						} else {
							deletecount--;
						}
						if (AllSelect) {

							bt_cancel_collect.setText("删除(" + deletecount + ")");
						} else {
							bt_cancel_collect.setText("删除(" + deletecount + ")");

						}
					}
					adapter.notifyDataSetChanged();
				}

			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mQueue.stop();
	}

	/**
	 * Tells the server that a message was read. Failures are ignored because the row has already
	 * been marked read locally.
	 */
	protected void getInnerReaded(String id) {
		String urlPath = "https://www.shop.example/app/messageRead?userid=" + SpUtils.getString(getApplication(), "userId", null) + "&id=" + id;

		StringRequest sr = new StringRequest(Method.GET, urlPath, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);

				processInnerReaded(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		}) {
		};
		mQueue.add(sr);
	}

	/**
	 * The parsed reply is not used to update any item. Invalidating the adapter just redraws every
	 * row with its current read state.
	 */
	protected void processInnerReaded(String response) {
		Gson gson = new Gson();
		InnerLetterBean innerLetterBean = gson.fromJson(response, InnerLetterBean.class);
		if (adapter != null) {
			adapter.notifyDataSetInvalidated();
		}
	}

	List<String> mDatas = new ArrayList<String>();

	/**
	 * Draws each message row from the shared list and keeps the check state and the last opened
	 * row. Check states live in a map keyed by position because row views are recycled.
	 */
	class InnerLetterAdapter extends BaseAdapter {

		private List<InnerLetterBean.InnerLetter> array;
		private Map<Integer, Boolean> isCheckMap;
		private int selectItem = -1;

		public InnerLetterAdapter(List<InnerLetterBean.InnerLetter> array) {
			this.array = array;
			isCheckMap = new HashMap<Integer, Boolean>();
			configCheckMap(false);
		}

		/**
		 * Overwrites an entry for every current position, so rows added to the map without one
		 * would otherwise make getView's unboxing of the missing value fail.
		 */
		public void configCheckMap(boolean checked) {
			for (int i = 0; i < array.size(); i++) {
				isCheckMap.put(i, checked);
			}
		}

		public Map<Integer, Boolean> getCheckMap() {
			return isCheckMap;
		}

		@Override
		public int getCount() {
			return array.size();
		}

		@Override
		public Object getItem(int position) {
			return array.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplication()).inflate(R.layout.inner_letter_item, null);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_inner_content);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_islook_letter);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_inner_letter_title);
				holder.tv_data = (TextView) convertView.findViewById(R.id.tv_inner_letter_time);
				holder.cb = (CheckBox) convertView.findViewById(R.id.check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Checkbox state comes from the map each time, so a recycled view does not keep the
			// tick from its previous row.
			holder.cb.setChecked(isCheckMap.get(position));
			// ispublic must hold an integer string, "1" for read and "0" for unread, or parseInt
			// throws NumberFormatException. Any other number leaves the recycled view's icon
			// unchanged.
			if (Integer.parseInt(array.get(position).ispublic) == 1) {
				holder.iv.setImageResource(R.drawable.looked);
			} else if (Integer.parseInt(array.get(position).ispublic) == 0) {
				holder.iv.setImageResource(R.drawable.no_look);
			}
			holder.tv_title.setText(array.get(position).title);
			holder.tv_data.setText(array.get(position).createtime);

			if (editing) {
				holder.cb.setVisibility(View.VISIBLE);
			} else {
				holder.cb.setVisibility(View.GONE);
			}
			// The last row the user opened always shows the read icon, whatever its ispublic says.
			if (position == selectItem) {
				holder.iv.setImageResource(R.drawable.looked);

			}
			return convertView;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
			// Setting ispublic to "1" keeps the row shown as read even after a different row
			// becomes selectItem.
			array.get(selectItem).ispublic = "1";
			adapter.notifyDataSetInvalidated();
		}
	}

	List<Boolean> checkedList = new ArrayList<Boolean>();

	/**
	 * Caches a row's child views in the row view's tag, so getView and the item click listener can
	 * reach them without calling findViewById again.
	 */
	public class ViewHolder {
		ImageView iv;
		TextView tv_title;
		TextView tv_data;
		TextView tv_content;
		CheckBox cb;
	}
}
