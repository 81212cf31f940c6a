/*
 * Common parent activity; onCreate only forwards to the platform Activity.
 */
package com.melvitec.integralwall.activity;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
