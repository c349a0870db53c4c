/*
 * Talks to the app server for the captcha. checkServer fetches and stores gt, challenge and a
 * success flag, which the getters expose. submitServer sends the page's result for a second check.
 * Both requests run synchronously on the calling thread. Any response code other than the expected
 * one triggers an abstract timeout hook, and both public methods return false instead of throwing.
 */
package com.example.examda.module.gt.networking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;

import com.example.examda.networking.Networking;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**************************************************************************
 * Geetest.
 * Function : 极验接口实现类
 *************************************************************************/
@SuppressLint("NewApi")
public abstract class Geetest {
	private String gt;
	private String challenge;
	private int success;

	public String getGt() { return gt; }
	public String getChallenge() { return challenge; }
	/**
	 * Only the value 1 counts as success. A missing field reads as 0 through optInt.
	 */
	public boolean getSuccess() { return success == 1; }

	/**
	 * 获取gt和challenge接口
	 */
	public boolean checkServer(Context context) {
		try {
			String info = readContentFromGet(context, new GTNetworkingResource().CAPTCHA_URL);
			// An empty string means the read failed and readContentTimeout has already run.
			if (info.length() > 0) {
				JSONObject configJsonObj = new JSONObject(info);
				gt = configJsonObj.optString("gt");
				challenge = configJsonObj.optString("challenge");
				success = configJsonObj.optInt("success");
				// gt must be exactly 32 characters. A missing gt comes back from optString as an
				// empty string and so fails this check.
				return gt.length() == 32 ? getSuccess() : false;
			}
		} catch (Exception e) {}
		return false;
	}

	private String readContentFromGet(Context context, String getURL) throws IOException {
		Map<String, Object> map = new HashMap<String, Object>();
		Message message = new Networking().getHttpGet(context, getURL, map);
		
		String resultstr = "";
		switch (message.what) {
		// Only this code carries the body in obj. Every other code is treated as a timeout and
		// yields an empty string.
		case 151585172:
			resultstr = (String)message.obj;
			break;
		default:
			readContentTimeout();
			break;
		}
		return resultstr;
	}
	
	public abstract void readContentTimeout();

	/**
	 * 极验二次校验
	 */
	public boolean submitServer(Context context, String response) {
		try {
			JSONObject res_json = new JSONObject(response);
			Map<String, Object> map = new HashMap<>();
			// getString throws if any of the three fields is missing, and the catch turns that
			// into false before anything is sent.
			map.put("geetest_challenge", res_json.getString("geetest_challenge"));
			map.put("geetest_validate", res_json.getString("geetest_validate"));
			map.put("geetest_seccode", res_json.getString("geetest_seccode"));
			
			String jsonStr = submitPostData(context, map);
			JSONObject resultJsonObj = new JSONObject(jsonStr);
			
			// The check passes only when field s equals 10006. After a submit timeout the empty
			// reply fails to parse, which also gives false.
			return resultJsonObj.optInt("s") == 10006;
		} catch (Exception e) {}
		return false;
	}

	private String submitPostData(Context context, Map<String, Object> map) {
		// The three validation fields go out through the same GET helper as the fetch.
		Message message = new Networking().getHttpGet(context, new GTNetworkingResource().VALIDATE_URL, map);
		String resultstr = "";
		switch (message.what) {
		case 151585172:
			resultstr = (String)message.obj;
			break;
		default:
			submitPostDataTimeout();
			break;
		}
		return resultstr;
	}
	
	public abstract void submitPostDataTimeout();
}
