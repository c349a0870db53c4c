/*
 * Keeps one JSON object in memory, loaded from a single file at construction, and exposes typed
 * getters and setters over it. Setters change only memory, and commit writes the whole object
 * back. Reads and writes synchronize on the instance. getJsonObject hands out the live object, so
 * changes made through it also go to disk on the next commit.
 */
package com.bravoza.library.handler;

import android.content.Context;

import com.bravoza.library.methods.util.MethodsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 以JSON文件保存的键值存储。文件为 根目录 + folder + "/" + name，根目录是SD卡（已挂载时）或应用的files目录。
 * set*只改内存中的数据，commit后才写入文件。
 */
public class JsonDataPreferences {

	private final File file;
	private JSONObject json;

	public JsonDataPreferences(Context context, String name, String folder) {
		String root = new MethodsUtil().getSDCardPath();
		if (root == null) {
			root = context.getFilesDir().getAbsolutePath();
		}
		file = new File(root + folder, name);
		json = load();
	}

	/**
	 * Reads the whole file as UTF-8. A missing, unreadable or non-JSON file yields an empty
	 * object, so corrupt data reads as no data and is overwritten by the next commit.
	 */
	private JSONObject load() {
		if (file.exists()) {
			try {
				InputStream in = new FileInputStream(file);
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					return new JSONObject(out.toString("UTF-8"));
				} finally {
					in.close();
				}
			} catch (IOException e) {
			} catch (JSONException e) {
			}
		}
		return new JSONObject();
	}

	/**
	 * 写入文件
	 */
	public synchronized void commit() {
		// Writes to a sibling .tmp file first and then renames it over the target, so a failed
		// write leaves the previous file as it was.
		File dir = file.getParentFile();
		dir.mkdirs();
		File temp = new File(dir, file.getName() + ".tmp");
		try {
			OutputStream out = new FileOutputStream(temp);
			try {
				out.write(json.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
			// File.renameTo can refuse to replace an existing file on some platforms, so the old
			// file is deleted and the rename tried once more.
			if (!temp.renameTo(file)) {
				file.delete();
				temp.renameTo(file);
			}
		} catch (IOException e) {
			// After an I/O error the partial temp file is removed, and the in-memory data stays
			// uncommitted.
			temp.delete();
		}
	}

	/**
	 * 内存中的全部数据
	 */
	public synchronized JSONObject getJsonObject() {
		return json;
	}

	/**
	 * JSONException is swallowed. org.json throws it for a null key or a NaN or infinite number,
	 * so such a value is simply not stored.
	 */
	private synchronized void put(String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
		}
	}

	public synchronized String getString(String key, String defValue) {
		// isNull is checked first because optString would turn an explicit JSON null into the text
		// "null". A missing key and a null value both give defValue.
		return json.isNull(key) ? defValue : json.optString(key, defValue);
	}

	public void setString(String key, String value) {
		put(key, value);
	}

	public synchronized int getInt(String key, int defValue) {
		// optInt coerces numbers and numeric strings, so 3.7 gives 3 and "12" gives 12; anything
		// else gives defValue.
		return json.optInt(key, defValue);
	}

	public void setInt(String key, int value) {
		put(key, value);
	}

	public synchronized long getLong(String key, long defValue) {
		return json.optLong(key, defValue);
	}

	public void setLong(String key, long value) {
		put(key, value);
	}

	public synchronized double getDouble(String key, double defValue) {
		return json.optDouble(key, defValue);
	}

	public void setDouble(String key, double value) {
		put(key, value);
	}

	public synchronized boolean getBoolean(String key, boolean defValue) {
		return json.optBoolean(key, defValue);
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public void setBoolean(String key, boolean value) {
		put(key, value);
	}

	/**
	 * 没有数据时返回空数组
	 */
	public synchronized JSONArray getJSONArray(String key) {
		// The fresh empty array is not put into the data, so adding to it changes nothing until
		// setJSONArray is called.
		JSONArray array = json.optJSONArray(key);
		return array != null ? array : new JSONArray();
	}

	public void setJSONArray(String key, JSONArray value) {
		put(key, value);
	}

	/**
	 * 没有数据时返回null
	 */
	public synchronized JSONObject getJSONObject(String key) {
		return json.optJSONObject(key);
	}

	public void setJSONObject(String key, JSONObject value) {
		put(key, value);
	}
}
