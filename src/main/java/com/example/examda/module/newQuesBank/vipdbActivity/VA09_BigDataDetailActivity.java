/*
 * Shows a web-based big-data detail page for the user's current class, with an "open VIP" panel
 * above it when the launching intent does not report isOpenedVip. The page URL is the
 * TIKUDETAILPAGE format filled with the class id, the fixed value "2" and the user id. Links
 * starting with "http" are not followed in place; each opens in the shared web screen instead.
 */
package com.example.examda.module.newQuesBank.vipdbActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.own.activity.O04_PublicWebActivity;
import com.example.examda.networking.NetworkingResource;
import com.bravoza.library.view.webView.ProgressWebView;

/**
 * 大数据详情
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class VA09_BigDataDetailActivity extends BaseActivity {
	/**
	 * Also used as the succeed view of the layout, looked up by R.id.succeedview.
	 */
	private ProgressWebView webView;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.va09_bigdata_detail);
		setBackButton(R.drawable.btn_arrow_left);
		setTitleText(getString(R.string.va_string_vipbigdata_detail), R.color.title_red, R.color.title_text_white);
		
		boolean isOpenedVip = getIntent().getBooleanExtra("isOpenedVip", false);
		// The extra defaults to false, so the open-VIP panel is shown unless the caller passes
		// true.
		findViewById(R.id.va07_openlayout).setVisibility(isOpenedVip?View.GONE:View.VISIBLE);
		findViewById(R.id.va07_openbtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity, VA02_OpenVipListActivity.class));
			}
		});
		
		webView = (ProgressWebView) findViewById(R.id.succeedview);
		WebSettings settings = webView.getSettings();
		settings.setAllowFileAccess(true);
		settings.setJavaScriptEnabled(true);
		settings.setUserAgentString(controller.getUserAgentString(activity, webView));
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 关闭webview中缓存 
		settings.setAllowFileAccess(true); // 设置可以访问文件 
		settings.setAppCacheEnabled(true); // 开启Application Caches功能 
		settings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
		settings.setDatabaseEnabled(true);   //开启 database storage API 功能
		settings.setUseWideViewPort(true);	//支持 viewport 宽度
		settings.setLoadWithOverviewMode(true);// 加载进来后，网页自适应屏幕大小;
		//将背景设置为透明
		webView.setBackgroundColor(0); 
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		// The user id is filled in only when controller.noUser reports false. Otherwise the page
		// URL is built without one.
		String uid = "";
		// With no user, uid stays empty and the user id slot of the format string is filled with
		// nothing.
		if (!controller.noUser(activity)) {
			uid = controller.getUser(activity).getUserId();
		}
		// The format receives three values in order: the class id from controller.getMarks, the
		// constant "2" and uid.
		String tikuDetailPage = String.format(new NetworkingResource().TIKUDETAILPAGE, controller.getMarks(activity).getClassId(), "2", uid);
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean flag = false;
				// This prefix check also matches "https" URLs; returning true stops this WebView
				// from loading the link, while other schemes fall through to the default handling.
				if (url.startsWith("http")) {
					startActivity(new Intent(activity, O04_PublicWebActivity.class).putExtra(
							"title", getString(R.string.va_string_openvipdbprotocoldetail))
							.putExtra("url", url).putExtra("type", 2));
					flag = true;
				} else {
					flag = super.shouldOverrideUrlLoading(view, url);
				}
				return flag;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			
		});
		webView.loadUrl(tikuDetailPage);
	}

	
}
