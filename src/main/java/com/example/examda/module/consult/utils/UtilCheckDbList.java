/*
 * Reports whether id is in list; an empty list yields false without calling contains.
 */
package com.example.examda.module.consult.utils;

import java.util.List;

public class UtilCheckDbList {
	public static boolean checkDbList(List<String> list, String id) {
		boolean isShow = false;
		if (list.size() > 0) {
			isShow = list.contains(id);
		}
		return isShow;
	}
}
