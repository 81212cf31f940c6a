/*
 * Downloads an APK for a category while a button shows its status. On success it records the
 * download, reports it and starts installation; on failure it deletes any partial file.
 * DownCateAsyncTask shares the static saveApk and apkFile, so both tasks name and place files the
 * same way: the pgmd5 query parameter plus ".apk", inside Profile.MYFOLDER on external storage.
 * Progress goes from the background loop through the Progress callback to publishProgress, and
 * then to onProgressUpdate on the UI thread.
 */
package com.melvitec.integralwall.utils;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import com.melvitec.integralwall.action.CateClickAction;
import com.melvitec.integralwall.config.DbOperation;
import com.melvitec.integralwall.model.Category;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;

public class DownLoadAsyncTask extends AsyncTask<Integer, String, String> {

	private Context context;
	private Category cate;
	private Button btn;
	/**
	 * Stays "false" unless saveApk returns without throwing; onPostExecute branches on it.
	 */
	private String downresult;

	public DownLoadAsyncTask(Context context, View btn, Category cate) {
		this.context = context;
		this.btn = (Button) btn;
		this.cate = cate;
		downresult = "false";
	}

	@Override
	protected void onPreExecute() {

		btn.setText("等待");
	}

	@Override
	protected String doInBackground(Integer... params) {

		try {
			saveApk(cate, this::publishProgress);
			downresult = "true";
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return downresult;
	}

	/** Takes a download's progress in percent, as text. */
	interface Progress {
		void publish(String... values);
	}

	/**
	 * Saves the category's APK, named after its pgmd5 parameter, under Profile.MYFOLDER. Progress
	 * is published only when the server gives the length.
	 */
	static void saveApk(Category cate, Progress progress) throws IOException {
		URL url = new URL(cate.getCatedownurl());
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		c.setRequestProperty(
				"User-agent",
				"Mozilla/5.0 (Linux; Android 4.2.1; Nexus 7 Build/JOP40D) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166  Safari/535.19");
		// Asks for an uncompressed body, so the reported content length matches the bytes read and
		// percentages stay within 0 to 100.
		c.setRequestProperty("Accept-Encoding", "identity");
		c.connect();
		// If the URL has no pgmd5 parameter, string concatenation turns the name into "null.apk".
		String name = Uri.parse(cate.getCatedownurl()).getQueryParameter(
				"pgmd5")
				+ ".apk";
		File file = apkFile(name);

		try (FileOutputStream fos = new FileOutputStream(file);
				InputStream is = c.getInputStream()) {
			int fileLength = c.getContentLength();
			byte[] buffer = new byte[1024];
			long total = 0;
			int len = 0;
			while ((len = is.read(buffer)) > 0) {
				total += len;
				if (fileLength > 0) {
					// Because total is a long, total*100 cannot overflow; for example, 512000 of
					// 1024000 bytes gives 50. getContentLength returns -1 when the length is
					// unknown, and then nothing is published.
					progress.publish("" + (int) ((total * 100) / fileLength));
				}
				fos.write(buffer, 0, len);
			}
		} finally {
			c.disconnect();
		}
	}

	/**
	 * Resolves name inside the download folder and throws if its canonical path lands outside it,
	 * as a name like "../x.apk" would.
	 */
	private static File apkFile(String name) throws IOException {
		File base = new File(Profile.SD_DIR + Profile.MYFOLDER + "/");
		File file = new File(base, name);
		String basePath = base.getCanonicalPath() + File.separator;
		if (!file.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Invalid file name: " + name);
		}
		return file;
	}

	@Override
	protected void onProgressUpdate(String... values) {

		btn.setText(values[0] + "%");
	}

	@Override
	protected void onPostExecute(String result) {

		if (result.equals("true")) {
			new DbOperation(this.context).AfterDownload(cate.getCatedownurl());
			btn.setText("安装赚钱");

			// 上报下载信息
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("adid", cate.getAppId());
			params.put("action", "down");
			params.put("pkgName", cate.getCatePkgName());
			String url = Utils.utils(context).GetParamString("", params) + "\r\n";
			// Sends the report on its own thread, because onPostExecute runs on the UI thread.
			new CateClickThread(url).start();

			String name = Uri.parse(cate.getCatedownurl()).getQueryParameter("pgmd5") + ".apk";
			Utils util = new Utils(context);
			util.InstallPackage(name);
		} else {

			btn.setText("下载失败");

			// Uses the same name rule as saveApk, so this removes the partial file left by a
			// failed download.
			try {
				File file = apkFile(Uri.parse(cate.getCatedownurl())
						.getQueryParameter("pgmd5") + ".apk");
				if (file.exists()) {
					file.delete();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	class CateClickThread extends Thread {
		private String act = "";

		public CateClickThread(String act) {
			this.act = act;
		}

		@Override
		public void run() {
			CateClickAction toSend = new CateClickAction(context);
			toSend.toSend(act);
		}
	}

}
