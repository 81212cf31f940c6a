package com.melvitec.integralwall.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.melvitec.integralwall.action.RegAction;
import com.melvitec.integralwall.utils.Profile;

public class SdkManager {

	private static SdkManager offersManager;
	private Context context;
	private SharedPreferences sp;
	
	public SdkManager(Context paramContext) {
		context = paramContext;
	}

	public static SdkManager getInstance(Context paramContext) {
		if (offersManager == null) {
			offersManager = new SdkManager(paramContext.getApplicationContext());
			offersManager.sp = paramContext.getSharedPreferences(Profile.sp, Context.MODE_PRIVATE);
		}
		return offersManager;
	}
	
	public void initSdk() {
		if(offersManager.sp.getString("user_id", "").equals("")){
			new RegInitAsyncTask(context).execute();
		}
	}
	
	//初始化
	
	private class RegInitAsyncTask extends AsyncTask<String, String, String> {
		
		private Context context;

		public RegInitAsyncTask(Context paramContext) {
			this.context = paramContext;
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
