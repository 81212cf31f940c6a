/*
 * A screen that only inflates the transparent_name layout and has no other behaviour.
 */
package com.velrono.activity;

import android.app.Activity;
import android.os.Bundle;

import com.elveria.R;

public class Transparent extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set directly from onCreate, without the setContentView, initTitle and
		// initView hooks the other screens here override.
		setContentView(R.layout.transparent_name);
		
	}

	

}
