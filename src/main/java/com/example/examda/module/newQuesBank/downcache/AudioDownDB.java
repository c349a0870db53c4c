/*
 * Keeps one row of download state for each exam's audio in an SQLite table whose columns are all
 * TEXT, and maps rows to and from AudioDownload objects. The insert methods first count rows with
 * the same examId and add a row only when there are none, returning true in that case, so callers
 * use a false result to fall back to updateAudioDownload. The select methods parse the stored text
 * back into int and long fields, and update and delete match on examId. Every query method opens
 * the writable database and closes it in its finally block, and callers share one helper through
 * getAudioInstance.
 */
package com.example.examda.module.newQuesBank.downcache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.examda.module.newQuesBank.entitys.AudioDownload;

import java.util.ArrayList;
import java.util.List;

public class AudioDownDB extends SQLiteOpenHelper {

	private static final String AUDIODB_NAME = "audiodownload.db";
	
	/**
	 * onUpgrade leaves the database unchanged, so raising this number alone does not alter the
	 * existing table.
	 */
	private static final int AUDIODB_VIRSION = 1;
	
	/**
	 * Created on the first getAudioInstance call, using the Context passed in that call.
	 */
	private static AudioDownDB audioInstance = null;
	
	/**
	 * The SQL strings in the query methods spell out the table name themselves, so renaming it
	 * means changing them as well as this field.
	 */
	private final String audioDownload="AudioDownload";
	
	public AudioDownDB(Context context) {
		super(context, AUDIODB_NAME, null, AUDIODB_VIRSION);
	}
	
