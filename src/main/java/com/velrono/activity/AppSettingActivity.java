package com.velrono.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.tool.SpUtils;
import com.elveria.R;

/**
 * 应用设置：退出登录
 */
public class AppSettingActivity extends BaseActivity {

	@Override
	protected void setContentView() {
		setContentView(R.layout.app_setting_layout);
	}

	@Override
	protected void initTitle() {
		TextView title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText("应用设置");
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		Button quit_accout = (Button) findViewById(R.id.quit_accout);
		quit_accout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.quit_accout:
			// 清除登录信息和用户资料，userId为空即未登录
			for (String key : new String[] { "userId", "userNumber", "userPassword", "cion", "lockP", "issign", "image",
					"username", "realname", "phone", "qq", "card", "idcardname", "idcard", "yqm", "otheryqm" }) {
				SpUtils.remove(this, key);
			}
			Toast.makeText(this, "已退出登录", Toast.LENGTH_SHORT).show();
			finish();
			break;
		}
	}
}
