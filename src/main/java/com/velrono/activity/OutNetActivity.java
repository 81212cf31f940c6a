/*
 * Shows the web page named by the launching intent's "url" extra in wv_outdata, with the title
 * from "name", a banner from "img", and share and collect buttons that act on the "id" extra.
 * setContentView inflates the layout and wires every view through initThisView, initTitle puts the
 * name in the title bar, and initView creates the Volley queue that the collect request uses and
 * onDestroy stops. A second web view sits inside a full-screen popup, loads the address stored
 * under "fanliurl", and appears when rl_velrono_xuzhi is tapped. One MyWebViewClient type serves
 * both web views, so a page finishing in either one hides the going_to overlay and the load
 * spinner.
 */
package com.velrono.activity;

import android.content.Intent;
import android.graphics.Color;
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

public class OutNetActivity extends BaseActivity {
	private WebView wv_outdata;
	private TextView title_content;
	private LinearLayout ll_back;
	private RelativeLayout going_to;
	private TextView dialogDismiss;
	private ProgressBar pb;
	private String name;
	private ProgressBar load;
	private ImageView iv_shoucang;
	/**
	 * Read from the intent in initThisView; onClick checks it, and while it is null the share and
	 * collect taps do nothing.
	 */
	private String id;
	private ImageView iv_fenxiang;
	private CategoryJkjBean categoryJkjBean;
	private ImageView iv_close;
	private WebView wv_velrono_xuzhi;
	PopupWindow pop;
	/**
	 * Created in initView and stopped in onDestroy; getSubCollectProData adds to it, so collecting
	 * only works once initView has run.
	 */
	private RequestQueue mQueue;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.iv_fenxiang:
			if (id!=null) {
				Tool.shareDetailProduct(this, id, name, "这个宝贝性价比超高，强烈推荐", "http://static.example/b2c/resources/share/images/applogo.png");
			}
			break;
		case R.id.iv_shoucang:
			if (id!=null) {
				// A missing stored userId means no one is logged in, so the tap opens
				// LoginActivity instead of sending the request. The collect is not resent after
				// login; the user must tap again.
				String userId = SpUtils.getString(OutNetActivity.this, "userId", null);
				if (userId==null) {
					Intent intent = new Intent(OutNetActivity.this,LoginActivity.class);
					startActivity(intent);
				}else {
				getSubCollectProData(id,"https://api.example/app/collectpro");
				}
			
			}
			break;
		case R.id.rl_velrono_xuzhi:
			// Shows the popup built in initPop at the top of the window that holds iv_shoucang.
			pop.showAtLocation(iv_shoucang, Gravity.TOP, 0, 0);
			break;
		}

	}

	/**
	 * Builds the query from the stored userId and proid, so userId 7 and proid 42 give
	 * url?userid=7&proid=42. onClick only calls this when userId is stored. The reply goes to
	 * processCollectData, and a failure shows a short toast.
	 */
	private void getSubCollectProData(String proid, String url) {
		String path = url+"?userid="+SpUtils.getString(OutNetActivity.this, "userId", null)+"&proid="+proid;
		StringRequest request = new StringRequest(Method.GET, path, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.i("test", "response -> " + response);
				processCollectData(response);

			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				CToast.makeText(OutNetActivity.this, "连接失败", 1000).show();
			}
		}) {

		};
		mQueue.add(request);
	}

	private void initPop() {
		pop = Tool.getFullPopView(this, R.layout.velrono_xuzhi_layout);
		View contentView = pop.getContentView();
		wv_velrono_xuzhi = (WebView) contentView.findViewById(R.id.wv_velrono_xuzhi);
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
		if(categoryJkjBean!=null){
			showCollectMsg();
		}
	}

	private void showCollectMsg() {
		CToast.makeText(OutNetActivity.this, categoryJkjBean.msg, 1000).show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through wv_outdata's own history. The key reaches the base class only
		// when the web view has no earlier page.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if (wv_outdata.canGoBack()) {
				wv_outdata.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void setContentView() {
		setContentView(R.layout.home_out_net);
		initThisView();
	}

	private void initThisView() {
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		name = intent.getStringExtra("name");
		String img = intent.getStringExtra("img");
		id = intent.getStringExtra("id");
		iv_shoucang = (ImageView) findViewById(R.id.iv_shoucang);
		iv_shoucang.setOnClickListener(this);
		iv_fenxiang = (ImageView) findViewById(R.id.iv_fenxiang);
		iv_fenxiang.setOnClickListener(this);
		// initPop must run before initFanliview, because initFanliview reads wv_velrono_xuzhi, which
		// initPop assigns.
		initPop();
		load = (ProgressBar) findViewById(R.id.load);
		going_to = (RelativeLayout) findViewById(R.id.going_to);
		// Every address except the fixed product-info one gets the going_to overlay.
		// onPageFinished or a tap on the dismiss text hides it again.
		if(!url.contains("http://api.example/app/productinfo/")) {
			going_to.setVisibility(View.VISIBLE);
		}
		initFanliview();
		System.out.println(url);
		ImageView iv_going_to_banner = (ImageView) findViewById(R.id.iv_going_to_banner);
		ImageLoader.getInstance().displayImage(img, iv_going_to_banner);

		RelativeLayout rl_velrono_xuzhi = (RelativeLayout) findViewById(R.id.rl_velrono_xuzhi);
		ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);
		rl_velrono_xuzhi.setOnClickListener(this);

		wv_outdata = (WebView) findViewById(R.id.wv_outdata);
		// Loads the page before JavaScript is enabled and the client is attached, and both calls
		// are made on the same thread just after this.
		wv_outdata.loadUrl(url);
		wv_outdata.getSettings().setJavaScriptEnabled(true);
		wv_outdata.setWebViewClient(new MyWebViewClient());
		
		// Looks up the same view as before. onPageFinished and the dismiss listener use this
		// field.
		going_to = (RelativeLayout) findViewById(R.id.going_to);
		pb = (ProgressBar) findViewById(R.id.pb);
		// Only wv_velrono_xuzhi gets MyWebChromeClient, so this bar tracks the popup's page and
		// not wv_outdata.
		pb.setMax(100);

		dialogDismiss = (TextView) findViewById(R.id.going_to_dissmiss);
		dialogDismiss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				going_to.setVisibility(View.GONE);
			}
		});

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
		mQueue = Volley.newRequestQueue(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mQueue.stop();
	}

	/**
	 * Needs wv_velrono_xuzhi from initPop and loads whatever "fanliurl" holds.
	 * setBackgroundResource runs after the transparent colour and replaces it with the going_to
	 * drawable.
	 */
	private void initFanliview() {
		String fanliurl = SpUtils.getString(OutNetActivity.this, "fanliurl", null);
		wv_velrono_xuzhi.loadUrl(fanliurl);
		WebSettings setting = wv_velrono_xuzhi.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setDefaultTextEncodingName("utf-8");//设置字符编码
		wv_velrono_xuzhi.setBackgroundColor(Color.TRANSPARENT); // 设置背景色透明
		wv_velrono_xuzhi.setBackgroundResource(R.drawable.going_to);
		wv_velrono_xuzhi.setWebViewClient(new MyWebViewClient());
		wv_velrono_xuzhi.setWebChromeClient(new MyWebChromeClient());
	}

	/**
	 * Writes each progress value from 0 to 100 into pb and hides the bar at 100. Nothing here
	 * shows it again, so later loads in the popup show no progress.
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
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false keeps every link inside the web view that opened it.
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
