/*
 * Downloads one category's APK in the background through DownLoadAsyncTask.saveApk, feeding
 * percentages to a progress bar. When it finishes, it hides the bar and shows two buttons whose
 * label reports success or failure. The download URL comes either from a full Category or from a
 * bare URL wrapped in a new Category.
 */
package com.melvitec.integralwall.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.melvitec.integralwall.model.Category;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

public class DownCateAsyncTask extends AsyncTask<Integer, String, List> {

	private Context context;
	private Category cate;
	private View progressBar;
	private Button btnTag;
	private Button btnCancel;
	private String url;
	/**
	 * Set on the background thread only after saveApk returns without throwing; onPostExecute
	 * reads it to choose the button label.
	 */
	private boolean downloaded;

	public DownCateAsyncTask(Context context, View progressbar, String url,
			Button btn_tag, Button btn_cancel) {
		this.btnTag = btn_tag;
		this.btnCancel = btn_cancel;
		this.context = context;
		this.progressBar = progressbar;
		cate = new Category();
		cate.setCatedownurl(url);
	}

	public DownCateAsyncTask(Context context, View progressbar, Category cate,
			Button btn_tag, Button btn_cancel) {
		this.btnTag = btn_tag;
		this.btnCancel = btn_cancel;
		this.context = context;
		this.progressBar = progressbar;
		this.cate = cate;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected List doInBackground(Integer... params) {

		try {
			// Progress flows from saveApk's read loop through publishProgress to onProgressUpdate
			// on the UI thread.
			DownLoadAsyncTask.saveApk(cate, this::publishProgress);
			downloaded = true;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		((ProgressBar) progressBar).setProgress(Integer.parseInt(values[0]));
	}

	@Override
	protected void onPostExecute(List result) {
		progressBar.setVisibility(View.GONE);
		btnTag.setVisibility(View.VISIBLE);
		btnCancel.setVisibility(View.VISIBLE);
		btnTag.setText(downloaded ? "现在安装" : "下载失败");
	}

}
