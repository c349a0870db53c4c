/*
 * Turns one question's JSON, with its options, sub-questions and statistics, into a
 * QuestionDetailEntity. On the way, it warms a local cache for images embedded in the HTML fields.
 * getQuestionDetail runs each HTML field through Html.fromHtml with the shared imageGetter only
 * for that side effect, then stores the raw text. The getter decodes a cached file under the SD
 * card path if one exists. Otherwise it starts a LoadHtmlImgThread and returns null while the
 * fetch runs in the background. Sub-questions are parsed by recursing into the same method.
 */
package com.example.examda.module.newQuesBank.newDto;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.example.examda.service.ClientController;
import com.example.examda.util.BravozaUtil;
import com.bravoza.library.methods.util.BitmapUtil;
import com.bravoza.library.methods.util.MethodsUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionDetailEntity implements Serializable{
	private static final long serialVersionUID = -894799686777209523L;

	// 解析的内容中包含img标签时使用
	static Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			MethodsUtil mu = new MethodsUtil();
			Drawable drawable = null;
			if (mu.getSDCardPath() != null) {
				String drawableSource = new BravozaUtil()
						.getDrawableSource(source);
				// Keeps only the part after the last slash as the cache file name, so "a/b/c.png"
				// gives "c.png". A source with no slash gives lastIndexOf -1, start 0, and the
				// whole string. Sources from different folders with the same last segment
				// therefore map to one file.
				String filename = drawableSource.substring(drawableSource
						.lastIndexOf("/") + 1, drawableSource.length());
				// The TK value is appended to the SD card path with no separator added here. The
				// same TK value goes to LoadHtmlImgThread, so the lookup and the fetch use one
				// directory value.
				final String filepath = mu.getSDCardPath()
						+ ClientController.getController().TK;

				File files = new File(filepath);
				// The directory is created before the existence check. If it cannot be created,
				// the file check below finds nothing and the image is fetched instead.
				if (!files.exists()) {
					try {
						files.mkdirs();
					} catch (Exception exception) {
					}
				}

				final String file = filepath + File.separator + filename;

				// A hit decodes synchronously from disk. A miss starts one thread per call and
				// returns null, and no record of downloads under way is kept. The same uncached
				// image seen twice therefore starts two threads.
				if (new File(file).exists()) {
					// 获取本地图片
					drawable = Drawable.createFromPath(file);
				} else {
					// 获取网络上的图片
					new LoadHtmlImgThread(drawableSource, filename).start();
				}
			}
			return drawable;
		}
	};

	static class LoadHtmlImgThread extends Thread {
		private String ImgUrl;
		private String filename;

		/**
		 * 加载试题问题、答案中的图片时使用
		 */
		public LoadHtmlImgThread(String Url, String file) {
			ImgUrl = Url;
			filename = file;
		}

		@SuppressLint("SdCardPath")
		public void run() {
			// Passes the same file name and TK value that the getter used to build the cache path.
			new BitmapUtil().setBitmap(ImgUrl, filename,
					ClientController.getController().TK);
			super.run();
		}
	}

	private String answer;
	private String analysis;
	private String content;
	private String videoAnalysis;
	private String material;
	private int examType;
	private int selectNum;
	private String linkExam;
	private String orderId;
	private String rulesId;
	private int diggUp;
	private int diggDown;
	private int weight;
	private int deNums;
	private int userDeNum;
	private List<Integer> userDeNumStats;
	private int discussCount;
	private int myDiscussCount;
	private String expandPercent;
	private boolean isFavorites;
	private ExamNewStats examNewStats;
	private List<String> optionList;
	private String userAnswer;
	private double userScore;
	/**
	 * The -1 default only holds for entities built directly. getQuestionDetail always overwrites
	 * it through optInt, which gives 0 when the key is missing.
	 */
	private int rightOrWrong = -1;
	private int questionCount;
	/**
	 * subQuestion, optionList and userDeNumStats are created lazily by their add methods, so each
	 * getter returns null until something is added.
	 */
	private List<QuestionDetailEntity> subQuestion;
	private String teacher;
	private String knowledge;
	private String examId;

	public String getExamId() {
		return examId;
	}

	public void setExamId(String examId) {
		this.examId = examId;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getKnowledge() {
		return knowledge;
	}

	public void setKnowledge(String knowledge) {
		this.knowledge = knowledge;
	}

	public int getQuestionCount() {
		return questionCount;
	}

	public void setQuestionCount(int questionCount) {
		this.questionCount = questionCount;
	}

	public List<QuestionDetailEntity> getSubQuestion() {
		return subQuestion;
	}

	/**
	 * Creates the list on first use. Entries, including duplicates or null, are appended as given.
	 */
	public void addSubQuestion(QuestionDetailEntity entity) {
		if(subQuestion == null){
			subQuestion = new ArrayList<QuestionDetailEntity>();
		}
		this.subQuestion.add(entity);
	}

	public int getRightOrWrong() {
		return rightOrWrong;
	}

	public void setRightOrWrong(int rightOrWrong) {
		this.rightOrWrong = rightOrWrong;
	}

	public double getUserScore() {
		return userScore;
	}

	public void setUserScore(double userScore) {
		this.userScore = userScore;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public List<String> getOptionList() {
		return optionList;
	}

	public void addOptionList(String str) {
		if(optionList == null){
			optionList = new ArrayList<String>();
		}
		this.optionList.add(str);
	}

	public ExamNewStats getExamNewStats() {
		return examNewStats;
	}

	public void setExamNewStats(ExamNewStats examNewStats) {
		this.examNewStats = examNewStats;
	}

	public boolean isFavorites() {
		return isFavorites;
	}

	public void setFavorites(boolean isFavorites) {
		this.isFavorites = isFavorites;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnalysis() {
		return analysis;
	}

	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getVideoAnalysis() {
		return videoAnalysis;
	}

	public void setVideoAnalysis(String videoAnalysis) {
		this.videoAnalysis = videoAnalysis;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	public int getExamType() {
		return examType;
	}

	public void setExamType(int examType) {
		this.examType = examType;
	}

	public int getSelectNum() {
		return selectNum;
	}

	public void setSelectNum(int selectNum) {
		this.selectNum = selectNum;
	}

	public String getLinkExam() {
		return linkExam;
	}

	public void setLinkExam(String linkExam) {
		this.linkExam = linkExam;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getRulesId() {
		return rulesId;
	}

	public void setRulesId(String rulesId) {
		this.rulesId = rulesId;
	}

	public int getDiggUp() {
		return diggUp;
	}

	public void setDiggUp(int diggUp) {
		this.diggUp = diggUp;
	}

	public int getDiggDown() {
		return diggDown;
	}

	public void setDiggDown(int diggDown) {
		this.diggDown = diggDown;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getDeNums() {
		return deNums;
	}

	public void setDeNums(int deNums) {
		this.deNums = deNums;
	}

	public int getUserDeNum() {
		return userDeNum;
	}

	public void setUserDeNum(int userDeNum) {
		this.userDeNum = userDeNum;
	}

	public List<Integer> getUserDeNumStats() {
		return userDeNumStats;
	}

	public void addUserDeNumStats(int userDenum) {
		if(userDeNumStats == null){
			userDeNumStats = new ArrayList<Integer>();
		}
		this.userDeNumStats.add(userDenum);
	}

	public int getDiscussCount() {
		return discussCount;
	}

	public void setDiscussCount(int discussCount) {
		this.discussCount = discussCount;
	}

	public int getMyDiscussCount() {
		return myDiscussCount;
	}

	public void setMyDiscussCount(int myDiscussCount) {
		this.myDiscussCount = myDiscussCount;
	}

	public String getExpandPercent() {
		return expandPercent;
	}

	public void setExpandPercent(String expandPercent) {
		this.expandPercent = expandPercent;
	}

	

	/**
	 * Parses without redo, so the stored user answer is kept.
	 */
	public static QuestionDetailEntity getQuestionDetail(JSONObject jsonObject, JSONObject linkQuestionArr){
		return getQuestionDetail(jsonObject,linkQuestionArr,false);
	}
	
	/**
	 * With isRedo, the user's answer becomes an empty string, while userScore and rightOrWrong are
	 * still taken from the JSON. Missing keys fall back to the org.json opt defaults: "" for
	 * strings, 0 for ints, false for booleans and NaN for userScore.
	 */
	public static QuestionDetailEntity getQuestionDetail(JSONObject jsonObject, JSONObject linkQuestionArr, boolean isRedo){
		QuestionDetailEntity entity = new QuestionDetailEntity();
		// 解析只为预先加载其中的图片，保存的仍是原始内容
		Html.fromHtml(jsonObject.optString("analysis"),imageGetter, null);
		entity.setAnalysis(jsonObject.optString("analysis"));
		String answer = jsonObject.optString("answer");
		Html.fromHtml(answer,imageGetter, null);
		entity.setAnswer(answer);
		entity.setDeNums(jsonObject.optInt("deNums"));
		entity.setDiggDown(jsonObject.optInt("diggDown"));
		entity.setDiggUp(jsonObject.optInt("diggUp"));
		entity.setVideoAnalysis(jsonObject.optString("videoAnalysis"));
		entity.setUserScore(jsonObject.optDouble("userScore"));
		String userAnswer = jsonObject.optString("userAnswer");
		if(isRedo){
			entity.setUserAnswer("");
		}else{
			entity.setUserAnswer(userAnswer);
		}
		entity.setSelectNum(jsonObject.optInt("selectNum"));
		entity.setRightOrWrong(jsonObject.optInt("rightOrWrong"));
		entity.setOrderId(jsonObject.optString("orderId"));
		entity.setExamId(jsonObject.optString("examId"));
		entity.setExamType(jsonObject.optInt("examType"));
		entity.setFavorites(jsonObject.optBoolean("isFavorites"));
		entity.setExpandPercent(jsonObject.optString("expandPercent"));
		String material = jsonObject.optString("material");
		Html.fromHtml(material,imageGetter, null);
		entity.setMaterial(material);
		String content = jsonObject.optString("content");
		Html.fromHtml(content,imageGetter, null);
		entity.setContent(content);
		
		JSONArray optionList = jsonObject.optJSONArray("optionList");
		// The length test reduces to the array's length. A missing array gives 0 and leaves
		// optionList null.
		int len = optionList != null && optionList.length() > 0 ? optionList.length() : 0;
		for(int i=0; i<len; i++){
			entity.addOptionList(optionList.optString(i));
		}
		
		JSONArray subQuestionList = jsonObject.optJSONArray("subQuestion");
		int slen = subQuestionList != null ? subQuestionList.length() : 0;
		for(int i=0; i<slen; i++){
			// Each sub-question goes through the two-argument overload, so isRedo is false at that
			// level. Sub-question user answers are kept even when the parent is parsed for a redo.
			// Recursion depth follows how deeply the JSON nests subQuestion arrays.
			entity.addSubQuestion(getQuestionDetail(subQuestionList.optJSONObject(i),jsonObject));
		}
		
		JSONObject eJson = jsonObject.optJSONObject("examNewStats");
		// eJson is null when the key is absent or not an object, and is passed to getExamNewStats
		// as it is.
		entity.setExamNewStats(ExamNewStats.getExamNewStats(eJson));
		
		JSONArray userDeNumStats = jsonObject.optJSONArray("userDeNumStats");
		// A missing array leaves userDeNumStats null. Non-numeric entries become 0 through optInt.
		int usdsSize = userDeNumStats != null ? userDeNumStats.length() : 0;
		for(int i=0; i<usdsSize; i++){
			entity.addUserDeNumStats(userDeNumStats.optInt(i));
		}
		entity.setDiscussCount(jsonObject.optInt("discussCount"));
		entity.setKnowledge(jsonObject.optString("knowledge"));
		entity.setLinkExam(jsonObject.optString("linkExam"));
		entity.setMyDiscussCount(jsonObject.optInt("myDiscussCount"));
		entity.setQuestionCount(jsonObject.optInt("questionCount"));
		entity.setRulesId(jsonObject.optString("rulesId"));
		entity.setTeacher(jsonObject.optString("teacher"));
		entity.setUserDeNum(jsonObject.optInt("userDeNum"));
		entity.setWeight(jsonObject.optInt("weight"));
		return entity;
	}
}
