/*
 * Registers the user once at start-up. initSdk runs toReg on a background task only when no
 * user_id is stored in the shared preferences, and does nothing otherwise. getInstance builds the
 * single shared manager on its first call and ignores the context passed on later calls.
 */
package com.melvitec.integralwall.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.melvitec.integralwall.action.RegAction;
import com.melvitec.integralwall.utils.Profile;

public class SdkManager {

	private static SdkManager instance;
	private Context context;
	private SharedPreferences sp;
	
	public SdkManager(Context context) {
		this.context = context;
	}

	public static SdkManager getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context, so the long-lived singleton does not hold the calling
			// activity.
			instance = new SdkManager(context.getApplicationContext());
			instance.sp = context.getSharedPreferences(Profile.sp, Context.MODE_PRIVATE);
		}
		return instance;
	}
	
	public void initSdk() {
		// Reads sp through the static instance, so getInstance must be called first.
		if(instance.sp.getString("user_id", "").equals("")){
			new RegInitAsyncTask(context).execute();
		}
	}
	
	//初始化
	
	private class RegInitAsyncTask extends AsyncTask<String, String, String> {
		
		private Context context;

		public RegInitAsyncTask(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(String... params) {
			RegAction regAction = new RegAction(context);
			regAction.toReg("");
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
}
