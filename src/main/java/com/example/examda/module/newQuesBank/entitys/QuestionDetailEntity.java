/*
 * Models one exam question: its stem, answer, analysis, options, material, sub-questions and the
 * user's recorded answer. getQuestionDetail reads these from JSON with opt calls. It takes the
 * material from the question's own "questionArr" or else from the parent question's JSON passed in
 * as linkQuestionArr, and it builds sub-questions recursively from "linkQuestions.questionList".
 * Along the way it passes analysis, answer, stem and material through Html.fromHtml with the
 * shared imageGetter; the returned text is unused, and what remains is the getter's effect of
 * caching images on external storage. entity2Json writes a subset of the scalar fields back out.
 */
package com.example.examda.module.newQuesBank.entitys;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;

import com.example.examda.service.ClientController;
import com.example.examda.util.BravozaUtil;
import com.bravoza.library.methods.util.BitmapUtil;
import com.bravoza.library.methods.util.MethodsUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionDetailEntity implements Serializable {
	private static final long serialVersionUID = -6431926454540164983L;
	private String examId;
	private String paperId;
	private String classId;//根节点ID
	private String content;//题干
	private QuestionArrEntity questionArr;//材料
	private String answer;//答案
	private int deNum;//难度星级
	private String analysis;//详解
	private int examType;//题型
	private int selectNum;
	/**
	 * Null until the first addOptions call, so a question whose JSON has no "options" array
	 * returns null from getOptions.
	 */
	private List<QuesOptionsEntity> options;//选择题选项
	private String orderId;//题号
	private String addDate;//添加时间
	private LinkQuestionsEntity linkQuestions;//材料题小题
	private String linkExamId;
	private int isRepeatTf;
	private int score;
	private int favNum;
	private int diggUp;
	private int diggDown;
	private String videoAnalysis;
	private int myNoteCount;
	private int noteNum;//随笔数量
	private int examRightNum;
	private int examFavNum;
	private int examDoNum;
	private int analysisNum;
	private String userAnswer;
	private double userScore;
	/**
	 * The -1 default holds only for instances not built by getQuestionDetail. That method sets the
	 * field with optInt, which yields 0 when "rightOrWrong" is missing.
	 */
	private int rightOrWrong = -1;
	private boolean isFav;
    /**
     * Filled only by addLinkSubQuestion and left null when "linkQuestions.questionList" is missing
     * or empty.
     */
    private List<QuestionDetailEntity> linkSubQuestion;//材料分析小题
    private String expandPercent;
    private ScoreRules scoreRules;
	private String videoCoverUrl;
    /**
     * Set true only while parsing a sub-question, that is when linkQuestionArr is non-null, and
     * only if the resolved questionArr has non-empty "returnMaterial".
     */
    private boolean isMaterialQues = false;

    public boolean isMaterialQues() {
        return isMaterialQues;
    }

    public void setMaterialQues(boolean materialQues) {
        isMaterialQues = materialQues;
    }

    public String getExamId() {
		return examId;
	}
	public void setExamId(String examId) {
		this.examId = examId;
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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public QuestionArrEntity getQuestionArr() {
		return questionArr;
	}
	public void setQuestionArr(QuestionArrEntity questionArr) {
		this.questionArr = questionArr;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public int getDeNum() {
		return deNum;
	}
	public void setDeNum(int deNum) {
		this.deNum = deNum;
	}
	public String getAnalysis() {
		return analysis;
	}
	public void setAnalysis(String analysis) {
		this.analysis = analysis;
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
	public String getOrderId() {
		return orderId;
	} 
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getAddDate() {
		return addDate;
	}
	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}
	public String getLinkExamId() {
		return linkExamId;
	}
	public void setLinkExamId(String linkExamId) {
		this.linkExamId = linkExamId;
	}
	public int getIsRepeatTf() {
		return isRepeatTf;
	}
	public void setIsRepeatTf(int isRepeatTf) {
		this.isRepeatTf = isRepeatTf;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getFavNum() {
		return favNum;
	}
	public void setFavNum(int favNum) {
		this.favNum = favNum;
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
	public String getVideoAnalysis() {
		return videoAnalysis;
	}
	public void setVideoAnalysis(String videoAnalysis) {
		this.videoAnalysis = videoAnalysis;
	}
	public int getMyNoteCount() {
		return myNoteCount;
	}
	public void setMyNoteCount(int myNoteCount) {
		this.myNoteCount = myNoteCount;
	}
	public int getNoteNum() {
		return noteNum;
	}
	public void setNoteNum(int noteNum) {
		this.noteNum = noteNum;
	}
	public int getExamRightNum() {
		return examRightNum;
	}
	public void setExamRightNum(int examRightNum) {
		this.examRightNum = examRightNum;
	}
	public int getExamFavNum() {
		return examFavNum;
	}
	public void setExamFavNum(int examFavNum) {
		this.examFavNum = examFavNum;
	}
	public int getExamDoNum() {
		return examDoNum;
	}
	public void setExamDoNum(int examDoNum) {
		this.examDoNum = examDoNum;
	}
	public int getAnalysisNum() {
		return analysisNum;
	}
	public void setAnalysisNum(int analysisNum) {
		this.analysisNum = analysisNum;
	}
	public String getUserAnswer() {
		return userAnswer;
	}
	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}
	public double getUserScore() {
		return userScore;
	}
	public void setUserScore(double userScore) {
		this.userScore = userScore;
	}
	public int getRightOrWrong() {
		return rightOrWrong;
	}
	public void setRightOrWrong(int rightOrWrong) {
		this.rightOrWrong = rightOrWrong;
	}
	public boolean isFav() {
		return isFav;
	}
	public void setFav(boolean isFav) {
		this.isFav = isFav;
	}
	public void setExpandPercent(String expandPercent) {
		this.expandPercent = expandPercent;
	}
	public String getExpandPercent(){
		return expandPercent;
	}
	public void setVideoCoverUrl(String coverUrl){
		this.videoCoverUrl = coverUrl;
	}
	public String getVideoCoverUrl(){
		return videoCoverUrl;
	}
	public List<QuesOptionsEntity> getOptions() {
		return options;
	}
	public void addOptions(QuesOptionsEntity quesOptionsEntity) {
		if (options == null) {
			options = new ArrayList<QuesOptionsEntity>();
		}
		options.add(quesOptionsEntity);
	}
	public LinkQuestionsEntity getLinkQuestions() {
		return linkQuestions;
	}
	public void setLinkQuestions(LinkQuestionsEntity linkQuestions) {
		this.linkQuestions = linkQuestions;
	}
	public List<QuestionDetailEntity> getLinkSubQuestion(){
		return linkSubQuestion;
	}
	public void addLinkSubQuestion(QuestionDetailEntity quesDetail){
		if (linkSubQuestion == null) {
			linkSubQuestion = new ArrayList<QuestionDetailEntity>();
		}
		linkSubQuestion.add(quesDetail);
	}
	public void setScoreRules(ScoreRules scoreRules){
		this.scoreRules = scoreRules;
	}
	public ScoreRules getScoreRules(){
		return scoreRules;
	}
	/**
	 * Same as the three-argument form with isRedo false, so the user's previous answers are kept.
	 */
	public static QuestionDetailEntity getQuestionDetail(JSONObject jsonObject,JSONObject linkQuestionArr){
		return getQuestionDetail(jsonObject,linkQuestionArr,false);
	}
	
	/**
	 * jsonObject must be non-null, because many optString calls run before any null check. When
	 * isRedo is true, only userAnswer is blanked; userScore and rightOrWrong are still taken from
	 * the JSON.
	 */
	public static QuestionDetailEntity getQuestionDetail(JSONObject jsonObject,JSONObject linkQuestionArr,boolean isRedo){
		QuestionDetailEntity quesEntity = new QuestionDetailEntity();
		quesEntity.setAddDate(jsonObject.optString("addDate"));
		// With Android's Html.fromHtml, each img tag in the text is handed to
		// imageGetter.getDrawable, which starts a download for any image not yet on disk. The
		// Spanned result is dropped.
		Html.fromHtml(jsonObject.optString("analysis"), imageGetter, null);
		quesEntity.setAnalysis(jsonObject.optString("analysis"));
		quesEntity.setAnalysisNum(jsonObject.optInt("analysisNum"));
		String answer = jsonObject.optString("answer");
		Html.fromHtml(answer, imageGetter, null);
		quesEntity.setAnswer(answer);
		quesEntity.setClassId(jsonObject.optString("classId"));
		quesEntity.setDeNum(jsonObject.optInt("deNum"));
		quesEntity.setDiggDown(jsonObject.optInt("diggDown"));
		quesEntity.setDiggUp(jsonObject.optInt("diggUp"));
		quesEntity.setExamDoNum(jsonObject.optInt("examDoNum"));
		quesEntity.setExamRightNum(jsonObject.optInt("examRightNum"));
		quesEntity.setVideoAnalysis(jsonObject.optString("videoAnalysis"));
		quesEntity.setVideoCoverUrl(jsonObject.optString("videoCoverUrl"));
		// A missing userScore reads as 0.
		quesEntity.setUserScore(jsonObject.optDouble("userScore", 0));
		String userAnswer = jsonObject.optString("userAnswer");
		if(isRedo){
			quesEntity.setUserAnswer("");
		}else{
			quesEntity.setUserAnswer(userAnswer);
		}
		quesEntity.setSelectNum(jsonObject.optInt("selectNum"));
		// A missing "rightOrWrong" becomes 0 here, replacing the field's -1 default.
		quesEntity.setRightOrWrong(jsonObject.optInt("rightOrWrong"));
		quesEntity.setScore(jsonObject.optInt("score"));
		quesEntity.setPaperId(jsonObject.optString("paperId"));
		quesEntity.setOrderId(jsonObject.optString("orderId"));
		quesEntity.setExamId(jsonObject.optString("examId"));
		quesEntity.setExamType(jsonObject.optInt("examType"));
		quesEntity.setFav(jsonObject.optBoolean("isFav"));
		quesEntity.setExpandPercent(jsonObject.optString("expandPercent"));
		// Resolution order: the question's own "questionArr" first, then the one inside the parent
		// JSON. For example, a sub-question without "questionArr" whose parent has one takes the
		// parent's object, so its material and stem text come from there.
		JSONObject questionArr = null;
		if(jsonObject != null && jsonObject.optJSONObject("questionArr") != null){
			questionArr = jsonObject.optJSONObject("questionArr");
		}else if(linkQuestionArr != null){
			questionArr = linkQuestionArr.optJSONObject("questionArr");
		}
		quesEntity.setQuestionArr(QuestionArrEntity.getQuestionArr(questionArr, null));
		// Both strings stay empty when no questionArr could be resolved, which leaves content to
		// the fallback below and prevents isMaterialQues from being set.
		String material = "";
		if(questionArr != null){
			material = questionArr.optString("returnMaterial");
		}
		String content = "";
		if(questionArr != null){
			content = questionArr.optString("returnQuestion");
		}
		Html.fromHtml(content, imageGetter, null);
		Html.fromHtml(material, imageGetter, null);
		// "returnQuestion" from the material object takes priority over the question's own
		// "content". "content" is used only when "returnQuestion" is empty or absent.
		if(!TextUtils.isEmpty(content)){
			quesEntity.setContent(content);
		}else{
			quesEntity.setContent(jsonObject.optString("content"));
		}
		// Each element must be a JSON object; QuesOptionsEntity.getQuesOptions receives whatever
		// optJSONObject returns for position i.
		JSONArray options = jsonObject.optJSONArray("options");
		int length = 0;
		if (options != null && options.length() > 0) {
			length = options.length();
		}
		for (int i = 0; i < length; i++) {
			quesEntity.addOptions(QuesOptionsEntity.getQuesOptions(options.optJSONObject(i)));
		}
		// Sub-questions need "linkQuestions" to be an object holding a "questionList" array. If
		// either is missing, qllength stays 0 and no sub-questions are built.
		JSONObject linkQuestios =jsonObject.optJSONObject("linkQuestions");
		JSONArray questionList = null;
		if(linkQuestios != null){
			questionList = linkQuestios.optJSONArray("questionList");
		}
		int qllength = 0;
		if(questionList != null){
			qllength = questionList.length();
		}
		// Only a sub-question can satisfy this, since top-level calls pass a null linkQuestionArr.
		// A material of only whitespace still counts as non-empty.
		if(linkQuestionArr != null && questionArr != null && !TextUtils.isEmpty(material)){
			quesEntity.setMaterialQues(true);
		}
		for (int i = 0; i < qllength; i++) {
			// Each sub-question receives this question's JSON as its linkQuestionArr. isRedo is
			// passed down, so sub-question answers are dropped on redo as well.
			QuestionDetailEntity subQuestionDetail = getQuestionDetail(questionList.optJSONObject(i), jsonObject, isRedo);
			QuestionArrEntity quesArr = subQuestionDetail.getQuestionArr();
			// 小题没有自己的材料时沿用大题的材料
			if(quesArr == null || TextUtils.isEmpty(quesArr.getReturnMaterial())){
				// This assigns the same QuestionArrEntity instance, so the parent and every
				// sub-question falling back here share one object, and a change made through any
				// of them shows in all.
				subQuestionDetail.setQuestionArr(quesEntity.getQuestionArr());
			}
			quesEntity.addLinkSubQuestion(subQuestionDetail);
		}
		quesEntity.setScoreRules(ScoreRules.getScoreRules(jsonObject.optJSONObject("scoreRules")));
		return quesEntity;
	}
	
	/**
	 * Returns null when no SD card path is available or the image is not yet cached. In that case
	 * the first render has no picture, and a later render picks up the file once the download
	 * thread has written it.
	 */
	static Html.ImageGetter imageGetter = new Html.ImageGetter() {
		
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			if(new MethodsUtil().getSDCardPath()==null){
				return null;
			}
			String urlString = new BravozaUtil().getDrawableSource(source);
			// The cache key is the text after the last "/", for example "a.png" for a URL ending
			// in "/img/a.png". Two URLs that end in the same name therefore map to one cache file.
			String file_name = urlString.substring(urlString.lastIndexOf("/")+1, urlString.length());
			// Directory lookup and LoadHtmlImgThread must use the same TK subdirectory, or cached
			// files would never be found.
			String filepathString = new MethodsUtil().getSDCardPath()+ClientController.getController().TK;
			File files =new File(filepathString);
			if(!files.exists()){
				try {
					files.mkdirs();
				} catch (Exception e) {
				}
			}
			String filepath = filepathString+File.separator+file_name;
			File file = new File(filepath);
			// The existence check and the decode are not atomic with the background write, so a
			// file still being downloaded can be found here.
			if (file.exists()) {
				drawable = Drawable.createFromPath(filepath); 
			}else {
				//开启线程直接下载网络图像到本地
				new LoadHtmlImgThread(urlString, file_name).start();
			}
			return drawable;
		}
	};
	
	/**
	 * 文件下载并保存
	 */
	static class LoadHtmlImgThread extends Thread{
		private String ImgUrl;
		private String filename;
		
		/**
		 * filename must equal the name getDrawable checks, or each render would start a fresh
		 * download instead of reading the cached file.
		 */
		public LoadHtmlImgThread(String imgUrl,String filename) {
			this.ImgUrl = imgUrl;
			this.filename = filename;
		}
		@SuppressLint("SdCardPath")
		@Override
		public void run() {
			// Runs off the UI thread. BitmapUtil.setBitmap receives the URL, the file name and the
			// TK directory that getDrawable later looks in.
			new BitmapUtil().setBitmap(ImgUrl, filename,ClientController.getController().TK);
			super.run();
		}
	}
	
	/**
	 * quesEntity must be non-null. Options, questionArr, linkQuestions, sub-questions, scoreRules,
	 * isFav, expandPercent and videoCoverUrl are not written. org.json drops a key whose value is
	 * null, so unset string fields are absent from the output. linkExamId, isRepeatTf, favNum,
	 * myNoteCount, noteNum and examFavNum are never set by getQuestionDetail, so for parsed
	 * questions they come out as 0 or absent.
	 */
	public static JSONObject entity2Json(QuestionDetailEntity quesEntity){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("examId", quesEntity.getExamId());
		
		jsonObject.put("paperId", quesEntity.getPaperId());
		
		jsonObject.put("classId", quesEntity.getClassId());
		
		// This writes the resolved stem, which may have come from "returnQuestion". Because no
		// "questionArr" is written, parsing this JSON again reads it back from "content".
		jsonObject.put("content", quesEntity.getContent());

		jsonObject.put("answer", quesEntity.getAnswer());
		
		jsonObject.put("deNum", quesEntity.getDeNum());
		
		jsonObject.put("analysis", quesEntity.getAnalysis());
		
		jsonObject.put("examType", quesEntity.getExamType());
		
		jsonObject.put("selectNum", quesEntity.getSelectNum());
		
		jsonObject.put("orderId", quesEntity.getOrderId());
		
		jsonObject.put("addDate", quesEntity.getAddDate());
		
		jsonObject.put("linkExamId", quesEntity.getLinkExamId());
		
		jsonObject.put("isRepeatTf", quesEntity.getIsRepeatTf());
		
		jsonObject.put("score", quesEntity.getScore());
		
		jsonObject.put("favNum", quesEntity.getFavNum());
		
		jsonObject.put("diggUp", quesEntity.getDiggUp());
		
		jsonObject.put("diggDown", quesEntity.getDiggDown());
		
		jsonObject.put("videoAnalysis", quesEntity.getVideoAnalysis());
		
		jsonObject.put("myNoteCount", quesEntity.getMyNoteCount());
		
		jsonObject.put("noteNum", quesEntity.getNoteNum());
		
		jsonObject.put("examRightNum", quesEntity.getExamRightNum());
		
		jsonObject.put("examFavNum", quesEntity.getExamFavNum());
		
		jsonObject.put("examDoNum", quesEntity.getExamDoNum());
		
		jsonObject.put("analysisNum", quesEntity.getAnalysisNum());
		
		jsonObject.put("userAnswer", quesEntity.getUserAnswer());
		
		jsonObject.put("userScore", quesEntity.getUserScore());
		
		jsonObject.put("rightOrWrong", quesEntity.getRightOrWrong());
		 
	} catch (JSONException e) {
		// On a JSONException the object is returned with only the keys put before the failure.
		e.printStackTrace();
	}
		return jsonObject;
}
	
}
