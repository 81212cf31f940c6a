/*
 * Binds a phone number in two steps. The get-code button sends the phone and the stored user id by
 * GET to the code address and only shows the server message. The save button posts id, phone and
 * code as form fields through Volley. On success the phone returned by the server, not the typed
 * one, is stored under "phone" and handed back as the "number" extra with result code 200. Both
 * buttons read the phone field at click time, and no state is kept between the two requests.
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
import com.velrono.bean.InnerLetterBean;
import com.velrono.bean.RegisterUserBean;
import com.velrono.constant.Constant;
import com.velrono.tool.SpUtils;
import com.elveria.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机号：先获取短信验证码，再连同验证码保存，以结果码200返回"number"
 */
public class ReviseBindPhoneActivity extends BaseActivity {
	private EditText et_number;
	private EditText et_code;

	@Override
	protected void setContentView() {
		setContentView(R.layout.revise_bindphone_layout);
	}

	@Override
	protected void initTitle() {
		TextView title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText("绑定手机号");
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		et_number = (EditText) findViewById(R.id.et_number);
		et_code = (EditText) findViewById(R.id.et_code);
		Button bt_get_code = (Button) findViewById(R.id.bt_get_code);
		Button bt_save = (Button) findViewById(R.id.button1);
		bt_get_code.setOnClickListener(this);
		bt_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read on every click, including back, where it goes unused.
		String number = et_number.getText().toString().trim();
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.bt_get_code:
			if (TextUtils.isEmpty(number)) {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			} else {
				getPhoneCode(number);
			}
			break;
		case R.id.button1:
			String code = et_code.getText().toString().trim();
			// Both fields only have to be non-empty after trimming; whether the code is correct is
			// left to the server.
			if (TextUtils.isEmpty(number) || TextUtils.isEmpty(code)) {
				Toast.makeText(this, "手机号或验证码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				savePhone(number, code);
			}
			break;
		}
	}

	/**
	 * 获取手机验证码（与兑换中心相同的接口）
	 */
	private void getPhoneCode(String number) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phone", number);
		params.addQueryStringParameter("userid", SpUtils.getString(this, "userId", null));
		new HttpUtils().send(HttpRequest.HttpMethod.GET, Constant.GETPHONECODE_URL, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(ReviseBindPhoneActivity.this, "验证码获取失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Only the message is used, so a sent code and a refused request are shown the
				// same way.
				InnerLetterBean bean = new Gson().fromJson(responseInfo.result, InnerLetterBean.class);
				Toast.makeText(ReviseBindPhoneActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 提交手机号和验证码
	 */
	private void savePhone(final String number, final String code) {
		// The POST body comes from getParams below, which Volley calls while sending, so the user
		// id is read at that moment.
		StringRequest request = new StringRequest(Method.POST, Constant.EDITUSERINFO_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						RegisterUserBean bean = new Gson().fromJson(response, RegisterUserBean.class);
						Toast.makeText(ReviseBindPhoneActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
						if ("true".equals(bean.success)) {
							// Reads bean.obj.phone, so a success reply must carry obj.
							SpUtils.putString(ReviseBindPhoneActivity.this, "phone", bean.obj.phone);
							Intent intent = new Intent();
							intent.putExtra("number", bean.obj.phone);
							// 200 is neither RESULT_OK nor RESULT_CANCELED, so the calling screen
							// has to check for 200 itself.
							setResult(200, intent);
							finish();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ReviseBindPhoneActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", SpUtils.getString(ReviseBindPhoneActivity.this, "userId", null));
				map.put("phone", number);
				map.put("code", code);
				return map;
			}
		};
		// A new request queue is created for every save.
		Volley.newRequestQueue(getApplicationContext()).add(request);
	}
}
