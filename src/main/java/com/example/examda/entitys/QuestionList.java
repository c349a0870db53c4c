/*
 * Parses one exam question from JSON into a serializable holder, together with its nested option
 * questions and HTML parts. The holder also carries per-user state: the given answer plus
 * favourite, save and delete flags. The static factory reads the scalar fields, builds a
 * QuestionArr from either the second object or the nested "questionArr", and recurses into
 * "options" to build each option as another instance. HTML fields pass through Html.fromHtml with
 * the shared imageGetter, which loads cached images from the SD card and starts a background
 * download for uncached ones.
 */
package com.example.examda.entitys;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.bravoza.library.methods.util.BitmapUtil;
import com.bravoza.library.methods.util.MethodsUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionList implements Serializable {

	private String paperId;
	private int classId;
	private String content;
	private String answer;
	private int deNum;
	private String analysis;
	private int examType;
	private int selectNum;
	private int orderId;
	private String addDate;
	private int linkExamId;
	private String examId;
	private int score;
	private int favNum;
	private int diggUp;
	private int diggDown;
	private String videoAnalysis;
	private int noteNum;
	private int examRightNum;
	private int examFavNum;
	private int examDoNum;
	private String userAnswer;
	private boolean isFav;// 是否收藏
	/**
	 * Filled only by addOptions; parsed options are QuestionList instances built with no second
	 * object.
	 */
	private List<QuestionList> options = new ArrayList<QuestionList>();
	/**
	 * These start non-null, so a question with no "questionArr" still returns an empty
	 * QuestionArr, and linkQuestions is never filled by the factory.
	 */
	private QuestionArr questionArr = new QuestionArr();
	private LinkQuestions linkQuestions = new LinkQuestions();
	private boolean isSave;
	private boolean isAnswer;
	private boolean isDel;

	/**
	 * When datajson is non-null, it replaces the nested "questionArr" as the main source for
	 * QuestionArr. Absent keys become 0, false or empty strings through the opt getters, so a
	 * missing field does not throw.
	 */
	public static QuestionList getQuestionList(JSONObject json,
			JSONObject datajson) {
		QuestionList questionList = new QuestionList();
		questionList.setExamId(json.optString("examId"));
		questionList.setPaperId(json.optString("paperId"));
		questionList.setClassId(json.optInt("classId"));
		questionList.setContent(json.optString("content"));
		Html.fromHtml(json.optString("content"), imageGetter,
				null);
		JSONObject questionArr =null;
		JSONObject questionArr2=null;
		// Trace with datajson present: QuestionArr gets datajson as its first object and json's
		// "questionArr" as its second. Material then comes from datajson, and question and options
		// come from json.questionArr. If json has no "questionArr", all three come from datajson.
		if (datajson != null) {
			questionArr = datajson;
			questionArr2 = json.optJSONObject("questionArr");
		}else{
			questionArr = json.optJSONObject("questionArr");
		}
		questionList.setAnswer(json.optString("answer"));
		Html.fromHtml(json.optString("answer"), imageGetter,
				null);
		questionList.setDeNum(json.optInt("deNum"));
		questionList.setAnalysis(json.optString("analysis"));
		Html.fromHtml(json.optString("analysis"), imageGetter,
				null);
		questionList.setExamType(json.optInt("examType"));
		questionList.setSelectNum(json.optInt("selectNum"));
		questionList.setOrderId(json.optInt("orderId"));
		questionList.setAddDate(json.optString("addDate"));
		questionList.setLinkExamId(json.optInt("linkExamId"));
		questionList.setScore(json.optInt("score"));
		questionList.setFavNum(json.optInt("favNum"));
		questionList.setDiggUp(json.optInt("diggUp"));
		questionList.setDiggDown(json.optInt("diggDown"));
		questionList.setVideoAnalysis(json.optString("videoAnalysis"));
		questionList.setNoteNum(json.optInt("noteNum"));
		questionList.setExamRightNum(json.optInt("examRightNum"));
		questionList.setExamFavNum(json.optInt("examFavNum"));
		questionList.setExamDoNum(json.optInt("examDoNum"));
		questionList.setSave(false);
		questionList.setDel(false);
		JSONArray options = json.optJSONArray("options");
		questionList.setUserAnswer(json.optString("userAnswer"));
		// This uses the boolean overload of setAnswer: a non-empty userAnswer marks the question
		// answered, and an absent key gives "" and so false.
		if (!json.optString("userAnswer").equals("")) {
			questionList.setAnswer(true);
		} else {
			questionList.setAnswer(false);
		}

		// Null only when datajson is null and json lacks a "questionArr" object; the default empty
		// QuestionArr then stays.
		if (questionArr != null) {
			questionList.setQuestionArr(QuestionArr.getQuestionArr(
					questionArr, questionArr2));
		}

		questionList.setFav(json.optBoolean("isFav"));
		if (options != null) {
			// Each element must be a JSON object, or the cast throws. Options are parsed with a
			// null second object, so each reads its own nested "questionArr", and they are
			// appended in array order.
			for (int i = 0; i < options.length(); i++) {
				questionList.addOptions(getQuestionList(
						(JSONObject) options.opt(i), null));
			}
			return questionList;
		} else {
			return questionList;
		}
	}

	public boolean isDel() {
		return isDel;
	}

	public void setDel(boolean isDel) {
		this.isDel = isDel;
	}

	public boolean isSave() {
		return isSave;
	}

	public void setSave(boolean isSave) {
		this.isSave = isSave;
	}

	public boolean isAnswer() {
		return isAnswer;
	}

	public void setAnswer(boolean isAnswer) {
		this.isAnswer = isAnswer;
	}

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getAddDate() {
		return addDate;
	}

	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}

	public int getLinkExamId() {
		return linkExamId;
	}

	public void setLinkExamId(int linkExamId) {
		this.linkExamId = linkExamId;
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

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public boolean isFav() {
		return isFav;
	}

	public void setFav(boolean isFav) {
		this.isFav = isFav;
	}

	public String getExamId() {
		return examId;
	}

	public void setExamId(String examId) {
		this.examId = examId;
	}

	public List<QuestionList> getOptions() {
		return options;
	}

	public void addOptions(QuestionList options) {
		this.options.add(options);
	}

	public QuestionArr getQuestionArr() {
		return questionArr;
	}

	public void setQuestionArr(QuestionArr questionArr) {
		this.questionArr = questionArr;
	}

	public LinkQuestions getLinkQuestions() {
		return linkQuestions;
	}

	public void setLinkQuestions(LinkQuestions linkQuestions) {
		this.linkQuestions = linkQuestions;
	}

	/**
	 * Loads one image on its own thread. filename is the last path segment of ImgUrl, and the
	 * folder passed to BitmapUtil is the same suffix that imageGetter appends to the SD card path.
	 */
	static class LoadHtmlImgThread extends Thread {
		private String ImgUrl;
		private String filename;

		public LoadHtmlImgThread(String ImgUrl, String filename) {
			this.ImgUrl = ImgUrl;
			this.filename = filename;
		}

		@Override
		@SuppressLint("SdCardPath")
		public void run() {
			// 执行下载操作，并设置缓存
			BitmapUtil bitmapUtil = new BitmapUtil();
			bitmapUtil.setBitmap(ImgUrl, filename, "/.233/233/CONSULT");
			super.run();
		}
	}

	/**
	 * Shared by QuestionList and QuestionArr during parsing. It returns a Drawable only when the
	 * image file is already cached; otherwise it returns null and starts a download thread, so the
	 * picture can appear on a later parse.
	 */
	static Html.ImageGetter imageGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			MethodsUtil metUtil = new MethodsUtil();
			String sdcardpth = metUtil.getSDCardPath();
			// Without an SD card path, nothing is looked up or downloaded and the image is left
			// out.
			if (sdcardpth == null) {
				return null;
			} else {
				String imgurl = "";
				String filename = "";
				 
			
				if (!source.startsWith("http")) {
					source = source
							.replaceAll("/files/", "http://content.example/files/")
							.replaceAll("/imgcache/", "http://images.example/")
							.replaceAll("/Files/", "http://content.example/files/")
							.replaceAll("/Imgcache/","http://images.example/");
				}
				// Removes a space after the scheme so the URL works for both the download and the
				// file-name extraction.
				source = source.replace("http: //", "http://");
				// 路径不是http://的补全
				
				imgurl = source;
				filename = imgurl.substring(imgurl.lastIndexOf("/") + 1,
						imgurl.length());
				String cahepth = sdcardpth + "/" + ".233/233" + "/"
						+ "CONSULT";
				String filepath = cahepth + File.separator + filename;

				if (new File(filepath).exists()) {
					drawable = Drawable
							.createFromPath(filepath);
				} else {
					// Each call for an uncached image starts its own thread; the drawable stays
					// null for this call.
					new LoadHtmlImgThread(imgurl, filename).start();
				}
			}
			return drawable;

		}
	};
}
