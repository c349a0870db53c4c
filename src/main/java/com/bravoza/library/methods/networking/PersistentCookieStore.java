/*
 * Implements the Apache CookieStore with an in-memory map mirrored to a private SharedPreferences
 * file, each cookie stored as a JSON string under the key name|domain|path. The constructor
 * reloads every entry and skips ones that fail to decode. Every change updates the map and commits
 * the preferences synchronously, and all methods synchronize on the instance so the map and the
 * file change together.
 */
package com.bravoza.library.methods.networking;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 保存在SharedPreferences中的CookieStore，应用重启后cookie（包括会话cookie）仍然有效。
 * 同名、同域、同路径的cookie互相覆盖；加入已过期的cookie即删除原cookie。
 */
public class PersistentCookieStore implements CookieStore {

	private static final String COOKIE_PREFS = "CookiePrefsFile";

	private final SharedPreferences cookiePrefs;
	/**
	 * Insertion order is kept, so replacing a cookie keeps its position. After a reload the order
	 * follows getAll(), which has no defined order.
	 */
	private final Map<String, Cookie> cookies = new LinkedHashMap<String, Cookie>();

	public PersistentCookieStore(Context context) {
		cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
		for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
			// String.valueOf tolerates non-string values. A value that is not cookie JSON decodes
			// to null and is skipped, but it stays in the file.
			Cookie cookie = decodeCookie(String.valueOf(entry.getValue()));
			if (cookie != null) {
				cookies.put(entry.getKey(), cookie);
			}
		}
	}

	@Override
	public synchronized void addCookie(Cookie cookie) {
		if (cookie == null) {
			return;
		}
		String key = getKey(cookie);
		// Expiry is checked against the current time, so a cookie whose expiry date has already
		// passed deletes the stored one with the same key.
		if (cookie.isExpired(new Date())) {
			cookies.remove(key);
			cookiePrefs.edit().remove(key).commit();
		} else {
			cookies.put(key, cookie);
			cookiePrefs.edit().putString(key, encodeCookie(cookie)).commit();
		}
	}

	@Override
	public synchronized List<Cookie> getCookies() {
		// Returns a copy, so callers can iterate while cookies are added or removed.
		return new ArrayList<Cookie>(cookies.values());
	}

	@Override
	public synchronized boolean clearExpired(Date date) {
		boolean cleared = false;
		// Removals are batched in one editor and committed only if at least one cookie expired.
		SharedPreferences.Editor editor = cookiePrefs.edit();
		for (Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Cookie> entry = it.next();
			if (entry.getValue().isExpired(date)) {
				it.remove();
				editor.remove(entry.getKey());
				cleared = true;
			}
		}
		if (cleared) {
			editor.commit();
		}
		return cleared;
	}

	@Override
	public synchronized void clear() {
		cookies.clear();
		cookiePrefs.edit().clear().commit();
	}

	/**
	 * 删除一个cookie，null时不做任何事
	 */
	public synchronized void deleteCookie(Cookie cookie) {
		if (cookie == null) {
			return;
		}
		String key = getKey(cookie);
		cookies.remove(key);
		cookiePrefs.edit().remove(key).commit();
	}

	private String getKey(Cookie cookie) {
		// A null domain or path becomes the text "null" in the key; for example, name sid with
		// neither gives sid|null|null.
		return cookie.getName() + "|" + cookie.getDomain() + "|" + cookie.getPath();
	}

	private String encodeCookie(Cookie cookie) {
		try {
			JSONObject json = new JSONObject();
			json.put("name", cookie.getName());
			json.put("value", cookie.getValue());
			// putOpt skips null values, so absent fields are left out and decode back to null.
			json.putOpt("domain", cookie.getDomain());
			json.putOpt("path", cookie.getPath());
			json.putOpt("comment", cookie.getComment());
			if (cookie.getExpiryDate() != null) {
				json.put("expiry", cookie.getExpiryDate().getTime());
			}
			json.put("secure", cookie.isSecure());
			json.put("version", cookie.getVersion());
			return json.toString();
		} catch (Exception e) {
			return "";
		}
	}

	private Cookie decodeCookie(String text) {
		try {
			JSONObject json = new JSONObject(text);
			// name is required; if it is missing, getString throws and the entry is discarded.
			BasicClientCookie cookie = new BasicClientCookie(json.getString("name"),
					json.isNull("value") ? null : json.getString("value"));
			cookie.setDomain(json.isNull("domain") ? null : json.getString("domain"));
			cookie.setPath(json.isNull("path") ? null : json.getString("path"));
			cookie.setComment(json.isNull("comment") ? null : json.getString("comment"));
			// expiry holds epoch milliseconds. Without it the cookie has no expiry date and never
			// counts as expired.
			if (json.has("expiry")) {
				cookie.setExpiryDate(new Date(json.getLong("expiry")));
			}
			// optBoolean and optInt fall back to false and 0 when the field is missing.
			cookie.setSecure(json.optBoolean("secure"));
			cookie.setVersion(json.optInt("version"));
			return cookie;
		} catch (Exception e) {
			return null;
		}
	}
}
