/*
 * Shows one local HTML page in a WebView inside a fragment, choosing the page from
 * getTargetRequestCode. Loading is deferred by lazyLoad until the view exists and the fragment is
 * visible, and flag makes it run once per created view. Only the third page wires button1 to
 * onBack, which records the edition and routes to cluster selection, city selection or the home
 * screen.
 */
package com.example.examda.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.examda.R;
import com.example.examda.service.Allocation;
import com.example.examda.service.ClientController;

public class E13_WelcomWebView extends BaseFragment {
	private View parentView = null;
	private WebView webview;
	/**
	 * Set when the view is inflated and cleared by lazyLoad, so init runs once per created view.
	 */
	private boolean flag = false;
	protected ClientController controller = ClientController.getController();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		parentView = inflater.inflate(R.layout.e13_webwelcome, container, false);
		flag = true;
		lazyLoad();
		return parentView;
	}

	public void init(){
		// Values other than 0, 1 or 2 load no page and leave button1's listener untouched.
		int position = getTargetRequestCode();
		webview = (WebView)parentView.findViewById(R.id.webview);
		initWebView(webview,position);
	}
	
	@Override
	protected void lazyLoad() {
		// Both conditions are needed: init reads views from parentView, and loading is held back
		// until the page is visible.
		if(isVisible&&flag){
			flag = false;
			init();
		}
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled", "InlinedApi", "NewApi" })
	private void initWebView(WebView webview,int position) {
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
		webSettings.setAllowFileAccess(true);// 使WebView支持文件访问

		// A software layer together with the fully transparent background lets the layout behind
		// the page show through.
		webview.setLayerType(View.LAYER_TYPE_SOFTWARE,null);  
		webview.setSaveEnabled(false);		
		webview.setBackgroundColor(Color.parseColor("#00000000")); // 设置背景色 

		webview.setHorizontalScrollBarEnabled(false);// 水平不显示滚动条
		webview.setVerticalScrollBarEnabled(false);// 垂直不显示滚动条
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link opens inside this WebView instead of being handed to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		
		if (position == 0) {
			webview.loadUrl("file:///android_asset/daohang1.html");
			// Clearing the listener makes button1 do nothing on the first two pages.
			parentView.findViewById(R.id.button1).setOnClickListener(null);
		} else if (position == 1) {
			webview.loadUrl("file:///android_asset/daohang2.html");
			parentView.findViewById(R.id.button1).setOnClickListener(null);
		} else if (position == 2) {
			webview.loadUrl("file:///android_asset/daohang3.html");
			parentView.findViewById(R.id.button1).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onBack();
						}
					});
		}
	}

	private void onBack() {
		Allocation.getAllocation(getActivity()).setEdition();
		Intent intent;
		// The noMarks check comes first, so cluster selection comes before city selection. Type 0
		// makes E11_SelectCityActivity act as the entry screen.
		if (controller.noMarks(getActivity())) {
			intent = new Intent(getActivity(),
					E10_SelectClustersActivity.class);
			intent.putExtra("type", 0);
		} else if(controller.noAreas(getActivity())){
			intent = new Intent(getActivity(),
					E11_SelectCityActivity.class);
			intent.putExtra("type", 0);
		} else {
			intent = new Intent(getActivity(),
					E03_HomeActivity.class);
		}
		getActivity().startActivity(intent);
		getActivity().finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// webview stays null if the fragment was destroyed before it ever became visible.
		if (webview != null) {
			webview.destroy();
		}
	}
}
