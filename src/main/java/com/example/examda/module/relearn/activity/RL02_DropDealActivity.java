/*
 * Displays a cancellation content page in a web view and submits a cancel request for the record
 * whose id arrives as the "id" intent extra. onCreate sets up the title, the web view and the
 * consultation menu. It then calls initView, which wires the commit button to start the mutual
 * callbacks on asyncTask with code 1. On success the user confirms a dialog and the activity
 * finishes with RESULT_OK; on a service error the message text is shown and the activity stays
 * open.
 */
package com.example.examda.module.relearn.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.own.activity.O04_PublicWebActivity;
import com.example.examda.module.relearn.networking.RelearnNetworkingResource;
import com.example.examda.module.relearn.networking.RelearnService;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.example.examda.wxapi.ThirdParties;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.webView.ProgressWebView;

public class RL02_DropDealActivity extends BaseActivity {
	private LoadingDialog dialog;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rl02_dropdealactivity);
		setTitleText(R.string.rl02_string_13, R.color.title_head, R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		ProgressWebView webView = (ProgressWebView)this.findViewById(R.id.web);
		WebSettings settings = webView.getSettings();
		settings.setAllowFileAccess(true);
		settings.setJavaScriptEnabled(true);
		settings.setUserAgentString(controller.getUserAgentString(activity, webView));
		// LOAD_NO_CACHE makes each load go to the network, so the page is fetched fresh even
		// though the app cache and DOM storage are enabled below.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);//设置可以访问文件
        settings.setAppCacheEnabled(true);//H5的缓存打开
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);//将图片调整到适合webview的大小

        settings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
       
        webView.setBackgroundColor(0x00000000);// 设置背景色   
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(new WebViewClient() {
        	 
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

            // Any URL starting with "http", which also covers "https", opens in
            // O04_PublicWebActivity with type 2 and an empty title. Returning true keeps this web
            // view on its current page, and other schemes get the default handling.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isOverride;
                if(url.startsWith("http")) {
                	startActivity(new Intent(activity, O04_PublicWebActivity.class)
    				.putExtra("title", "")
    				.putExtra("url", url)
    				.putExtra("type", 2));
                    isOverride = true;
                } else {
                    isOverride = super.shouldOverrideUrlLoading(view, url);
                }
                return isOverride;
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode,
            		String description, String failingUrl) {
            	super.onReceivedError(view, errorCode, description, failingUrl);
            }
            
        });
        webView.loadUrl(new RelearnNetworkingResource().CANCEL_DOWN_CONTENT);
        setImageMenu(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new ThirdParties().callAndQQ(activity, 2, 
						getString(R.string.rl02_string_13), null, null);				
			}
		}, R.drawable.ico_shopping_consultation);
        initView();
	}
	
	private void initView(){
		this.findViewById(R.id.rl01_abn_commit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				asyncTask.startThread(1, mutual);
			}
		});
	}
	
	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {
		
		// hideView dismisses the dialog created here, so it relies on showView having run first
		// for the same request.
		@Override
		public void showView() {
			dialog = new LoadingDialog(activity, R.string.submit, false);
		}
		
		@Override
		public void hideView() {
			dialog.dismiss();
		}
		
		@Override
		public Message inPut() {
			// getStringExtra returns null when the launching intent has no "id" extra, and that
			// null is then passed to cancelDown.
			return new RelearnService().cancelDown(activity, getIntent().getStringExtra("id"));
		}
		
		@Override
		public void operationWin(Message msg) {
			// RESULT_OK is set only after the user taps confirm, so the caller learns of the
			// cancellation when this activity finishes.
			StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, 
					getString(R.string.rl02_string_14), R.string.confirm, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setResult(RESULT_OK);
							finish();
						}
					});
		}
		
		@Override
		public void serviceExceptionError(Message msg) {
			// msg.obj is cast to String for the dialog text. The null listener leaves the activity
			// open with the commit button still active.
			StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, 
					(String)msg.obj, R.string.confirm, null);
		}
	};
	
}
