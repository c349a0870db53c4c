/*
 * Represents one node of a chapter and knowledge-point tree, with practice counts and forecast
 * data. getChapterInfo reads a JSON object and derives a mastery level from the finished, total
 * and error counts. It then calls itself for each childList entry and attaches the results through
 * addChildList, so one call builds the whole tree. Apart from graspLevel, every field is copied
 * straight from JSON.
 */
package com.example.examda.module.newQuesBank.entitys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipChapterInfoDto {
	// 章节id
	private String chapterId;
	// 章节名
	private String chapterName;
	// 知识点id
	private String knowledgeId;
	// 知识点名
	private String knowledgeName;
	// 父级id
	private String parentId;
	// 习题总数
	private int problemCount;
	// 完成总数
	private int finishProblemCount;
	// 错题数量
	private int errorProblemCount;
	// 掌握度 0 一般掌握，1 生疏，2 熟练
	private int graspLevel;
	// 正确率
	private double accuracy;
	// 预测分数
	private int forecastScore;
	// 预测比例
	private int forecastRatio;
	// 考试类型Id
	private String examTypeId;
	// 考试类型名称
	private String examType;
	// 是否为开启预测
	private int isForecast;
	// 子节点
	private List<VipChapterInfoDto> childList = new ArrayList<VipChapterInfoDto>();

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getKnowledgeId() {
		return knowledgeId;
	}

	public void setKnowledgeId(String knowledgeId) {
		this.knowledgeId = knowledgeId;
	}

	public String getKnowledgeName() {
		return knowledgeName;
	}

	public void setKnowledgeName(String knowledgeName) {
		this.knowledgeName = knowledgeName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public int getProblemCount() {
		return problemCount;
	}

	public void setProblemCount(int problemCount) {
		this.problemCount = problemCount;
	}

	public int getFinishProblemCount() {
		return finishProblemCount;
	}

	public void setFinishProblemCount(int finishProblemCount) {
		this.finishProblemCount = finishProblemCount;
	}

	public int getErrorProblemCount() {
		return errorProblemCount;
	}

	public void setErrorProblemCount(int errorProblemCount) {
		this.errorProblemCount = errorProblemCount;
	}

	public double getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(double accuracy) {
		this.accuracy = accuracy;
	}

	public int getForecastScore() {
		return forecastScore;
	}

	public void setForecastScore(int forecastScore) {
		this.forecastScore = forecastScore;
	}

	public int getForecastRatio() {
		return forecastRatio;
	}

	public void setForecastRatio(int forecastRatio) {
		this.forecastRatio = forecastRatio;
	}

	public String getExamTypeId() {
		return examTypeId;
	}

	public void setExamTypeId(String examTypeId) {
		this.examTypeId = examTypeId;
	}

	public String getExamType() {
		return examType;
	}

	public void setExamType(String examType) {
		this.examType = examType;
	}

	public void setIsForecast(int isForecast) {
		this.isForecast = isForecast;
	}

	public int getIsForecast() {
		return isForecast;
	}
	
	public void setGraspLevel(int graspLevel) {
		this.graspLevel = graspLevel;
	}

	public int getGraspLevel() {
		return graspLevel;
	}

	public List<VipChapterInfoDto> getChildList() {
		return childList;
	}

	public void addChildList(VipChapterInfoDto vipChapterInfoDto) {
		this.childList.add(vipChapterInfoDto);
	}
	
	/**
	 * jsonObject must not be null. Missing integers become 0, missing strings become empty, and a
	 * missing accuracy becomes NaN through optDouble.
	 */
	public static VipChapterInfoDto getChapterInfo(JSONObject jsonObject) {
		VipChapterInfoDto vipChapterInfoDto = new VipChapterInfoDto();
		int finishProblemCount = jsonObject.optInt("finishProblemCount"); // 完成题数
		int problemCount = jsonObject.optInt("problemCount"); // 题总数
		int errorProblemCount = jsonObject.optInt("errorProblemCount"); // 错题总数
		// optString never returns null, so the equals calls below cannot throw when knowledgeId is
		// missing. A missing id reads as an empty string and is not treated like "0".
		String knowledgeId = jsonObject.optString("knowledgeId");
		vipChapterInfoDto.setAccuracy(jsonObject.optDouble("accuracy"));
		vipChapterInfoDto.setChapterId(jsonObject.optString("chapterId"));
		vipChapterInfoDto.setChapterName(jsonObject.optString("chapterName"));
		vipChapterInfoDto.setErrorProblemCount(errorProblemCount);
		vipChapterInfoDto.setExamType(jsonObject.optString("examType"));
		vipChapterInfoDto.setExamTypeId(jsonObject.optString("examTypeId"));
		vipChapterInfoDto.setFinishProblemCount(finishProblemCount);
		vipChapterInfoDto.setForecastRatio(jsonObject.optInt("forecastRatio"));
		vipChapterInfoDto.setForecastScore(jsonObject.optInt("forecastScore"));
		vipChapterInfoDto.setKnowledgeId(knowledgeId);
		vipChapterInfoDto.setKnowledgeName(jsonObject.optString("knowledgeName"));
		vipChapterInfoDto.setProblemCount(problemCount);
		vipChapterInfoDto.setParentId(jsonObject.optString("parentId"));
		vipChapterInfoDto.setIsForecast(jsonObject.optInt("isForecast"));
		/*
		 * 判断掌握度规则
		 * 1．知识点完成题数=知识点总题数（已作答）&&知识点错题数=0：熟练掌握  
		 * 2．知识点错题数>0&&知识点完成题数=知识点总题数（已作答）||知识点完成率=0%：生疏掌握
		 * 3.   其余有题的知识点：一般掌握
		 * 
		 * 知识点id为“0”：不显示进度
		 */
		int grasplevel = -1;
		// Level 1 covers a point with questions but none finished, or all finished with at least
		// one wrong. For example, total 10 with finished 0 gives 1, and total 10, finished 10,
		// errors 2 also gives 1. Every branch requires a knowledgeId other than "0".
		if (((finishProblemCount == 0 && problemCount > 0)
				|| (errorProblemCount > 0 && problemCount > 0 && finishProblemCount == problemCount))
				&& !knowledgeId.equals("0")) {
			grasplevel = 1;
		} else if (finishProblemCount == problemCount && errorProblemCount == 0  && problemCount > 0
				&& !knowledgeId.equals("0")) {
			// Level 2 needs every question finished with no errors, for example total 10, finished
			// 10, errors 0.
			grasplevel = 2;
		} else if (problemCount > 0 && !knowledgeId.equals("0")) {
			// Any other point with questions gets 0. Total 10, finished 5, errors 1 gives 0, and
			// so does finished exceeding total, such as total 5, finished 7, since the equality
			// tests fail.
			grasplevel = 0;
		} 
		// A node with no questions or with id "0" keeps -1, a value outside the 0 to 2 levels
		// listed on the field.
		vipChapterInfoDto.setGraspLevel(grasplevel);
		
		// Children are parsed depth-first in array order. Each entry must be a JSON object,
		// because optJSONObject returns null otherwise and the recursive call would then fail on
		// its first optInt.
		JSONArray childList = jsonObject.optJSONArray("childList");
		int length = 0;
		if (childList != null) {
			length  = childList.length();
		}
		for (int i = 0; i < length; i++) {
			vipChapterInfoDto.addChildList(getChapterInfo(childList.optJSONObject(i)));
		}
		
		return vipChapterInfoDto;
	}

}
