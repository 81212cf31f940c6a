/*
 * Keeps a local SQLite record of each ad's download, install and experience progress in
 * integralwall_log, and stores push messages in integralwall_messsage. Every method opens its own
 * IntegralwallDB helper and database, does one query or write, and closes both, so calls share no
 * connection state. Log writes take a URL whose adid, appname, pgname and pgmd5 query parameters
 * fill a row keyed by adid. BeforeDownload, AfterDownload and AfterInstall therefore advance one
 * row through its flags. ExpPost reports every status "6" row through InstallAction.toExp and sets
 * status "1" on those that upload.
 */
package com.melvitec.integralwall.config;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.melvitec.integralwall.action.InstallAction;
import com.melvitec.integralwall.model.Message;
import com.melvitec.integralwall.utils.Profile;
import com.melvitec.integralwall.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class DbOperation {
	private Context context;
	public DbOperation(Context context){
		this.context = context;
	}
	/**
	 * @return 获取当前时间
	 */
	@SuppressLint("SimpleDateFormat")
	public String GetNowtime() {
		// The pattern has fixed-width fields, most significant first, so comparing these strings
		// as text orders them by time; the date DESC sort in DoQueryNotify depends on this.
		String nowtime = "";
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		nowtime = dateFormat.format(new Date());
		return nowtime;
	}
	/*
	 * 查询本地log是否存在该记录
	 * DoQuery(final String pkgname,final String status)
	 * DoQueryBool(final String pkgname,final String status)
	 */
	public String DoQuery(final String pkgname,final String status){
		String url="";
		// An empty package name returns "" without opening the database.
		if(!pkgname.equals(null)&&!pkgname.equals("")){
			IntegralwallDB dbhelper = new IntegralwallDB(
					context,Profile.DBNAME, null,
					Profile.dbversion);
			SQLiteDatabase db = dbhelper.getReadableDatabase();
			Cursor cursor = db.query("integralwall_log", null,
					"pkgname =? and status =? ", 
					new String[] {pkgname,status}, null, null, null);
			// Only the first matching row's url is read; no ordering is given, so when several
			// rows share pkgname and status the one returned is whichever SQLite yields first.
			if (cursor != null && cursor.moveToFirst()) {
				final int columnOfUrl = cursor
						.getColumnIndexOrThrow("url");
				url=cursor.getString(columnOfUrl);
			} else {
				url="";
			}
			cursor.close();
			dbhelper.close();
			db.close();
		}else{
			url="";
		}
		return url;
	}
	
	/**
	 * Uses the same pkgname and status filter as DoQuery but only reports whether any row matches;
	 * an empty pkgname gives false.
	 */
	public boolean DoQueryBool(final String pkgname,final String status){
		boolean result = false;
		if(!pkgname.equals(null)&&!pkgname.equals("")){
			IntegralwallDB dbhelper = new IntegralwallDB(
					context,Profile.DBNAME, null,
					Profile.dbversion);
			SQLiteDatabase db = dbhelper.getReadableDatabase();
			Cursor cursor = db.query("integralwall_log", null,
					"pkgname =? and status =? ", 
					new String[] {pkgname,status}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				result=true;
			} else {
				result=false;
			}
			cursor.close();
			dbhelper.close();
			db.close();
		}else{
			result=false;
		}
		return result;
	}
	/*
	 * 开始下载后操作本地log
	 */
	public void BeforeDownload(final String url){
		// getQueryParameter returns null for an absent parameter, and ContentValues stores that as
		// SQL NULL.
		Uri uri = Uri.parse(url);
		String appname = uri.getQueryParameter("appname");
		String pgname = uri.getQueryParameter("pgname");
		String pgmd5 = uri.getQueryParameter("pgmd5");
		String adid = uri.getQueryParameter("adid");
		IntegralwallDB dbhelper = new IntegralwallDB(
				context,Profile.DBNAME, null, Profile.dbversion);
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.clear();
		// id is the primary key, so replace deletes any existing row with this adid and inserts a
		// fresh one, resetting all flags and status.
		values.put("id", adid);
		values.put("appname", appname);
		values.put("pkgname", pgname);
		values.put("pgmd5", pgmd5);
		values.put("url", url);
		// The key "dowmload" must match the column name declared in IntegralwallDB, and ExpPost
		// reads the column under the same spelling.
		values.put("dowmload", 1);
		values.put("install", 0);
		values.put("experience", 0);
		values.put("status", "0");
		values.put("date", GetNowtime());
		// ExpPost sends these epoch milliseconds as its time parameter.
		values.put("createtime", System.currentTimeMillis());
		db.replace("integralwall_log", null, values);
		dbhelper.close();
		db.close();
	}
	/*
	 * 下载完成后操作本地log
	 */
	public void AfterDownload(final String url){
		Uri uri = Uri.parse(url);
		String appname = uri.getQueryParameter("appname");
		String pgname = uri.getQueryParameter("pgname");
		String pgmd5 = uri.getQueryParameter("pgmd5");
		String adid = uri.getQueryParameter("adid");
		IntegralwallDB dbhelper = new IntegralwallDB(
				context,Profile.DBNAME, null, Profile.dbversion);
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.clear();
		values.put("id", adid);
		values.put("appname", appname);
		values.put("pkgname", pgname);
		values.put("pgmd5", pgmd5);
		values.put("url", url);
		values.put("dowmload", 1);
		// Differs from BeforeDownload only in install being 1, which ExpPost would turn into stage
		// "12".
		values.put("install", 1);
		values.put("experience", 0);
		values.put("status", "0");
		values.put("date", GetNowtime());
		values.put("createtime", System.currentTimeMillis());
		db.replace("integralwall_log", null, values);
		dbhelper.close();
		db.close();
	}
	/*
	 * 安装后广播触发的操作
	 */
	public boolean AfterInstall(final String url){
		Uri uri = Uri.parse(url);
		String appname = uri.getQueryParameter("appname");
		String pgname = uri.getQueryParameter("pgname");
		String pgmd5 = uri.getQueryParameter("pgmd5");
		String adid = uri.getQueryParameter("adid");
		IntegralwallDB dbhelper = new IntegralwallDB(
				context,Profile.DBNAME, null, Profile.dbversion);
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.clear();
		values.put("id", adid);
		values.put("appname", appname);
		values.put("pkgname", pgname);
		values.put("pgmd5", pgmd5);
		values.put("url", url);
		values.put("dowmload", 1);
		values.put("install", 1);
		// experience 1 with status "6" puts the row in ExpPost's selection, with stage "123".
		values.put("experience", 1);
		values.put("status", "6");
		values.put("date", GetNowtime());
		values.put("createtime", System.currentTimeMillis());
		db.replace("integralwall_log", null, values);
		dbhelper.close();
		db.close();
		// The broadcast goes out only after the row is written and the database closed, so a
		// receiver that reads the log sees status "6".
		final Intent intent = new Intent();
		intent.setAction(Profile.installboradcast);
		context.sendBroadcast(intent);
		// Returns true on every path that doesn't throw.
		return true;
	}
	/*
	 * 体验后使更新本地log数据
	 */
	public void AfterExperience(final String url){
		Uri uri = Uri.parse(url);
		String adid = uri.getQueryParameter("adid");
		IntegralwallDB dbhelper = new IntegralwallDB(
				context,Profile.DBNAME, null, Profile.dbversion);
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.clear();
		values.put("status", "6");
		// Changes only status on the row whose id equals adid and leaves the flags as they were;
		// if no such row exists, nothing is updated.
		db.update("integralwall_log", values, "id=?", new String[] { adid });
		dbhelper.close();
		db.close();
	}
	/*
	 * 体验上报本地log数据
	 */
	public void ExpPost(final String starttime,final String endtime){
		IntegralwallDB dbhelper = new IntegralwallDB(
				context,Profile.DBNAME, null, Profile.dbversion);
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		Cursor cursor = db.query("integralwall_log", null, "status=?",
				new String[] { "6" }, null, null, null);
		// Ids of successful uploads are collected and updated after the loop; rows whose upload
		// fails keep status "6" and are selected again on the next call.
		ArrayList<String> uploadedIds = new ArrayList<String>();
		// With no matching rows, moveToFirst fails and isAfterLast is true, so the loop body never
		// runs.
		cursor.moveToFirst();
		String stage = "";
		while (!cursor.isAfterLast()) {
			final int id_index = cursor
					.getColumnIndexOrThrow("id");
			final int pkgname_index = cursor
					.getColumnIndexOrThrow("pkgname");
			final int createtime_index = cursor
					.getColumnIndexOrThrow("createtime");
			final int dowmload_index = cursor
					.getColumnIndexOrThrow("dowmload");
			final int install_index = cursor
					.getColumnIndexOrThrow("install");
			final int experience_index = cursor
					.getColumnIndexOrThrow("experience");
			// LinkedHashMap keeps insertion order, so GetParamString receives the parameters in
			// the order they are put here.
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("sid", "");
			params.put("appId", cursor.getString(id_index));
			params.put("action", "sdkinstall");
			params.put("runId", "sdk");
			params.put("pkgName", cursor.getString(pkgname_index));
			params.put("startTime", starttime);
			params.put("endTime", endtime);
			stage = "";
			// each completed step ("1") adds its stage digit
			if (cursor.getString(dowmload_index).equals("1")) {
				stage += "1";
			}
			if (cursor.getString(install_index).equals("1")) {
				stage += "2";
			}
			if (cursor.getString(experience_index).equals("1")) {
				stage += "3";
			}
			// For example, dowmload 1, install 1 and experience 0 yield "12"; a row written by
			// AfterInstall yields "123".
			params.put("stage", stage);
			params.put("time", cursor.getString(createtime_index));
			String paramString = Utils.utils(context).GetParamString("", params)
					+ "\r\n";
			if (paramString.length() > 0) {
				boolean uploadresult = false;
				uploadresult=new InstallAction(context).toExp(paramString, starttime, endtime);
				if (uploadresult) {
					uploadedIds.add(cursor.getString(id_index));
				}
			}
			cursor.moveToNext();
		}
		for (String id : uploadedIds) {
			ContentValues values = new ContentValues();
			values.clear();
			// Status "1" takes the row out of the status "6" selection, so it isn't reported
			// again.
			values.put("status", "1");
			db.update("integralwall_log", values, "id=?", new String[] { id });
		}
		cursor.close();
		dbhelper.close();
		db.close();
	}
	
	public void SavePushMessage(final String id,final String msgtitle,final String msgcontent){
		IntegralwallDB dbhelper = new IntegralwallDB(
				context,Profile.DBNAME, null, Profile.dbversion);
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.clear();
		values.put("id", id);
		values.put("msgtitle", msgtitle);
		values.put("msgcontent", msgcontent);
		values.put("date", GetNowtime());
		values.put("createtime", System.currentTimeMillis());
		// Because replace keys on id, saving a message with an existing id overwrites that row
		// rather than adding a second one.
		db.replace("integralwall_messsage", null, values);
		dbhelper.close();
		db.close();
	}
	
	public List<Message> DoQueryNotify(){
		IntegralwallDB dbhelper = new IntegralwallDB(
				context,Profile.DBNAME, null, Profile.dbversion);
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		Cursor cursor = db.query("integralwall_messsage", null, null, 
				null, null, null, "date DESC");
		List<Message> list = new ArrayList<>();
			final int id_index = cursor.getColumnIndexOrThrow("id");
			final int msgtitle_index = cursor.getColumnIndexOrThrow("msgtitle");
			final int msgcontent_index = cursor.getColumnIndexOrThrow("msgcontent");
			final int createtime_index = cursor.getColumnIndexOrThrow("createtime");
			final int date_index = cursor.getColumnIndexOrThrow("date");
			cursor.moveToFirst();
			// An empty table leaves the loop unrun, and the method returns an empty list.
			while (!cursor.isAfterLast()) {
				final Message message = new Message();
				message.setId(cursor.getString(id_index));
				message.setCreatetime(cursor.getString(createtime_index));
				message.setDate(cursor.getString(date_index));
				message.setMsgcontent(cursor.getString(msgcontent_index));
				message.setMsgtitle(cursor.getString(msgtitle_index));
				list.add(message);
				cursor.moveToNext();
			}
		cursor.close();
		dbhelper.close();
		db.close();
		return list;
	}
	
	public void DelPushMessage(){
		IntegralwallDB dbhelper = new IntegralwallDB(
				context,Profile.DBNAME, null, Profile.dbversion);
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		// A null where clause deletes every row in the message table.
		db.delete("integralwall_messsage", null, null);
		dbhelper.close();
		db.close();
	}
}
