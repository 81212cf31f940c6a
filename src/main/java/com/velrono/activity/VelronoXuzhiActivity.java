package com.velrono.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
