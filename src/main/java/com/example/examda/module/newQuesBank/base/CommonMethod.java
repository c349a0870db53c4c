/*
 * Helpers that check answers and count or filter question lists, plus flag tests over ExamTypeEnum
 * and QuesTypeEnum codes, a brightness reader and a writer for the local question cache.
 * isAnswered is the shared gate: the counting and filtering methods call it first, then judge
 * right or wrong with compareAnswer (splits comma-separated options and compares them),
 * isWrongAnswer (exact string match) or the entity's rightOrWrong flag. Instances hold no state.
 */
package com.example.examda.module.newQuesBank.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.example.examda.R;
import com.example.examda.db.QuestionDB;
import com.example.examda.entitys.QuestionLoad;
import com.example.examda.module.newQuesBank.entitys.DealListEntity;
import com.example.examda.module.newQuesBank.entitys.ExamQuestionEntity;
import com.example.examda.module.newQuesBank.entitys.QuestionDetailEntity;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.core.Arrays;

@SuppressLint("SimpleDateFormat")
public class CommonMethod {
	
	public static CommonMethod getCommonMethod(){
		return new CommonMethod();
	}
	
	/**
	 * An unanswered user answer is always incorrect. Otherwise every user option must appear in
	 * the answer and both must have the same count. Example: answer "A, C" gives [A, C] and user
	 * "C,A" gives [C, A]; there are no extra options and 2 equals 2, so the result is true
	 * whatever the order.
	 */
	public boolean compareAnswer(Context context, String answer, String userAnswer) {
			boolean flag = false;
			if (isAnswered(context,userAnswer)) {
			String[] answerArray = null;
			// The correct answer may use ", " or "," as separator, so the longer separator is
			// tried first. A null answer becomes a one-element array holding null.
			if(answer != null && answer.contains(", ")){
				answerArray = answer.split(", ");
			}else if (answer != null && answer.contains(",")) {
				answerArray = answer.split(",");
			} else{
				answerArray = new String[]{answer};
			}
			String[] userAnswerArray = null;
			if(userAnswer != null && userAnswer.contains(",")){
				userAnswerArray = userAnswer.split(",");
			}else{
				userAnswerArray = new String[]{userAnswer};
			}
			
			List<String> aaList = Arrays.asList(answerArray);
			List<String> uaList = Arrays.asList(userAnswerArray);
			// hasWrongSelect splits both strings again on its own; the arrays built here are used
			// only for their sizes.
			List<String> diffList = hasWrongSelect(context,answer, userAnswer);
			if (diffList.size() == 0) {
				if (aaList.size() == uaList.size()) {
					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * Returns the user's options that are absent from the correct answer, in the user's order.
	 * Example: answer "A,B" and user "A,D" give [D]. Options the user left out are not reported,
	 * so an empty result does not mean the answer is complete.
	 */
	public List<String> hasWrongSelect(Context context, String answer,String userAnswer) {
		String[] answerArray = null;
		if(answer != null && answer.contains(", ")){
			answerArray = answer.split(", ");
		}else if (answer != null && answer.contains(",")) {
			answerArray = answer.split(",");
		} else{
			answerArray = new String[]{answer};
		}
		
		String[] userAnswerArray = null;
		if(userAnswer != null && userAnswer.contains(",")){
			userAnswerArray = userAnswer.split(",");
		}else{
			userAnswerArray = new String[]{userAnswer};
		}
		List<String> aaList = Arrays.asList(answerArray);
		List<String> uaList = Arrays.asList(userAnswerArray);
		List<String> diffList = new ArrayList<String>();
		for (String uaStr : uaList) {
			if (!aaList.contains(uaStr)) {
				diffList.add(uaStr);
			}
		}
		return diffList;
	}
	

	// 多选排序
	public String getMultiSelect(Map<String, List<String>> multipleOptionMap,
			String examId) {
		// Builds one string per question from the chosen options: sorted, without duplicates,
		// joined by commas. Example: [C, A, C] becomes "A,C". A null map, a missing key or an
		// empty list gives "".
		String multiselect = "";
		// 获取多选用户选择的多选操作
		if (multipleOptionMap != null && multipleOptionMap.containsKey(examId)) {
			List<String> list = multipleOptionMap.get(examId);
			// Sorts in place, so the list stored in the map is reordered too.
			Collections.sort(list);
			List<String> tempList = new ArrayList<String>();
			for (String i : list) {
				if (!tempList.contains(i)) {
					tempList.add(i);
				}
			}
			for (String string : tempList) {
				multiselect += string + ",";
			}
		}
		// Removes the trailing comma left by the join loop. With no comma nothing was added, so
		// the result stays empty.
		if (multiselect.contains(",")) {
			multiselect = multiselect.substring(0,
					multiselect.lastIndexOf(","));
		} else {
			multiselect = "";
		}
		return multiselect;
	}

	
	/**
	 * Appends to the caller's errorQuesList and returns that same list, so repeated calls add to
	 * it. Null or empty input returns it unchanged.
	 */
	public List<NQuestionDetailEntity.ExamDtoListBean> organizeErrorQues(Context context,
			List<NQuestionDetailEntity.ExamDtoListBean> quesDetailList,
			List<NQuestionDetailEntity.ExamDtoListBean> errorQuesList) {
		if (quesDetailList == null || quesDetailList.size() == 0 ) {
		} else {
			for (NQuestionDetailEntity.ExamDtoListBean quesDetail : quesDetailList) {
				
				// Uses exact string equality, not compareAnswer, so a different option order or
				// separator counts as an error here. getAnswer must be non-null for answered
				// items.
				if ((quesDetail.getUserAnswer() != null)
						&& !quesDetail.getUserAnswer().equals(context.getString(R.string.string_no_str))
						&& !quesDetail.getAnswer().equals(quesDetail.getUserAnswer())) {
					errorQuesList.add(quesDetail);
				}
			}
		}
		return errorQuesList;
	}


	/**
	 * A skipped question (empty answer or the no-answer resource string) is reported as not wrong.
	 * Any other difference from rightAnswer, option order included, counts as wrong.
	 */
	public boolean isWrongAnswer(Context context,String userAnswer, String rightAnswer) {
		boolean isWrong = true;
		if (TextUtils.isEmpty(userAnswer)
				|| userAnswer.equals(context.getString(R.string.string_no_str))) {
			isWrong = false;
		} else if (userAnswer.equals(rightAnswer)) {
			isWrong = false;
		}
		return isWrong;
	}

	/**
	 * Three forms count as no answer: empty or null, the literal text "null", and the localized
	 * no-answer string.
	 */
	public boolean isAnswered(Context context,String userAnswer) {
		boolean answered = true;
		if (TextUtils.isEmpty(userAnswer) || userAnswer.equals("null")
				|| userAnswer.equals(context.getString(R.string.string_no_str))) {
			answered = false;
		}
		return answered;
	}
	
	/**
	 * If the brightness mode is automatic, it is switched to manual first. A missing mode setting
	 * only prints the stack trace and the read still runs. The read returns 255 when the
	 * brightness setting is absent.
	 */
	public int screenBrightnessCheck(Context context){
		int intScreenBrightness = 0;
		//检查是否跟随系统亮度自动调节
		try
		{
			if (Settings.System.getInt(context.getContentResolver(),
			Settings.System.SCREEN_BRIGHTNESS_MODE) ==
			Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
			{
				Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			}
		}
		catch (Settings.SettingNotFoundException e)
		{
			e.printStackTrace();
		}
		//获取当前亮度值
		intScreenBrightness = Settings.System.getInt(context.getContentResolver(),
		Settings.System.SCREEN_BRIGHTNESS, 255);//255为默认
		
		return intScreenBrightness;
	}

	/**
	 * 更新题目数据库
	 * @param activity
	 * @param quesDetailList
	 * @param totalCount
	 * @param typeId
	 */
	public void updateQuestionDbData(Context activity,
			List<QuestionDetailEntity> quesDetailList, int totalCount, String typeId) {
		// Null or empty input returns before the database is touched, so neither the cached list
		// nor its load date changes.
		if(quesDetailList ==null || quesDetailList.size() == 0)
			return;
		ExamQuestionEntity  examQuestion = new ExamQuestionEntity();
		DealListEntity  dealList = new DealListEntity();
		for(QuestionDetailEntity questionDetail:quesDetailList){
			dealList.addQuestionList(questionDetail);
		}
		dealList.setQuestionNum(totalCount);
		examQuestion.setDealList(dealList);
		QuestionDB.getQuestionHandler(activity).updQuestionListDown(typeId+"", examQuestion);
		
		// Records today's date under typeId: inserts a load row if none exists, otherwise updates
		// it.
		String addTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		 List<QuestionLoad> qllist = QuestionDB.getQuestionHandler(activity).selectQuestionLoad(typeId);
		 QuestionLoad ql=null;
		 if(qllist!=null&&qllist.size()>0){
		 ql = qllist.get(0);}
		 if(ql==null){
		 QuestionDB.getQuestionHandler(activity).insertQuestionLoad(typeId, addTime);
		 }else{
		 QuestionDB.getQuestionHandler(activity).updQuestionLoad(typeId, addTime);
		 }
	}
	
	/**
	 * 计算已做题目数量
	 * @param activity
	 * @param quesnumList
	 * @return
	 */
	public int didQuesCount(Context activity, List<NQuestionDetailEntity.ExamDtoListBean> quesnumList){
		int count = 0;
		if(quesnumList == null || quesnumList.size() == 0)
			return count;
		for(NQuestionDetailEntity.ExamDtoListBean questionDetailEntity:quesnumList){
			String userAnswer = questionDetailEntity.getUserAnswer();
			if (isAnswered(activity,userAnswer)) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * 计算答对题数量
	 * @param activity
	 * @param quesnumList
	 * @return
	 */
	public int didRightQuesCount(Context activity, List<NQuestionDetailEntity.ExamDtoListBean> quesnumList){
		int count = 0;
		if(quesnumList == null || quesnumList.size() == 0)
			return count;
		for(NQuestionDetailEntity.ExamDtoListBean questionDetailEntity:quesnumList){
			String userAnswer = questionDetailEntity.getUserAnswer();
			String rightAnswer = questionDetailEntity.getAnswer();
			if (isAnswered(activity, userAnswer)) {
				// A question counts as right when the option sets match or rightOrWrong is 1. The
				// right and wrong counts are computed separately, so they need not add up to
				// didQuesCount.
				if (compareAnswer(activity,rightAnswer, userAnswer)
						|| questionDetailEntity.getRightOrWrong() == 1) {
					count++;
				}
			}
		}
		return count;
	}
	
	/**
	 * 计算答错题数量
	 * @param activity
	 * @param quesnumList
	 * @return
	 */
	public int didWrongCount(Context activity, List<NQuestionDetailEntity.ExamDtoListBean> quesnumList){
		int count = 0;
		if(quesnumList == null || quesnumList.size() == 0)
			return count;
		for(NQuestionDetailEntity.ExamDtoListBean questionDetailEntity:quesnumList){
			String userAnswer = questionDetailEntity.getUserAnswer();
			String rightAnswer = questionDetailEntity.getAnswer();
			if (isAnswered(activity, userAnswer)) {
				// Wrong means rightOrWrong is 0 or the strings differ exactly. Only answered
				// questions reach this test.
				if (questionDetailEntity.getRightOrWrong() == 0
						|| isWrongAnswer(activity,userAnswer, rightAnswer)) {
					count++;
				} 
			}
		}
		return count;
	}
	
	/**
	 * 是否基础样式显示题目 
	 * true 基础样式显示题目
	 * false 模拟样式
	 * @param isReciteQues
	 * @param isDisplayAnalyze
	 * @param examFlag
	 * @return
	 */
	public boolean isBasicDisplay(boolean isReciteQues,boolean isDisplayAnalyze,int examFlag){
		// Either boolean, or the favourites or note-analysis exam flag, selects the basic layout.
		return isReciteQues || isDisplayAnalyze || examFlag == ExamTypeEnum.FAVEXAMTYPE.TYPEVALUE
				|| examFlag == ExamTypeEnum.NOTEANALYZE.TYPEVALUE;
	}
	
	/**
	 * 返回未答对的题目集合
	 * @param activity
	 * @param commonMethod
	 * @param quesnumList
	 * @return
	 */
	public List<NQuestionDetailEntity.ExamDtoListBean> getDidWrongQues(Context activity,CommonMethod commonMethod,
			List<NQuestionDetailEntity.ExamDtoListBean> quesnumList){
		// Collects every question not answered correctly, unanswered ones included. The checks are
		// called on the commonMethod argument, not on this instance.
		List<NQuestionDetailEntity.ExamDtoListBean> didWrongList = new ArrayList<NQuestionDetailEntity.ExamDtoListBean>();
		if(quesnumList == null || quesnumList.size() == 0)
			return didWrongList;
		for(NQuestionDetailEntity.ExamDtoListBean questionDetailEntity:quesnumList){
			String userAnswer = questionDetailEntity.getUserAnswer();
			String answer = questionDetailEntity.getAnswer();
			// Answered questions with matching answers are skipped. The rest are kept only when
			// examId is non-empty, and examId must not be null.
			if (commonMethod.isAnswered(activity, userAnswer)
					&& commonMethod.compareAnswer(activity, answer, userAnswer)) {
				//用户做了当前题并且正确 过滤
			}else if(questionDetailEntity.getExamId().length()>0){
				//题id不为空才加入集合
				didWrongList.add(questionDetailEntity);
			}
		}
		return didWrongList;
	}
	
	/**
	 * 是否vip题
	 */
	public boolean isVipQues(int examFlag){
		return examFlag == ExamTypeEnum.VIPERRORQUES.TYPEVALUE
				|| examFlag == ExamTypeEnum.VIPEXERCISEQUES.TYPEVALUE
				|| examFlag == ExamTypeEnum.VIPFAVQUES.TYPEVALUE
				|| examFlag == ExamTypeEnum.VIPPAPER.TYPEVALUE;
	}
	
	/**
	 * 返回错误的题目list
	 * @param context
	 * @param list
	 * @return
	 */
	public List<NQuestionDetailEntity.ExamDtoListBean> getErrorList(Context context,List<NQuestionDetailEntity.ExamDtoListBean> list){
		// Returns null, not an empty list, for null or empty input. Unanswered questions are also
		// added, because compareAnswer is false for them.
		List<NQuestionDetailEntity.ExamDtoListBean> errorList = null;
		if(list!=null &&list.size()!=0){
			errorList = new ArrayList<NQuestionDetailEntity.ExamDtoListBean>();
			for(NQuestionDetailEntity.ExamDtoListBean examDtoListBean:list){
				String answer = examDtoListBean.getAnswer();
				String userAnswer = examDtoListBean.getUserAnswer();
				if(!compareAnswer(context,answer,userAnswer)){
					//不相等 视为错 加入错题列表
					errorList.add(examDtoListBean);
				}
			}
		}
		return errorList;
	}

	/**
	 * 返回userAnswer为空的题目list
	 * @param context
	 * @param list
	 * @return
	 */
	public List<NQuestionDetailEntity.ExamDtoListBean> getNullList(Context context,List<NQuestionDetailEntity.ExamDtoListBean> list){
		// As in getErrorList, null or empty input returns null. The result holds only the
		// questions that fail isAnswered.
		List<NQuestionDetailEntity.ExamDtoListBean> errorList = null;
		if(list!=null &&list.size()!=0){
			errorList = new ArrayList<NQuestionDetailEntity.ExamDtoListBean>();
			for(NQuestionDetailEntity.ExamDtoListBean examDtoListBean:list){
				String userAnswer = examDtoListBean.getUserAnswer();
				if(!isAnswered(context,userAnswer)){
					//等于空 视为未做
					errorList.add(examDtoListBean);
				}
			}
		}
		return errorList;
	}
	/**
	 * 做题类型名称与类型值的对应关系
	 * @param activity
	 * @return
	 */
	public Map<String, Integer> getDoQuesType(Context activity){
		// Keys are localized labels, so lookups must use strings from the same locale. The "all"
		// label maps to 0, which no ExamTypeEnum constant uses.
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put(activity.getString(R.string.q_all), 0);
		map.put(activity.getString(R.string.icon_mlst), ExamTypeEnum.MOCKEXAMTYPE.TYPEVALUE);
		map.put(activity.getString(R.string.icon_zjlx), ExamTypeEnum.CHAPTEREXAMTYPE.TYPEVALUE);
		map.put(activity.getString(R.string.icon_mryl), ExamTypeEnum.DAILYEXAMTYPE.TYPEVALUE);
		map.put(activity.getString(R.string.icon_xyzx), ExamTypeEnum.SPECIALEXAMTYPE.TYPEVALUE);
		map.put(activity.getString(R.string.icon_yct), ExamTypeEnum.EASYERROR.TYPEVALUE);
		map.put(activity.getString(R.string.icon_tz), ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE);
		map.put(activity.getString(R.string.icon_viptk), ExamTypeEnum.VIPEXERCISEQUES.TYPEVALUE);
		return map;
	}

	/**
	 * 判断是否是主观题
	 * @param context
	 * @param examType
	 * @return
	 */
	public boolean isSubjectiveQues(Context context,int examType){
		// Only codes 6, 7 and 8 count as subjective; context is not read.
		return examType == QuesTypeEnum.FILLBLANK.TYPEVALUE
				|| examType == QuesTypeEnum.SIMPLEREPLY.TYPEVALUE
				|| examType == QuesTypeEnum.TREATISEQUES.TYPEVALUE;
	}


	/*
	* 判断题目类型是否可以分享
	* */
	public boolean canShareExamFlag(Context context,int examFlag){
		return(examFlag == ExamTypeEnum.MOCKEXAMTYPE.TYPEVALUE
				|| examFlag == ExamTypeEnum.CHAPTEREXAMTYPE.TYPEVALUE
				|| examFlag == ExamTypeEnum.DAILYEXAMTYPE.TYPEVALUE
				|| examFlag == ExamTypeEnum.AFTERCLASSRECORD.TYPEVALUE
				|| examFlag == ExamTypeEnum.EASYERROR.TYPEVALUE
				|| examFlag == ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE
				|| examFlag == ExamTypeEnum.NOTEANALYZE.TYPEVALUE);
	}

	/*
	* 判断是否试卷类型:模拟试题 专项试题 VIP精品试卷
	* */
	public boolean isPaper(Context context,int examFlag){
		// Only flags 1, 10 and 104 count as papers; context is not read.
		return(examFlag == ExamTypeEnum.MOCKEXAMTYPE.TYPEVALUE
				|| examFlag == ExamTypeEnum.SPECIALEXAMTYPE.TYPEVALUE
				|| examFlag == ExamTypeEnum.VIPPAPER.TYPEVALUE);
	}
}
