package com.velrono.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velrono.bean.HotSearchBean;
import com.velrono.constant.Constant;
import com.elveria.R;
import com.google.gson.Gson;

/**
 * 搜索入口：热门搜索按分类搜索（"id"），输入的关键字按名称搜索（"searchName"），结果由VelronoSearchActivity显示
 */
public class HomeSearchActivity extends BaseActivity {
	private EditText et_search_content;
	private ListView lv_remenshousuo;

	@Override
	protected void setContentView() {
		setContentView(R.layout.home_search_activity);
	}

	@Override
	protected void initTitle() {
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		TextView tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		et_search_content = (EditText) findViewById(R.id.et_search_content);
		lv_remenshousuo = (ListView) findViewById(R.id.lv_remenshousuo);
		lv_remenshousuo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				Intent intent = new Intent(HomeSearchActivity.this, VelronoSearchActivity.class);
				intent.putExtra("id", ((HotSearchBean.HotSearch) parent.getItemAtPosition(position)).id);
				startActivity(intent);
			}
		});
		getHotSearchData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_search:
			String searchName = et_search_content.getText().toString().trim();
			if (TextUtils.isEmpty(searchName)) {
				Toast.makeText(this, "请输入您中意的商品", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, VelronoSearchActivity.class);
				intent.putExtra("searchName", searchName);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * 热门搜索：排名和名称
	 */
	private void getHotSearchData() {
		StringRequest request = new StringRequest(Constant.HOTSEARCHLIST_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						HotSearchBean bean = new Gson().fromJson(response, HotSearchBean.class);
						lv_remenshousuo.setAdapter(new ArrayAdapter<HotSearchBean.HotSearch>(HomeSearchActivity.this,
								R.layout.hot_search_item, R.id.tv_hot_search, bean.obj) {
							@Override
							public View getView(int position, View convertView, ViewGroup parent) {
								View row = super.getView(position, convertView, parent);
								((TextView) row.findViewById(R.id.tv_hot_search_number)).setText(position + 1 + "");
								((TextView) row.findViewById(R.id.tv_hot_search)).setText(getItem(position).name);
								return row;
							}
						});
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(HomeSearchActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
					}
				});
		Volley.newRequestQueue(getApplicationContext()).add(request);
	}
}
