/*
 * Keeps a catalogue of downloaded course videos in four SQLite tables through one shared
 * SQLiteOpenHelper: class headers (EMyClassFile), sections (EOffChapterFlle), lessons (EOffDetall,
 * whose orderId column holds a local file path) and download progress rows (DownloadMovieItem).
 * insertData fills the three catalogue tables in the order lesson, section, class. The select
 * methods prune as they read: a lesson whose file is gone is deleted, a section with no lessons
 * and a class with no sections are removed. The delete methods remove local files before rows.
 * Each database method opens its own connection and closes it before returning; getDatabaseHandler
 * must run first because it also sets the shared Context used by clear.
 */
package com.example.examda.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.examda.module.down.entitys.DownloadMovieItem;
import com.example.examda.module.down.entitys.EMyClassFile;
import com.example.examda.module.down.entitys.EOffChapterFlle;
import com.example.examda.module.down.entitys.EOffDetall;
import com.example.examda.service.Allocation;
import com.bravoza.library.methods.util.MethodsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库连接类
 */
public class OfflineCachingDB extends SQLiteOpenHelper {

	/**
	 * Created lazily by getDatabaseHandler and never reset, so every caller shares this one helper
	 * and its open connection.
	 */
	private static OfflineCachingDB databaseHandler = null;
	
	/**
	 * Replaced on every getDatabaseHandler call; clear reads it to ask Allocation for the video
	 * directory.
	 */
	private static Context context;

	private static final String DB_NAME = "newnetschool.db";

	/**
	 * Passed to SQLiteOpenHelper; onCreate runs only when the database file does not yet exist.
	 */
	private static final int DB_VIRSION = 1;

	/**
	 * 视频列表头部
	 */
	private final String EMyClassFile = "EMyClassFile";

	/**
	 * 视频列表子内容
	 */
	private final String EOffChapterFlle = "EOffChapterFlle";
	
	/**
	 * 章节列表
	 */
	private final String EOffDetall = "EOffDetall";
	
	/**
	 * 下载相关表
	 */
	private final String downloadMovieItem = "DownloadMovieItem";

	/*
	 * 构造一个SQLiteOpenHelper实例
	 */
	private OfflineCachingDB(Context context) {
		// A null CursorFactory makes rawQuery return the default cursor type.
		super(context, DB_NAME, null, DB_VIRSION);
	}
	
	/**
	 * 清空表，并删除本地视频文件
	 */
	public void clear(){
		// All four tables are emptied in one connection before any file work, so rows are gone
		// even if a file deletion fails.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from "+EMyClassFile );
		db.execSQL("delete from "+EOffChapterFlle );
		db.execSQL("delete from "+EOffDetall );
		db.execSQL("delete from "+downloadMovieItem );
		db.close();
		
		
		// Two directory trees are removed: the video path from Allocation and a fixed hidden
		// subfolder under the SD card root from MethodsUtil.
		delete(new File(Allocation.getAllocation(context).getVideoRoad()));
		delete(new File(new MethodsUtil().getSDCardPath()+"/.233"+"/233"));
	}
	
	/**
	 * 删除文件或文件夹；可以使用这个方法来删除整个学科的文件
	 * @param file 文件或文件夹
	 */
	public void delete(File file) {  
        // Plain files are deleted at once; a path that does not exist is neither file nor
        // directory, so nothing happens.
        if (file.isFile()) {  
            file.delete();  
            return;  
        }  
        // Children are removed depth-first before the directory itself, because File.delete fails
        // on a non-empty directory; listFiles returns null on an I/O error, and then only the
        // directory delete is tried.
        if(file.isDirectory()){  
            File[] childFiles = file.listFiles();  
            if (childFiles == null || childFiles.length == 0) {  
                file.delete();  
                return;  
            }  
      
            for (int i = 0; i < childFiles.length; i++) {  
                delete(childFiles[i]);  
            }  
            file.delete(); 
        }  
    }
	
	//单例,每次调用时更新context
	public static OfflineCachingDB getDatabaseHandler(Context context) {
		// The first call builds the helper with the given context; later calls reuse it and only
		// swap the static context.
		if (databaseHandler == null) {
			databaseHandler = new OfflineCachingDB(context);
		}
		OfflineCachingDB.context = context;
		return databaseHandler;
	}
	
