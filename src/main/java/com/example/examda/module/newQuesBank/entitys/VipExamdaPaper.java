/*
 * Describes one exam paper, with its identity, names, scoring, counters and status codes, as
 * returned by the server and rebuilt by the static getVipExamdaPaper factory. The factory maps
 * each JSON key of the same name onto its field through the setter, and every other member is a
 * plain accessor. Instances are Serializable, so they can be stored or passed whole, including as
 * the paper held by VipPaperListEntity.
 */
package com.example.examda.module.newQuesBank.entitys;

import java.io.Serializable;

import org.json.JSONObject;

public class VipExamdaPaper implements Serializable{
	/**
	 * Fixed version tag for Java serialization; changing it makes previously serialized instances
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -7101036208544979352L;
	
	/** 
	 * id
	 */
	private String id;
	/** 
	 * 原paperId 
	 */
	private String paperId;
	/** 
	 * 对应的classId 
	 */
	private String classId;
	/** 
	 * 试卷名称 
	 */
	private String paperName;
	/** 
	 * 标题 
	 */
	private String title;
	/** 
	 * 考试时间 
	 */
	private int examTime;
	/**
	 * 添加时间
	 */
	private String addDate;
	/**
	 * 名称
	 */
	private String editer;
	
	/**
	 * 此数据无用
	 */
	private int score;
	/**
	 * 查阅数
	 */
	private int clickNum;
	/**
	 * 是否推荐  0=否  1=是
	 */
	private int recTf;
	/**
	 * 试卷类型 
	 * 1=真题
	 * 4=历年真题
	 * 6=押题
	 * 7=模拟 
	 * 8=预测
	 * 9=快考
	 * 10=知识测试
	 * 14=教材
	 * 15=做题卡
	 * 17=每日一练
	 * 20=供课程使用
	 * 24=互动试卷
	 * 25=课程作业
	 * 26=虚拟课程作业
	 * 27=FAE教研
	 * 32=虚拟班级做题卡【仅供页面】
	 */
	private int paperType;
	/**
	 * 年度
	 */
	private int year;
	/**
	 * 资源ID
	 */
	private String sourceId;
	/**
	 * 地区
	 */
	private int areaCode;
	/**
	 * 价格
	 */
	private int price;
	/**
	 * 是否已纠错  0=否  1=是
	 */
	private int checkTf;
	/**
	 * 题质量  0=普通   1=已审核
	 */
	private int tikuTf;
	/**
	 * 考试方式详细说明
	 */
	private String msjj;
	/**
	 * 备注
	 */
	private String notes;
	/**
	 * 对应知识点的paperId
	 */
	private String linkPaperId;
	/**
	 * 点赞数
	 */
	private int digg;
	/**
	 * 是否有课程
	 */
	private boolean courseTf;
	private String paperKey;
	/**
	 * paperId下面 是否存在答案解析
	 */
	private boolean hasPaperAns;
	/**
	 * 发布状态  0未发布  1 已发布  2 已完结
	 */
	private int openStatus;
	/**
	 * 评论数量
	 */
	private int reviewCount;
	/**
	 * 最大分数
	 */
	private int maxScore;
	/**
	 * 考试方式  1 智能 2智能模拟 3 模拟考试 4 交卷
	 */
	private int examType;
	/**
	 * 平均分数
	 */
	private float avgScore;
	/**
	 * 来源名称
	 */
	private String sourceName;
	/**
	 * 来源url
	 */
	private String newsUrl;
	/**
	 * 试卷合格答对分数
	 */
	private int passScore;
	/**
	 * true 为视频试卷
	 */
	private boolean  isVideoPaper;
	/**
	 * 试卷题目数量
	 */
	
	private int problemCount;
	
	/**
	 * 质量等级  0 完美【能出证书】， 1 不完美 2 最优 3 正常  4 主观题时段的时候是异常的不能出证书且需要提示本次考试部分主观题批改有遗漏的正在批改中......
	 */
	
