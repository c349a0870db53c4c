/*
 * Shows web content in a WebView. If the "url" extra is non-null it loads that URL; otherwise it
 * renders the "content" extra as HTML markup. The string it used is kept in html, so the refresh
 * button can reload it the same way. init must run before initWeb, because initWeb configures the
 * WebView that init looks up. The chrome client drives a progress bar during each load and hides
 * it with an animation when the load finishes, and the view client keeps link clicks inside the
 * same WebView.
 */
package com.example.examda.module.consult.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;

@SuppressLint("SetJavaScriptEnabled")
public class C04_Html extends BaseActivity
{
	private WebView c04_newsdetail_web;
	private ProgressBar c04_html_progressbar;
	/**
	 * Holds the URL in url mode or the markup in content mode. The mode is chosen again at refresh
	 * by checking the "url" extra, so the two always agree.
	 */
	private String html = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.c04_news_html);
		this.setGestureDetector(false);
		// Order matters: initWeb reads c04_newsdetail_web, which stays null until init has found
		// it.
		init();
		initWeb();
		if(getIntent().getStringExtra("url") != null)
		{
			html = getIntent().getStringExtra("url");
			c04_newsdetail_web.loadUrl(html);
		}
		else
		{
			html = getIntent().getStringExtra("content");
			// The markup is rendered with that base URL and "utf-8" encoding, and an empty string
			// is passed as the history URL.
			c04_newsdetail_web.loadDataWithBaseURL("fake://not/needed", html, "text/html", "utf-8", "");
		}
	}
	public void init()
	{
		c04_newsdetail_web = (WebView) findViewById(R.id.c04_newsdetail_web);
		c04_html_progressbar = (ProgressBar)findViewById(R.id.c04_html_progressbar);
		findViewById(R.id.c04_newsdetail_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		findViewById(R.id.c04_newsdetail_flash).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Reloads html as a URL in url mode, or re-renders it as markup in content mode.
				if(getIntent().getStringExtra("url") != null)
				{
					c04_newsdetail_web.loadUrl(html);
				}
				else
				{
					c04_newsdetail_web.loadDataWithBaseURL("fake://not/needed", html, "text/html", "utf-8", "");
				}
			}
		});
	}
	
	public void initWeb()
	{
		c04_newsdetail_web.getSettings().setUserAgentString(controller.getUserAgentString(activity,c04_newsdetail_web));
		WebSettings webSettings = c04_newsdetail_web.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		c04_newsdetail_web.setWebChromeClient(new chromeClient());
		c04_newsdetail_web.setWebViewClient(new WebClient());
		c04_newsdetail_web.setBackgroundColor(Color.parseColor("#f6f6f6"));
	}
	class WebClient extends WebViewClient {
		/**
		 * Loading the URL into the same view and returning true keeps navigation inside this
		 * WebView instead of handing the link to another app.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {

			return super.shouldOverrideKeyEvent(view, event);
		}
	}
	class chromeClient extends WebChromeClient
	{
		private Animation animation;
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress runs from 0 to 100. Below 100 the bar is re-shown if a previous load hid
			// it. At 100 it is filled, animated and set to GONE, so the next navigation shows it
			// again.
			c04_html_progressbar.setMax(100);
			if (newProgress < 100) {
				if(c04_html_progressbar.getVisibility() ==View.GONE){
					c04_html_progressbar.setVisibility(View.VISIBLE);
				}
				c04_html_progressbar.setProgress(newProgress);
			}else{
				c04_html_progressbar.setProgress(100);
				animation =AnimationUtils.loadAnimation(activity, R.anim.web_animation);
				c04_html_progressbar.startAnimation(animation);
				c04_html_progressbar.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}
	
}
