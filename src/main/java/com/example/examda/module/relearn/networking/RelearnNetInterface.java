/*
 * Declares the three relearn network calls (submit an application, fetch one by types and class
 * id, cancel by id), each returning an Android Message.
 */
package com.example.examda.module.relearn.networking;

import android.content.Context;
import android.os.Message;

import com.example.examda.module.relearn.entitys.ApplyRelearnData;

public interface RelearnNetInterface {
	Message addRelearn(Context context,ApplyRelearnData relearnData);
	Message getRelearn(Context context,int types,String classid);
	Message cancelDown(Context context,String id);
}
