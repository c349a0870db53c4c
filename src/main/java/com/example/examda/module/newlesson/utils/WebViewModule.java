/*
 * Sets up a ProgressWebView for a page whose URL a subclass supplies, and switches the hosting
 * activity between loading, content and failure panels as that page loads. load and refresh both
 * reach initView, which checks connectivity and copies stored app cookies into the WebView. It
 * then installs the clients, the touch and scroll listeners and the JavaScript bridge, and posts
 * the load. Navigation within the page's host or the app domain copies WebView cookies back into
 * the app store through addCookie. dy holds the last scroll offset, restored after a load
 * completes, and isReceivedSslError keeps the failure panel from being replaced by progress
 * updates.
 */
package com.example.examda.module.newlesson.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.application.CrashApplication;
import com.example.examda.module.newlesson.activity.NL01_LessonDetailActivity;
import com.example.examda.networking.NetworkingResource;
import com.example.examda.service.ClientController;
import com.bravoza.library.methods.networking.PersistentCookieStore;
import com.bravoza.library.methods.util.MethodsUtil;
import com.bravoza.library.view.webView.ProgressWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

@SuppressLint("SetJavaScriptEnabled")
public abstract class WebViewModule {
    /**
     * Last nonzero vertical scroll offset. Only load resets it to 0, so refresh returns to the old
     * position. Example: after scrolling to 480, a refresh ends with scrollTo(0, 480) 100 ms after
     * progress reaches 100.
     */
    private int dy;
    /**
     * Set on page errors, SSL errors and non-network URLs. While it is true, progress updates no
     * longer show the loading or content panels. load, refresh and a tap on the failure panel
     * clear it.
     */
    private boolean isReceivedSslError;
    /**
     * Any message scrolls to dy. onProgressChanged removes pending messages before sending a new
     * one, so reports of 100 within 100 ms produce a single scroll.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            webView.scrollTo(0, dy);
        }
    };

    private ProgressWebView webView;
    private Activity activity;

    /**
     * Built once here and sent with every loadUrl call from initView.
     */
    private Map<String, String> extraHeaders;

    public WebViewModule(Activity activity, ProgressWebView webView) {
        this.activity = activity;
        this.webView = webView;

        extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Referer", "");
        // Cookies are cleared when the module is built and again in onDestroy, so each page starts
        // from the app store's cookies that synCookies copies in.
        removeAllCookie();
    }

    // 加载
    public void load() {
        dy = 0;
        isReceivedSslError = false;
        initView(0);
    }

    // 刷新
    public void refresh() {
        isReceivedSslError = false;
        initView(1);
    }

    // 注销
    public void onDestroy() {
        removeAllCookie();
        webView.reload();
        // The view must not be used after destroy, so no other method may be called on this module
        // afterwards.
        webView.destroy();
        System.gc();
        System.runFinalization();
    }

