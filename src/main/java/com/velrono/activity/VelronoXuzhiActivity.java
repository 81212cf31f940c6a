/*
 * Shows the rebate notice page in a web view loaded from the URL saved in preferences under
 * "fanliurl". The header's back control is hidden, so tapping the close image, which finishes the
 * activity, is the on-screen way to leave.
 */
package com.velrono.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.tool.SpUtils;
import com.elveria.R;

/**返利须知页面*/
public class VelronoXuzhiActivity extends BaseActivity {

	@Override
	protected void setContentView() {
		setContentView(R.layout.velrono_xuzhi_layout);
	}

	@Override
	protected void initTitle() {
		((TextView)findViewById(R.id.title_content)).setText("返利须知");
		((LinearLayout)findViewById(R.id.ll_back)).setVisibility(View.GONE);
	}

	@Override
	protected void initView() {
		ImageView iv_close=(ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);
		// 返利须知页面，与详情页弹出的须知同一地址
		((WebView) findViewById(R.id.wv_velrono_xuzhi)).loadUrl(SpUtils.getString(this, "fanliurl", null));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			finish();
			break;

		default:
			break;
		}
	}

}
