/*
 * Shows the web page named by the intent's "url" extra in wv_outdata, with JavaScript and DOM
 * storage on, the title from "name" and a banner from "img". setContentView reads the "flag" and
 * "isShare" extras before calling initThisView. A flag of "1" suppresses the going_to overlay, and
 * an isShare of "1" keeps the share button, which is hidden otherwise. Tapping rl_velrono_xuzhi
 * opens a full-screen popup whose web view loads the stored "fanliurl". One MyWebViewClient type
 * serves both web views: a page finishing in either hides the overlay and the load spinner, and a
 * load error in either shows a toast.
 */
package com.velrono.activity;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velrono.bean.CategoryJkjBean;
import com.velrono.tool.SpUtils;
import com.velrono.tool.Tool;
import com.velrono.wight.CToast;
import com.elveria.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OutNetActivity1 extends BaseActivity {
	private WebView wv_outdata;
	private TextView title_content;
	private LinearLayout ll_back;
	private RelativeLayout going_to;
	private ProgressBar pb;
	private String name;
	private ProgressBar load;
	private String id;

	private CategoryJkjBean categoryJkjBean;
	private ImageView iv_close;
	private WebView wv_velrono_xuzhi;
	PopupWindow pop;

	/**
	 * Stays true unless the "flag" extra is exactly "1".
	 */
	private boolean isShowGoingTo = true;

	/**
	 * Becomes true only when the "isShare" extra is exactly "1".
	 */
	private boolean isShowShare = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.rl_velrono_xuzhi:
			// Shows the popup built in initPop at the top of the window that holds ll_back.
			// ll_back is assigned in initTitle.
			pop.showAtLocation(ll_back, Gravity.TOP, 0, 0);
			break;
		}

	}

	/**
	 * Builds a GET with userid and proid in the query, for example "...?userid=7&proid=42". The
	 * reply goes to processCollectData.
	 */
	private void getSubCollectProData(String proid, String url) {
		String path = url + "?userid="
				+ SpUtils.getString(OutNetActivity1.this, "userId", null)
				+ "&proid=" + proid;
		// Creates a new queue on each call. The activity keeps no reference to it.
		RequestQueue qu = Volley.newRequestQueue(this);
		StringRequest request = new StringRequest(Method.GET, path,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i("test", "response -> " + response);
						processCollectData(response);

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {

		};
		qu.add(request);
	}

	private void initPop() {
		pop = Tool
				.getFullPopView(this, R.layout.velrono_xuzhi_layout);
		View contentView = pop.getContentView();
		wv_velrono_xuzhi = (WebView) contentView
				.findViewById(R.id.wv_velrono_xuzhi);
		iv_close = (ImageView) contentView.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

	}

	/**
	 * Parses the reply into categoryJkjBean and toasts its msg. Gson returns null for an empty
	 * body, and then nothing is shown.
	 */
	private void processCollectData(String response) {
		Gson gson = new Gson();
		categoryJkjBean = gson.fromJson(response, CategoryJkjBean.class);
		if (categoryJkjBean != null) {
			showCollectMsg();
		}
	}

	private void showCollectMsg() {
		CToast.makeText(OutNetActivity1.this, categoryJkjBean.msg, 1000).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through wv_outdata's history. The key reaches the base class only when
		// there is no earlier page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (wv_outdata.canGoBack()) {
				wv_outdata.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.outnet_layout);
		String isShare = getIntent().getStringExtra("isShare");
		String flag = getIntent().getStringExtra("flag");
		// A null extra or any value other than "1" leaves both flags at their defaults. They must
		// be set before initThisView reads them.
		if (flag != null) {
			if ("1".equals(flag)) {
				isShowGoingTo = false;
			}
		}
		if (isShare != null) {
			if ("1".equals(isShare)) {
				isShowShare = true;
			}
		}
		initThisView();
	}

	private void initThisView() {
		Intent intent = getIntent();
		// These are final because the share listener uses url and img after this method returns.
		final String url = intent.getStringExtra("url");
		name = intent.getStringExtra("name");
		final String img = intent.getStringExtra("img");
		id = intent.getStringExtra("id");

		ImageView share = (ImageView) findViewById(R.id.ll_share);

		// When sharing is on, the button shares the name, url and img from the intent. When it is
		// off, the button is removed from the layout.
		if (isShowShare) {
			share.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Tool.shareProduct(OutNetActivity1.this, name, url, img,
							"这个宝贝性价比超高，强烈推荐强烈推荐强烈推荐！！！");
				}
			});
		} else {
			share.setVisibility(View.GONE);
		}

		initPop();
		load = (ProgressBar) findViewById(R.id.load);
		going_to = (RelativeLayout) findViewById(R.id.going_to);

		// With a null url the overlay check is skipped and going_to keeps the visibility set in
		// the layout.
		if (url != null) {
			// The overlay shows only when the flag allows it and the address lacks the fixed
			// static prefix.
			if (isShowGoingTo && !url.contains("http://static.example/b2c")) {
				going_to.setVisibility(View.VISIBLE);
			}
		}

		// Needs wv_velrono_xuzhi, which initPop assigned just above.
		initFanliview();
		ImageView iv_going_to_banner = (ImageView) findViewById(R.id.iv_going_to_banner);
		ImageLoader.getInstance().displayImage(img, iv_going_to_banner);

		RelativeLayout rl_velrono_xuzhi = (RelativeLayout) findViewById(R.id.rl_velrono_xuzhi);
		ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);
		rl_velrono_xuzhi.setOnClickListener(this);

		wv_outdata = (WebView) findViewById(R.id.wv_outdata);
		WebSettings settings = wv_outdata.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);

		// The client is attached before loadUrl, so the first page's onPageFinished arrives here
		// and clears the overlay and the spinner.
		wv_outdata.setWebViewClient(new MyWebViewClient());
		wv_outdata.loadUrl(url);

		going_to = (RelativeLayout) findViewById(R.id.going_to);
		pb = (ProgressBar) findViewById(R.id.pb);
		// Only the popup's web view has MyWebChromeClient, so this bar tracks that page.
		pb.setMax(100);
	}

	@Override
	protected void initTitle() {
		title_content = (TextView) findViewById(R.id.title_content);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_content.setText(name);
	}

	@Override
	protected void initView() {

	}

	private void initFanliview() {
		String fanliurl = SpUtils.getString(OutNetActivity1.this, "fanliurl",
				null);
		wv_velrono_xuzhi.loadUrl(fanliurl);
		WebSettings setting = wv_velrono_xuzhi.getSettings();
		setting.setJavaScriptEnabled(true);
		wv_velrono_xuzhi.setWebViewClient(new MyWebViewClient());
		wv_velrono_xuzhi.setWebChromeClient(new MyWebChromeClient());
	}

	/**
	 * Writes each progress value from 0 to 100 into pb and hides the bar at 100. Nothing here
	 * shows it again.
	 */
	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			pb.setProgress(newProgress);
			if (newProgress == 100) {
				pb.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	class MyWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Runs for failures in either web view, after the base handling.
			Toast.makeText(OutNetActivity1.this, "加载失败", 1000).show();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (going_to.isShown()) {
				going_to.setVisibility(View.GONE);
			}
			if (load.isShown()) {
				load.setVisibility(View.GONE);
			}
		}
	}

}