    // 显示上传框
    private void showUploadView() {
        try {
            // If the layout lacks one of these panels, findViewById returns null and the resulting
            // exception is caught, so the panels simply do not change.
            if (activity.findViewById(R.id.uploadview).getVisibility() != View.VISIBLE) {
                activity.findViewById(R.id.uploadview).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.succeedview).setVisibility(View.GONE);
                activity.findViewById(R.id.failview).setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    // 显示成功框
    private void showSucceedView() {
        try {
            if (activity.findViewById(R.id.succeedview).getVisibility() != View.VISIBLE) {
                activity.findViewById(R.id.uploadview).setVisibility(View.GONE);
                activity.findViewById(R.id.succeedview).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.failview).setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    // 显示失败框
    private void showFailView() {
        showFail(R.string.failview_str2, R.drawable.bg_404_datafeedback);
    }

    // 显示失败框
    private void showFailViewNoHaveInternet() {
        showFail(R.string.failview_str1, R.drawable.bg_network_datafeedback);
    }

    // 显示失败框
    private void showFail(int id, int backgroundId) {
        showFail(activity.getString(id), backgroundId);
    }

    // 显示失败框
    @SuppressWarnings("deprecation")
    private void showFail(String title, int backgroundId) {
        try {
            // Only the first failure sets the image, text and click handler. While the panel is
            // visible, later failures leave it as it is, so the first message stays.
            if (activity.findViewById(R.id.failview).getVisibility() != View.VISIBLE) {
                activity.findViewById(R.id.uploadview).setVisibility(View.GONE);
                activity.findViewById(R.id.succeedview).setVisibility(View.GONE);
                activity.findViewById(R.id.failview).setVisibility(View.VISIBLE);
                ((ImageView) activity.findViewById(R.id.failimage)).setImageResource(backgroundId);
                ((TextView) activity.findViewById(R.id.failtext)).setText(title);
                activity.findViewById(R.id.failview).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap restarts a full load, which also resets dy to 0.
                        isReceivedSslError = false;
                        load();
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    // 加载控制UI
    private void initView(final int type) {

        // 客户端判断有无网络
        if (!new MethodsUtil().isHaveInternet(activity)) {
            // Without connectivity the page is not touched and the no-network panel shows;
            // isReceivedSslError keeps its current value.
            showFailViewNoHaveInternet();
            return;
        }
        // 是否为网络地址
        if (URLUtil.isNetworkUrl(getLoadUrl())) {
            // 同步Cookie
            synCookies(activity, getLoadUrl());

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // type is 0 from load and 1 from refresh, so only a first load shows the
                    // loading panel during progress. At 100 the content panel appears unless an
                    // error was recorded, and a scroll to dy is queued 100 ms later.
                    if (newProgress == 100 && !isReceivedSslError) {
                        showSucceedView();
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 100);
                    } else if (type == 0 && !isReceivedSslError) {
                        showUploadView();
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });

            // 滚动透传
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // While a finger is down, the lesson-detail pager stops paging so swipes reach
                    // the page. Returning false leaves the WebView to handle the event as usual.
                    if (NL01_LessonDetailActivity.lessonDetailActivity != null) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                NL01_LessonDetailActivity.lessonDetailActivity.viewPager.setPagingEnabled(false);
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                NL01_LessonDetailActivity.lessonDetailActivity.viewPager.setPagingEnabled(true);
                                break;
                            default:
                                break;
                        }
                    }
                    return false;
                }
            });

            webView.setOnScrollChangedCallback(new ProgressWebView.OnScrollChangedCallback() {
                @Override
                public void onScroll(int l, int t, int oldl, int oldt, int dx, int dy) {
                    // Offsets of 0 are not stored, so dy keeps its previous value when t is 0.
                    if (t != 0) {
                        WebViewModule.this.dy = t;
                    }
                }
            });

            final WebSettings webSettings = webView.getSettings();
            webSettings.setAllowFileAccess(true);

            //允许打开Js
            webSettings.setJavaScriptEnabled(true);

            webSettings.setUserAgentString(ClientController.getController().getUserAgentString(activity, webView));
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setAllowFileAccess(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            // Page script can call share, imgclcik and mobileclick through the name android. Each
            // initView call registers a new instance under that name.
            webView.addJavascriptInterface(new LessonJavaScriptinterface(activity), "android");
            webView.setBackgroundColor(0);

            // 去掉滚条
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);

            // 下载文件监听
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    // Only URLs starting with http, which covers https, open in an external
                    // viewer; other download URLs are ignored.
                    if (url != null && (url.startsWith("http") || url.startsWith("https"))) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }
            });

            // WebViewClient 帮助WebView去处理一些页面控制和请求通知
            webView.setWebViewClient(new WebViewClient() {
                // 页面开始加载
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // 同步Cookie
                    synCookies(activity, url);
                    super.onPageStarted(view, url, favicon);
                }

                // 跳转
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Only the loaded page's host and the app domain stay in this WebView, where the
                    // bridge is; a web link elsewhere opens in the browser and others are dropped.
                    if (!isCookieDomainOf(url, Uri.parse(getLoadUrl()).getHost()) && !isCookieDomainOf(url, NetworkingResource.getDomain())) {
                        if (URLUtil.isNetworkUrl(url)) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                        return true;
                    }
                    // Before the WebView follows an allowed link, the cookies it holds for that
                    // URL are saved to the app store.
                    addCookie(url);
                    return super.shouldOverrideUrlLoading(view, url);
                }

                // 加载错误
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Every load error sets the flag, not only SSL failures.
                    isReceivedSslError = true;
                    showFailView();
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    isReceivedSslError = true;
                    showFailView();
                    // The base implementation cancels the load.
                    super.onReceivedSslError(view, handler, error);
                }
            });

            // 加载url
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Posted to the view's message queue, so the load runs on the UI thread after
                    // this setup is in place.
                    webView.loadUrl(getLoadUrl(), extraHeaders);
                }
            });
        } else {
            // A URL that is not http or https never loads; the failure panel shows, and the flag
            // blocks progress updates.
            isReceivedSslError = true;
            showFailView();
        }
    }

    // 同步一下cookie
    private void addCookie(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieStr = cookieManager.getCookie(url);
        // When the WebView holds no cookies for the URL, nothing is saved.
        if (cookieStr == null) {
            return;
        }

        PersistentCookieStore cookieStore = CrashApplication.getInstance().getPersistentCookieStore();
        // The whole cookie header, with all its pairs, is stored as the value of one cookie named
        // by GET_USERINFO, for the app domain with path /.
        BasicClientCookie cookie = new BasicClientCookie(new NetworkingResource().GET_USERINFO, cookieStr);
        cookie.setDomain(NetworkingResource.getDomain());
        cookie.setPath("/");
        cookieStore.addCookie(cookie);
    }

    @SuppressWarnings("deprecation")
    private void synCookies(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // 同步本地的Cookies到WebView
        PersistentCookieStore myCookieStore = CrashApplication.getInstance().getPersistentCookieStore();
        List<Cookie> cookies = myCookieStore.getCookies();
        for (Cookie cookie : cookies) {
            // Stored cookies whose domain does not cover the URL's host are skipped. Example: for
            // m.example.com, a cookie for .example.com is set as
            // name=value;domain=.example.com;path=<its path>; and one for other.net is not.
            if (!isCookieDomainOf(url, cookie.getDomain())) {
                continue;
            }
            StringBuffer sb = new StringBuffer();
            sb.append(cookie.getName() + "=" + cookie.getValue() + ";");
            sb.append("domain=" + cookie.getDomain() + ";");
            sb.append("path=" + cookie.getPath() + ";");
            cookieManager.setCookie(url, sb.toString());
        }
        // The subclass hook runs after the stored cookies are copied and before the sync.
        synCookies(cookieManager);

        CookieSyncManager.getInstance().sync();
    }

    // 判断url的主机是否属于cookie的域
    private static boolean isCookieDomainOf(String url, String domain) {
        if (url == null || domain == null) {
            return false;
        }
        // Matching is by host suffix on a dot boundary, ignoring case, after dropping one leading
        // dot. Example: .Example.com becomes example.com and matches example.com and m.example.com
        // but not myexample.com. A domain of just a dot matches nothing.
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        String d = domain.toLowerCase(Locale.US);
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        if (d.length() == 0) {
            return false;
        }
        return host.equals(d) || host.endsWith("." + d);
    }

    // 清除所有cookie
    @SuppressWarnings("deprecation")
    private void removeAllCookie() {
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
    }

    // 加载URL
    public abstract String getLoadUrl();

    // 注入新增cookie
    public abstract void synCookies(CookieManager cookieManager);

}
