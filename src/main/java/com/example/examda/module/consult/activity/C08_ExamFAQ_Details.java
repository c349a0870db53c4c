/*
 * Shows one FAQ entry: the title extra goes into the heading, and the url extra is loaded in a
 * WebView with JavaScript, DOM storage and cache-first loading. Once a page finishes, a script
 * hooks every image so that a tap calls back into Java through the imagelistner bridge, which
 * opens the tapped image in E04_CoolViewActivity.
 */
package com.example.examda.module.consult.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.activity.E04_CoolViewActivity;
import com.example.examda.module.consult.utils.TypesetTextView;

/**  
 * 考试FAQ详情
 */
@SuppressLint("SetJavaScriptEnabled")
public class C08_ExamFAQ_Details extends BaseActivity{

	private TypesetTextView c08_detail_title;
    private WebView c08_webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c08_faq_details);
		setTitleText(R.string.c01_string_31,R.color.title_head,R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		init();
		// initWeb uses the WebView found in init, so init must run first.
		initWeb();
	}
	
	public void init(){
		
		c08_detail_title = (TypesetTextView)findViewById(R.id.c08_detail_title);
		
		c08_webview =(WebView)findViewById(R.id.c08_webview);
		
		c08_detail_title.setText(getIntent().getStringExtra("title"));
		
	}
	
	public void initWeb(){
		c08_webview.getSettings().setUserAgentString(controller.getUserAgentString(activity, c08_webview));
		WebSettings settings = c08_webview.getSettings();
		 settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		 settings.setSupportZoom(true);          //支持缩放
		 settings.setBuiltInZoomControls(false);
		 settings.setUseWideViewPort(true);
		 settings.setJavaScriptEnabled(true);          //开启js
		 // Uses a cached copy whenever one exists, even if it is stale, and goes to the network
		 // only otherwise.
		 settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		 settings.setDomStorageEnabled(true);
		 settings.setDatabaseEnabled(true);
		 settings.setAppCacheEnabled(true);
		  
		 c08_webview.setVerticalScrollBarEnabled(false);
		 c08_webview.setVerticalScrollbarOverlay(false);
		 c08_webview.setHorizontalScrollBarEnabled(false);
		 c08_webview.setHorizontalScrollbarOverlay(false);
		// 在js中调用本地java方法
		c08_webview.addJavascriptInterface(new JavascriptInter(), "imagelistner");
		c08_webview.setBackgroundColor (Color.parseColor("#ffffff")); //设置背景色  
		//webview网页的点击监听
		c08_webview.setWebChromeClient(new WebChromeClient());
		c08_webview.setWebViewClient(new WebClient());
		c08_webview.loadUrl(getIntent().getStringExtra("url"));
	}
	
	private void addImageClickListner() { 
		// The injected script calls window.imagelistner.openImage, so it depends on the interface
		// name registered in initWeb. Images added to the page after it runs get no handler.
		c08_webview.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\"); "
				+ "for(var i=0;i<objs.length;i++)  " + "{"
				+ "    objs[i].onclick=function()  " + "    {  "
				+ "        window.imagelistner.openImage(this.src);  "
				+ "    }" + "  }" + "})()");
	}
	
	
	class WebClient extends WebViewClient {    
		
		@Override    
		public boolean shouldOverrideUrlLoading(WebView view, String url){    
			// Every link is loaded inside this WebView rather than handed elsewhere, and returning
			// true reports that the call handled it.
			view.loadUrl(url);    
			return true;    
		}    
		@Override    
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {    
			return super.shouldOverrideKeyEvent(view, event);    
		}    
		@Override    
		public void onPageFinished(WebView view, String url) {    
			super.onPageFinished(view, url);// html加载完成之后，添加监听图片的点击js函数  
			// Runs after each page load so the img elements exist when the handlers are attached,
			// including on pages reached by following links.
			addImageClickListner();
		}    
	} 
	
	class JavascriptInter{
		
		@JavascriptInterface 
		public void openImage(String img){
			// Called from page script, not on the UI thread. It passes a one-element array with
			// start index 0, so the viewer shows only the tapped image.
			E04_CoolViewActivity.startCoolViewActivity(activity, getString(R.string.e04_string_06), "/.233/233/CONSULT", 0, new String[]{img});
			
		}
	}
	
	
}
