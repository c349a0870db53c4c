/*
 * Shows a course introduction page in a WebView, at an address formatted from id extras passed in
 * the intent. WebViewModule gets the address through getLoadUrl, which returns the url field, so
 * each path that changes an id recomputes url with getUrl before calling refresh. The page reloads
 * when a different stored area is found on a later resume, or when a handled result brings back a
 * new class or city id.
 */
package com.example.examda.module.newlesson.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.Areas;
import com.example.examda.module.newlesson.networking.LessonNetworkingResource;
import com.example.examda.module.newlesson.utils.WebViewModule;
import com.bravoza.library.view.webView.ProgressWebView;

public class NL07_LessonIntroActivity extends BaseActivity {
	
	private WebViewModule webviewModule;
	
	private String fsclassid;
	private String bznum;
	/** 二级课程ID */
	private String childcid;
	private String myClassId;
	/** 城市ID */
	private String cityId;
	private String url = "";
	
	private boolean isFirstLoad = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_module);
		
		myClassId = getIntent().getStringExtra("myClassId");
		bznum = getIntent().getStringExtra("bznum");
		fsclassid = getIntent().getStringExtra("fsclassid");
		childcid = getIntent().getStringExtra("childcid");
		cityId = getIntent().getStringExtra("cityId");
		
		url = getUrl();
		
		setGestureDetector(false);
		
		webviewModule = new WebViewModule(activity,
				(ProgressWebView)findViewById(R.id.succeedview)) {
			
			@Override
			public void synCookies(CookieManager cookieManager) {}
			
			@Override
			public String getLoadUrl() {
				return NL07_LessonIntroActivity.this.url;
			}
		};
		webviewModule.load();
	}
	
	/**
	 * A missing class id or city id becomes "0": myClassId counts as missing only when null or
	 * "null", while cityId also counts as missing when empty. For example, myClassId "null" and
	 * cityId "15" give myclassid "0" and area "15".
	 */
	private String getUrl() {
		String myclassid;
		if ( myClassId != null && !myClassId.equals("null")) {
			myclassid = myClassId;
		} else {
			myclassid = "0";
		}
		
		String area;
		if (!TextUtils.isEmpty(cityId) && !cityId.equals("null")) {
			area = cityId;
		} else {
			area = "0";
		}
		
		return String.format(new LessonNetworkingResource().COURSE_STUDY, 
				fsclassid, bznum, childcid, myclassid, area);
	}
	
	@Override
	protected void onPause() {
		// Cleared on the first pause, so the onResume that follows onCreate never reloads, while
		// later resumes do when the stored area differs.
		isFirstLoad = false;
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Areas areas = null;
		// The stored area is read only when noAreas returns false.
		if( !controller.noAreas(activity) ) areas = controller.getAreas(activity);
		if ( areas != null ) {
			if ( !areas.getId().equals(cityId) && !isFirstLoad ) {
				cityId = areas.getId();
				url = getUrl();
				webviewModule.refresh();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 6544 with a non-null result Intent is handled; both ids are checked,
		// and the page reloads once even if both changed.
		if ( requestCode == 6544 && data != null ) {
			if ( resultCode == Activity.RESULT_OK ) {
				String classId = data.getStringExtra("myClassId");
				String cityId = data.getStringExtra("cityId");
				boolean isNeedRefresh = false;
				// myClassId is replaced when a class came back that differs from it.
				if ( !TextUtils.isEmpty(classId) && !classId.equals(myClassId )) {
					myClassId = classId;
					isNeedRefresh = true;
				}
				
				// This refreshes when the returned city id is non-empty
				// and differs from the current one.
				if ( !TextUtils.isEmpty(cityId) && !cityId.equals(this.cityId) ) {
					isNeedRefresh = true;
					this.cityId = cityId;
				}
				
				if ( isNeedRefresh ) {
					url = getUrl();
					webviewModule.refresh();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// Passes onDestroy to the web view module before the activity's own teardown runs.
		webviewModule.onDestroy();
		super.onDestroy();
	}

}
