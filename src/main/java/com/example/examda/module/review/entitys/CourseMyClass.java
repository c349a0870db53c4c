/*
 * Represents a selectable course entry, possibly with nested entries, that is parsed from JSON and
 * also bound to list UI. getCourseMyClass fills the fields and recursively builds children from
 * both the children and myClass arrays. Callers then attach an adapter and text views; after that,
 * setSelect both records the selection and recolors those views, and notifyDataSetChanged forwards
 * to the adapter. The views must be set before setSelect for the colors to change, because binding
 * them later does not repaint an earlier selection.
 */
package com.example.examda.module.review.entitys;

import android.graphics.Color;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseMyClass implements Serializable {
	private static final long serialVersionUID = 6112368261495060231L;
	private int zhuheTf;
	public boolean isSelect2() {
		return isSelect2;
	}

	public void setSelect2(boolean isSelect2) {
		this.isSelect2 = isSelect2;
	}

	/**
	 * Optional; notifyDataSetChanged does nothing while this is null.
	 */
	private BaseAdapter adapter;

	public int getZhuheTf() {
		return zhuheTf;
	}

	public void setZhuheTf(int zhuheTf) {
		this.zhuheTf = zhuheTf;
	}

	private View view;
	private TextView textView1;
	private TextView textView2;
	/**
	 * String fields start as an empty string rather than null, so the getters return text even on
	 * an instance that was never parsed.
	 */
	private String bzNum = "";
	private String bzName = "";
	private String myClassId = "";
	private String courseId = "";
	private String myClassName = "";
	private int goodPrice;
	private int oldPrice;
	private String teacher = "";
	private int courseNum;
	private String coverpic = "";
	private int isBuy;
	private int studyCount;
	private int giveBook;
	private int exclusive;
	private String yxq = "";
	/**
	 * isSelect drives the view colors through setSelect; isSelect2 is a separate flag with no view
	 * side effects.
	 */
	private boolean isSelect = false;
	private boolean isSelect2 = false;
	/**
	 * Filled by the factory from two arrays and returned directly by getChildren, so callers see
	 * and can change the live list.
	 */
	private List<CourseMyClass> children = new ArrayList<CourseMyClass>();
	
	private String explain = "";

	public int getGiveBook() {
		return giveBook;
	}

	public void setGiveBook(int giveBook) {
		this.giveBook = giveBook;
	}

	public int getExclusive() {
		return exclusive;
	}

	public void setExclusive(int exclusive) {
		this.exclusive = exclusive;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	
	

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public void notifyDataSetChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public TextView getTextView1() {
		return textView1;
	}

	public void setTextView1(TextView textView1) {
		this.textView1 = textView1;
	}

	public TextView getTextView2() {
		return textView2;
	}

	public void setTextView2(TextView textView2) {
		this.textView2 = textView2;
	}

	public boolean isSelect() {
		return isSelect;
	}

	/**
	 * textView2 is touched only when textView1 is bound, so an entry with only textView2 set keeps
	 * its background. The flag is stored in every case, even when no views are attached.
	 */
	public void setSelect(boolean isSelect) {
		if (textView1 != null) {
			if (isSelect) {
				textView1.setTextColor(Color.parseColor("#e13b29"));
				if (textView2 != null) {
					textView2.setBackgroundColor(Color.parseColor("#e13b29"));
				}
			} else {
				textView1.setTextColor(Color.parseColor("#333333"));
				if (textView2 != null) {
					// With eight hex digits the alpha comes first, and alpha 00 makes the
					// background fully transparent, which clears the color set on selection.
					textView2.setBackgroundColor(Color.parseColor("#00000000"));
				}
			}
		}

		this.isSelect = isSelect;
	}

	public String getBzNum() {
		return bzNum;
	}

	public void setBzNum(String bzNum) {
		this.bzNum = bzNum;
	}

	public String getBzName() {
		return bzName;
	}

	public void setBzName(String bzName) {
		this.bzName = bzName;
	}

	public String getMyClassId() {
		return myClassId;
	}

	public void setMyClassId(String myClassId) {
		this.myClassId = myClassId;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getMyClassName() {
		return myClassName;
	}

	public void setMyClassName(String myClassName) {
		this.myClassName = myClassName;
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

	public int getCourseNum() {
		return courseNum;
	}

	public void setCourseNum(int courseNum) {
		this.courseNum = courseNum;
	}

	public String getCoverpic() {
		return coverpic;
	}

	public void setCoverpic(String coverpic) {
		this.coverpic = coverpic;
	}

	public int getIsBuy() {
		return isBuy;
	}

	public void setIsBuy(int isBuy) {
		this.isBuy = isBuy;
	}

	public int getStudyCount() {
		return studyCount;
	}

	public void setStudyCount(int studyCount) {
		this.studyCount = studyCount;
	}

	public List<CourseMyClass> getChildren() {
		return children;
	}

	/**
	 * Appends to the current children rather than replacing them.
	 */
	public void addAllChildren(List<CourseMyClass> children) {
		this.children.addAll(children);
	}

	public void addChildren(CourseMyClass children) {
		this.children.add(children);
	}

	/**
	 * Reads with opt* lookups, so absent numeric keys give 0 and absent text keys give an empty
	 * string.
	 */
	public static CourseMyClass getCourseMyClass(JSONObject data) {
		CourseMyClass item = new CourseMyClass();
		item.setBzNum(data.optString("bzNum"));
		item.setBzName(data.optString("bzName"));
		item.setExplain(data.optString("explain"));
		item.setMyClassId(data.optString("myClassId"));
		item.setCourseId(data.optString("courseId"));
		item.setMyClassName(data.optString("myClassName"));
		item.setGoodPrice(data.optInt("goodPrice"));
		item.setOldPrice(data.optInt("oldPrice"));
		item.setGiveBook(data.optInt("giveBook"));
		item.setExclusive(data.optInt("exclusive"));
		item.setTeacher(data.optString("teacher"));
		item.setCourseNum(data.optInt("courseNum"));
		item.setCoverpic(data.optString("coverpic"));
		item.setIsBuy(data.optInt("isBuy"));
		item.setStudyCount(data.optInt("studyCount"));
		item.setZhuheTf(data.optInt("zhuheTf"));
		item.setYxq(data.optString("yxq"));

		// Entries from children come first, then those from myClass, all in one list; for example,
		// arrays of 1 and 2 objects give a getChildren().size() of 3. Each element is cast to
		// JSONObject and parsed by this same method, so nesting goes as deep as the JSON does.
		JSONArray children = data.optJSONArray("children");
		if (children != null) {
			for (int i = 0; i < children.length(); i++) {
				item.addChildren(CourseMyClass
						.getCourseMyClass((JSONObject) children.opt(i)));
			}
		}
		JSONArray myClass = data.optJSONArray("myClass");
		if (myClass != null) {
			for (int i = 0; i < myClass.length(); i++) {
				item.addChildren(CourseMyClass
						.getCourseMyClass((JSONObject) myClass.opt(i)));
			}
		}
		return item;
	}

	public String getYxq() {
		return yxq;
	}

	public void setYxq(String yxq) {
		this.yxq = yxq;
	}

}
