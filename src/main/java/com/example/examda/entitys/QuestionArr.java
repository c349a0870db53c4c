/*
 * Holds three HTML strings of a question (material, question text and options), taken either all
 * from one JSON object or split across two. While reading them it runs the shared image getter so
 * that pictures get cached.
 */
package com.example.examda.entitys;

import android.text.Html;

import java.io.Serializable;

import org.json.JSONObject;

public class QuestionArr implements Serializable {
	private String returnMaterial;
	private String returnQuestion;
	private String returnOption;

	public static QuestionArr getQuestionArr(JSONObject json,JSONObject datajson) {
		QuestionArr questionArr = new QuestionArr();
		
		// With datajson present, the material comes from json but question and options come from
		// datajson; without it, all three come from json. Each Html.fromHtml call runs
		// QuestionList.imageGetter over the img sources, so pictures not yet on the SD card start
		// downloading; only the raw strings are stored.
		if(datajson != null){
			questionArr.setReturnMaterial(json.optString("returnMaterial"));
			Html.fromHtml(json.optString("returnMaterial"), QuestionList.imageGetter,
	 				null);
			
			questionArr.setReturnQuestion(datajson.optString("returnQuestion"));
			Html.fromHtml(datajson.optString("returnQuestion"), QuestionList.imageGetter,
	 				null);
			
			questionArr.setReturnOption(datajson.optString("returnOption"));
			Html.fromHtml(datajson.optString("returnOption"), QuestionList.imageGetter,
	 				null);
		}else{
			questionArr.setReturnMaterial(json.optString("returnMaterial"));
			Html.fromHtml(json.optString("returnMaterial"), QuestionList.imageGetter,
	 				null);
			
			questionArr.setReturnQuestion(json.optString("returnQuestion"));
			Html.fromHtml(json.optString("returnQuestion"), QuestionList.imageGetter,
	 				null);
			
			questionArr.setReturnOption(json.optString("returnOption"));
			Html.fromHtml(json.optString("returnOption"), QuestionList.imageGetter,
	 				null);
		}
		
		
		return questionArr;
	}

	public String getReturnMaterial() {
		return returnMaterial;
	}

	public void setReturnMaterial(String returnMaterial) {
		this.returnMaterial = returnMaterial;
	}

	public String getReturnQuestion() {
		return returnQuestion;
	}

	public void setReturnQuestion(String returnQuestion) {
		this.returnQuestion = returnQuestion;
	}

	public String getReturnOption() {
		return returnOption;
	}

	public void setReturnOption(String returnOption) {
		this.returnOption = returnOption;
	}

}
