/*
 * Shows a web page in a WebView, taking its URL, title, "type" and flags from the launching
 * Intent. onCreate clears the WebView cookies and styles the title bar by "type". init then copies
 * stored app cookies that match the page host into the WebView, configures it, and loads the URL
 * with a Referer header. The WebViewClient routes special URLs: password-reset and registration
 * success pages copy the WebView cookie string back into the app store, and registration then
 * fetches user info through onMutual. For type 3, a share menu uploads a page snapshot and opens a
 * share dialog.
 */
package com.example.examda.module.own.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.activity.E01_AccessActivity;
import com.example.examda.activity.E03_HomeActivity;
import com.example.examda.application.CrashApplication;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.module.own.utils.JavaScriptinterface;
import com.example.examda.networking.ClientOwn;
import com.example.examda.networking.NetworkingResource;
import com.example.examda.service.Allocation;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.example.examda.view.popupWindow.PoupwindowCourseCoupon;
import com.example.examda.wxapi.ThirdParties;
import com.bravoza.library.handler.AppManager;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.networking.PersistentCookieStore;
import com.bravoza.library.methods.util.BitmapUtil;
import com.bravoza.library.methods.util.MethodsUtil;
import com.bravoza.library.view.webView.ProgressWebView;
import com.tencent.connect.auth.QQAuth;
import com.tencent.open.wpa.WPA;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.cookie.ClientCookie;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class O04_PublicWebActivity extends BaseActivity {
	/**
	 * Assigned in init; onDestroy and onKeyDown rely on init having run.
	 */
	private ProgressWebView webView;
	/**
	 * Passed only to the initial loadUrl call, so later navigations inside the page do not carry
	 * this Referer.
	 */
	private Map<String, String> extraHeaders;
    /**
     * Shared by onMutual and the share callback; each showView replaces it, and the share callback
     * dismisses the previous one first.
     */
    private LoadingDialog vDialog;
    /**
     * Started by getUserInfo once the registration success URL is intercepted; a successful
     * response marks the login type and shows the coupon popup.
     */
    private AsyncTask.OnMutual onMutual=new AsyncTask.OnMutual() {

		@Override
		public void showView() {
			vDialog=new LoadingDialog(activity, getString(R.string.submit), false);
		}

		@Override
		public void hideView() {
			if(vDialog!=null){
				vDialog.dismiss();
			}
		}

		@Override
		public void serviceExceptionError(Message arg0) {
			if(vDialog!=null){
				vDialog.dismiss();
			}
			// The error text shown is whatever String the failed Message carries in obj.
			StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, (String)arg0.obj, R.string.confirm, null);	
		}

		@Override
		public void operationWin(Message arg0) {
			// The login type is stored before the popup appears; closing the popup finishes this
			// activity.
			Allocation.getAllocation(activity).setLoginUserType("tel");
			PoupwindowCourseCoupon.showPoupwindowCourseCoupon(activity, R.id.whole_view, 1, activity.getString(R.string.no09_string_10), new View.OnClickListener() {
				
				
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
		}

		@Override
		public Message inPut() {
			return new ClientOwn().getUserInfo(activity);
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Starts the page with an empty WebView cookie jar, so only cookies added by synCookies in
		// init are present.
		CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        
		setContentView(R.layout.o04_publicwebview);
		extraHeaders = new HashMap<String, String>();
		extraHeaders.put("Referer", "www.exam-site.example");
		
		// A missing "type" reads as 0 and takes the final else branch (red title, white text).
		// Types 1 and 3 get the light bar, and type 2 also gets a consultation menu button.
		if(getIntent().getExtras().getInt("type")==1 ||
		   getIntent().getExtras().getInt("type")==3){
			setTitleText(getIntent().getStringExtra("title"),R.color.title_head, R.color.title_text_black);
			setBackButton(R.drawable.btn_arrow_red_left);
		}else{
			if(getIntent().getExtras().getInt("type")==2){
				setTitleText(getIntent().getStringExtra("title"),R.color.title_head,R.color.title_text_black);
				setBackButton(R.drawable.btn_arrow_red_left);
				
				setImageMenu(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new ThirdParties().callAndQQ(activity, 2, getIntent().getStringExtra("title"),null,null);
					}
				}, R.drawable.ico_shopping_consultation);
			}else{
				setTitleText(getIntent().getStringExtra("title"), R.color.title_red,R.color.title_text_white);
				setBackButton(R.drawable.btn_arrow_left);
			}
		}
		setGestureDetector(false);
		init();
	}
	
	
	@Override
	protected void onDestroy() {
		// Clears WebView cookies again so this page's session does not leak into other WebViews.
		CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
		
		super.onDestroy();
		webView.reload();
		webView.destroy();
		
		System.gc();
		System.runFinalization();
	}

	/**
	 * 同步cookie
	 * @param context
	 */
	public void synCookies(Context context, String url){
		// Copies every stored cookie whose domain matches the URL host as
		// "name=value;domain=d;path=p;", then calls sync to flush them. For example, cookie
		// sid=abc with domain .example.org becomes "sid=abc;domain=.example.org;path=/;".
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		 
		PersistentCookieStore myCookieStore = CrashApplication.getInstance().getPersistentCookieStore();
		List<Cookie> cookies = myCookieStore.getCookies();
		for (Cookie cookie : cookies) {
			// Cookies for other hosts are not handed to this URL.
			if (!matchesCookieDomain(url, cookie.getDomain())) {
				continue;
			}
			StringBuffer sb = new StringBuffer();
			sb.append(cookie.getName() + "=" + cookie.getValue() + ";");
			sb.append("domain=" + cookie.getDomain() + ";");
			sb.append("path=" + cookie.getPath() + ";");
		    cookieManager.setCookie(url, sb.toString());
		}
		
		CookieSyncManager.getInstance().sync();
	}

	private boolean matchesCookieDomain(String url, String domain){
		if(url == null || domain == null){
			return false;
		}
		String host = Uri.parse(url).getHost();
		if(host == null){
			return false;
		}
		host = host.toLowerCase(Locale.US);
		String d = domain.toLowerCase(Locale.US);
		if(d.startsWith(".")){
			d = d.substring(1);
		}
		if(d.length() == 0){
			return false;
		}
		return host.equals(d) || host.endsWith("." + d);
	}
	
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled","HandlerLeak" }) private void init(){

		// In the registration flow no stored cookies are injected.
		if(!getIntent().getBooleanExtra("isRegis", false)){
			synCookies(activity,getIntent().getStringExtra("url")); //同步cookie
		}
		
		webView=(ProgressWebView) findViewById(R.id.webView);
			
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				
				// A blank title extra lets the page's own title fill the title bar.
				if(getIntent().getStringExtra("title").trim().equals("")){
					((TextView) findViewById(R.id.title)).setText(view.getTitle());
				}
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Runs each time a page finishes loading, so the title and the type 3 share button
				// are set again after every navigation.
				if(newProgress == 100){
				  onReceivedTitle(view, view.getTitle());
				  
				  if(getIntent().getExtras().getInt("type")==3 ){
						setImageMenu(new View.OnClickListener() {
	
							@Override
							public void onClick(View v) {
								asyncTask.startThread(1, new AsyncTask.OnMutual() {
	
									@Override
									public void showView() {
										if(vDialog!=null){
											vDialog.dismiss();
										}
										vDialog=new LoadingDialog(activity, R.string.load, false);
									}
	
									@Override
									public void hideView() {
										if(vDialog!=null){
											vDialog.dismiss();
										}
									}
	
									@Override
									public void serviceExceptionError(Message arg0) {
										// If the upload fails, a fixed image URL is shared
										// instead.
										showDialog("http://img.exam-site.example/m/img/app/512.android.png");
									}
	
									@Override
									public void operationWin(Message arg0) {
										showDialog(arg0.obj.toString());
									}
									
									private void showDialog(String imageUrl){
										controller.integralId="0";
										controller.context="";
										String url = webView.getUrl();
										// content is never assigned, so noContent is always true
										// and the page title is used as both the title and the
										// description.
										String content = null;
										boolean noContent = false;
										if(content == null || content.equals("")){
											noContent = true;
										}
										new ThirdParties().showDialog(activity,webView.getTitle(), noContent ? webView.getTitle() : content, url, imageUrl);
									}
	
									@Override
									public Message inPut() {
										// Draws the whole page (capturePicture) into an ARGB_8888
										// bitmap, writes it as share.jpg under the SD card path,
										// and uploads that single file; operationWin receives the
										// uploaded image URL in obj.
										Bitmap b  = null;
										try{
											Picture snapShot = webView.capturePicture();
											b = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight(), Bitmap.Config.ARGB_8888);
											
									        Canvas c = new Canvas(b);
									        snapShot.draw(c);
										}catch(Exception e){}
								        File file = new ThirdParties().getFileFromBytes(new BitmapUtil().bitmapToBytes(b), new MethodsUtil().getSDCardPath() + "/.233/233/COURSE" + "/share.jpg");
								        File[] files={file};
										return new ClientOwn().upload(activity, files);
									}
									
								});
								
							}
						}, R.drawable.share_red);
					}
				}
			}
		});
		
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		// The user agent string comes from controller, built with this WebView.
		webSettings.setUserAgentString(controller.getUserAgentString(activity,webView));
		// Pages are always fetched from the network, never from the HTTP cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);

		// Page scripts can reach JavaScriptinterface as window.android.
		webView.addJavascriptInterface(new JavaScriptinterface(this), "android");
		// Color 0 makes the WebView background transparent.
		webView.setBackgroundColor(0);
		webView.setHorizontalScrollBarEnabled(false);//水平不显示
		webView.setVerticalScrollBarEnabled(false); //垂直不显示
		
		webView.setDownloadListener(new DownloadListener() {  
            public void onDownloadStart(String url, String userAgent,  
                    String contentDisposition, String mimetype,  
                    long contentLength) {  
                // Downloads are not saved here; http(s) download URLs are handed to another app
                // via ACTION_VIEW.
                if (url != null && (url.startsWith("http") || url.startsWith("https"))) {  
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));  
                }  
            }  
        });  
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Re-injects matching stored cookies for every page the WebView starts, not just
				// the first URL.
				if(!getIntent().getBooleanExtra("isRegis", false)){
					synCookies(activity,url); //同步cookie
				}
								
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// true means this code has handled the URL and the WebView does not load it; the
				// fallback branches defer to the superclass.
				boolean flag = true;
				if(url != null){
					// Password reset success: save the WebView cookies into the app store and
					// close the page.
					if(url.contains("/m/findpwd/succes")){
						sysnCookie(url);
						finish();
					}else if(url.contains("m/register/succes?origin=android")){
						sysnCookie(url);
						getUserInfo();
					}else if(url.startsWith("intent://") || url.startsWith("tel:")){
						if(url.startsWith("tel:")){
							startActivity(new Intent("android.intent.action.DIAL", Uri.parse(url)));
						}
						if(url.startsWith("http") || url.startsWith("https")){
							startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
						}else{
							if(url.startsWith("intent://im/chat")){
								String[] param = url.split("&");
								String qq = "";
								for(String c : param){
									if(c.contains("uin=")){
										qq = c.replaceAll("uin=", "");
									}
								}
								QQAuth mqqAuth = QQAuth.createInstance("QQ_APP_ID_PLACEHOLDER", activity);
								WPA mWPA = new WPA(activity, mqqAuth.getQQToken());
								int ret = mWPA.startWPAConversation(activity, qq, "" /*初始化消息*/); 
								// A non-zero result is shown in a toast with its error code
								// appended.
								if (ret != 0)
								   ToastUtil.show(activity, getString(R.string.r24_string_qqauth_error)+
										   ".error:"+ret);  
							}
						}

						webView.stopLoading(); //停止加载
			        	finish();
			        	flag = false;
					}else if(url.startsWith("mqqwpa")){
						startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));  
					}else if((url.toLowerCase(Locale.US).startsWith("http:") || url.toLowerCase(Locale.US).startsWith("https:"))
							&& !matchesCookieDomain(url, NetworkingResource.getDomain())){
						startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
					}else{
						flag = super.shouldOverrideUrlLoading(view, url);
					}
				}else{
					flag = super.shouldOverrideUrlLoading(view, url);
				}
				
				return flag;
			}
			
			
			/**
			 * 同步Cookies
			 */
	        private void sysnCookie(String url){
	        	CookieManager cookieManager = CookieManager.getInstance();
	            String CookieStr = cookieManager.getCookie(url); 
	            if(CookieStr == null){
	            	return;
	            }
	            PersistentCookieStore cookieStore= CrashApplication.getInstance().getPersistentCookieStore();
	            
	            BasicClientCookie cookie = new BasicClientCookie(new NetworkingResource().GET_USERINFO, CookieStr); 
				cookie.setDomain(NetworkingResource.getDomain()); 
				cookie.setAttribute(ClientCookie.DOMAIN_ATTR, NetworkingResource.getDomain());
				cookie.setPath("/"); 
				cookieStore.addCookie(cookie);
	        }
		});
		
		// The initial load is the only request sent with extraHeaders.
		webView.loadUrl(getIntent().getStringExtra("url"),extraHeaders);
	}
	
	
	/**
	 * 获取用户信息
	 */
	private void getUserInfo(){
		// Task id 1; results arrive in onMutual's callbacks.
		asyncTask.startThread(1, onMutual);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView history and closes the screen only when there is
		// none; repeated key events fall through to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0){
			if (webView.canGoBack()){
				webView.goBack();
			}else{
				onBackPressed();
			}
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		// Leaving the registration page opens the login screen before this activity closes.
		if(getIntent().getBooleanExtra("isRegis", false)){
			startActivity(new Intent(activity, NO01_UserLoginActivity.class));
		}
		// A page launched with pushType 1 while E03_HomeActivity is not tracked by AppManager
		// opens E01_AccessActivity on exit.
		if(!AppManager.getAppManager().isActivity(E03_HomeActivity.class) && getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getInt("pushType") == 1){
			startActivity(new Intent(activity, E01_AccessActivity.class));
		}
		
		super.onBackPressed();
	}

}
