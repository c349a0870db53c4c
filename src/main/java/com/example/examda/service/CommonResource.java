/*
 * Holds app-wide constants: the Umeng analytics key and the content of the guide pages.
 */
package com.example.examda.service;

import com.example.examda.R;

/**
 * 应用的公共常量：统计的应用key与引导页的内容
 */
public class CommonResource {

	/** 友盟统计的应用key */
	public static final String UM_KEY = "YOUR_UMENG_APP_KEY";

	/**
	 * 引导页：每页一张图、一段标题和一段说明
	 */
	public static class Reference {
		/**
		 * pics, guide_descstr and guide_descsmall line up by page index, and each has three
		 * entries.
		 */
		public static final int[] pics = { R.drawable.e02_guide_01, R.drawable.e02_guide_02,
				R.drawable.e02_guide_03 };
		/**
		 * Empty array; no shown code reads it.
		 */
		public static final int[] pics2 = {};
		public static final String[] guide_descstr = { "海量题库", "名师课程", "考试资讯" };
		public static final String[] guide_descsmall = { "章节练习、历年真题、模拟考试随时做",
				"精品课程随时随地听", "报名、考试、查分信息及时提醒" };
	}
}
