/*
 * Keeps offline exam data in one SQLite file, through a single shared helper, in six tables keyed
 * by paperId, apart from answers, which are keyed by examId: paper listings per classId,
 * downloaded detail and question JSON, user answers, a download time and a per-paper "cando"
 * value. Each public method gets the writable database, runs one query or statement, and closes
 * the database before it returns, so no handle is held between calls. Every insert method first
 * counts rows with the same key and inserts only when the count is zero. Update methods change
 * only rows that already exist, so a row must be inserted before it can be updated. Select methods
 * read cursor columns by position, in CREATE TABLE order.
 */
package com.example.examda.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.examda.entitys.DetailsDown;
import com.example.examda.entitys.PaperList;
import com.example.examda.entitys.QuestionAnswer;
import com.example.examda.entitys.QuestionListDown;
import com.example.examda.entitys.QuestionLoad;
import com.example.examda.module.newQuesBank.entitys.ExamQuestionEntity;
import com.example.examda.module.newQuesBank.entitys.Tojson;

import java.util.ArrayList;
import java.util.List;

public class QuestionDB extends SQLiteOpenHelper {

	private static final String DB_NAME = "netschoolquestion.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs; each step
	 * there must be guarded by the version it introduces.
	 */
	private static final int DB_VIRSION = 3;
	/**
	 * Cached instance returned by getQuestionHandler; it is built once per process.
	 */
	private static QuestionDB questionDBHandler = null;

	/**
	 * These fields share their names with the entity classes. Inside this class, a bare name used
	 * as a value means the table-name string, and the same name used as a type means the entity
	 * class.
	 */
	private final String PaperList = "PaperList";
	private final String DetailsDown = "DetailsDown";
	private final String QuestionListDown = "QuestionListDown";
	private final String QuestionAnswer = "QuestionAnswer";
	private final String QuestionLoad = "QuestionLoad";

	private final String CANDOPAPER = "CandoPaper";

	private QuestionDB(Context context) {
		super(context, DB_NAME, null, DB_VIRSION);
	}

	/**
	 * Only the first call constructs the helper, so the Context given then is the one it is built
	 * with; Contexts from later calls are ignored.
	 */
	public static QuestionDB getQuestionHandler(Context context) {
		if (questionDBHandler == null) {
			questionDBHandler = new QuestionDB(context);
		}
		return questionDBHandler;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A fresh install gets the full version-3 schema here, including isSpe and CandoPaper, and
		// onUpgrade is not run. No table has a primary key or unique constraint, so each insert
		// method's count check is what keeps keys from being duplicated.
		db.execSQL("CREATE TABLE " + PaperList
				+ "(classId TEXT,"
				+ "paperId TEXT,"
				+ "completedTf TEXT,"
				+ "clickNum TEXT,"
				+ "addDate TEXT,"
				+ "isCourse TEXT,"
				+ "isNew TEXT,"
				+ "isRec TEXT,"
				+ "paperName TEXT,"
				+ "isSpe TEXT)");
		db.execSQL("CREATE TABLE " + DetailsDown + "(paperId TEXT,json TEXT)");
		db.execSQL("CREATE TABLE " + QuestionListDown + "(paperId TEXT,json TEXT)");
		db.execSQL("CREATE TABLE " + QuestionAnswer + "(paperId TEXT,examId TEXT,userAnswer TEXT,examType TEXT)");
		db.execSQL("CREATE TABLE " + QuestionLoad + "(paperId TEXT,addTime TEXT)");
		db.execSQL("CREATE TABLE " + CANDOPAPER + " (paperId TEXT,cando TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 逐级升级,跨版本升级时每一步都要执行
		if (oldVersion < 2 && newVersion >= 2) {
			// An upgrade from version 1 to 3 runs both steps. An upgrade from 2 to 3 skips this
			// ALTER, because isSpe already exists. SQLite appends the added column at the end,
			// which keeps it at index 9, where selectPaperList reads it.
			db.execSQL("ALTER TABLE " + PaperList + " ADD COLUMN isSpe TEXT");
		}
		if (oldVersion < 3 && newVersion >= 3) {
			// Version 3 introduced this table. It must not run for databases that already have it,
			// or CREATE TABLE fails.
			db.execSQL("CREATE TABLE " + CANDOPAPER + " (paperId TEXT,cando TEXT)");
		}
	}

	/**************************************** CandoPaper表与操作  ***************************************/
	//1.新增
	public void insertCando(String paperId,String cando) {
		SQLiteDatabase db = this.getWritableDatabase();
		// count(*) always yields exactly one row, so the loop below runs once, and that value
		// decides whether to insert.
		String sql = "select count(*) from " + CANDOPAPER + " where paperId = ?";
		Cursor cursor = null;
		try {
			// String.valueOf on a null String gives the text "null", so a null paperId matches
			// rows stored under that literal.
			cursor = db.rawQuery(sql, new String[] { String.valueOf(paperId) });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// When a row for this paperId already exists, its cando is left as it is; to
				// change it, use updateCando.
				if (cursor.getInt(0) <= 0) {
					ContentValues cv = new ContentValues();
					cv.put("cando", cando);
					cv.put("paperId",paperId);
					db.insert(CANDOPAPER, null, cv);
				}
				cursor.moveToNext();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Closing here means the next call reopens the database through the helper.
		db.close();
	}

	//2.按paperid查询
	public String selectCando(String paperId) {
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select cando from " + CANDOPAPER + " where paperId = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(paperId) });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		// Returns "" when no row matches. When several rows match, the loop overwrites cando each
		// time, so the last row read wins.
		String cando = "";
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			cando  = cursor.getString(0);
			cursor.moveToNext();
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return cando ;
	}

