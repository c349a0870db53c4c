/*
 * Allows the caller only when the context's package name is in a fixed list, and remembers a match
 * in a static flag.
 */
package com.bravoza.library.handler;

import android.content.Context;

public class Restriction {
	
	private final static String packages[] = {
		"com.kaoshida.primaryschool", 
		"com.example.examda", 
		"com.examda.primary", 
		"com.examda.examdaunion",
		"com.vlc.vlcdemo02"
	};
	
	/**
	 * Once true, it stays true for the process, so later calls pass even with a null context.
	 */
	private static boolean isPackage = false;
	
	public static boolean isAllow(Context context){
		if(isPackage){
			return isPackage;
		}else if(context != null){
			for(String string : packages){
				if(string.equals(context.getPackageName())){
					isPackage = true;
					return isPackage;
				}
			}
			return false;
		}
		return false;
	}
}
