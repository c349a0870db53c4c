/*
 * Builds its entire UI in the constructor: a WebView with JavaScript enabled, a bridge object that
 * receives this dialog, and a page URL assembled from the arguments. Subclasses supply only the
 * three callbacks.
 */
package com.example.examda.module.gt.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.example.examda.module.gt.module.DTJavaScriptinterface;
import com.example.examda.module.gt.networking.GTNetworkingResource;

/**************************************************************************
 * GtDialog.
 * Function : 极验验证窗口。网页载入验证码页面，页面经 JSInterface 回报：
 * gtReady 时窗口才显示，gtCallBack 交回验证结果，gtCloseWindow 表示用户关闭。
 *************************************************************************/
public abstract class GtDialog extends Dialog {

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	public GtDialog(Context context, String gt, String challenge, boolean success) {
		super(context);
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		// Registered before loadUrl so that the page's script can find JSInterface on this load.
		webView.addJavascriptInterface(new DTJavaScriptinterface(this, context), "JSInterface");
		setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// gt and challenge are appended as given, so they must already be valid inside a query
		// string; success true produces "&success=1", and false produces "&success=0".
		webView.loadUrl(new GTNetworkingResource().BASE_URL + "?gt=" + gt + "&challenge=" + challenge
				+ "&success=" + (success ? 1 : 0) + "&product=embed&lang=zh-cn");
	}

	/** 验证结束：success 为页面是否通过，result 为页面交回的 JSON（geetest_challenge/validate/seccode） */
	public abstract void gtResult(boolean success, String result);

	/** 用户关闭了验证窗口 */
	public abstract void gtCallClose();

	/** 验证页面已就绪 */
	public abstract void gtCallReady(Boolean status);
}
