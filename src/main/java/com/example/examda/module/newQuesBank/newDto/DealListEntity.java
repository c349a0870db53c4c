/*
 * Turns one answered-exam JSON object into a flat question list plus a list of wrongly answered
 * questions. getDealList parses each "examDtoList" entry with
 * QuestionDetailEntity.getQuestionDetail, then appends that entry followed by its sub-questions.
 * It grades only the top-level entry, comparing its answer with the user's answer through
 * compareAnswer and hasWrongSelect. Exam time, md5, mode and count are copied straight from the
 * object.
 */
package com.example.examda.module.newQuesBank.newDto;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealListEntity {
	/**
	 * In flattened order, each top-level question is followed by its non-null sub-questions, so
	 * indices here differ from positions in "examDtoList".
	 */
	private List<QuestionDetailEntity> examDtoList;
	/**
	 * Holds only top-level questions graded wrong, and stays null when none are.
	 */
	private List<QuestionDetailEntity> errorList;
	private String md5;
	private int examTime;
	private int count;
	private int mode;

	public List<QuestionDetailEntity> getErrorList() {
		return errorList;
	}

	public void addErrorList(QuestionDetailEntity errorQues) {
		if (this.errorList == null) {
			errorList = new ArrayList<QuestionDetailEntity>();
		}
		errorList.add(errorQues);
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public int getExamTime() {
		return examTime;
	}

	public void setExamTime(int examTime) {
		this.examTime = examTime;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<QuestionDetailEntity> getExamDtoList() {
		return examDtoList;
	}

	public void addExamDtoList(QuestionDetailEntity qustDetailEntity) {
		if (this.examDtoList == null) {
			examDtoList = new ArrayList<QuestionDetailEntity>();
		}
		examDtoList.add(qustDetailEntity);
	}

	public static DealListEntity getDealList(JSONObject jsonObject) {
		return getDealList(jsonObject, false);
	}

	/**
	 * A null object yields an entity with null lists, null md5 and zero numbers. isRedo is only
	 * passed on to getQuestionDetail.
	 */
	public static DealListEntity getDealList(JSONObject jsonObject, boolean isRedo) {
		DealListEntity dealListEntity = new DealListEntity();
		if (jsonObject != null) {
			int len;
			JSONArray questionList = jsonObject.optJSONArray("examDtoList");
			if (questionList != null && questionList.length() > 0) {
				len = questionList.length();
			} else {
				len = 0;
			}
			for (int i = 0; i < len; i++) {
				QuestionDetailEntity questionDetail = QuestionDetailEntity.getQuestionDetail(questionList.optJSONObject(i), null, isRedo);
				dealListEntity.addExamDtoList(questionDetail);
				List<QuestionDetailEntity> quesDetailList = questionDetail.getSubQuestion();
				int qdlsize;
				if (quesDetailList != null && quesDetailList.size() > 0) {
					qdlsize = quesDetailList.size();
				} else {
					qdlsize = 0;
				}
				for (int j = 0; j < qdlsize; j++) {
					if (quesDetailList.get(j) != null) {
						dealListEntity.addExamDtoList(quesDetailList.get(j));
					}
				}

				// Sub-questions are added above but never graded, so only top-level entries can
				// land in errorList.
				String answer = questionDetail.getAnswer();
				String userAnswer = questionDetail.getUserAnswer();
				boolean result = compareAnswer(answer, userAnswer);
				if (!result) {	
					dealListEntity.addErrorList(questionDetail);
				}
			}
			dealListEntity.setExamTime(jsonObject.optInt("examTime"));
			dealListEntity.setMd5(jsonObject.optString("md5"));
			dealListEntity.setMode(jsonObject.optInt("mode"));
			dealListEntity.setCount(jsonObject.optInt("count"));
		}
		return dealListEntity;
	}

	// An unanswered question is not counted as wrong
	private static boolean compareAnswer(String answer, String userAnswer) {
		// The expected answer is split on ", " if it contains that, otherwise on ","; the user
		// answer is split only on ",". A match needs every user choice to be in the answer and
		// both counts to be equal. For answer "A, B", user "B,A" is right, "A" is wrong by count
		// (1 vs 2), and "A,C" is wrong because C is extra. A user answer written "A, B" yields "
		// B", which matches nothing.
		String[] userAnswerArray;
		String[] answerArray;
		boolean result = true;
		if (isAnswered(userAnswer)) {
			if (answer != null && answer.contains(", ")) {
				answerArray = answer.split(", ");
			} else if (answer != null && answer.contains(",")) {
				answerArray = answer.split(",");
			} else {
				answerArray = new String[] { answer };
			}
			if (userAnswer != null && userAnswer.contains(",")) {
				userAnswerArray = userAnswer.split(",");
			} else {
				userAnswerArray = new String[] { userAnswer };
			}
			List<String> aaList = Arrays.asList(answerArray);
			List<String> uaList = Arrays.asList(userAnswerArray);
			List<String> diffList = hasWrongSelect(answer, userAnswer);

			if (diffList.size() == 0 && (aaList.size() == uaList.size())) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	// True when the user has given an answer
	private static boolean isAnswered(String userAnswer) {
		// The literal "无" counts as unanswered, the same as null or empty.
		return (userAnswer != null && userAnswer.length() > 0 && !userAnswer.equals("无"));
	}

	/**
	 * Returns the user's choices that are missing from the expected answer, in input order;
	 * compareAnswer checks only whether the list is empty.
	 */
	private static List<String> hasWrongSelect(String answer, String userAnswer) {
		String[] userAnswerArray;
		String[] answerArray;
		if (answer != null && answer.contains(", ")) {
			answerArray = answer.split(", ");
		} else if (answer != null && answer.contains(",")) {
			answerArray = answer.split(",");
		} else {
			answerArray = new String[] { answer };
		}
		if (userAnswer != null && userAnswer.contains(",")) {
			userAnswerArray = userAnswer.split(",");
		} else {
			userAnswerArray = new String[] { userAnswer };
		}
		List<String> aaList = Arrays.asList(answerArray);
		List<String> uaList = Arrays.asList(userAnswerArray);
		List<String> diffList = new ArrayList<String>();
		for (String uaStr : uaList) {
			if (!(aaList.contains(uaStr))) {
				diffList.add(uaStr);
			}
		}
		return diffList;
	}

}