	private int  qualityLevel;
	/**
	 * 试卷md5值
	 */
	private String md5;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPaperId() {
		return paperId;
	}
	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}
	public String getClassId() {
		return classId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}
	public String getPaperName() {
		return paperName;
	}
	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getExamTime() {
		return examTime;
	}
	public void setExamTime(int examTime) {
		this.examTime = examTime;
	}
	public String getAddDate() {
		return addDate;
	}
	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}
	public String getEditer() {
		return editer;
	}
	public void setEditer(String editer) {
		this.editer = editer;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getClickNum() {
		return clickNum;
	}
	public void setClickNum(int clickNum) {
		this.clickNum = clickNum;
	}
	public int getRecTf() {
		return recTf;
	}
	public void setRecTf(int recTf) {
		this.recTf = recTf;
	}
	public int getPaperType() {
		return paperType;
	}
	public void setPaperType(int paperType) {
		this.paperType = paperType;
	}
	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}
	public String getSourceId() {
		return sourceId;
	}
	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}
	public int getAreaCode() {
		return areaCode;
	}
	public void setAreaCode(int areaCode) {
		this.areaCode = areaCode;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public int getCheckTf() {
		return checkTf;
	}
	public void setCheckTf(int checkTf) {
		this.checkTf = checkTf;
	}
	public int getTikuTf() {
		return tikuTf;
	}
	public void setTikuTf(int tikuTf) {
		this.tikuTf = tikuTf;
	}
	public String getMsjj() {
		return msjj;
	}
	public void setMsjj(String msjj) {
		this.msjj = msjj;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public String getLinkPaperId() {
		return linkPaperId;
	}
	public void setLinkPaperId(String linkPaperId) {
		this.linkPaperId = linkPaperId;
	}
	public int getDigg() {
		return digg;
	}
	public void setDigg(int digg) {
		this.digg = digg;
	}
	public boolean isCourseTf() {
		return courseTf;
	}
	public void setCourseTf(boolean courseTf) {
		this.courseTf = courseTf;
	}
	public String getPaperKey() {
		return paperKey;
	}
	public void setPaperKey(String paperKey) {
		this.paperKey = paperKey;
	}
	public boolean isHasPaperAns() {
		return hasPaperAns;
	}
	public void setHasPaperAns(boolean hasPaperAns) {
		this.hasPaperAns = hasPaperAns;
	}
	public int getOpenStatus() {
		return openStatus;
	}
	public void setOpenStatus(int openStatus) {
		this.openStatus = openStatus;
	}
	public int getReviewCount() {
		return reviewCount;
	}
	public void setReviewCount(int reviewCount) {
		this.reviewCount = reviewCount;
	}
	public int getMaxScore() {
		return maxScore;
	}
	public void setMaxScore(int maxScore) {
		this.maxScore = maxScore;
	}
	public int getExamType() {
		return examType;
	}
	public void setExamType(int examType) {
		this.examType = examType;
	}
	public float getAvgScore() {
		return avgScore;
	}
	public void setAvgScore(float avgScore) {
		this.avgScore = avgScore;
	}
	public String getSourceName() {
		return sourceName;
	}
	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}
	public String getNewsUrl() {
		return newsUrl;
	}
	public void setNewsUrl(String newsUrl) {
		this.newsUrl = newsUrl;
	}
	public int getPassScore() {
		return passScore;
	}
	public void setPassScore(int passScore) {
		this.passScore = passScore;
	}
	public boolean isVideoPaper() {
		return isVideoPaper;
	}
	public void setVideoPaper(boolean isVideoPaper) {
		this.isVideoPaper = isVideoPaper;
	}
	public int getProblemCount() {
		return problemCount;
	}
	public void setProblemCount(int problemCount) {
		this.problemCount = problemCount;
	}
	public int getQualityLevel() {
		return qualityLevel;
	}
	public void setQualityLevel(int qualityLevel) {
		this.qualityLevel = qualityLevel;
	}
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	/**
	 * Turns one server JSON object into a paper. A null argument returns null instead of throwing,
	 * so callers can pass optJSONObject results straight in; VipPaperListEntity depends on this
	 * when its paper key is absent.
	 */
	public static VipExamdaPaper getVipExamdaPaper(JSONObject object){
		// Starts as null so that the early return below hands back null for a null object.
		VipExamdaPaper data =null ;
		if(object==null){
			return data;
		}
		// From here on every key is optional: a missing text key gives an empty string, a missing
		// number gives 0 and a missing boolean gives false. Because of this, absent data and a
		// real 0 or false cannot be told apart afterwards.
		data= new VipExamdaPaper();
		data.setAddDate(object.optString("addDate"));
		data.setAreaCode(object.optInt("areaCode"));
		// avgScore is the only fractional field. optDouble keeps the decimals and falls back to 0,
		// and the cast narrows the result to float, so 78.25 becomes 78.25f, while a non-numeric
		// value such as "n/a" becomes 0.
		data.setAvgScore((float) object.optDouble("avgScore", 0));
		data.setCheckTf(object.optInt("checkTf"));
		data.setClassId(object.optString("classId"));
		data.setClickNum(object.optInt("clickNum"));
		data.setCourseTf(object.optBoolean("courseTf"));
		data.setDigg(object.optInt("digg"));
		data.setEditer(object.optString("editer"));
		// Integer fields go through optInt, which truncates decimals, so an examTime of 90.9 is
		// stored as 90; a numeric string such as "120" is parsed to 120.
		data.setExamTime(object.optInt("examTime"));
		data.setExamType(object.optInt("examType"));
		data.setYear(object.optInt("year"));
		// The key keeps the is prefix even though the setter is setVideoPaper. Only the boolean
		// true or the string "true", in any case, turns it on.
		data.setVideoPaper(object.optBoolean("isVideoPaper"));
		data.setTitle(object.optString("title"));
		data.setTikuTf(object.optInt("tikuTf"));
		data.setSourceName(object.optString("sourceName"));
		data.setSourceId(object.optString("sourceId"));
		data.setScore(object.optInt("score"));
		data.setReviewCount(object.optInt("reviewCount"));
		data.setRecTf(object.optInt("recTf"));
		data.setPrice(object.optInt("price"));
		data.setPassScore(object.optInt("passScore"));
		// paperType is stored as the raw code; values outside the documented list are kept
		// unchanged, since nothing here checks the range.
		data.setPaperType(object.optInt("paperType"));
		data.setPaperName(object.optString("paperName"));
		data.setPaperKey(object.optString("paperKey"));
		data.setPaperId(object.optString("paperId"));
		// openStatus is copied without validation, like the other status codes; a missing key
		// gives 0, which is also the unpublished state.
		data.setOpenStatus(object.optInt("openStatus"));
		data.setNotes(object.optString("notes"));
		data.setHasPaperAns(object.optBoolean("hasPaperAns"));
		// The row id and the source paperId come from separate keys and are not cross-checked.
		data.setId(object.optString("id"));
		data.setLinkPaperId(object.optString("linkPaperId"));
		data.setMaxScore(object.optInt("maxScore"));
		data.setMsjj(object.optString("msjj"));
		// md5 is stored as received; no hash is computed or verified here.
		data.setMd5(object.optString("md5"));
		data.setNewsUrl(object.optString("newsUrl"));
		data.setProblemCount(object.optInt("problemCount"));
		data.setQualityLevel(object.optInt("qualityLevel"));
		return data;
	}
	
	
}
