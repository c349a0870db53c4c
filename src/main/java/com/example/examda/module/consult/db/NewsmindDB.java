/*
 * Keeps a SQLite table of ids in NewsDetail.db, each stamped with the local date it was added.
 * insertNewsmind adds an id only when it is absent and reports whether it did, ifNewsmind returns
 * every stored id, and cleanTimeOut deletes ids dated 15 or more days ago. getDatabaseHandler
 * hands out one shared instance, and each of the three methods opens the writable database itself
 * and closes it on its normal paths.
 */
package com.example.examda.module.consult.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class NewsmindDB extends SQLiteOpenHelper {

	private final String Newsmind = "Newsmind";

	private static final int DB_VIRSION = 1;

	private static final String DB_NAME = "NewsDetail.db";

	/**
	 * Created on the first getDatabaseHandler call and reused by later calls.
	 */
	private static NewsmindDB databaseHandler = null;

	public NewsmindDB(Context context) {
		super(context, DB_NAME, null, DB_VIRSION);
	}

	public static NewsmindDB getDatabaseHandler(Context context) {
		if (databaseHandler == null) {
			databaseHandler = new NewsmindDB(context);
		}
		return databaseHandler;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The primary key keeps ids unique; the second column holds the text that SQLite's date()
		// produces, in YYYY-MM-DD form.
		db.execSQL("CREATE TABLE Newsmind(" + "_id TEXT PRIMARY KEY,"
				+ "news_bean_add_time DATE)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * 添加数据到数据库
	 * @param id
	 */
	public boolean insertNewsmind(String id) {
		boolean isInsert = false;
		SQLiteDatabase database = getWritableDatabase();
		Cursor cursor = null;
		String querySql = "select _id from Newsmind where _id= ?";
		cursor = database.rawQuery(querySql, new String[] { String.valueOf(id) });
		// An empty cursor means the id is not stored yet, so it is inserted with today's local
		// date and true is returned; an id that already exists gives false and changes nothing.
		if (!cursor.moveToNext()) {
			cursor.close();
			String sql = "insert into Newsmind values(?,date(CURRENT_TIMESTAMP,'localtime'))";
			database.execSQL(sql, new Object[] { String.valueOf(id) });
			isInsert = true;
			database.close();
		} else {
			cursor.close();
			isInsert = false;
			database.close();
		}
		return isInsert;

	}

	public List<String> ifNewsmind() {
		List<String> list = new ArrayList<String>();
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = getWritableDatabase();
			cursor = database.rawQuery("select _id from Newsmind", null);
			// With no rows the empty list is returned, and finally still closes the database.
			if (null == cursor || !cursor.moveToNext()) {
				return list;
			}
			do {
				list.add(cursor.getString(0));
			} while (cursor.moveToNext());
		} catch (Exception e) {
			e.getMessage();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			database.close();
		}
		return list;
	}

	public void cleanTimeOut() {
		SQLiteDatabase database = getWritableDatabase();
		Cursor c = database
				.rawQuery(
						"SELECT _id from Newsmind where (SELECT julianday(date(CURRENT_TIMESTAMP,'localtime'))-julianday(news_bean_add_time) as t) >= 15",
						null);
		if (null == c || !c.moveToNext()) {
			database.close();
			return;
		}
		List<String> da_ids = new ArrayList<String>();
		do {
			String id = c.getString(0);
			da_ids.add(id);
		} while (c.moveToNext());
		c.close();
		if (da_ids.size() > 0) {
			for (int i = 0; i < da_ids.size(); i++) {
				String[] coun = { da_ids.get(i) };
				// Deletes one row per id by matching the primary key.
				database.delete("Newsmind", "_id=?", coun);
			}
		}
		database.close();
	}
}
