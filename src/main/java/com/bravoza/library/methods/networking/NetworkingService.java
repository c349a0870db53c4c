/*
 * Holds only the OnCookie interface. It is a pair of hooks that receive the Context, the Apache
 * HttpGet or HttpResponse, and the DefaultHttpClient, so the caller decides how cookies are kept.
 */
package com.bravoza.library.methods.networking;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 网络服务
 */
public class NetworkingService {

	/**
	 * 请求前带上本地保存的cookie，响应后保存服务器设置的cookie
	 */
	public interface OnCookie {
		public void setCookie(Context context, HttpGet httpGet, DefaultHttpClient client);

		public void getCookie(Context context, HttpResponse response, DefaultHttpClient client);
	}
}
