/*
 * Defines the local log and message tables through SQLiteOpenHelper. onCreate builds both tables
 * when the database is first created, and onUpgrade drops and recreates them when a higher version
 * is requested, which discards all stored rows.
 */
package com.melvitec.integralwall.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class IntegralwallDB extends SQLiteOpenHelper {

	public IntegralwallDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * Only delegates to the superclass.
	 */
	@Override
	public SQLiteDatabase getReadableDatabase() {
		return super.getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is TEXT PRIMARY KEY in both tables, and DbOperation's replace calls key on it.
		String sql = "CREATE TABLE IF NOT EXISTS integralwall_log (id TEXT PRIMARY KEY,appname TEXT ,pkgname TEXT,pgmd5 TEXT,url TEXT,dowmload INTEGER,install INTEGER,experience INTEGER,status INTEGER,createtime TEXT,date INTEGER )";
		db.execSQL(sql);
		String sql2 = "CREATE TABLE IF NOT EXISTS integralwall_messsage (id TEXT PRIMARY KEY,msgtitle TEXT ,msgcontent TEXT,createtime TEXT,date INTEGER )";
		db.execSQL(sql2);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS integralwall_log");
		db.execSQL("DROP TABLE IF EXISTS integralwall_messsage");
		onCreate(db);
	}
}
