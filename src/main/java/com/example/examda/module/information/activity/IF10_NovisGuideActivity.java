/*
 * Loads the page named by the "linkUrl" intent extra into a ProgressWebView through WebViewModule,
 * under a title bar with a back button. synCookies is left empty, so no cookies are set before
 * loading. onDestroy passes the teardown on to the module after the activity's own.
 */
package com.example.examda.module.information.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageButton;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.newlesson.utils.WebViewModule;
import com.bravoza.library.view.webView.ProgressWebView;

/**
 * 新手指南
 */
public class IF10_NovisGuideActivity extends BaseActivity {

	private WebViewModule webviewModule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_progressweb);
		setTitleText(R.string.c01_string_35, R.color.title_red, R.color.title_text_white);
		ImageButton back = (ImageButton) findViewById(R.id.back);
		int padding = (int) getResources().getDimension(R.dimen.dp16);
		back.setPadding(0, padding, padding, padding);
		setBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		}, R.drawable.btn_arrow_left);
		// getLoadUrl reads the extra each time it is called, returning null when the extra is
		// absent.
		webviewModule = new WebViewModule(activity, ((ProgressWebView) findViewById(R.id.succeedview))) {
			@Override
			public String getLoadUrl() {
				return IF10_NovisGuideActivity.this.getIntent().getStringExtra("linkUrl");
			}

			@Override
			public void synCookies(CookieManager cookieManager) {
			}
		};
		webviewModule.load();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and relies on webviewModule having been set in onCreate.
		webviewModule.onDestroy();
	}

}
