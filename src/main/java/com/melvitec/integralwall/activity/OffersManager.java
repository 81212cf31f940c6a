/*
 * Starts the offers wall. showOffersWall checks whether a user_id is stored in the shared
 * preferences. If none is stored, it runs registration on a background task and then chains into
 * login; otherwise it logs in directly. Each login task opens DownAppActivity on the UI thread
 * once its background work ends. getInstance keeps one shared manager but replaces its context and
 * the static oInterface on every call, so only the latest caller is held.
 */
package com.melvitec.integralwall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.melvitec.integralwall.action.LoginAction;
import com.melvitec.integralwall.action.RegAction;
import com.melvitec.integralwall.imp.OffersInterface;
import com.melvitec.integralwall.model.UserInfo;
import com.melvitec.integralwall.utils.Profile;

public class OffersManager {

	/**
	 * Public and static, so it can be read without an instance; the constructor and every
	 * getInstance call overwrite it.
	 */
	public static OffersInterface oInterface;
	private static OffersManager offersManager;
	private Context context;
	private SharedPreferences sp;
	
	public OffersManager(Context context, OffersInterface offersInterface) {
		this.context = context;
		oInterface = offersInterface;
	}

	public static OffersManager getInstance(Context context, OffersInterface offersInterface) {
		if (offersManager == null) {
			offersManager = new OffersManager(context, offersInterface);
			// sp is set only when the shared manager is first created. showOffersWall reads it
			// through the static offersManager, so getInstance must have run before showOffersWall
			// is called.
			offersManager.sp = context.getSharedPreferences(Profile.sp, Context.MODE_PRIVATE);
		}
		offersManager.context = context;
		oInterface = offersInterface;
		return offersManager;
	}
	
	public void showOffersWall(boolean isIntegral) {
		UserInfo userInfo = new UserInfo(context);
		userInfo.setisIntegral(isIntegral);
		// With no stored user_id, registration runs first and RegAsyncTask then starts login.
		// Otherwise login starts straight away.
		if(offersManager.sp.getString("user_id", "").equals("")){
			new RegAsyncTask(context).execute();
		}else{
			new LoginAsyncTask(context).execute();
		}
	}

	//用户登陆验证
	private class LoginAsyncTask extends AsyncTask<String, String, String> {
		private Context context;

		public LoginAsyncTask(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(String... params) {
			LoginAction loginAction = new LoginAction(context);
			loginAction.toLogin("");
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread after toLogin returns, and opens the activity whatever toLogin
			// did; the result string is always empty.
			Intent intent = new Intent(context, DownAppActivity.class);
			context.startActivity(intent);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	//注册
	private class RegAsyncTask extends AsyncTask<String, String, String> {
				
		private Context context;

		public RegAsyncTask(Context context) {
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
			// Login is started only here, after toReg has finished in the background, so
			// registration always precedes login on this path.
			new LoginAsyncTask(context).execute();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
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
