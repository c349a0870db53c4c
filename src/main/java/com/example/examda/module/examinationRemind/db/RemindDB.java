/*
 * Stores exam reminders in a single Remind table of TEXT columns in the Remind.db SQLite file,
 * keyed by _id. Callers such as ER03 get the shared instance through getDatabaseHandler and call
 * its synchronized methods. Each of these opens the writable database, does its work and closes it
 * again, so no database reference outlives a call. Beans go in through insertRemind or insertList,
 * are changed by updata or updataRemindItem, are read back by selectRemind, and are removed by
 * deleteItem or deleteAllItem.
 */
package com.example.examda.module.examinationRemind.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.examda.module.examinationRemind.bean.RemindBean;

import java.util.ArrayList;
import java.util.List;

public class RemindDB extends SQLiteOpenHelper {

	/**
	 * Schema version. onUpgrade does nothing, so raising it leaves existing tables unchanged.
	 */
	private static final int    DB_VIRSION       			    = 1;
	private static final String DB_NAME            			= "Remind.db";
	private final static String Remind    	           		= "Remind";
	/**
	 * Created lazily by the first getDatabaseHandler call and kept for the life of the process.
	 */
	private static RemindDB databaseHandler = null;

	public RemindDB(Context context) {

		super(context, DB_NAME, null, DB_VIRSION);
	
	}
	/**
	 * The helper keeps the context given on the first call; later calls ignore their argument.
	 */
	public static RemindDB getDatabaseHandler(Context c) {
		if (databaseHandler == null) {
			databaseHandler = new RemindDB(c);
		}
		return databaseHandler;
	}

