/*
 * Serializable holder for one exam reminder, passed between screens as an intent extra and mapped
 * column by column to the Remind table by RemindDB. Its string fields match that table's TEXT
 * columns. remind_is_remove and the nested list have no column, so after a save and a reload they
 * come back as 0 and an empty list. Both constructors only assign fields and check nothing.
 */
package com.example.examda.module.examinationRemind.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RemindBean  implements Serializable{

	/**
	 * Fixed value, so a bean serialized into an intent still deserializes after unrelated edits to
	 * this class; removing or retyping fields can still break that.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Package-private and not persisted. The no-arg constructor starts it empty while the full
	 * constructor leaves it null, so readers of getMlist_remindBean must handle both.
	 */
	List<RemindBean> mlist_remindBean;
	private String remind_area_id;
	
	
	private String remind_bean_exam_subject;
	private String remind_bean_exam_area;//地区
	/**
	 * ER03 passes this to GetTimes.getIntervalDay to get the lead days it uses when moving the
	 * official time.
	 */
	private String remind_bean_time_type_day;//考试相关时间
	private String remind_bean_exam_type;//考试名称
	private String remind_bean_exam_remind_contend;//考试内容
	private String remind_bean_remind_time;//提醒时间
	/**
	 * ER03 treats this as starting with a yyyy-MM-dd date, cutting the year from its first four
	 * characters, or as holding the plan text.
	 */
	private String remind_bean_offical_time;//正式时间
	private String remind_bean_exam_id;
	/**
	 * Primary key of the Remind table; the database methods find, update and delete rows by it.
	 */
	private String _id;
	/**
	 * Kept as a string flag; postponing sets it to "0".
	 */
	private String remind_is_overdue;
	/**
	 * Has no table column, so selectRemind leaves it at the int default 0.
	 */
	private int remind_is_remove;

	private String remind_bean_Stime_Etime;
	public String getRemind_bean_Stime_Etime() {
		return remind_bean_Stime_Etime;
	}
	public void setRemind_bean_Stime_Etime(String remind_bean_Stime_Etime) {
		this.remind_bean_Stime_Etime = remind_bean_Stime_Etime;
	}
	
	
	public String getRemind_area_id() {
		return remind_area_id;
	}
	public void setRemind_area_id(String remind_area_id) {
		this.remind_area_id = remind_area_id;
	}
	
	
	public List<RemindBean> getMlist_remindBean() {
		return mlist_remindBean;
	}
	public void setMlist_remindBean(List<RemindBean> mlist_remindBean) {
		this.mlist_remindBean = mlist_remindBean;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * All other fields stay null until setters run, which is how selectRemind fills a bean.
	 */
	public RemindBean(){
		this.mlist_remindBean = new ArrayList<RemindBean>();
	}
	public String getRemind_is_overdue() {
		return remind_is_overdue;
	}
	public void setRemind_is_overdue(String remind_is_overdue) {
		this.remind_is_overdue = remind_is_overdue;
	}
	public int getRemind_is_remove() {
		return remind_is_remove;
	}
	public void setRemind_is_remove(int remind_is_remove) {
		this.remind_is_remove = remind_is_remove;
	}
	public String getRemind_bean_exam_subject() {
		return remind_bean_exam_subject;
	}
	public void setRemind_bean_exam_subject(String remind_bean_exam_subject) {
		this.remind_bean_exam_subject = remind_bean_exam_subject;
	}
	/**
	 * Parameter order differs from field order: the remind time comes before the official time,
	 * and exam id and subject follow. Swapped arguments therefore compile without error.
	 * mlist_remindBean stays null here.
	 */
	public RemindBean(String _mid,String mremind_bean_exam_area,String mremind_bean_time_type_day,String mremind_bean_exam_type,String remind_bean_exam_remind_contend,String mremind_bean_remind_time,String mremind_bean_offical_time,String mremind_bean_exam_id,String mremind_bean_exam_subject	,String mremind_is_overdue,String mremind_bean_Stime_Etime,String mremind_area_id,int mremind_is_remove){
		this._id						=  _mid;
		this.remind_bean_exam_area		=  mremind_bean_exam_area;
		this.remind_bean_time_type_day	=  mremind_bean_time_type_day;
		this.remind_bean_exam_type		=  mremind_bean_exam_type;
		this.remind_bean_exam_remind_contend		=  remind_bean_exam_remind_contend;
		this.remind_bean_offical_time	=  mremind_bean_offical_time;
		this.remind_bean_remind_time	=  mremind_bean_remind_time;
		this.remind_bean_exam_id		=  mremind_bean_exam_id;
		this.remind_bean_exam_subject  =  mremind_bean_exam_subject;
		this.remind_is_overdue  =  mremind_is_overdue;
		this.remind_is_remove  =  mremind_is_remove;
		this.remind_bean_Stime_Etime  =  mremind_bean_Stime_Etime;
		this.remind_area_id = mremind_area_id;
	}
	public String getRemind_bean_exam_area() {
		return remind_bean_exam_area;
	}
	public void setRemind_bean_exam_area(String remind_bean_exam_area) {
		this.remind_bean_exam_area = remind_bean_exam_area;
	}
	public String getRemind_bean_time_type_day() {
		return remind_bean_time_type_day;
	}
	public void setRemind_bean_time_type_day(String remind_bean_time_type_day) {
		this.remind_bean_time_type_day = remind_bean_time_type_day;
	}
	public String getRemind_bean_exam_type() {
		return remind_bean_exam_type;
	}
	public void setRemind_bean_exam_type(String remind_bean_exam_type) {
		this.remind_bean_exam_type = remind_bean_exam_type;
	}
	public String getRemind_bean_exam_remind_contend() {
		return remind_bean_exam_remind_contend;
	}
	public void setRemind_bean_exam_remind_contend(
			String remind_bean_exam_remind_contend) {
		this.remind_bean_exam_remind_contend = remind_bean_exam_remind_contend;
	}
	public String getRemind_bean_remind_time() {
		return remind_bean_remind_time;
	}
	public void setRemind_bean_remind_time(String remind_bean_remind_time) {
		this.remind_bean_remind_time = remind_bean_remind_time;
	}
	public String getRemind_bean_offical_time() {
		return remind_bean_offical_time;
	}
	public void setRemind_bean_offical_time(String remind_bean_offical_time) {
		this.remind_bean_offical_time = remind_bean_offical_time;
	}
	public String getRemind_bean_exam_id() {
		return remind_bean_exam_id;
	}
	public void setRemind_bean_exam_id(String remind_bean_exam_id) {
		this.remind_bean_exam_id = remind_bean_exam_id;
	}
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	
}
