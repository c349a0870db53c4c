/*
 * Wraps an HTML fragment in a page that links the bundled news stylesheets and applies a given
 * line height.
 */
package com.example.examda.module.information.utils;

public class HtmlUtils {

	/**
	 * lineHeight is inserted as a px value, e.g. "24" gives line-height:24px.
	 */
	public static String packCSSToHtml(String html, String css, String lineHeight) {

		return "<html><head>"+css+"</head><body>" +
				"<div class=\"news-neirong\"" +
				" style=\"line-height:"+lineHeight+"px"+"\">"
				+html+
				"</body></html>";
	}

	public static String cssStyle = "<link rel=\"stylesheet\" href=\"file:///android_asset/app_news.css\" type=\"text/css\" />"+
									"<link rel=\"stylesheet\" href=\"file:///android_asset/app_base.css\" type=\"text/css\" />";

}
