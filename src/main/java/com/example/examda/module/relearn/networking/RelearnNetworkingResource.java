/*
 * Holds the relearn endpoint URLs, each built from NetworkingResource.getAppUrl() per instance,
 * since the fields are not static.
 */
package com.example.examda.module.relearn.networking;

import com.example.examda.networking.NetworkingResource;

public class RelearnNetworkingResource {
	/**
	 * Ends with a slash because callers append path segments; only the add URL takes none.
	 */
	public String GETAPPLYRELEARN = NetworkingResource.getAppUrl()+ "v1/course/myclass/getrelearn/";
	public String POSTAPPLYRELEARN = NetworkingResource.getAppUrl()
			+ "v1/course/myclass/addrelearn";
	public String CANCELDOWN = NetworkingResource.getAppUrl()
			+ "v1/course/myclass/canceldown/";
	public String CANCEL_DOWN_CONTENT = "http://m.courses.example/webapp/course/sevenday/1";

}
