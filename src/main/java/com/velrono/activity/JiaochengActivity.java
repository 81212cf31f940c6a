/*
 * Shows a static tutorial page titled 返利教程, with a back button that closes the activity. All the
 * content comes from the jiaocheng_layout layout, so initView has nothing to set up.
 */
package com.velrono.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveria.R;

public class JiaochengActivity extends BaseActivity {

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.jiaocheng_layout);
	}

	@Override
	protected void initTitle() {
		LinearLayout back = (LinearLayout) findViewById(R.id.ll_back);
		TextView title = (TextView) findViewById(R.id.title_content);
		back.setOnClickListener(this);
		title.setText("返利教程");
		
	}

	@Override
	protected void initView() {
		
	}

}
