/*
 * Holds the lesson-module request URLs as instance fields, so each new LessonNetworkingResource
 * reads NetworkingResource.getAppUrl() again and appends a fixed path to it. The two page
 * addresses are format templates for String.format.
 */
package com.example.examda.module.newlesson.networking;

import com.example.examda.networking.NetworkingResource;

public class LessonNetworkingResource {
	public String GET_SHOPPOPUP = NetworkingResource.getAppUrl()
			+ "v1/course/myclass/getshoppopup";
	public String GET_STUDYPOPUP = NetworkingResource.getAppUrl()
			+ "v1/course/myclass/getstudypopup";
	public String ADD_TRYLEARN = NetworkingResource.getAppUrl()
			+ "v1/course/myclass/addtrylearn";
	public String GET_TRYLEARN = NetworkingResource.getAppUrl()
			+ "v1/course/myclass/gettrylearn";
	public String MY_CLASS_DETAIL = NetworkingResource.getAppUrl()
			+ "v1/course/myclass/myclassdetail";
	public String DEL_TRYLEARN = NetworkingResource.getAppUrl()
			+ "v1/course/myclass/deltrylearn";
	public String GET_SERVICE = NetworkingResource.getAppUrl()
			+ "v1/course/myclass/getservice";
	public String GET_TAOLUNLIST = NetworkingResource.getAppUrl()
			+ "v1/course/myclass/gettaolunlist";
	public String ADD_LABLES = NetworkingResource.getAppUrl()
			+ "v1/course/myclass/addlables";
	public String GET_TAOLUN_COUNT = NetworkingResource.getAppUrl()
			+ "v1/course/myclass/gettaoluncount";
	public String IS_BUY_COURSE = NetworkingResource.getAppUrl()
			+ "v1/course/myclass/isbuycourse";

	/**
	 * Template with one %s, which takes the class id.
	 */
	public String COURSE_MYCLASS = "http://m.lessons.example/myclass/index?classid=%s&from=3";
	/**
	 * Template with five %s placeholders, filled in order: class id, bzId, child class id,
	 * my-class id, then city.
	 */
	public String COURSE_STUDY = "http://m.lessons.example/study/?classid=%s&bzId=%s&childCid=%s&myclassId=%s&city=%s&from=3";
	/**
	 * Declared after the page templates but built the same way as the other endpoints from
	 * getAppUrl().
	 */
	public String PUSH_CLASSOTHER = NetworkingResource.getAppUrl()
			+ "v1/course/myclass/getother";
}