	/**
	 * Runs only when the database file is first created. Column order here fixes the indexes 0 to
	 * 11 that selectRemind reads, so adding or reordering columns shifts every later getString
	 * index.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE ").append(Remind).append("(")
				.append("_id").append(" TEXT PRIMARY KEY,")
				.append("remind_bean_exam_subject").append(" TEXT,") 
				.append("remind_bean_exam_area").append(" TEXT,")//地区
				.append("remind_bean_time_type_day").append(" TEXT,")
				.append("remind_bean_exam_type").append(" TEXT,")
				.append("remind_bean_exam_remind_contend").append(" TEXT,")
				.append("remind_bean_remind_time").append(" TEXT,")
				.append("remind_bean_offical_time").append(" TEXT,")
				.append("remind_bean_exam_id").append(" TEXT,")
				.append("remind_is_overdue").append(" TEXT,")
				.append("remind_bean_Stime_Etime").append(" TEXT,")
				.append("remind_area_id").append(" TEXT")
				.append(")");
	    db.execSQL(sb.toString());
	}
	/**
	 * Returns false without writing when a row with the same _id already exists. Otherwise it
	 * inserts all twelve columns and returns true, which means only that the _id was free.
	 * String.valueOf turns a null _id into the text "null" for the lookup.
	 */
	public synchronized boolean insertRemind(RemindBean rem){
		SQLiteDatabase db = this.getWritableDatabase();
		String canUpdate_sql = "select count(*)from " + RemindDB.Remind + " where" + " remind_bean_exam_id" + " ='" + rem.getRemind_bean_exam_id()+"'";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select " + "_id" + " from "
					+ RemindDB.Remind + " where "
					+ "_id" + "= ?", new String[] { String.valueOf(rem.get_id()) });
			if (cursor.getCount() > 0) {
				return false;
			} else {
				ContentValues cv = new ContentValues();
				cv.put("_id", rem.get_id());
				cv.put("remind_bean_exam_id", rem.getRemind_bean_exam_id());
				cv.put("remind_bean_exam_subject", rem.getRemind_bean_exam_subject());
				cv.put("remind_bean_exam_area", rem.getRemind_bean_exam_area());
				cv.put("remind_bean_time_type_day", rem.getRemind_bean_time_type_day());
				cv.put("remind_bean_exam_type", rem.getRemind_bean_exam_type());
				cv.put("remind_bean_exam_remind_contend", rem.getRemind_bean_exam_remind_contend());
				cv.put("remind_bean_remind_time", rem.getRemind_bean_remind_time());
				cv.put("remind_bean_offical_time", rem.getRemind_bean_offical_time());
				cv.put("remind_is_overdue", rem.getRemind_is_overdue());
				cv.put("remind_bean_Stime_Etime", rem.getRemind_bean_Stime_Etime());
				cv.put("remind_area_id", rem.getRemind_area_id());
				db.insert(RemindDB.Remind, null, cv);
			}
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		return true;
	}
	/**
	 * Rewrites every column of the row whose key is id, including _id itself taken from rem, so a
	 * bean with a different _id renames the row. If that new key is already taken, the constraint
	 * error is caught and false is returned. It also returns false when no row has the key id.
	 */
	public synchronized boolean updata(RemindBean rem,String id){
		boolean result = true;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = null;
		String sql = "UPDATE Remind set _id=?," + "remind_bean_exam_subject=?"
				+ " ," + "remind_bean_exam_area=?" + ","
				+ "remind_bean_time_type_day=?" + "," + "remind_bean_exam_type=?" 
				+ "," + "remind_bean_exam_remind_contend=?" + "," + "remind_bean_remind_time=?" + ","
				+ "remind_bean_offical_time=?" + "," + "remind_bean_exam_id=?" + "," + "remind_is_overdue=?" 
				+ ","+ "remind_bean_Stime_Etime=?" + "," + "remind_area_id=?" 
				+ "  where _id=? ";
		try {
			cursor = db.rawQuery("select " + "_id" + " from " + RemindDB.Remind
					+ " where " + "_id" + "= ?", new String[] { String.valueOf(id) });
			if (cursor.getCount() == 0 || cursor == null) {

				return false;
			} else {

				db.execSQL(sql, new String[] { rem.get_id(), rem.getRemind_bean_exam_subject(),
						rem.getRemind_bean_exam_area(), rem.getRemind_bean_time_type_day(),
						rem.getRemind_bean_exam_type(), rem.getRemind_bean_exam_remind_contend(), rem.getRemind_bean_remind_time(),
						rem.getRemind_bean_offical_time(), rem.getRemind_bean_exam_id(), rem.getRemind_is_overdue(), rem.getRemind_bean_Stime_Etime(), 
						rem.getRemind_area_id(), id });

			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally{
			if (cursor != null)
				cursor.close();
			db.close();
		}
		return result;
	}
	/**
	 * Inserts the whole list in one transaction. If any bean's _id already exists, including a
	 * duplicate earlier in the same list, the method returns false. The finally block then ends
	 * the transaction unmarked, undoing the rows added before it. Example: for ids a, b, a, the
	 * first two inserts are rolled back. An empty list commits nothing and returns true.
	 */
	public synchronized boolean insertList(List<RemindBean> list) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = null;
		try {
			db.beginTransaction();
			for (int i = 0; i < list.size(); i++) {
				cursor = db.query(Remind, new String[] {"_id" }, "_id" + "=?",
						new String[] { String.valueOf(list.get(i).get_id()) }, null, null, null);
				if (cursor.getCount() != 0) {
					return false;
				}
				ContentValues cv = new ContentValues();
				cv.put("_id", list.get(i).get_id());
				cv.put("remind_bean_exam_id", list.get(i).getRemind_bean_exam_id());
				cv.put("remind_bean_exam_subject", list.get(i).getRemind_bean_exam_subject());
				cv.put("remind_bean_exam_area", list.get(i).getRemind_bean_exam_area());
				cv.put("remind_bean_time_type_day", list.get(i).getRemind_bean_time_type_day());
				cv.put("remind_bean_exam_type", list.get(i).getRemind_bean_exam_type());
				cv.put("remind_bean_exam_remind_contend", list.get(i).getRemind_bean_exam_remind_contend());
				cv.put("remind_bean_remind_time", list.get(i).getRemind_bean_remind_time());
				cv.put("remind_bean_offical_time", list.get(i).getRemind_bean_offical_time());
				cv.put("remind_is_overdue", list.get(i).getRemind_is_overdue());
				cv.put("remind_bean_Stime_Etime", list.get(i).getRemind_bean_Stime_Etime());
				cv.put("remind_area_id", list.get(i).getRemind_area_id());
				db.insert(RemindDB.Remind, null, cv);
				// Closed inside the loop so each lookup's cursor is released before the next query
				// replaces it.
				if(cursor != null){
					cursor.close();
					cursor=null;
				}
			}
			 db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally{
			// also ends (rolls back) the transaction on early return or error
			if (db.inTransaction())
				db.endTransaction();
			if (cursor != null)
				cursor.close();
			db.close();
		}
	}
	 
	/**
	 * Reads every row into a new bean, mapping columns by position. An empty table gives an empty
	 * list, and an error while reading returns the beans built so far.
	 */
	public synchronized List<RemindBean> selectRemind(){
		SQLiteDatabase db=this.getWritableDatabase();
		
		Cursor cursor = db.rawQuery("select * from Remind", null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		List<RemindBean> reminds = new ArrayList<RemindBean>();
		try {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				RemindBean remind = new RemindBean();
				remind.set_id(cursor.getString(0));
				remind.setRemind_bean_exam_subject(cursor.getString(1));
				remind.setRemind_bean_exam_area(cursor.getString(2));
				remind.setRemind_bean_time_type_day(cursor.getString(3));
				remind.setRemind_bean_exam_type(cursor.getString(4));
				remind.setRemind_bean_exam_remind_contend(cursor.getString(5));
				remind.setRemind_bean_remind_time(cursor.getString(6));
				remind.setRemind_bean_offical_time(cursor.getString(7));
				remind.setRemind_bean_exam_id(cursor.getString(8));
				remind.setRemind_is_overdue(cursor.getString(9));
				remind.setRemind_bean_Stime_Etime(cursor.getString(10));
				remind.setRemind_area_id(cursor.getString(11));
				reminds.add(remind);
				cursor.moveToNext();
			}
			return reminds;
		} catch (Exception e) {
			e.printStackTrace();
			return reminds;
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			db.close();
		}
	}
    /**
     * Updates eight columns by _id and leaves exam id, start-end time and area id unchanged. Each
     * value passes through String.valueOf, so a null field is stored as the text "null" rather
     * than SQL NULL. An unknown _id changes no row and reports nothing.
     */
    public synchronized void updataRemindItem(RemindBean rem) {
    	
    	SQLiteDatabase db=this.getWritableDatabase();
		
		StringBuilder sql = new StringBuilder("UPDATE ");
		sql.append(Remind).append(" set ")
				.append(" remind_bean_exam_subject=? ,")
				.append("remind_bean_exam_area=?,")
				.append("remind_bean_time_type_day=?,")
				.append("remind_bean_exam_type=?,")
				.append("remind_bean_exam_remind_contend=?,")
				.append("remind_bean_remind_time=?,")
				.append("remind_bean_offical_time=?,")
				.append("remind_is_overdue=?")
				.append(" WHERE _id= ?;");
		db.execSQL(sql.toString(), new Object[] {
				String.valueOf(rem.getRemind_bean_exam_subject()),
				String.valueOf(rem.getRemind_bean_exam_area()),
				String.valueOf(rem.getRemind_bean_time_type_day()),
				String.valueOf(rem.getRemind_bean_exam_type()),
				String.valueOf(rem.getRemind_bean_exam_remind_contend()),
				String.valueOf(rem.getRemind_bean_remind_time()),
				String.valueOf(rem.getRemind_bean_offical_time()),
				String.valueOf(rem.getRemind_is_overdue()),
				String.valueOf(rem.get_id()) });
		db.close();
	}
    /**
     * Empties the table but keeps its schema.
     */
    public synchronized void deleteAllItem() {
    	SQLiteDatabase db=this.getWritableDatabase();
    	db.execSQL("delete from Remind");
    	db.close();
    }
	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {

	}
	/**
	 * Deletes by the bean's _id; when no row has that key, the table is left as it is.
	 */
	public synchronized void deleteItem(RemindBean rem) {
    	SQLiteDatabase db=this.getWritableDatabase();
    	db.execSQL("delete from Remind WHERE _id=?",new Object[]{rem.get_id()});
    	db.close();
	}
}
