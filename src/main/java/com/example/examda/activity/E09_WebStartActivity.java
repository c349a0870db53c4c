/*
 * Entry point for links: when the launching intent carries a non-empty data URI, it starts the
 * access screen, adding fromType 9 and the link's classId query value when that value is
 * non-empty, and then always finishes itself.
 */
package com.example.examda.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * 通过网页链接启动应用
 */
public class E09_WebStartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 Intent intent = getIntent();
		 if(intent != null && intent.getDataString() != null 
				 && !intent.getDataString().equals("")) {
			
			 Intent intent2 = new Intent(this, E01_AccessActivity.class); 
			 Uri data = getIntent().getData();
			 if (data != null){
				 String classId = data.getQueryParameter("classId");
				 if(classId != null && !classId.equals("")){
					 intent2.putExtra("fromType", 9);
					 intent2.putExtra("classId", classId);
				 }
			 } 
			 startActivity(intent2);
		 }
		 
		finish();
	}
}
