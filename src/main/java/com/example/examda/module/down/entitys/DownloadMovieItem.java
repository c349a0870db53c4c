/*
 * Holds one lesson's download record: the course, chapter, class and teacher ids and names, its
 * local file path, its byte progress, its state code and its URL. getString joins the four ids
 * into one key. The live DownloadFile task is attached at run time and is left out of Java
 * serialization, so a saved item keeps its state and progress but not its running download.
 */
package com.example.examda.module.down.entitys;

import com.example.examda.module.down.service.DownloadFile;

import java.io.Serializable;

/**
 * 视频下载条目：一课时一条。courseId、chapterId、myClassId、teacherId 四个id定位一条，
 * orderId 保存本地文件路径，downloadState：2 下载中，3 暂停，4 等待，5 出错，6 完成，12 等待空位。
 */
public class DownloadMovieItem implements Serializable {

	/**
	 * Fixed version id, so changing the class does not by itself make saved items fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String courseId;
	private String courseName;
	private String chapterName;
	private String chapterId;
	private String myClassId;
	private String myClassName;
	private String teacherId;
	private String teacherName;
	private String yearTf;
	private String orderId;
	private String expireDate;
	private long progressCount;
	private long currentProgress;
	private int downloadState;
	private String downloadUrl;
	/**
	 * Display text for progress, set by the caller; it is null until set.
	 */
	private String percentage;
	/**
	 * Selection state for list editing; false by default.
	 */
	private boolean selected;
	/**
	 * transient: Java serialization skips it, so a deserialized item has a null task until
	 * setDownloadFile is called again.
	 */
	private transient DownloadFile downloadFile;

	/**
	 * id, orderId, both progress values, percentage and selected stay at their defaults and are
	 * set later through setters.
	 */
	public DownloadMovieItem(String courseId, String courseName, String chapterName, String chapterId,
			String myClassId, String myClassName, String teacherId, String teacherName, String yearTf,
			String expireDate, int downloadState, String downloadUrl) {
		this.courseId = courseId;
		this.courseName = courseName;
		this.chapterName = chapterName;
		this.chapterId = chapterId;
		this.myClassId = myClassId;
		this.myClassName = myClassName;
		this.teacherId = teacherId;
		this.teacherName = teacherName;
		this.yearTf = yearTf;
		this.expireDate = expireDate;
		this.downloadState = downloadState;
		this.downloadUrl = downloadUrl;
	}

	/** 下载键，也是本地文件名（不含后缀） */
	public String getString() {
		// For example, courseId "12", chapterId "3", myClassId "7" and teacherId "5" give
		// "12_3_7_5"; a null id shows up as the text "null".
		return courseId + "_" + chapterId + "_" + myClassId + "_" + teacherId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public String getChapterName() {
		return chapterName;
	}

	public String getChapterId() {
		return chapterId;
	}

	public String getMyClassId() {
		return myClassId;
	}

	public String getMyClassName() {
		return myClassName;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getYearTf() {
		return yearTf;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getExpireDate() {
		return expireDate;
	}

	/** 文件大小（字节） */
	public int getProgressCount() {
		// Stored as a long but returned narrowed to int.
		return (int) progressCount;
	}

	public void setProgressCount(long progressCount) {
		this.progressCount = progressCount;
	}

	/** 已下载（字节） */
	public int getCurrentProgress() {
		// Also stored as a long and returned as an int, the same narrowing as getProgressCount.
		return (int) currentProgress;
	}

	public void setCurrentProgress(long currentProgress) {
		this.currentProgress = currentProgress;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getPercentage() {
		return percentage;
	}

	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public DownloadFile getDownloadFile() {
		return downloadFile;
	}

	public void setDownloadFile(DownloadFile downloadFile) {
		this.downloadFile = downloadFile;
	}
}
