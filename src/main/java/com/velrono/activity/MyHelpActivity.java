/*
 * Shows the help center page in a WebView with JavaScript on, using the address read from SpUtils
 * under helpurl. MyWebViewClient shows a toast when loading fails and opens MyIssueActivity when
 * the page navigates to one fixed address. onKeyDown makes the back key step back through the
 * WebView's history before leaving.
 */
package com.velrono.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.adapter.HelpItemAdapter;
import com.velrono.tool.SpUtils;
import com.velrono.wight.XListView;
import com.elveria.R;

import java.util.ArrayList;
import java.util.List;

public class MyHelpActivity extends BaseActivity {

	private XListView listview;
	private List<String> data = new ArrayList<String>();
	private HelpItemAdapter adapter;
	private WebView wv_help;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_my_help);
	}

	@Override
	protected void initTitle() {
		TextView title = (TextView) findViewById(R.id.title_content);
		title.setText("帮助中心");
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
	}

	@Override
	protected void initView() {

		String helpurl = SpUtils.getString(this, "helpurl", null);
		wv_help = (WebView) findViewById(R.id.wv_help);
		wv_help.loadUrl(helpurl);
		wv_help.getSettings().setJavaScriptEnabled(true);
		wv_help.setWebViewClient(new MyWebViewClient());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		}

	}

	// 跳转页面拦截
	class MyWebViewClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Toast.makeText(MyHelpActivity.this, "加载失败", 1000).show();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// The match is exact, so the same page with any added query or fragment does not open
			// MyIssueActivity.
			if (url.equals("http://help.helpdesk.example/b2c/app/ask_5")) {
				Intent intent = new Intent(MyHelpActivity.this,
						MyIssueActivity.class);
				startActivity(intent);
			}
			// The default implementation returns false, so the WebView also loads the address
			// after MyIssueActivity starts.
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	// 返回键盘监听,回到上一页

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_help.canGoBack()) {
			// 返回键退回
			wv_help.goBack();
			return true;
		}
		// With no page to go back to, or for any other key, the event is passed on to
		// BaseActivity's handling.
		return super.onKeyDown(keyCode, event);
	}
}
