/*
 * Stores class records in a local SQLite table and reads them back into GetMarks objects. Reading
 * them also registers each record's Chinese name as a push tag through PushManager. One shared
 * helper is handed out by getDatabaseHandler, which also replaces a static Context that
 * selectGetMarks relies on for user checks and tag registration. Every public method opens a
 * writable database and closes it before returning. Inserts skip a classId that is already stored,
 * and deletes remove either one classId or every row.
 */
package com.example.examda.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.examda.entitys.GetMarks;
import com.example.examda.service.Allocation;
import com.example.examda.service.ClientController;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

import java.util.ArrayList;
import java.util.List;

public class GetMarksDB extends SQLiteOpenHelper {

	private static final String DB_NAME = "new_GetMarks.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, so any new
	 * column needs a matching step there.
	 */
	private static final int DB_VIRSION = 3;
	private final String GetMarks = "GetMarks";
	private static GetMarksDB databaseHandler = null;
	/**
	 * Overwritten on every getDatabaseHandler call, so getDatabaseHandler must run before
	 * selectGetMarks uses this field.
	 */
	private static Context context;

	private GetMarksDB(Context context) {
		super(context, DB_NAME, null, DB_VIRSION);
	}

	public static GetMarksDB getDatabaseHandler(Context context) {
		if (null == databaseHandler) {
			// The helper keeps the first Context it is given; later calls only update the static
			// context field.
			databaseHandler = new GetMarksDB(context);
		}
		GetMarksDB.context = context;
		return databaseHandler;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// selectGetMarks reads "select *" by column index 0 to 18, so this column order must stay
		// in step with those reads, for example index 9 is isBookEnable.
		db.execSQL("CREATE TABLE GetMarks(classId TEXT,newsClassId TEXT,classCname TEXT,classEname TEXT,courseClassId TEXT,parentId TEXT,isCourseShow number,tikuFlag number,vipTypes number,isBookEnable number,type1 number,type2 number,type3 number,type4 number,type5 number,type6 number,type7 number,type8 number,type9 number)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Steps are cumulative: going from version 1 to 3 adds vipTypes here and then runs the
		// block below, while going from version 2 runs only the block.
		if (oldVersion == 1)
			db.execSQL("ALTER TABLE " + GetMarks
					+ " ADD COLUMN vipTypes number");
		if (oldVersion <= 2 && newVersion == 3) {
			// Columns are appended in the same order onCreate lists them, so upgraded tables keep
			// the indexes selectGetMarks reads.
			db.execSQL("ALTER TABLE GetMarks ADD COLUMN isBookEnable number");
			db.execSQL("ALTER TABLE GetMarks ADD COLUMN type1 number");
			db.execSQL("ALTER TABLE GetMarks ADD COLUMN type2 number");
			db.execSQL("ALTER TABLE GetMarks ADD COLUMN type3 number");
			db.execSQL("ALTER TABLE GetMarks ADD COLUMN type4 number");
			db.execSQL("ALTER TABLE GetMarks ADD COLUMN type5 number");
			db.execSQL("ALTER TABLE GetMarks ADD COLUMN type6 number");
			db.execSQL("ALTER TABLE GetMarks ADD COLUMN type7 number");
			db.execSQL("ALTER TABLE GetMarks ADD COLUMN type8 number");
			db.execSQL("ALTER TABLE GetMarks ADD COLUMN type9 number");
		}
	}

	/*
	 * 插入一条GetMarks
	 */
	public void insertGetMarks(GetMarks ls) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Counts existing rows with this classId so a record is only added once.
		String sql = "select count(*)from GetMarks" + " where classId =?";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql,
					new String[] { String.valueOf(ls.getClassId()) });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
			}
			cursor.moveToFirst();
			// A count query returns a single row, so the body runs once; an existing classId is
			// left unchanged rather than updated.
			while (!cursor.isAfterLast()) {
				int count = cursor.getInt(0);
				if (count <= 0) {
					ContentValues cv = new ContentValues();
					cv.put("classId", ls.getClassId());
					cv.put("newsClassId", ls.getNewsClassId());
					cv.put("classCname", ls.getClassCname());
					cv.put("classEname", ls.getClassEname());
					cv.put("courseClassId", ls.getCourseClassId());
					cv.put("parentId", ls.getParentId());
					cv.put("isCourseShow", ls.getCourseShow());
					cv.put("tikuFlag", ls.getTikuFlag());
					cv.put("vipTypes", ls.getVipTypes());
					cv.put("isBookEnable", ls.getIsBookEnable());
					cv.put("type1", ls.getType1());
					cv.put("type2", ls.getType2());
					cv.put("type3", ls.getType3());
					cv.put("type4", ls.getType4());
					cv.put("type5", ls.getType5());
					cv.put("type6", ls.getType6());
					cv.put("type7", ls.getType7());
					cv.put("type8", ls.getType8());
					cv.put("type9", ls.getType9());
					db.insert(GetMarks, null, cv);
				}
				cursor.moveToNext();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		db.close();

	}

	/*
	 * 查询所有GetMarks，并以其名称设置推送标签
	 */
	public List<GetMarks> selectGetMarks() {
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select * from GetMarks";
		Cursor cursor = db.rawQuery(sql, null);
		int count = 0;
		List<GetMarks> limitVers = new ArrayList<GetMarks>();
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			Tag[] tags;
			// test managers who are not regular users get an extra test tag
			if (!ClientController.getController().noUser(context)
					&& Allocation.getAllocation(context).getUser()
							.isTestManage()) {
				// One extra slot is reserved for the test tag written after the loop; with 5 rows
				// the array holds 6, rows fill indexes 0 to 4 and the test tag goes to 5.
				tags = new Tag[cursor.getCount() + 1];
			} else {
				tags = new Tag[cursor.getCount()];
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				GetMarks ver = new GetMarks();
				ver.setClassId(cursor.getString(0));
				ver.setNewsClassId(cursor.getString(1));
				ver.setClassCname(cursor.getString(2));
				ver.setClassEname(cursor.getString(3));
				ver.setCourseClassId(cursor.getString(4));
				ver.setParentId(cursor.getString(5));
				ver.setCourseShow(cursor.getInt(6));
				ver.setTikuFlag(cursor.getInt(7));
				ver.setVipTypes(cursor.getInt(8));
				ver.setIsBookEnable(cursor.getInt(9));
				ver.setType1(cursor.getInt(10));
				ver.setType2(cursor.getInt(11));
				ver.setType3(cursor.getInt(12));
				ver.setType4(cursor.getInt(13));
				ver.setType5(cursor.getInt(14));
				ver.setType6(cursor.getInt(15));
				ver.setType7(cursor.getInt(16));
				ver.setType8(cursor.getInt(17));
				ver.setType9(cursor.getInt(18));
				Tag t = new Tag();
				t.setName(ver.getClassCname());
				tags[count++] = t;
				limitVers.add(ver);
				cursor.moveToNext();
			}
			// This must match the check used to size the array, or the last slot is either missing
			// or left null.
			if (!ClientController.getController().noUser(context)
					&& Allocation.getAllocation(context).getUser()
							.isTestManage()) {
				Tag t = new Tag();
				t.setName("测试");
				tags[cursor.getCount()] = t;
			}
			// Reached only when the table has rows; an empty table sets no tags and returns an
			// empty list.
			PushManager.getInstance().setTag(context, tags);
		}
		if (cursor != null)
			cursor.close();
		db.close();
		return limitVers;
	}

	/*
	 * 删除一条GetMarks
	 */
	public void deleteGetMarks(String classId) {
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "delete from GetMarks" + " where classId =?";
		// Removes every row with this classId, so duplicates would go together.
		db.execSQL(sql, new Object[] { String.valueOf(classId) });
		db.close();
	}

	/*
	 * 删除所有GetMarks
	 */
	public void deleteGetMarks() {
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "delete from GetMarks";
		// Empties the table but keeps its schema, so later inserts work without recreating it.
		db.execSQL(sql);
		db.close();
	}

}