	/**
	 * The Context is used only on the first call; later calls return the existing helper and
	 * ignore c.
	 */
	public static AudioDownDB getAudioInstance(Context c){
		if(audioInstance == null){
			audioInstance = new AudioDownDB(c);
		}
		return audioInstance;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// No column is a key or unique, so nothing in the table stops two rows from sharing an
		// examId; the insert methods avoid that by counting first. Numbers are stored as text, and
		// the select methods parse them back with Integer.parseInt and Long.parseLong.
		db.execSQL("CREATE TABLE "+audioDownload+"(paperId TEXT,examId TEXT,"
				 +"downlocalUrl TEXT,netAddress TEXT,progressCount TEXT,"
				 +"downloadState TEXT,currentProgress TEXT,percentage TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	/**
	 * count(*) always returns exactly one row, so the loop body runs once. For example, if a row
	 * with examId 42 already exists, the count is 1, nothing is inserted and the method returns
	 * false.
	 */
	public boolean insertAudioDownload(AudioDownload audioDownload){
        boolean isSuccess=false;
		SQLiteDatabase db = getWritableDatabase();
        String sql = "select count(*) from AudioDownload where examId =?";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(audioDownload.getExamId())});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (cursor.getInt(0) <= 0) {
                    ContentValues cv=new ContentValues();
                    cv.put("paperId", audioDownload.getPaperId()+"");
                    cv.put("examId", audioDownload.getExamId()+"");
                    cv.put("downlocalUrl", audioDownload.getDownlocalUrl());
                    cv.put("netAddress", audioDownload.getNetAddress());
                    cv.put("progressCount", audioDownload.getProgressCount());
                    cv.put("downloadState", audioDownload.getDownloadState());
                    cv.put("currentProgress",audioDownload.getCurrentProgress());
                    cv.put("percentage",audioDownload.getPercentage());
                    // isSuccess is set whenever the count was zero; the row id that db.insert
                    // returns is not checked.
                    db.insert(this.audioDownload, null, cv);
                    isSuccess=true;
                }
                cursor.moveToNext();
            }
        } catch (Exception ex) {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
		return isSuccess;
	}
	
	/**
	 * Takes the fields directly and applies the same one-row-per-examId check as the object
	 * overload. The long and int values are put as numbers, but SQLite's TEXT affinity stores them
	 * as text, so the select methods can parse them back.
	 */
	public boolean insertAudioDownload(int paperId, int examId, String downlocalUrl, String netAddress, int downloadState, long progressCount,
                                  long currentProgress,String percentage){
		boolean isSuccess=false;
		SQLiteDatabase db = getWritableDatabase();
		String sql = "select count(*) from AudioDownload where examId =?";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(examId)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (cursor.getInt(0) <= 0) {
                    ContentValues cv=new ContentValues();
                    cv.put("paperId", paperId+"");
                    cv.put("examId", examId+"");
                    cv.put("downlocalUrl", downlocalUrl);
                    cv.put("netAddress", netAddress);
                    cv.put("progressCount", progressCount);
                    cv.put("currentProgress",currentProgress);
                    cv.put("percentage",percentage);
                    cv.put("downloadState", downloadState);
                    db.insert(audioDownload, null, cv);
                   isSuccess=true;
                }
                cursor.moveToNext();
            }
        } catch (Exception ex) {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
		return isSuccess;
	}
	
	/**
	 * Reads only the first matching row. When nothing matches it returns a new, empty
	 * AudioDownload rather than null, so callers cannot use null to detect a missing record. The
	 * progress columns go through Long.parseLong, so a stored "1048576" becomes 1048576L.
	 */
	public AudioDownload selectAudioByexamId(String examId){
		String sql = "select * from AudioDownload where examId =?";
		AudioDownload audioDown = new AudioDownload();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            cursor = db.rawQuery(sql, new String[]{String.valueOf(examId)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                audioDown.setPaperId(cursor.getString(cursor.getColumnIndex("paperId")));
                audioDown.setExamId(cursor.getString(cursor.getColumnIndex("examId")));
                audioDown.setDownlocalUrl(cursor.getString(cursor.getColumnIndex("downlocalUrl")));
                audioDown.setNetAddress(cursor.getString(cursor.getColumnIndex("netAddress")));
                // A stored value that is not numeric makes parseInt throw; the catch swallows the
                // exception, and the object is returned with only the fields set before that
                // point.
                audioDown.setDownloadState(Integer.parseInt(cursor.getString(cursor.getColumnIndex("downloadState"))));
                audioDown.setProgressCount(Long.parseLong(cursor.getString(cursor.getColumnIndex("progressCount"))));
                audioDown.setCurrentProgress(Long.parseLong(cursor.getString(cursor.getColumnIndex("currentProgress"))));
                audioDown.setPercentage(cursor.getString(cursor.getColumnIndex("percentage")));
            }
        } catch (Exception ex) {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

		return audioDown;
	}
	
	/**
	 * Returns every row for the paperId, or an empty list when none match. If a parse fails
	 * partway through, the list holds only the rows read before the failing one.
	 */
	public List<AudioDownload> selectAudioBypaperId(String paperId){
		String sql = "select * from AudioDownload where paperId =?";
		List<AudioDownload> audioList = new ArrayList<AudioDownload>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            cursor = db.rawQuery(sql, new String[]{String.valueOf(paperId)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
            	AudioDownload audioDown = new AudioDownload();
                audioDown.setPaperId(cursor.getString(cursor.getColumnIndex("paperId")));
                audioDown.setExamId(cursor.getString(cursor.getColumnIndex("examId")));
                audioDown.setDownlocalUrl(cursor.getString(cursor.getColumnIndex("downlocalUrl")));
                audioDown.setNetAddress(cursor.getString(cursor.getColumnIndex("netAddress")));
                audioDown.setDownloadState(Integer.parseInt(cursor.getString(cursor.getColumnIndex("downloadState"))));
                audioDown.setProgressCount(Long.parseLong(cursor.getString(cursor.getColumnIndex("progressCount"))));
                audioDown.setCurrentProgress(Long.parseLong(cursor.getString(cursor.getColumnIndex("currentProgress"))));
                audioDown.setPercentage(cursor.getString(cursor.getColumnIndex("percentage")));
                audioList.add(audioDown);
                cursor.moveToNext();
            }
        } catch (Exception ex) {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

		return audioList;
	}
	
	
	/**
	 * Returns all rows in the order the cursor yields them; the service uses this list to rebuild
	 * its queue at startup and to check existing rows when a download starts.
	 */
	public List<AudioDownload> selectAudio(){
		String sql = "select * from AudioDownload";
		List<AudioDownload> audioList = new ArrayList<AudioDownload>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getWritableDatabase();
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
            	AudioDownload audioDown = new AudioDownload();
                audioDown.setPaperId(cursor.getString(cursor.getColumnIndex("paperId")));
                audioDown.setExamId(cursor.getString(cursor.getColumnIndex("examId")));
                audioDown.setDownlocalUrl(cursor.getString(cursor.getColumnIndex("downlocalUrl")));
                audioDown.setNetAddress(cursor.getString(cursor.getColumnIndex("netAddress")));
                audioDown.setDownloadState(Integer.parseInt(cursor.getString(cursor.getColumnIndex("downloadState"))));
                audioDown.setProgressCount(Long.parseLong(cursor.getString(cursor.getColumnIndex("progressCount"))));
                audioDown.setCurrentProgress(Long.parseLong(cursor.getString(cursor.getColumnIndex("currentProgress"))));
                audioDown.setPercentage(cursor.getString(cursor.getColumnIndex("percentage")));
                audioList.add(audioDown);
                cursor.moveToNext();
            }
        } catch (Exception ex) {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
		return audioList;
	}
	
	/**
	 * Overwrites the path, progress, percentage and state columns on every row with the object's
	 * examId; paperId and netAddress are never changed. If no row matches, nothing is written,
	 * which is why callers try an insert first.
	 */
	public void updateAudioDownload(AudioDownload dmi){
        SQLiteDatabase db = getWritableDatabase();
        try {
            String sql = "UPDATE AudioDownload SET downlocalUrl=?,currentProgress=?,percentage=?" +
                    ",progressCount=?,downloadState=? WHERE examId=?;";
            // currentProgress and downloadState are bound as numbers and the other values as
            // strings; SQLite's TEXT affinity stores all of them as text.
            db.execSQL(sql, new Object[]{String.valueOf(dmi.getDownlocalUrl()), dmi.getCurrentProgress(),
                    String.valueOf(dmi.getPercentage()), String.valueOf(dmi.getProgressCount()),
                    dmi.getDownloadState(), String.valueOf(dmi.getExamId())});
        } catch (Exception ex) {
            if (db != null) {
                db.close();
            }
        } finally {
            if (db != null) {
                db.close();
            }
        }
	}
	
	/**
	 * Removes every row with this examId; nothing else identifies a row.
	 */
	public void deleteAudioByexamId(String examId){
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.execSQL("delete from AudioDownload where examId =?", new Object[]{String.valueOf(examId)});
        } catch (Exception ex) {
            if (db != null) {
                db.close();
            }
        } finally {
            if (db != null) {
                db.close();
            }
        }
	}
	
}
