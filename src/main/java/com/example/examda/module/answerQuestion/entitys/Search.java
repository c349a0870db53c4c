/*
 * Holds four untyped values that are set and read through plain accessors. Each is declared as
 * Object, so a caller has to cast on read, and no JSON parsing happens in this class.
 */
package com.example.examda.module.answerQuestion.entitys;

public class Search {
	private  Object examdaClass;
	private  Object courseBzModel;
	
	private Object courseMyClass;
	
	private  Object searchTime;
	public Object getExamdaClass() {
		return examdaClass;
	}
	public void setExamdaClass(Object examdaClass) {
		this.examdaClass = examdaClass;
	}
	public Object getCourseBzModel() {
		return courseBzModel;
	}
	public void setCourseBzModel(Object courseBzModel) {
		this.courseBzModel = courseBzModel;
	}
	public Object getCourseMyClass() {
		return courseMyClass;
	}
	public void setCourseMyClass(Object courseMyClass) {
		this.courseMyClass = courseMyClass;
	}
	public Object getSearchTime() {
		return searchTime;
	}
	public void setSearchTime(Object searchTime) {
		this.searchTime = searchTime;
	}
	
}
