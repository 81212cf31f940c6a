/*
 * An invite-friends screen that shows the invite code saved under the "yqm" preference, with one
 * character in each cell of a grid. It also shows five fixed text lines from Constant joined with
 * newlines. The four share buttons pass the same code, a fixed slogan and an image link to the
 * matching Tool share method, and the back row closes the screen.
 */
package com.velrono.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.constant.Constant;
import com.velrono.tool.SpUtils;
import com.velrono.tool.Tool;
import com.elveria.R;

import java.util.ArrayList;
import java.util.List;

public class YaoqinghaoyouActivity extends BaseActivity {
	/**
	 * Holds the per-character invite code cells and has an adapter only when a code is stored.
	 */
	private GridView gv_yaoqing_code;
	private LinearLayout wxFriend;
	private LinearLayout wxZone;
	private LinearLayout qqFriend;
	private LinearLayout qqZone;

	@Override
	public void onClick(View v) {
		// The code is read again on every click with "" as the default, so a share still runs,
		// with an empty code, when none is stored.
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.wx_friend_ll:
			// 微信好友分享
			Tool.shareWxFriend(this, SpUtils.getString(this,"yqm", ""), "电商精品平台，专业达人精选，省时省事省钱", "http://mi.share-demo.example/b2c/resources/share/images/applogo.png");
			break;
		case R.id.wx_zone_ll:
			// 微信朋友圈分享
			Tool.shareWxZone(this, SpUtils.getString(this,"yqm", ""), "电商精品平台，专业达人精选，省时省事省钱", "http://mi.share-demo.example/b2c/resources/share/images/applogo.png");
			break;
		case R.id.qq_friend_ll:
			// qq好友分享
			Tool.shareQQFriend(this, SpUtils.getString(this,"yqm", ""), "电商精品平台，专业达人精选，省时省事省钱", "http://mi.share-demo.example/b2c/resources/share/images/applogo.png");
			break;
		case R.id.qq_zone_ll:
			// qq朋友圈分享
			Tool.shareQQZone(this, SpUtils.getString(this,"yqm", ""), "电商精品平台，专业达人精选，省时省事省钱", "http://mi.share-demo.example/b2c/resources/share/images/applogo.png");
			break;
		}
	}

	@Override
	protected void setContentView() {
		this.setContentView(R.layout.yaoqing_haoyao);

	}

	@Override
	protected void initTitle() {
		TextView textView = (TextView) this.findViewById(R.id.title_content);
		textView.setText("邀请好友");
	}

	@Override
	protected void initView() {
		gv_yaoqing_code = (GridView) this.findViewById(R.id.gv_yaoqing_code);
		LinearLayout ll_back = (LinearLayout) this.findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		TextView tv_yaoqing_content = (TextView)findViewById(R.id.tv_yaoqing_content);
		tv_yaoqing_content.setText(Constant.YAOQING_VALUE1+"\n"+Constant.YAOQING_VALUE2+"\n"+Constant.YAOQING_VALUE3+"\n"+Constant.YAOQING_VALUE4+"\n"+Constant.YAOQING_VALUE5);
		wxFriend = (LinearLayout) this.findViewById(R.id.wx_friend_ll);
		wxZone = (LinearLayout) this.findViewById(R.id.wx_zone_ll);
		qqFriend= (LinearLayout) this.findViewById(R.id.qq_friend_ll);
		qqZone = (LinearLayout) this.findViewById(R.id.qq_zone_ll);
		wxFriend.setOnClickListener(this);
		wxZone.setOnClickListener(this);
		qqFriend.setOnClickListener(this);
		qqZone.setOnClickListener(this);
		
		// The default here is null rather than "", and TextUtils.isEmpty treats both the same way.
		// With no code, no adapter is set and the grid stays blank.
		String yqm = SpUtils.getString(this,"yqm", null);
		List<String> childYQM = new ArrayList<String>();
		if (!TextUtils.isEmpty(yqm)) {
			// Example: the code "A7K2" becomes ["A", "7", "K", "2"] and fills four grid cells.
			// charAt splits by UTF-16 char, one cell per char.
			for (int i = 0; i < yqm.length(); i++) {
				char c = yqm.charAt(i);
				childYQM.add(String.valueOf(c));
			}
			YaoqingCodeAdapter adapter = new YaoqingCodeAdapter(childYQM);
			gv_yaoqing_code.setAdapter(adapter);
		}
	}

	/**
	 * A plain adapter over the code characters, with each item shown in a yqm_item row.
	 */
	class YaoqingCodeAdapter extends BaseAdapter {
		List<String> data;

		public YaoqingCodeAdapter(List<String> childYQM) {
			// The adapter keeps the caller's list reference, so changes to that list show up here
			// only after the grid is refreshed.
			data = childYQM;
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
			// The position is used as the id because the characters have no ids of their own and
			// repeated characters can occur.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused and only its text is replaced, because every cell has the
			// same layout.
			if (convertView == null) {
				convertView = LayoutInflater.from(YaoqinghaoyouActivity.this)
						.inflate(R.layout.yqm_item, null);
			}
			TextView tv_yqm = (TextView) convertView.findViewById(R.id.tv_yqm);
			tv_yqm.setText(data.get(position));
			return convertView;
		}

	}
}
