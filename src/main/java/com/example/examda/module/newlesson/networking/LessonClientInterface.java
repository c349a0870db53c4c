/*
 * Declares the lesson-module requests, each taking a Context plus request values and returning an
 * android.os.Message whose payload LessonClientService fills from the server JSON.
 */
package com.example.examda.module.newlesson.networking;

import android.content.Context;
import android.os.Message;

public interface LessonClientInterface {
	/**
	 * LessonClientService sends the last parameter under the query key "area", whatever it is
	 * named here.
	 */
	public abstract Message getShoppopup(Context context,String bznum,String fsclassid,String childcid,String ciyt);
	public abstract Message getStudypopup(Context context,String bznum,String fsclassid,String childcid,String ciyt);
	/**
	 * LessonClientService answers this call and deltrylearn with the server's "msg" text.
	 */
	public abstract Message addTrylearn(Context context,String myclassId);
	public abstract Message getTrylearn(Context context);
	public abstract Message myClassDetail(Context context,String myclassId,String userId);
	public abstract Message deltrylearn(Context context,String myclassId);
	public abstract Message getService(Context context, String bznum, String fsclassid,String childcid);
	public abstract Message getTaolunList(Context context, String classId,int pgIndex,int pgSize);
	public abstract Message addLables(Context context, String content, String contentId,String classId);
	public abstract Message getTaoLunCount(Context context, String classId);
	public abstract Message isBuyCourse(Context context);
	public abstract Message getPushClassOther(Context context,String myclassId);
}
