/*
 * Signs a user in. onClick checks that both trimmed fields are filled, then login sends them as
 * query-string parameters in a POST to the login address and parses the reply into
 * RegisterUserBean. The server message is always shown. Only on success are the user id, the typed
 * account and the password stored through SpUtils, the profile handed to
 * FragmentMainMe.saveProfile, and the screen closed. Other screens read these stored keys (for
 * example "userId"), so renaming them breaks those reads.
 */
package com.velrono.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.bean.RegisterUserBean;
import com.velrono.constant.Constant;
import com.velrono.fragment.FragmentMainMe;
import com.velrono.tool.SpUtils;
import com.elveria.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 登录：账号和密码提交到服务器，成功后保存userId、userNumber、userPassword和用户资料并关闭
 */
public class LoginActivity extends BaseActivity {
	private EditText et_login_number;
	private EditText et_login_password;

	@Override
	protected void setContentView() {
		setContentView(R.layout.login_activity);
	}

	@Override
	protected void initTitle() {
		TextView title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText("登录");
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		et_login_number = (EditText) findViewById(R.id.et_login_number);
		et_login_password = (EditText) findViewById(R.id.et_login_password);
		Button bt_login = (Button) findViewById(R.id.bt_login);
		bt_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.bt_login:
			// Trimming means input made only of spaces counts as empty and is rejected before any
			// request is sent.
			String number = et_login_number.getText().toString().trim();
			String password = et_login_password.getText().toString().trim();
			if (TextUtils.isEmpty(number) || TextUtils.isEmpty(password)) {
				Toast.makeText(this, "账号或密码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				login(number, password);
			}
			break;
		}
	}

	/**
	 * 登录请求（与我的页面相同：POST，参数在查询串中）
	 */
	private void login(final String number, final String password) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", number);
		params.addQueryStringParameter("password", password);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Constant.LOGIN_URL, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(LoginActivity.this, "登录失败，请检查网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// bean.obj is read only in the success branch, so the server must fill obj
				// whenever success is "true".
				RegisterUserBean bean = new Gson().fromJson(responseInfo.result, RegisterUserBean.class);
				Toast.makeText(LoginActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
				// The test compares against the text "true", so any other value, including null,
				// leaves the user signed out and the screen open.
				if ("true".equals(bean.success)) {
					SpUtils.putString(LoginActivity.this, "userId", bean.obj.id);
					// The account and password are stored as typed (after trimming), not as
					// returned by the server.
					SpUtils.putString(LoginActivity.this, "userNumber", number);
					SpUtils.putString(LoginActivity.this, "userPassword", password);
					FragmentMainMe.saveProfile(LoginActivity.this, bean);
					finish();
				}
			}
		});
	}
}
