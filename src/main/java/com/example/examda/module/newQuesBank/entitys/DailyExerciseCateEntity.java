/*
 * Maps one daily-practice category JSON object onto a plain bean of strings, counters, an accuracy
 * value and a downloaded flag. The static factory getDailyExerciseCate is the only code here that
 * reads JSON; the getters and setters just hold the values for callers.
 */
package com.example.examda.module.newQuesBank.entitys;

import org.json.JSONObject;

/**
 * 每日一练实体类
 */
public class DailyExerciseCateEntity{

	private String id;
	private String classCname;
	private String kid;
	private String downkid;
	private String addTime;
	private int count;//下载的题目总数
	private double avgCorrect;//正确率
	private int doneCount;//已做数
	/**
	 * Exposed as the bean property userDaily through isUserDaily and setUserDaily, yet filled from
	 * the JSON key isUserDaily.
	 */
	private boolean isUserDaily;//是否下载了

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClassCname() {
		return classCname;
	}

	public void setClassCname(String classCname) {
		this.classCname = classCname;
	}

	public String getKid() {
		return kid;
	}

	public void setKid(String kid) {
		this.kid = kid;
	}

	public String getDownkid() {
		return downkid;
	}

	public void setDownkid(String downkid) {
		this.downkid = downkid;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public double getAvgCorrect() {
		return avgCorrect;
	}

	public void setAvgCorrect(double avgCorrect) {
		this.avgCorrect = avgCorrect;
	}

	public int getDoneCount() {
		return doneCount;
	}

	public void setDoneCount(int doneCount) {
		this.doneCount = doneCount;
	}

	public boolean isUserDaily() {
		return isUserDaily;
	}

	public void setUserDaily(boolean userDaily) {
		isUserDaily = userDaily;
	}



	/**
	 * Each field is read with the org.json opt methods, so an absent key gives an empty string, 0,
	 * false, or NaN for avgCorrect instead of throwing. A null jsonObject is dereferenced at once
	 * and throws NullPointerException. The setters are independent of each other, so their order
	 * has no effect.
	 */
	public static DailyExerciseCateEntity getDailyExerciseCate(JSONObject jsonObject) {
		DailyExerciseCateEntity dailyExerciseCateEntity = new DailyExerciseCateEntity();
		dailyExerciseCateEntity.setAddTime(jsonObject.optString("addTime"));
		dailyExerciseCateEntity.setAvgCorrect(jsonObject.optDouble("avgCorrect"));
		dailyExerciseCateEntity.setClassCname(jsonObject.optString("classCname"));
		dailyExerciseCateEntity.setCount(jsonObject.optInt("count"));
		dailyExerciseCateEntity.setDoneCount(jsonObject.optInt("doneCount"));
		dailyExerciseCateEntity.setDownkid(jsonObject.optString("downkid"));
		dailyExerciseCateEntity.setKid(jsonObject.optString("kid"));
		dailyExerciseCateEntity.setId(jsonObject.optString("id"));
		dailyExerciseCateEntity.setUserDaily(jsonObject.optBoolean("isUserDaily"));
		return dailyExerciseCateEntity;
	}
}
