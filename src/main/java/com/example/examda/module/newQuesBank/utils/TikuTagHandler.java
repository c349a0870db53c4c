/*
 * Lays a ClickableSpan over each image in parsed HTML output. For an img tag it reads the source
 * of the ImageSpan ending at the last character of the output and attaches an ImageClick on that
 * same character. A tap opens E04_CoolViewActivity with that one resolved image URL and the save
 * path.
 */
package com.example.examda.module.newQuesBank.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.example.examda.R;
import com.example.examda.activity.E04_CoolViewActivity;
import com.example.examda.util.BravozaUtil;

import org.xml.sax.XMLReader;

@SuppressLint("DefaultLocale")
public class TikuTagHandler implements Html.TagHandler {  
	private Context context;
	private String savePath;

	public TikuTagHandler(Context context,String savePath){
		this.context = context;
		this.savePath = savePath;
	}

	@SuppressLint("DefaultLocale")
	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {
		// Runs for both the opening and the closing call of the tag. It expects an ImageSpan to
		// cover the last character, len - 1 to len.
		if(tag.toLowerCase().equals("img")){
			int len = output.length();  
			ImageSpan[] images = output.getSpans(len-1, len, ImageSpan.class);  
			String imgURL = images[0].getSource();  
			output.setSpan(new ImageClick(context,imgURL,savePath), len-1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		} 
	}



	private class ImageClick extends ClickableSpan{  
		private String url;  
		private Context context;
		private String savePath;

		/**
		 * The URL is resolved through BravozaUtil when the span is built, not on each tap.
		 */
		public ImageClick(Context context,String _url,String savePath) {
			this.context = context;
			url = new BravozaUtil().getDrawableSource(_url);  
			this.savePath = savePath;
		}  

		@Override  
		public void onClick(View widget) {  
			// The context must be an Activity for this cast. The viewer gets a one-element URL
			// array, starting at index 0.
			E04_CoolViewActivity.startCoolViewActivity((Activity)context, context.getString(R.string.e04_string_06), savePath, 0, new String[]{url});
		} 
	}
}
