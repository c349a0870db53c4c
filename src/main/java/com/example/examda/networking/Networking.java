/*
 * Sends HTTP requests and turns each reply into an android.os.Message. Three builders make a GET
 * with a query string, a URL-encoded POST, or a multipart POST built in memory. All three run
 * through execute. execute makes a new DefaultHttpClient for each call with 15-second connect and
 * read timeouts, copies the app's stored cookies into it before sending, and copies the client's
 * cookies back afterwards. getOnCookie gives NetworkingService the same cookie copying for the
 * clients it creates.
 */
package com.example.examda.networking;

import android.content.Context;
import android.os.Message;

import com.bravoza.library.methods.networking.NetworkingService;
import com.bravoza.library.methods.networking.PersistentCookieStore;
import com.example.examda.application.CrashApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 所有Client*接口的HTTP层。每次请求返回一个Message：成功时what为151585172，obj为响应正文；
 * 通讯失败时what为151585171，arg1为错误代码（HTTP状态码，连接失败为-1）。
 * 会话cookie经由应用的PersistentCookieStore在请求之间传递。
 */
public class Networking {

	private static final String CHARSET = "UTF-8";
	/**
	 * Milliseconds, used for both the connection timeout and the socket read timeout.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * GET请求，参数拼在URL上
	 */
	public Message getHttpGet(Context context, String url, Map<String, Object> map) {
		HttpGet get;
		try {
			// HttpGet throws IllegalArgumentException on a malformed URI, so a bad URL gives the
			// failure message with arg1 -1 and no request is sent.
			get = new HttpGet(url + getQuery(url, map));
		} catch (IllegalArgumentException e) {
			return error(-1);
		}
		return execute(context, get);
	}

	/**
	 * POST请求，两组参数依次作为表单字段放在请求体中
	 */
	public Message getHttpPost(Context context, String url, Map<String, Object> map,
			Map<String, Object> postMap) {
		HttpPost post = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Entries from map come before those from postMap. A key present in both is sent twice.
		addPairs(pairs, map);
		addPairs(pairs, postMap);
		try {
			post.setEntity(new UrlEncodedFormEntity(pairs, CHARSET));
		} catch (UnsupportedEncodingException e) {
			return error(-1);
		}
		return execute(context, post);
	}

	/**
	 * multipart/form-data表单提交
	 */
	public Message getPostFrom(Context context, String url, Map<String, Object> map) {
		return getPostFrom(context, url, map, null, null);
	}

	/**
	 * multipart/form-data表单提交，带文件；mimeType按字段名给出文件类型
	 */
	public Message getPostFrom(Context context, String url, Map<String, Object> map,
			Map<String, File> fileMap, Map<String, String> mimeType) {
		// The boundary includes the current time in milliseconds so that it is unlikely to occur
		// inside the field values or file bytes.
		String boundary = "----examda" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			// Text fields go first, each as its own part; a null map adds none.
			if (map != null) {
				for (Map.Entry<String, Object> entry : map.entrySet()) {
					write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\""
							+ entry.getKey() + "\"\r\n\r\n" + String.valueOf(entry.getValue()) + "\r\n");
				}
			}
			if (fileMap != null) {
				for (Map.Entry<String, File> entry : fileMap.entrySet()) {
					// A file whose field has no entry in mimeType is sent as
					// application/octet-stream.
					String type = mimeType != null && mimeType.get(entry.getKey()) != null
							? mimeType.get(entry.getKey()) : "application/octet-stream";
					write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\""
							+ entry.getKey() + "\"; filename=\"" + entry.getValue().getName()
							+ "\"\r\nContent-Type: " + type + "\r\n\r\n");
					// The whole file is copied into the in-memory body before the request is sent,
					// so the request size grows with the files.
					InputStream in = new FileInputStream(entry.getValue());
					try {
						byte[] buffer = new byte[4096];
						int len;
						while ((len = in.read(buffer)) != -1) {
							body.write(buffer, 0, len);
						}
					} finally {
						in.close();
					}
					write(body, "\r\n");
				}
			}
			// The closing boundary ends with "--" to mark the end of the multipart body.
			write(body, "--" + boundary + "--\r\n");
		} catch (IOException e) {
			// A file that cannot be read fails the call with -1 before any connection is made.
			return error(-1);
		}
		HttpPost post = new HttpPost(url);
		ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
		entity.setContentType("multipart/form-data; boundary=" + boundary);
		post.setEntity(entity);
		return execute(context, post);
	}

	/**
	 * 给单独发起的HttpGet带上会话cookie，并收回服务器设置的cookie
	 */
	public NetworkingService.OnCookie getOnCookie() {
		return new NetworkingService.OnCookie() {
			@Override
			public void setCookie(Context context, HttpGet httpGet, DefaultHttpClient client) {
				loadCookies(client);
			}

			@Override
			public void getCookie(Context context, HttpResponse response, DefaultHttpClient client) {
				saveCookies(client);
			}
		};
	}

	private Message execute(Context context, HttpRequestBase request) {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
		HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
		// Stored session cookies are copied into the fresh client so that the request carries
		// them.
		loadCookies(client);
		try {
			HttpResponse response = client.execute(request);
			// Cookies are saved right after the response arrives, before the status is checked, so
			// cookies from a non-200 reply are kept too.
			saveCookies(client);
			int code = response.getStatusLine().getStatusCode();
			// The body is read before the status check, and it is discarded when the status is not
			// 200.
			String text = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), CHARSET);
			if (code != 200) {
				return error(code);
			}
			Message message = new Message();
			message.what = 151585172;
			message.obj = text;
			return message;
		} catch (Exception e) {
			// Timeouts, connection failures and body read errors all end up here as -1.
			return error(-1);
		} finally {
			// Each call owns its client, so the connection manager is shut down on both success
			// and failure.
			client.getConnectionManager().shutdown();
		}
	}

	private Message error(int code) {
		Message message = new Message();
		message.what = 151585171;
		message.arg1 = code;
		return message;
	}

	private void loadCookies(DefaultHttpClient client) {
		PersistentCookieStore store = getStore();
		// With no application instance the request goes out without stored cookies.
		if (store != null) {
			for (Cookie cookie : store.getCookies()) {
				client.getCookieStore().addCookie(cookie);
			}
		}
	}

	private void saveCookies(DefaultHttpClient client) {
		PersistentCookieStore store = getStore();
		if (store != null) {
			for (Cookie cookie : client.getCookieStore().getCookies()) {
				store.addCookie(cookie);
			}
		}
	}

	private PersistentCookieStore getStore() {
		CrashApplication application = CrashApplication.getInstance();
		return application == null ? null : application.getPersistentCookieStore();
	}

	private String getQuery(String url, Map<String, Object> map) {
		if (map == null || map.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				// The first pair opens with "?", or with "&" when the URL already has a query:
				// "a?x=1" plus {k=v} gives "&k=v", while "a" gives "?k=v".
				sb.append(sb.length() == 0 ? (url.contains("?") ? "&" : "?") : "&");
				sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), CHARSET));
			}
		} catch (UnsupportedEncodingException e) {
		}
		return sb.toString();
	}

	private void addPairs(List<NameValuePair> pairs, Map<String, Object> map) {
		if (map != null) {
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				pairs.add(new BasicNameValuePair(entry.getKey(), String.valueOf(entry.getValue())));
			}
		}
	}

	private void write(ByteArrayOutputStream out, String text) throws IOException {
		out.write(text.getBytes(CHARSET));
	}
}
