/*
 * Small string helpers: shortening text and reading the push SDK client id.
 */
package com.example.examda.module.consult.utils;

import android.content.Context;

import com.igexin.sdk.PushManager;

public class StringFormat {
	
	//截取字符串到第五个
	public static String getString(String str){
		// Keeps the first five characters, e.g. "abcdefg" becomes "abcde...".
		if(str.length() > 5){
			return str.substring(0,5)+"...";
		}else{
			return str;
		}
	}
	
	public static String getPushClientId(Context context) {
		String clientId = "";
		// Treats both null and the literal text "null" as no id, returning empty.
		if (PushManager.getInstance().getClientid(context) != null
				&& !PushManager.getInstance().getClientid(context).equals("null")) {
			clientId = PushManager.getInstance().getClientid(context);
		}
		return clientId;
	}
}
