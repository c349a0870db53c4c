/*
 * Assembles a course detail page model from a JSON object whose parts sit at two levels. The
 * scalar course fields come from the nested myClass object, while the label list and the huoDong
 * list come from top-level arrays of the same object. getCourseNewContent builds the whole
 * instance and hands each huoDong element to OrderHuoDongData.getOrderHuoDongData. The two lists
 * start empty and grow only through the add methods.
 */
package com.example.examda.module.review.entitys;

import com.example.examda.entitys.OrderHuoDongData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseNewContent {
	private String myClassId;
	private String myClassName;
	private int isFavor;
	private String coverPic;
	private String courseNum;
	private String studyNum;
	private String jieShao;
	private int goodPrice;
	private int oldPrice;
	private String teacher;
	private String yearth;
	private String taolunCount;
	private int star;
	/**
	 * Both lists are returned by their getters directly, so callers share the live list rather
	 * than a snapshot.
	 */
	private List<OrderHuoDongData> huoDong = new ArrayList<OrderHuoDongData>();
	private List<String> myClassLable = new ArrayList<String>();

	/**
	 * d is the outer object, not the myClass object itself. Passing the inner object would leave
	 * every scalar field unset.
	 */
	public static CourseNewContent getCourseNewContent(JSONObject d) {
		CourseNewContent item = new CourseNewContent();
		JSONObject data = d.optJSONObject("myClass");
		// Without a myClass object, the scalars stay at Java defaults, null for text and 0 for
		// numbers, unlike the empty string that opt lookups give. The lists are still read in that
		// case.
		if (data != null) {
			item.setMyClassId(data.optString("myClassId"));
			item.setMyClassName(data.optString("myClassName"));
			item.setIsFavor(data.optInt("isFavor"));
			item.setCoverPic(data.optString("coverPic"));
			item.setCourseNum(data.optString("courseNum"));
			item.setStudyNum(data.optString("studyNum"));
			item.setJieShao(data.optString("jieShao"));
			item.setGoodPrice(data.optInt("goodPrice"));
			item.setOldPrice(data.optInt("oldPrice"));
			item.setTeacher(data.optString("teacher"));
			item.setYearth(data.optString("yearth"));
			item.setTaolunCount(data.optString("taolunCount"));
			item.setStar(data.optInt("star"));
		}

		// optString(i) turns each element into text, so a numeric label such as 5 is stored as
		// "5".
		JSONArray myClassLable = d.optJSONArray("myClassLable");
		if (myClassLable != null) {
			for (int i = 0; i < myClassLable.length(); i++) {
				item.addMyClassLable(myClassLable.optString(i));
			}
		}

		JSONArray huoDong = d.optJSONArray("huoDong");
		if (huoDong != null) {
			// Each element is cast to JSONObject before it is handed over, so the array is
			// expected to hold objects; the results are appended in array order.
			for (int i = 0; i < huoDong.length(); i++) {
				item.addHuoDong(OrderHuoDongData
						.getOrderHuoDongData((JSONObject) huoDong.opt(i)));
			}
		}
		return item;
	}

	public String getMyClassId() {
		return myClassId;
	}

	public void setMyClassId(String myClassId) {
		this.myClassId = myClassId;
	}

	public String getMyClassName() {
		return myClassName;
	}

	public void setMyClassName(String myClassName) {
		this.myClassName = myClassName;
	}

	public int getIsFavor() {
		return isFavor;
	}

	public void setIsFavor(int isFavor) {
		this.isFavor = isFavor;
	}

	public String getCoverPic() {
		return coverPic;
	}

	public void setCoverPic(String coverPic) {
		this.coverPic = coverPic;
	}

	public String getCourseNum() {
		return courseNum;
	}

	public void setCourseNum(String courseNum) {
		this.courseNum = courseNum;
	}

	public String getStudyNum() {
		return studyNum;
	}

	public void setStudyNum(String studyNum) {
		this.studyNum = studyNum;
	}

	public String getJieShao() {
		return jieShao;
	}

	public void setJieShao(String jieShao) {
		this.jieShao = jieShao;
	}

	public int getGoodPrice() {
		return goodPrice;
	}

	public void setGoodPrice(int goodPrice) {
		this.goodPrice = goodPrice;
	}

	public int getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(int oldPrice) {
		this.oldPrice = oldPrice;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getYearth() {
		return yearth;
	}

	public void setYearth(String yearth) {
		this.yearth = yearth;
	}

	public String getTaolunCount() {
		return taolunCount;
	}

	public void setTaolunCount(String taolunCount) {
		this.taolunCount = taolunCount;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public List<OrderHuoDongData> getHuoDong() {
		return huoDong;
	}

	public void addHuoDong(OrderHuoDongData huoDong) {
		this.huoDong.add(huoDong);
	}

	public List<String> getMyClassLable() {
		return myClassLable;
	}

	public void addMyClassLable(String myClassLable) {
		this.myClassLable.add(myClassLable);
	}

}
