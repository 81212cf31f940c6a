package com.melvitec.integralwall.utils;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.melvitec.integralwall.model.Category;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class DownCateAsyncTask extends AsyncTask<Integer, String, List> {

	private Context context;
	private Category cate;
	private View progressBar;
	private Button btnTag;
	private Button btnCancel;
	private String url;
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
			URL url = new URL(cate.getCatedownurl());
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			c.setRequestProperty(
					"User-agent",
					"Mozilla/5.0 (Linux; Android 4.2.1; Nexus 7 Build/JOP40D) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166  Safari/535.19");
			c.setRequestProperty("Accept-Encoding", "identity");
			c.connect();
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
						publishProgress("" + (int) ((total * 100) / fileLength));
					}
					fos.write(buffer, 0, len);
				}
			} finally {
				c.disconnect();
			}
			downloaded = true;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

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
