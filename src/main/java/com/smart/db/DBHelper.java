/*
 * Keeps one SQLite database with two tables: one holding news ids and one holding clicks, each a
 * news id with a time string. getInstance builds the helper from the application context and opens
 * the writable database into the static db field. The lookup and insert methods all read that
 * field, so getInstance must run before any of them. close shuts the shared database and clears
 * both static fields, so the next getInstance opens a fresh one.
 */
package com.smart.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.smart.common.SmartApplication;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "renshou.db";
	private static final String NEWS_ID = "news_id";
	private static final String _ID = "_id";
	private static final String CLICK_TIME = "click_time";
	private static final int DATABASE_VERSION = 1;
	private static final String NEWS_TABLE_NAME = "news_table";
	private static final String CLICK_TABLE_NAME = "click_table";
	private static DBHelper mInstance;
	private static SQLiteDatabase db;

	/**
	 * The helper is created and the database opened only while mInstance is null. Later calls
	 * return the same object until close resets it.
	 */
	public static DBHelper getInstance() {
		if (mInstance == null) {
			synchronized (DBHelper.class) {
				mInstance = new DBHelper(
						SmartApplication.getInstance());
				db = mInstance.getWritableDatabase();
			}
		}
		return mInstance;
	}
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + NEWS_TABLE_NAME + " ("
				+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + NEWS_ID
				+ " INTEGER" + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + CLICK_TABLE_NAME + " ("
				+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + NEWS_ID+ " INTEGER," +CLICK_TIME
				+ " NVARCHAR(100))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + NEWS_TABLE_NAME);
	}

	/**
	 * Returns true when at least one row in the news table has this id. Any exception from the
	 * query is printed and the method returns false. The cursor is closed on both the early return
	 * and the fall-through path.
	 */
	public boolean isExistNews(int news_id) {
		Cursor cursor = null;
		try {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("SELECT * FROM ").append(NEWS_TABLE_NAME)
					.append(" WHERE ").append(NEWS_ID).append("=")
					.append(news_id);
			cursor = db.rawQuery(stringBuilder.toString(), null);
			if (cursor.getCount() >= 1) {
				cursor.close();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			cursor.close();
		}
		return false;
	}
	/**
	 * Same lookup as isExistNews, run against the click table, so it reports whether any click was
	 * stored for the id.
	 */
	public boolean isClick(int news_id){
		Cursor cursor = null;
		try {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("SELECT * FROM ").append(CLICK_TABLE_NAME)
					.append(" WHERE ").append(NEWS_ID).append("=")
					.append(news_id);
			cursor = db.rawQuery(stringBuilder.toString(), null);
			if (cursor.getCount() >= 1) {
				cursor.close();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			cursor.close();
		}
		return false;
	}
	/**
	 * SQLiteDatabase.insert returns the new row id, or -1 on failure, so the comparison turns it
	 * into success or failure.
	 */
	public boolean addNews(int news_id) {
		ContentValues values = new ContentValues();
		values.put(NEWS_ID, news_id);
		return db.insert(NEWS_TABLE_NAME, _ID, values) > 0;
	}
	/**
	 * The time string is stored exactly as given in the text column. The result follows the same
	 * rule as addNews.
	 */
	public boolean addClick(int news_id, String time) {
		ContentValues values = new ContentValues();
		values.put(NEWS_ID, news_id);
		values.put(CLICK_TIME, time);
		return db.insert(CLICK_TABLE_NAME, _ID, values) > 0;
	}
	public void close() {
		if (db != null && db.isOpen()) {
			db.close();
			db = null;
		}
		mInstance = null;
	}
}
