/*
 * Turns numeric question-type and paper-type codes into localized names taken from string
 * resources, and turns a question-type name back into its code. getQuesType and getQuesTypeValue
 * form a round trip over the same nine codes (1 to 8 and 11), so a code added to one must also be
 * added to the other.
 */
package com.example.examda.module.newQuesBank.base;

import android.content.Context;

import com.example.examda.R;

public class BaseInterface {
	//答题卡  一行的题目数量
	public static final int SINGLE_CHOICE_ROW_ITEM = 4;
	public static final int MULTIPLE_CHOICE_ROW_ITEM = 5;
	
	public static String getQuesType(Context context,int typeid){
		// Codes outside the listed cases fall through the switch and leave this null, so code 9,
		// for example, returns null rather than a name.
		String typeName = null;
		switch (typeid) {
		case 1:
			typeName = context.getString(R.string.q_danx);
			break;
		case 2:
			typeName = context.getString(R.string.q_duox);
			break;
		case 3:
			typeName = context.getString(R.string.string_none_orient_choiceq);
			break;
		case 4:
			typeName = context.getString(R.string.q_pduan);
			break;
		case 5:
			typeName = context.getString(R.string.q_pguan);
			break;
		case 6:
			typeName = context.getString(R.string.q_tkong);
			break;
		case 7:
			typeName = context.getString(R.string.q_jiand);
			break;
		case 8:
			typeName = context.getString(R.string.q_lunshu);
			break;
		case 11:
			typeName = context.getString(R.string.q_panduanab);
			break;
		}
		return typeName;
	}
	
	/**
	 * Compares against the same resource strings in the current locale. typeStr must not be null
	 * because equals is called on it, and any name that matches nothing returns 0.
	 */
	public static int getQuesTypeValue(Context context,String typeStr){
		if(typeStr.equals(context.getString(R.string.q_danx)))
			return 1;
		else if(typeStr.equals(context.getString(R.string.q_duox)))
			return 2;
		else if(typeStr.equals(context.getString(R.string.string_none_orient_choiceq)))
			return 3;
		else if(typeStr.equals(context.getString(R.string.q_pduan)))
			return 4;
		else if(typeStr.equals(context.getString(R.string.q_pguan)))
			return 5;
		else if(typeStr.equals(context.getString(R.string.q_tkong)))
			return 6;
		else if(typeStr.equals(context.getString(R.string.q_jiand)))
			return 7;
		else if(typeStr.equals(context.getString(R.string.q_lunshu)))
			return 8;
		else if(typeStr.equals(context.getString(R.string.q_panduanab)))
			return 11;
		else
			return 0;
	}
	
	/**
	 * paperType 试卷类型
	 */
	public static String getPaperTypeValue(Context context, int paperType) {
		// Starts empty rather than null, so an unknown paper type such as 4 returns an empty
		// string that can be shown directly.
		String paperValue = "";
		switch (paperType) {
		case 1:  //真题库试卷
			paperValue = context.getString(R.string.string_paper_quesdb);
			break;
		case 2:  //历年真题
			paperValue = context.getString(R.string.string_paper_hisques);
			break;
		case 3:  //模拟试卷
			paperValue = context.getString(R.string.string_paper_mock);
			break;
		case 6:  //预测卷
			paperValue = context.getString(R.string.string_paper_predictques);
			break;
		case 7:  //计算机试卷
			paperValue = context.getString(R.string.string_paper_cacupaper);
			break;
		case 8:  //真题库计算机
			paperValue = context.getString(R.string.string_paper_quescacu);
			break;
		case 10:  //专项试卷
			paperValue = context.getString(R.string.string_paper_specialised);
			break;
		case 11:  //计算机真题模拟上机
			paperValue = context.getString(R.string.string_paper_computertest);
			break;
		case 12:  //视频题库
			paperValue = context.getString(R.string.string_paper_videoquesdb);
			break;
		default:
			break;
		}
		return paperValue;
	}
}