	/**
	 * 创建数据表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only EMyClassFile and DownloadMovieItem have primary keys; the id columns of the section
		// and lesson tables are plain, so the count checks in the insert methods are what keep ids
		// from repeating. Readers fetch columns by index, so this column order must stay fixed,
		// e.g. index 6 of EOffDetall is orderId, the file path.
		db.execSQL("CREATE TABLE "+EMyClassFile+"(idAuto INTEGER PRIMARY KEY AUTOINCREMENT,myClassId TEXT,myClassName TEXT,teacherId TEXT,teacherName TEXT,yearTf TEXT,downCount TEXT,expireDate TEXT)");
		db.execSQL("CREATE TABLE "+EOffChapterFlle+"(id INTEGER ,chapterName TEXT,myClassId TEXT,teacherId TEXT,yearTf TEXT,expireDate TEXT)");
		db.execSQL("CREATE TABLE "+EOffDetall+"(id INTEGER ,courseName TEXT,chapterId TEXT,myClassId TEXT,teacherId TEXT,yearTf TEXT,orderId TEXT,expireDate TEXT)");
		// selectDownloadMovieItem reads columns 0 (id) through 16 (percentage) by position; uuid
		// at 17 is not read, and the "number" columns get SQLite numeric affinity.
		db.execSQL("CREATE TABLE "+downloadMovieItem
			+"(id INTEGER PRIMARY KEY AUTOINCREMENT,courseId TEXT,courseName TEXT,chapterName TEXT,chapterId TEXT,myClassId TEXT,"+
			"myClassName TEXT,teacherId TEXT,teacherName TEXT,yearTf TEXT,orderId TEXT,expireDate TEXT,progressCount number,"+
			"currentProgress number,downloadState INTEGER,downloadUrl TEXT,percentage TEXT,uuid number)");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 数据插入
	 * @param courseId 课程Id
	 * @param courseName 课程
	 * @param chapterName 小节名字
	 * @param chapterId 小节Id
	 * @param myClassId 班级Id
	 * @param myClassName 班级名字
	 * @param teacherId 老师Id
	 * @param teacherName 老师名字
	 * @param yearTf 年
	 * @param orderId 本地文件路径
	 * @param expireDate 过期时间
	 */
	public void insertData(String courseId,String courseName,String chapterName,String chapterId,String myClassId,
			String myClassName,String teacherId,String teacherName,String yearTf,String orderId,String expireDate){
		// The lesson row goes in first, so the count query below includes it; chapterId+"" turns a
		// null chapterId into the string "null".
		insertEOffDetall(new EOffDetall(courseId, courseName, chapterId+"", myClassId, teacherId, yearTf, orderId, expireDate));
		// The section row is only added if no section with this chapterId exists yet.
		insertEOffChapterFlle(new EOffChapterFlle(chapterId,chapterName, myClassId, teacherId, yearTf, expireDate));
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select * from "+EOffDetall+" where myClassId =? and teacherId =?";
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(myClassId), String.valueOf(teacherId)});
		// downCount is the number of lessons stored for this class and teacher, but it is only
		// written when the class row is first created. Example: the first insertData for class A
		// and teacher T stores "1"; later lessons for A and T do not change it.
		insertEMyClassFile(new EMyClassFile(myClassId, myClassName, teacherId, teacherName, yearTf, cursor!=null?cursor.getCount()+"":0+"", expireDate)); 
		if (cursor!=null)
		{
			cursor.close();
		}
		db.close();
	}
	
	
	/**
	 * 插入一条下载数据，已存在则不插入
	 * @param dmi 下载条目
	 * @return 是否插入
	 */
	public boolean insertDownloadMovieItem(DownloadMovieItem dmi){
		
		// Stays false when a matching row already exists, so callers can tell whether a new
		// download row was made.
		boolean bool=false;
		SQLiteDatabase db = this.getWritableDatabase();
		
		// count(*) always yields exactly one row, so the loop below runs once; a download counts
		// as existing when all four ids match.
		final String sql="select count(*) " +
				"from "+downloadMovieItem+" "
					+"WHERE courseId=? and chapterId=? and myClassId=? and teacherId=?;";
		
		Cursor cursor = null;
		try {
			// String.valueOf turns a null id into the text "null" before binding.
			cursor =	db.rawQuery(sql,new String[]{String.valueOf(dmi.getCourseId()), String.valueOf(dmi.getChapterId()),
					String.valueOf(dmi.getMyClassId()), String.valueOf(dmi.getTeacherId())});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
			}
			
			
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				if(cursor.getInt(0) <=0){
					
					// id is left out so AUTOINCREMENT assigns it; uuid is not written here.
					ContentValues cv=new ContentValues();
					cv.put("courseId",dmi.getCourseId());//科目
					cv.put("courseName",dmi.getCourseName());//科目名字
					cv.put("chapterName",dmi.getChapterName());//小节名字
					cv.put("chapterId",dmi.getChapterId());//小节id
					cv.put("myClassId",dmi.getMyClassId());//课程id
					cv.put("myClassName",dmi.getMyClassName());//课程名字
					cv.put("teacherId",dmi.getTeacherId());//老师id
					cv.put("teacherName",dmi.getTeacherName());//老师名字
					cv.put("yearTf",dmi.getYearTf());//year
					cv.put("orderId",dmi.getOrderId());//orderid
					cv.put("expireDate",dmi.getExpireDate());//过期时间
					cv.put("progressCount",dmi.getProgressCount());//文件大小(进度条根数)
					cv.put("currentProgress",dmi.getCurrentProgress());//下载进度
					cv.put("downloadState",dmi.getDownloadState());//下载状态
					cv.put("downloadUrl", dmi.getDownloadUrl());//下载链接
					cv.put("percentage", dmi.getPercentage());//下载百分比
					
					db.insert(downloadMovieItem, null, cv);
					
					bool = true;
				}
				
				cursor.moveToNext();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		db.close();
		return bool;	
	}
	
	/**
	 * 查询所有下载视频
	 * @return list 存储下载视频的list
	 */
	public List<DownloadMovieItem> selectDownloadMovieItem(){
		
		// Reads every download row with no filtering and no file check.
		SQLiteDatabase db = this.getReadableDatabase();
		final String sql="select * from "+downloadMovieItem;
                 	
	    Cursor cursor= db.rawQuery(sql, null);               
        if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
        
        
	    List<DownloadMovieItem> list = new ArrayList<DownloadMovieItem>();
                
        cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
            // The constructor takes columns 1–9, 11 (expireDate), 14 (downloadState) and 15
            // (downloadUrl); the remaining columns are applied through setters below.
            DownloadMovieItem downloadMovieItem=new  DownloadMovieItem(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), 
					cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9),cursor.getString(11), cursor.getInt(14), cursor.getString(15));
            downloadMovieItem.setId(cursor.getInt(0));
            downloadMovieItem.setOrderId(cursor.getString(10));
            // progressCount and currentProgress are read as long to match the numeric columns.
            downloadMovieItem.setProgressCount(cursor.getLong(12));
            downloadMovieItem.setCurrentProgress(cursor.getLong(13));
            downloadMovieItem.setPercentage(cursor.getString(16));
            	list.add(downloadMovieItem);
                cursor.moveToNext();
        }

		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return list;
	}
	
	
	
	/**
	 * 更改下载条的状态
	 * @param dmi 下载条目
	 */
	public void updateDownloadMovieItem(DownloadMovieItem dmi){
		SQLiteDatabase db = this.getWritableDatabase();
		
		// The numeric fields are joined into the SQL text while the string fields are bound; every
		// row matching all four ids is updated.
		db.execSQL("UPDATE "+downloadMovieItem+" SET orderId=?,"+"currentProgress="+dmi.getCurrentProgress()+","
		+"percentage=?,"+"downloadUrl=?,"
		+"progressCount="+dmi.getProgressCount()+",downloadState="+dmi.getDownloadState()+" WHERE courseId=? and chapterId=? and myClassId=? and teacherId=?;",
		new Object[]{String.valueOf(dmi.getOrderId()), String.valueOf(dmi.getPercentage()), String.valueOf(dmi.getDownloadUrl()),
				String.valueOf(dmi.getCourseId()), String.valueOf(dmi.getChapterId()), String.valueOf(dmi.getMyClassId()), String.valueOf(dmi.getTeacherId())});
		db.close();
	}

	
	/**
	 * 删除一条下载数据
	 * @param dmi 下载条目
	 */
	public void deleteDownloadMovieItem(DownloadMovieItem dmi){
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes only the progress rows with the four matching ids; catalogue rows and files are
		// left alone.
		db.execSQL("delete from "+downloadMovieItem+" WHERE courseId=? and chapterId=? and myClassId=? and teacherId=?;",
				new Object[]{String.valueOf(dmi.getCourseId()), String.valueOf(dmi.getChapterId()), String.valueOf(dmi.getMyClassId()), String.valueOf(dmi.getTeacherId())});
		db.close();
	}
	
	
	
	/**
	 * 新增一条章节信息，id已存在则不插入
	 *
	 * @param offDetall
	 *            章节信息
	 */
	private void insertEOffDetall(EOffDetall offDetall) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		// Uniqueness is by id alone; a lesson with an existing id is skipped even if its other
		// fields differ.
		String sql = "select count(*)from "+EOffDetall+" where id =?";
		
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[]{String.valueOf(offDetall.getId())});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
			}
			
			
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
	
				if(cursor.getInt(0) <=0){
					ContentValues cv = new ContentValues();
					cv.put("id", offDetall.getId());
					cv.put("courseName", offDetall.getCourseName());
					cv.put("chapterId", offDetall.getChapterId());
					cv.put("myClassId", offDetall.getMyClassId());
					cv.put("teacherId", offDetall.getTeacherId());
					cv.put("yearTf", offDetall.getYearTf());
					cv.put("orderId", offDetall.getOrderId());
					cv.put("expireDate", offDetall.getExpireDate());
					db.insert(EOffDetall, null, cv);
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
	 * 查询所有章节，本地文件已不存在的章节会被删除
	 * */
	public List<EOffDetall> selectEOffDetall() {
		// Opened writable because rows may be deleted while reading.
		SQLiteDatabase db = this.getWritableDatabase();
		
		String sql = "select * from "+EOffDetall+"";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor!=null&&cursor.getCount()>0)
		{
			cursor.moveToFirst();
		}
		List<EOffDetall> eOffDetalls = new ArrayList<EOffDetall>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			EOffDetall eOffDetall = new EOffDetall();
			eOffDetall.setId(cursor.getInt(0)+"");
			eOffDetall.setCourseName(cursor.getString(1));
			eOffDetall.setChapterId(cursor.getString(2));
			eOffDetall.setMyClassId(cursor.getString(3));
			eOffDetall.setTeacherId(cursor.getString(4));
			eOffDetall.setYearTf(cursor.getString(5));
			eOffDetall.setOrderId(cursor.getString(6));
			eOffDetall.setExpireDate(cursor.getString(7));

			// orderId holds the lesson's local file path; when the file is gone, the row is
			// removed through deleteEOffDetall and left out of the result.
			File file = new File(eOffDetall.getOrderId());
			if (!file.exists()){
				deleteEOffDetall(eOffDetall.getMyClassId(), eOffDetall.getTeacherId(), eOffDetall.getChapterId(), eOffDetall.getId());
			}else {
				eOffDetalls.add(eOffDetall);
			}

			cursor.moveToNext();
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return eOffDetalls;
	}
	
	/**
	 * 通过小节id查询章节
	 * */
	public List<EOffDetall> selectEOffDetall(String chapterId) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		// The SQL ordering compares expireDate as text; the list is re-sorted numerically below.
		String sql = "select * from "+EOffDetall+" where chapterId =? order by expireDate asc";
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(chapterId)});
		if (cursor!=null&&cursor.getCount()>0)
		{
			cursor.moveToFirst();
		}else {
			// No lessons left for this chapterId, so the section row with that id is removed and
			// an empty list is returned; this is how empty sections disappear.
			db.execSQL("delete from "+EOffChapterFlle+" where id =?", new Object[]{String.valueOf(chapterId)});
		}
		List<EOffDetall> eOffDetalls = new ArrayList<EOffDetall>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			EOffDetall eOffDetall = new EOffDetall();
			eOffDetall.setId(cursor.getInt(0) + "");
			eOffDetall.setCourseName(cursor.getString(1));
			eOffDetall.setChapterId(cursor.getString(2));
			eOffDetall.setMyClassId(cursor.getString(3));
			eOffDetall.setTeacherId(cursor.getString(4));
			eOffDetall.setYearTf(cursor.getString(5));
			eOffDetall.setOrderId(cursor.getString(6));
			eOffDetall.setExpireDate(cursor.getString(7));

			File file = new File(eOffDetall.getOrderId());
			if (!file.exists()){
				deleteEOffDetall(eOffDetall.getMyClassId(), eOffDetall.getTeacherId(), eOffDetall.getChapterId(), eOffDetall.getId());
			}else {
				eOffDetalls.add(eOffDetall);
			}
			cursor.moveToNext();
		}
		// 按expireDate中"&&"前的数值升序排列
		for (int i = 0;i < eOffDetalls.size() - 1;i++){
			for (int j = i + 1;j < eOffDetalls.size();j++){
				int s1 = 0;
				try {
					s1 = Integer.valueOf(eOffDetalls.get(i).getExpireDate().split("&&")[0]);
				} catch (NumberFormatException e) {
				}
				int s2 = 0;
				try {
					s2 = Integer.valueOf(eOffDetalls.get(j).getExpireDate().split("&&")[0]);
				} catch (NumberFormatException e) {
				}
				if (s1 > s2){
					EOffDetall eOffDetall = eOffDetalls.get(j);
					eOffDetalls.set(j, eOffDetalls.get(i));
					eOffDetalls.set(i, eOffDetall);
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return eOffDetalls;
	}
	
	/**
	 * 查询一条章节信息
	 * @param id 章节id
	 */
	public EOffDetall getEOffDetall(String id){
		// Stays null when no row has this id or when its file is missing.
		EOffDetall eOffDetall = null;
		SQLiteDatabase db = this.getWritableDatabase();
		
		String sql = "select * from "+EOffDetall+" where id =?";
	
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
		if (cursor!=null&&cursor.getCount()>0)
		{
			cursor.moveToFirst();
			eOffDetall = new EOffDetall();
			cursor.moveToFirst();
			// If several rows share the id, each pass overwrites the same object, so the last
			// row's values are returned.
			while (!cursor.isAfterLast()) {

				eOffDetall.setId(cursor.getInt(0)+"");
				eOffDetall.setCourseName(cursor.getString(1));
				eOffDetall.setChapterId(cursor.getString(2));
				eOffDetall.setMyClassId(cursor.getString(3));
				eOffDetall.setTeacherId(cursor.getString(4));
				eOffDetall.setYearTf(cursor.getString(5));
				eOffDetall.setOrderId(cursor.getString(6));
				eOffDetall.setExpireDate(cursor.getString(7));
				// A missing file deletes every row with this id and ends the scan with a null
				// result.
				if (!new File(eOffDetall.getOrderId()).exists()){
					deleteEOffDetall(eOffDetall.getMyClassId(), eOffDetall.getTeacherId(), eOffDetall.getChapterId(), eOffDetall.getId());
					eOffDetall = null;
					break;
				}
				cursor.moveToNext();
			}
		}
		
		if (cursor != null) {
				cursor.close();
		}
		db.close();

		return eOffDetall;
	}
	
	/**
	 * 删除一条章节，同时删除对应的本地文件
	 * @param id 章节id
	 */
	public void deleteEOffDetall(String myClassId,String teacherId,String chapterId,String id) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		File file = null;
		// Rows are matched by id alone; the class, teacher and chapter arguments do not enter the
		// query.
		String sql = "select * from "+EOffDetall+" where id =? order by expireDate asc";
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
		if (cursor!=null&&cursor.getCount()>0)
		{
			cursor.moveToFirst();
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// Column 6 is the file path; the files are removed before the rows, because the paths
			// cannot be looked up after the delete below.
			file = new File(cursor.getString(6));
			if (file != null) {
				file.delete();
			}
			cursor.moveToNext();
		}
		
		
		db.execSQL("delete from "+EOffDetall+" where id =?", new Object[]{String.valueOf(id)});
		if (cursor != null) {
			cursor.close();
		}
		db.close();

	}
	
	/**
	 * 新增一条小节信息，id已存在则不插入
	 *
	 */
	private void insertEOffChapterFlle(EOffChapterFlle offChapter) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		// Same check-then-insert pattern as insertEOffDetall, keyed only by section id.
		String sql = "select count(*) from "+EOffChapterFlle+" where id =?";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[]{String.valueOf(offChapter.getId())});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
			}
			
			
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				if(cursor.getInt(0) <=0){
				ContentValues cv = new ContentValues();
				cv.put("id", offChapter.getId());
				cv.put("chapterName", offChapter.getChapterName());
				cv.put("myClassId", offChapter.getMyClassId());
				cv.put("teacherId", offChapter.getTeacherId());
				cv.put("yearTf", offChapter.getYearTf());
				cv.put("expireDate", offChapter.getExpireDate());
				db.insert(EOffChapterFlle, null, cv);
				db.close();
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
	 * 通过老师Id和班级Id来查询小节
	 * @param myClassId 班级Id
	 * @param teacherId 老师id
	 * */
	public List<EOffChapterFlle> selectEOffChapterFlle(String myClassId,String teacherId) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		// SQL orders by id, but the sort below reorders the list by the expireDate key.
		String sql = "select * from "+EOffChapterFlle+" where myClassId =? and teacherId =? order by id asc";
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(myClassId), String.valueOf(teacherId)});
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}else {
			// No sections left for this class and teacher, so the class header row is removed;
			// pruning only happens when this method is called.
			db.execSQL("delete from "+EMyClassFile+" where myClassId =? and teacherId =?",
					new Object[]{String.valueOf(myClassId), String.valueOf(teacherId)});
		}
		List<EOffChapterFlle> eOffChapterFlles = new ArrayList<EOffChapterFlle>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			EOffChapterFlle chapterFlle = new EOffChapterFlle();
			chapterFlle.setId(cursor.getInt(0)+"");
			chapterFlle.setChapterName(cursor.getString(1));
			chapterFlle.setMyClassId(cursor.getString(2));
			chapterFlle.setTeacherId(cursor.getString(3));
			chapterFlle.setYearTf(cursor.getString(4));
			chapterFlle.setExpireDate(cursor.getString(5));
			eOffChapterFlles.add(chapterFlle);
			cursor.moveToNext();
		}

		// 按expireDate中"&&"前的数值升序排列
		for (int i = 0;i < eOffChapterFlles.size() - 1;i++){
			for (int j = i + 1;j < eOffChapterFlles.size();j++){
				int s1 = 0;
				try {
					s1 = Integer.valueOf(eOffChapterFlles.get(i).getExpireDate().split("&&")[0]);
				} catch (NumberFormatException e) {
				}
				int s2 = 0;
				try {
					s2 = Integer.valueOf(eOffChapterFlles.get(j).getExpireDate().split("&&")[0]);
				} catch (NumberFormatException e) {
				}
				if (s1 > s2){
					EOffChapterFlle eOffDetall = eOffChapterFlles.get(j);
					eOffChapterFlles.set(j, eOffChapterFlles.get(i));
					eOffChapterFlles.set(i, eOffDetall);
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();

		return eOffChapterFlles;
	}
	
	/**
	 * 删除一整节信息,同时删除对应的文件
	 * @param myClassId 班级Id
	 * @param teacherId 老师Id
	 * @param id 小节的id
	 * */
	public void deleteEOffChapterFlle(String myClassId,String teacherId,String id) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		File file = null;
		// Lessons belong to a section through chapterId equal to the section id; their files are
		// deleted first, then the section row and its lesson rows. Download progress rows are not
		// touched.
		String sql = "select * from "+EOffDetall+" where chapterId =? order by expireDate asc";
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
		if (cursor!=null&&cursor.getCount()>0)
		{
			cursor.moveToFirst();
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			file = new File(cursor.getString(6));
			if (file != null) {
				file.delete();
			}
			cursor.moveToNext();
		}
		
		
		db.execSQL("delete from "+EOffChapterFlle+" where id =?", new Object[]{String.valueOf(id)});
		db.execSQL("delete from "+EOffDetall+" where chapterId =?", new Object[]{String.valueOf(id)});
		
		if (cursor != null) {
			cursor.close();
		}
		db.close();

	}
	
	/**
	 * 新增一条班级信息，班级Id和老师Id已存在则不插入
	 * @param myClassFile 班级信息
	 * */
	private void insertEMyClassFile(EMyClassFile myClassFile) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		// A class is identified by the pair of class id and teacher id; an existing pair is not
		// inserted again and its downCount is not refreshed.
		String sql = "select count(*) from "+EMyClassFile+" where myClassId =? and teacherId =?";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[]{String.valueOf(myClassFile.getMyClassId()), String.valueOf(myClassFile.getTeacherId())});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
			}
			
			
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				if(cursor.getInt(0) <=0){
				ContentValues cv = new ContentValues();
				cv.put("myClassId", myClassFile.getMyClassId());
				cv.put("myClassName", myClassFile.getMyClassName());
				cv.put("teacherId", myClassFile.getTeacherId());
				cv.put("teacherName", myClassFile.getTeacherName());
				cv.put("yearTf", myClassFile.getYearTf());
				cv.put("downCount", myClassFile.getDownCount());
				cv.put("expireDate", myClassFile.getExpireDate());
				db.insert(EMyClassFile, null, cv);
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
	 * 查询所有班级信息
	 * */
	public List<EMyClassFile> selectEMyClassFile() {
		// Unlike the lesson and section readers, this one prunes nothing; empty classes are only
		// dropped through selectEOffChapterFlle.
		SQLiteDatabase db = this.getWritableDatabase();
		
		String sql = "select * from "+EMyClassFile+"";
		List<EMyClassFile> eMyClassFiles = new ArrayList<EMyClassFile>();
		Cursor cursor=null;
		try {
			cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
			}
			
			
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
			EMyClassFile myClassFile = new EMyClassFile();
			// Column 0 is the autoincrement idAuto; columns 1–7 follow the onCreate order.
			myClassFile.setIdAuto(cursor.getInt(0));
			myClassFile.setMyClassId(cursor.getString(1));
			myClassFile.setMyClassName(cursor.getString(2));
			myClassFile.setTeacherId(cursor.getString(3));
			myClassFile.setTeacherName(cursor.getString(4));
			myClassFile.setYearTf(cursor.getString(5));
			myClassFile.setDownCount(cursor.getString(6));
			myClassFile.setExpireDate(cursor.getString(7));
			eMyClassFiles.add(myClassFile);
			cursor.moveToNext();
		}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		
		
		db.close();
		
		return eMyClassFiles;
	}
	
	/**
	 * 删除班级信息以及其对应的小节和章节,同时删除文件
	 * @param myClassId 班级Id
	 * @param teacherId 老师的id
	 */
	public void deleteEMyClassFile(String myClassId, String teacherId) {
		SQLiteDatabase db = this.getWritableDatabase();
		File file = null;
		// Collects the lesson files of this class and teacher before any rows go, so the paths are
		// still readable.
		String sql = "select * from "+EOffDetall+" where myClassId =? and teacherId =? order by expireDate asc";
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(myClassId), String.valueOf(teacherId)});
		if (cursor!=null&&cursor.getCount()>0)
		{
			cursor.moveToFirst();
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			file = new File(cursor.getString(6));
			if (file != null) {
				file.delete();
			}
			cursor.moveToNext();
		}
		// Rows are removed from the class, section and lesson tables for the pair; download
		// progress rows stay.
		db.execSQL("delete from "+EMyClassFile+" where myClassId =? and teacherId =?", new Object[]{String.valueOf(myClassId), String.valueOf(teacherId)});
		db.execSQL("delete from "+EOffChapterFlle+" where myClassId =? and teacherId =?", new Object[]{String.valueOf(myClassId), String.valueOf(teacherId)});
		db.execSQL("delete from "+EOffDetall+" where myClassId =? and teacherId =?", new Object[]{String.valueOf(myClassId), String.valueOf(teacherId)});
		if (cursor != null) {
			cursor.close();
		}
		db.close();

	}
}
