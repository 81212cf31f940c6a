/*
 * Saves the user's QQ number. The title depends on the launching Intent's flag. The save button
 * checks that the trimmed input is non-empty and posts id and qq as form fields. On success the
 * server's qq value is stored under "qq" and returned in the "qq" extra with result code 60, then
 * the screen closes. Otherwise only the server message is shown and the screen stays open.
 */
package com.velrono.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velrono.bean.RegisterUserBean;
import com.velrono.constant.Constant;
import com.velrono.tool.SpUtils;
import com.elveria.R;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定/修改QQ：保存到服务器后以结果码60返回"qq"
 */
public class ReviseBindQQActivity extends BaseActivity {
	private EditText et_qq;

	@Override
	protected void setContentView() {
		setContentView(R.layout.revise_qq_layout);
	}

	@Override
	protected void initTitle() {
		TextView title_content = (TextView) findViewById(R.id.title_content);
		// flag为"1"表示已绑定过QQ
		title_content.setText("1".equals(getIntent().getStringExtra("flag")) ? "修改QQ" : "绑定QQ");
		// Calling equals on the literal "1" also handles a missing extra (null), which gets the
		// bind title.
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		et_qq = (EditText) findViewById(R.id.et_qq);
		Button bt_save = (Button) findViewById(R.id.button1);
		bt_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.button1:
			String qq = et_qq.getText().toString().trim();
			if (TextUtils.isEmpty(qq)) {
				Toast.makeText(this, "QQ号不能为空", Toast.LENGTH_SHORT).show();
			} else {
				saveQQ(qq);
			}
			break;
		}
	}

	/**
	 * 提交QQ号
	 */
	private void saveQQ(final String qq) {
		StringRequest request = new StringRequest(Method.POST, Constant.EDITUSERINFO_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						RegisterUserBean bean = new Gson().fromJson(response, RegisterUserBean.class);
						Toast.makeText(ReviseBindQQActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
						if ("true".equals(bean.success)) {
							// The stored and returned value is taken from the response, not from
							// et_qq.
							SpUtils.putString(ReviseBindQQActivity.this, "qq", bean.obj.qq);
							Intent intent = new Intent();
							intent.putExtra("qq", bean.obj.qq);
							// 60 is neither RESULT_OK nor RESULT_CANCELED, so the calling screen
							// must match 60 to pick up the extra.
							setResult(60, intent);
							finish();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ReviseBindQQActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley calls getParams while sending, so the user id is read from SpUtils at
				// that point.
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", SpUtils.getString(ReviseBindQQActivity.this, "userId", null));
				map.put("qq", qq);
				return map;
			}
		};
		// A new request queue is created for every save.
		Volley.newRequestQueue(getApplicationContext()).add(request);
	}
}
