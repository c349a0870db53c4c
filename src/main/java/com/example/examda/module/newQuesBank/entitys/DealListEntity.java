/*
 * Turns the dealList JSON of a daily practice or error-redo session into a flat question list plus
 * a list of questions judged wrong. getDealList walks questionList and appends each parsed
 * question followed by its linked sub-questions. It checks each top-level answer through
 * compareAnswer, which builds on isAnswered and hasWrongSelect. Both lists start null and are
 * created by their add methods, so callers see null, not an empty list, when nothing was added.
 */
package com.example.examda.module.newQuesBank.entitys;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 每日一练和错题重做背后 题目
 */
public class DealListEntity{

	/**
	 * Null until the first addQuestionList call; parents and their sub-questions sit side by side
	 * in document order.
	 */
	private List<QuestionDetailEntity> questionList;
	private int questionNum;
	private int examTime;
	private String examLogId;
	private String paperId;
	private String deallistJson;
	/**
	 * getDealList adds only top-level questions here; linked sub-questions go into questionList
	 * but are never compared.
	 */
	private List<QuestionDetailEntity> errorList;
	public List<QuestionDetailEntity> getErrorList() {
		return errorList;
	}

	public void addErrorList(QuestionDetailEntity errorQues) {
		if(errorList==null){
			errorList=new ArrayList<>();
		}
		this.errorList.add(errorQues);
	}

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getDeallistJson() {
		return deallistJson;
	}

	public void setDeallistJson(String deallistJson) {
		this.deallistJson = deallistJson;
	}

	public int getQuestionNum() {
		return questionNum;
	}

	public void setQuestionNum(int questionNum) {
		this.questionNum = questionNum;
	}

	public void setExamLogId(String examLogId) {
		this.examLogId = examLogId;
	}

	public String getExamLogId() {
		return this.examLogId;
	}

	public int getExamTime() {
		return examTime;
	}

	public void setExamTime(int examTime) {
		this.examTime = examTime;
	}

	public List<QuestionDetailEntity> getQuestionList() {
		return questionList;
	}

	public void addQuestionList(QuestionDetailEntity questionDetailEntity) {
		if(questionList==null){
			questionList=new ArrayList<>();
		}
		this.questionList.add(questionDetailEntity);
	}


	public static DealListEntity getDealList(JSONObject jsonObject) {
		return getDealList(jsonObject, false);
	}
	
	/**
	 * A null object yields an entity whose lists and deallistJson are null and whose counters are
	 * 0. paperId is never set here. isRedo is handed unchanged to
	 * QuestionDetailEntity.getQuestionDetail for every question.
	 */
	public static DealListEntity getDealList(JSONObject jsonObject,boolean isRedo) {
		DealListEntity dealListEntity = new DealListEntity();
		if (jsonObject != null) {
			dealListEntity.setQuestionNum(jsonObject.optInt("questionNum"));
			dealListEntity.setExamLogId(jsonObject.optString("examLogId"));
			dealListEntity.setExamTime(jsonObject.optInt("examTime"));
			JSONArray questionArray = jsonObject.optJSONArray("questionList");
			int length = 0;
			if(questionArray !=null &&  questionArray.length() > 0) {
				length = questionArray.length();
			}
			for (int i=0; i< length; i++) {
				QuestionDetailEntity questionDetailEntity = QuestionDetailEntity.
						getQuestionDetail(questionArray.optJSONObject(i),null,isRedo);
				dealListEntity.addQuestionList(questionDetailEntity);
				// Sub-questions follow right after their parent, so a parent with two children
				// gives three consecutive entries; null children are dropped.
				List<QuestionDetailEntity> quesDetailList = questionDetailEntity.getLinkSubQuestion();
				int qdlsize = 0;
				if(quesDetailList != null && quesDetailList.size() > 0) {
					qdlsize = quesDetailList.size();
				}
				for(int j =0;j<qdlsize;j++) {
					if(quesDetailList.get(j) != null) {
						dealListEntity.addQuestionList(quesDetailList.get(j));
					}
				}
				//获得正确答案做对比，然后确定是否错题
				String answer = questionDetailEntity.getAnswer();
				String userAnswer = questionDetailEntity.getUserAnswer();
                if(!compareAnswer(answer, userAnswer)) {
					dealListEntity.addErrorList(questionDetailEntity);
				}
			}
			// If turning the whole object back into a string runs out of memory, deallistJson
			// stays null while the parsed lists are kept.
			try{
				dealListEntity.setDeallistJson(jsonObject.toString());
			}catch (OutOfMemoryError e){

			}

		}
		return dealListEntity;
	}
	
	/**
	 * 比较正确答案和用户答案；用户未作答时视为正确
	 * @param answer
	 * @param userAnswer
	 * @return
	 */
	private static boolean compareAnswer(String answer,String userAnswer) {
		boolean isRight = true;
		// isAnswered is true when the user did answer, so only answered questions are compared.
		if(isAnswered(userAnswer)) {
			String[] answerArray = new String[]{};
			// The correct answer is split on ", " first and only then on a bare comma, whereas the
			// user answer is split on a bare comma alone. hasWrongSelect repeats this exact
			// splitting, so the two must change together.
			if(answer != null && answer.contains(", ")) {
				answerArray = answer.split(", ");
			}else if(answer != null && answer.contains(",")) {
				answerArray = answer.split(",");
			}else {
				answerArray = new String[]{answer};
			}

			String[] userAnswerArray = new String[]{};
			if(userAnswer != null && userAnswer.contains(",")) {
				userAnswerArray = userAnswer.split(",");
			}else {
				userAnswerArray = new String[]{userAnswer};
			}
			List<String> aaList = Arrays.asList(answerArray);
			List<String> uaList = Arrays.asList(userAnswerArray);
			// Example: answer "A, C" and user "C,A" give tokens [A, C] and [C, A]; no user token
			// is outside the answer and both sizes are 2, so right. User "A" gives sizes 1 and 2,
			// so wrong; user "A,B" leaves B in the difference, so wrong.
			List<String> diffList = hasWrongSelect(answer, userAnswer);
			//判断是否都包含 并且items是否包含错误items
			if(diffList.size() == 0 && aaList.size() == uaList.size()) {
				isRight = true;
			}else {
				isRight = false;
			}
		}
		return isRight;
	}
	
	/**
	 * 答案是否有效（非空且不为"无"）
	 * @param answer
	 * @return
	 */
	private static boolean isAnswered(String answer) {
		boolean answered = false;
		if(answer != null && answer.length() > 0) {
			if(!answer.equals("无")) {
				answered = true;
			}
		}
		return answered;
	}
	
	/**
	 * 用户的选择是否有错的
	 * @param answer
	 * @param userAnswer
	 * @return
	 */
	private static List<String> hasWrongSelect(String answer,String userAnswer){
		String[] answerArray = new String[]{};
		if(answer != null && answer.contains(", ")) {
			answerArray = answer.split(", ");
		}else if(answer != null && answer.contains(",")) {
			answerArray = answer.split(",");
		}else {
			answerArray = new String[]{answer};
		}
		String[] userAnswerArray = new String[]{};
		if(userAnswer != null && userAnswer.contains(",")) {
			userAnswerArray = userAnswer.split(",");
		}else {
			userAnswerArray = new String[]{userAnswer};
		}
		List<String> aaList = Arrays.asList(answerArray);
		List<String> uaList = Arrays.asList(userAnswerArray);
		List<String> diffList = new ArrayList<>();
		for(String uaStr: uaList) {
			if(!aaList.contains(uaStr)) {
				diffList.add(uaStr);
			}
		}
		return diffList;
	}
}
