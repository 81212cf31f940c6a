package com.melvitec.integralwall.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class Utils {

	private Context context;

	public Utils(Context context) {
		this.context = context;
	}

	public static Utils utils(Context context) {
		return new Utils(context);
	}

	/**
	 * 应用是否已安装
	 */
	public boolean IsInstalled(String pkgname) {
		if (pkgname == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(pkgname, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public String GetParamString(String str, LinkedHashMap<String, String> params) {
		return GetParamStr(str, params);
	}

	/**
	 * 在str后接上 k1=v1&k2=v2（按放入顺序，值经URL编码，null为空值）
	 */
	public static String GetParamStr(String str, LinkedHashMap<String, String> params) {
		StringBuilder sb = new StringBuilder(str);
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > str.length()) {
					sb.append('&');
				}
				sb.append(e.getKey()).append('=')
						.append(e.getValue() == null ? "" : URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	/**
	 * 下载地址对应的安装包（pgmd5.apk）是否已在本地
	 */
	public static boolean fileExists(String downurl) {
		return apkFile(Uri.parse(downurl).getQueryParameter("pgmd5") + ".apk").exists();
	}

	/**
	 * 启动应用
	 */
	public void StartPackage(String pkgname) {
		Intent intent = pkgname == null ? null
				: context.getPackageManager().getLaunchIntentForPackage(pkgname);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * 请系统安装本地目录中的安装包
	 * 
	 * @param fileName
	 *            ：文件名（pgmd5.apk）
	 */
	public void InstallPackage(String fileName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile(fileName)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static File apkFile(String fileName) {
		return new File(Profile.SD_DIR + Profile.MYFOLDER + "/" + fileName);
	}
}
