/*
 * Describes one exam paper that is read from and written back to JSON with Gson, whose field names
 * double as the JSON keys. getPaperDetailEntity parses a string into a new instance, and
 * getJsonStr turns an instance back into a string. Together they form a round trip over the same
 * fields, including the nested ExamdaRulesEntity list.
 */
package com.example.examda.module.newQuesBank.newDto;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class NewPaperDetailEntity implements Serializable{
	private static final long serialVersionUID = -9214813816925348659L;
	private String paperId;
	private String classId;
	private String paperName;
	private int year;
	private int paperType;
	private int passScore;
	/**
	 * score and rate are doubles and accept fractional JSON values. The int fields, such as
	 * passScore and makeTime, need whole numbers or the Gson parse fails.
	 */
	private double score;
	private int makeTime;
	private String agency;
	private int qualityLevel;
	private int makePeopleCount;
	private int commentCount;
	private int isHasJiKao;
	private int downCount;
	private double rate;
	private int examNum;
	/**
	 * Gson fills this with an ArrayList, or leaves it null when the key is missing. Java
	 * serialization of the whole entity also needs ExamdaRulesEntity to be Serializable.
	 */
	private List<ExamdaRulesEntity> examdaRulesList;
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
	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}
	public int getPaperType() {
		return paperType;
	}
	public void setPaperType(int paperType) {
		this.paperType = paperType;
	}
	public int getPassScore() {
		return passScore;
	}
	public void setPassScore(int passScore) {
		this.passScore = passScore;
	}
	public double getScore() {
		return score;
	}
	public void setScore(double score) {
		this.score = score;
	}
	public int getMakeTime() {
		return makeTime;
	}
	public void setMakeTime(int makeTime) {
		this.makeTime = makeTime;
	}
	public String getAgency() {
		return agency;
	}
	public void setAgency(String agency) {
		this.agency = agency;
	}
	public int getQualityLevel() {
		return qualityLevel;
	}
	public void setQualityLevel(int qualityLevel) {
		this.qualityLevel = qualityLevel;
	}
	public int getMakePeopleCount() {
		return makePeopleCount;
	}
	public void setMakePeopleCount(int makePeopleCount) {
		this.makePeopleCount = makePeopleCount;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public int getIsHasJiKao() {
		return isHasJiKao;
	}
	public void setIsHasJiKao(int isHasJiKao) {
		this.isHasJiKao = isHasJiKao;
	}
	public int getDownCount() {
		return downCount;
	}
	public void setDownCount(int downCount) {
		this.downCount = downCount;
	}
	public double getRate() {
		return rate;
	}
	public void setRate(double rate) {
		this.rate = rate;
	}
	public int getExamNum() {
		return examNum;
	}
	public void setExamNum(int examNum) {
		this.examNum = examNum;
	}
	public List<ExamdaRulesEntity> getExamdaRulesList() {
		return examdaRulesList;
	}
	public void setExamdaRulesList(List<ExamdaRulesEntity> examdaRulesList) {
		this.examdaRulesList = examdaRulesList;
	}
	
	/**
	 * Missing keys leave defaults (0, 0.0, null). Malformed input makes Gson throw instead of
	 * returning a partial object.
	 */
	public static NewPaperDetailEntity getPaperDetailEntity(String str){
		return new Gson().fromJson(str, NewPaperDetailEntity.class);
	}
	
	/**
	 * Serializes whichever entity is passed in and never reads the receiver's own fields, so
	 * a.getJsonStr(b) yields b's JSON. By default Gson leaves out null fields, so a paper with no
	 * agency produces no agency key.
	 */
	public String getJsonStr(NewPaperDetailEntity paperDetailEntity){
		Gson gson = new Gson();
		return gson.toJson(paperDetailEntity);
	}
}