	//3.修改
	public void updateCando(String paperId,String cando) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("cando", cando);
		String where = "paperId=?";
		String[] whereValue = { String.valueOf(paperId) };
		// When no row has this paperId, zero rows change and nothing is inserted.
		db.update(CANDOPAPER, cv, where, whereValue);
		db.close();
	}

	/**************************************** PaperList表与操作  ***************************************/
	public void insertPaperList(PaperList paperList, String classId) {
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select count(*) from " + PaperList + " where paperId = ?";
		Cursor cursor = null;
		try {
			// The duplicate check is on paperId alone, so a paper already stored under one classId
			// is not added again under a second classId.
			cursor = db.rawQuery(sql, new String[] { String.valueOf(paperList.getPaperId()) });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				if (cursor.getInt(0) <= 0) {
					ContentValues cv = new ContentValues();
					cv.put("classId", classId);
					cv.put("paperId", paperList.getPaperId());
					cv.put("completedTf", paperList.getCompletedTf());
					cv.put("clickNum", paperList.getClickNum());
					cv.put("addDate", paperList.getAddDate());
					// These values are turned into text by string concatenation, because every
					// column is TEXT. selectPaperList passes the stored strings back to the
					// setters.
					cv.put("isCourse", paperList.isCourse() + "");
					cv.put("isNew", paperList.isNew() + "");
					cv.put("isRec", paperList.isRec() + "");
					cv.put("paperName", paperList.getPaperName());
					cv.put("isSpe", paperList.getIsSpe() + "");
					db.insert(PaperList, null, cv);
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

	public List<PaperList> selectPaperList(String classId) {
		// Stays null only when rawQuery returns no cursor. Otherwise the result is a list, which
		// is empty when the class has no papers.
		List<PaperList> limitVers = null;
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select * from " + PaperList + " where classId = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(classId) });
		if (cursor != null) {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
			}
			limitVers = new ArrayList<PaperList>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				PaperList ver = new PaperList();
				// The indexes follow the PaperList column order in onCreate. Adding or reordering
				// columns means updating every index here.
				ver.setClassId(cursor.getString(0));
				ver.setPaperId(cursor.getString(1));
				// completedTf and clickNum are stored as TEXT but read with getInt, so SQLite
				// converts the text; for example, "12" reads back as 12.
				ver.setCompletedTf(cursor.getInt(2));
				ver.setClickNum(cursor.getInt(3));
				ver.setAddDate(cursor.getString(4));
				ver.setCourse(cursor.getString(5));
				ver.setNew(cursor.getString(6));
				ver.setRec(cursor.getString(7));
				ver.setPaperName(cursor.getString(8));
				ver.setIsSpe(cursor.getString(9));
				limitVers.add(ver);
				cursor.moveToNext();
			}
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return limitVers;
	}

	public void deletePaperList(String paperId) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from " + PaperList + " where paperId = ?", new Object[] { String.valueOf(paperId) });
		db.close();
	}

	/**
	 * Without a paperId, this removes every PaperList row for all classIds.
	 */
	public void deletePaperList() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from " + PaperList);
		db.close();
	}

	/**************************************** DetailsDown表与操作  ***************************************/
	public void insertDetailsDown(String paperId, String json) {
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select count(*) from " + DetailsDown + " where paperId = ?";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[] { String.valueOf(paperId) });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
			} 
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// The first JSON stored for a paperId stays. A second insert with different JSON
				// does nothing, so callers must delete first to replace it.
				if (cursor.getInt(0) <= 0) {
					ContentValues cv = new ContentValues();
					cv.put("paperId", paperId);
					cv.put("json", json);
					db.insert(DetailsDown, null, cv);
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

	public List<DetailsDown> selectDetailsDown(String paperId) {
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select * from " + DetailsDown + " where paperId = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(paperId) });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		// Never null: when no row matches, the list is empty.
		List<DetailsDown> limitVers = new ArrayList<DetailsDown>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			DetailsDown ver = new DetailsDown();
			ver.setPaperId(cursor.getString(0));
			ver.setJson(cursor.getString(1));
			limitVers.add(ver);
			cursor.moveToNext();
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return limitVers;
	}

	public void deleteDetailsDown(String paperId) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes only the DetailsDown rows. The paper's rows in the other tables stay, and each
		// has its own delete method.
		db.execSQL("delete from " + DetailsDown + " where paperId = ?", new Object[] { String.valueOf(paperId) });
		db.close();
	}

	/**************************************** QuestionListDown表与操作  ***************************************/
	public void insertQuestionListDown(String paperId, ExamQuestionEntity examQuestionEntity) {
		// QuestionListDown表存储类型的数据为String类型的json
		String json = new Tojson().examQuestionEntity(examQuestionEntity);
		// Converts the entity to a JSON string with Tojson and passes it to the String overload,
		// so the same insert-only-if-absent rule applies.
		insertQuestionListDown(paperId, json);
	}

	public void insertQuestionListDown(String paperId, String json) {
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select count(*) from " + QuestionListDown + " where paperId = ?";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[] { String.valueOf(paperId) });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// A count above zero means question JSON is already saved for this paper. To
				// replace it, use updQuestionListDown.
				if (cursor.getInt(0) <= 0) {
					ContentValues cv = new ContentValues();
					cv.put("paperId", paperId);
					cv.put("json", json);
					db.insert(QuestionListDown, null, cv);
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

	public List<QuestionListDown> findAllPaper() {
		List<QuestionListDown> list = new ArrayList<QuestionListDown>();
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select * from " + QuestionListDown;
		Cursor cursor = db.rawQuery(sql, null);
		// The cursor starts before the first row, so moveToNext alone walks every row. An empty
		// table returns an empty list.
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				QuestionListDown down = new QuestionListDown();
				down.setPaperId(cursor.getString(0));
				down.setJson(cursor.getString(1));
				list.add(down);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return list;
	}

	public List<QuestionListDown> selectQuestionListDown(String paperId) {
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select * from " + QuestionListDown + " where paperId = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(paperId) });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		List<QuestionListDown> limitVers = new ArrayList<QuestionListDown>();
		// Rows are read in the order SQLite returns them; no ORDER BY is given.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			QuestionListDown ver = new QuestionListDown();
			ver.setPaperId(cursor.getString(0));
			ver.setJson(cursor.getString(1));
			limitVers.add(ver);
			cursor.moveToNext();
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return limitVers;
	}

	public void deleteQuestionListDown(String paperId) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from " + QuestionListDown + " where paperId = ?", new Object[] { String.valueOf(paperId) });
		db.close();
	}

	public void updQuestionListDown(String paperId, ExamQuestionEntity examQuestionEntity) {
		// Re-serializes the entity and overwrites the json of every row with this paperId. When no
		// row exists yet, nothing is stored.
		String json = new Tojson().examQuestionEntity(examQuestionEntity);
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("json", json);
		String where = "paperId=?";
		String[] whereValue = { String.valueOf(paperId) };
		db.update(QuestionListDown, cv, where, whereValue);
		db.close();
	}

	/**************************************** QuestionAnswer表与操作  ***************************************/
	/**
	 * 新增
	 */
	public void insertQuestionAnswer(String examId, String paperId, String userAnswer, String examType) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Uniqueness is on examId only: the paperId passed in is not part of the check, so the
		// first answer saved for an examId stays, even under another paper.
		String sql = "select count(*) from " + QuestionAnswer + " where examId = ?";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[] { String.valueOf(examId) });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
			} 
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// When the count is 0, a row is created. Later answers for the same examId must go
				// through updQuestionAnswer.
				if (cursor.getInt(0) <= 0) {
					ContentValues cv = new ContentValues();
					cv.put("paperId", paperId);
					cv.put("examId", examId);
					cv.put("userAnswer", userAnswer);
					cv.put("examType", examType);
					db.insert(QuestionAnswer, null, cv);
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

	/**
	 * 修改
	 */
	public void updQuestionAnswer(String examId, String userAnswer, SQLiteDatabase dbs) {
		// Works through this helper's own writable database and closes it afterwards. It sets
		// userAnswer on every row with the examId and leaves paperId and examType unchanged.
		SQLiteDatabase db =this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("userAnswer", userAnswer);
		String where = "examId=?";
		String[] whereValue = { String.valueOf(examId) };
		// When no row has this examId, zero rows change, so an answer never saved through
		// insertQuestionAnswer is not recorded.
		db.update(QuestionAnswer, cv, where, whereValue);
		db.close();
	}

	/**
	 * 查询
	 */
	public List<QuestionAnswer> selectQuestionAnswer(String paperId) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Gives every answer saved for the paper, in one list, with columns read in onCreate
		// order: paperId, examId, userAnswer, examType.
		String sql = "select * from " + QuestionAnswer + " where paperId = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(paperId) });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		List<QuestionAnswer> limitVers = new ArrayList<QuestionAnswer>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			QuestionAnswer ver = new QuestionAnswer();
			ver.setPaperId(cursor.getString(0));
			ver.setExamId(cursor.getString(1));
			ver.setUserAnswer(cursor.getString(2));
			ver.setExamType(cursor.getString(3));
			limitVers.add(ver);
			cursor.moveToNext();
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return limitVers;
	}

	/**
	 * 按examId查询
	 */
	public List<QuestionAnswer> selectExamQuestionAnswer(String examId) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Because inserts through this class allow one row per examId, this list normally holds at
		// most one entry; it is empty when the question was never answered.
		String sql = "select * from " + QuestionAnswer + " where examId = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(examId) });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		List<QuestionAnswer> limitVers = new ArrayList<QuestionAnswer>();
		cursor.moveToFirst(); 
		while (!cursor.isAfterLast()) {
			QuestionAnswer ver = new QuestionAnswer();
			ver.setPaperId(cursor.getString(0));
			ver.setExamId(cursor.getString(1));
			ver.setUserAnswer(cursor.getString(2));
			ver.setExamType(cursor.getString(3));
			limitVers.add(ver);
			cursor.moveToNext();
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return limitVers;
	}

	/**
	 * 删除
	 */
	public void deleteQuestionAnswer(String paperId) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Clears every saved answer that belongs to the paper in a single statement.
		db.execSQL("delete from " + QuestionAnswer + " where paperId = ?", new Object[] { String.valueOf(paperId) });
		db.close();
	}

	/**************************************** QuestionLoad表与操作  ***************************************/
	// 只记录试卷的下载时间
	public void insertQuestionLoad(String paperId, String addTime) {
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select count(*) from " + QuestionLoad + " where paperId = ?";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[] { String.valueOf(paperId) });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// Keeps the first download time recorded for a paper. Later downloads of the same
				// paper must call updQuestionLoad to refresh addTime.
				if (cursor.getInt(0) <= 0) {
					ContentValues cv = new ContentValues();
					cv.put("paperId", paperId);
					cv.put("addTime", addTime);
					db.insert(QuestionLoad, null, cv);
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

	public void updQuestionLoad(String paperId, String addTime) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("addTime", addTime);
		String where = "paperId=?";
		String[] whereValue = { String.valueOf(paperId) };
		// Changes addTime only for an existing row. A paper never passed to insertQuestionLoad
		// gets no time.
		db.update(QuestionLoad, cv, where, whereValue);
		db.close();
	}

	public List<QuestionLoad> selectQuestionLoad(String paperId) {
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select * from " + QuestionLoad + " where paperId = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(paperId) });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		// Empty when the paper has no recorded download time; otherwise each matching row becomes
		// one QuestionLoad entry.
		List<QuestionLoad> limitVers = new ArrayList<QuestionLoad>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			QuestionLoad ver = new QuestionLoad();
			ver.setPaperId(cursor.getString(0));
			ver.setAddTime(cursor.getString(1));
			limitVers.add(ver);
			cursor.moveToNext();
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return limitVers;
	}

	public void deleteQuestionLoad(String paperId) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes only the download-time record; the paper's downloaded JSON and answers stay.
		db.execSQL("delete from " + QuestionLoad + " where paperId = ?", new Object[] { String.valueOf(paperId) });
		db.close();
	}

}
