/*
 * Turns a question-bank JSON payload into a Serializable object tree: a top-level entity with
 * paper-level values and a flat list of question beans, each holding nested stats, teacher,
 * score-rule, knowledge and HTML-fragment beans. getEntity walks the examDtoList array through
 * ExamDtoListBean's hand-written parser, while the small nested beans are filled by Gson from each
 * sub-object's JSON text. During parsing, HTML strings are passed to Html.fromHtml with the shared
 * static imageGetter, which serves images from a local directory and starts a LoadHtmlImgThread
 * for each file it does not find there. getJsonStr writes the tree back out with Gson in a shape
 * getEntity can read again.
 */
package com.example.examda.module.newQuesBank.newDto;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.example.examda.service.ClientController;
import com.example.examda.util.BravozaUtil;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.bravoza.library.methods.util.BitmapUtil;
import com.bravoza.library.methods.util.MethodsUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * examDtoList is set only when the payload has a non-empty examDtoList array, so it stays null
 * otherwise and callers must check for null rather than for an empty list.
 */
public class NQuestionDetailEntity implements Serializable{
	
	/**
	 * A fixed serialVersionUID keeps Java-serialized instances readable across builds as long as
	 * the fields stay compatible; each nested bean below does the same.
	 */
	private static final long serialVersionUID = -4932802469467977488L;
	
	/******获取实例*******/
	public static NQuestionDetailEntity getNQuestionDetailEntity(JSONObject jsonObject, boolean isRedo) {
		return getEntity(jsonObject, isRedo);
	}
	/**
	 * Keeps any stored userAnswer values, because isRedo is false.
	 */
	public static NQuestionDetailEntity getNQuestionDetailEntity(JSONObject jsonObject) {
		return getEntity(jsonObject, false);
	}
	
	/**
	 * Missing keys fall back to the org.json defaults: optString gives "" and optInt gives 0, so a
	 * missing count reads as 0, not as an error.
	 */
	private static NQuestionDetailEntity getEntity(JSONObject jsonObject, boolean isRedo) {
		NQuestionDetailEntity entity = new NQuestionDetailEntity();
		
		entity.setClassId(jsonObject.optString("class"));
		entity.setObjectId(jsonObject.optString("objectId"));
		entity.setCount(jsonObject.optInt("count"));
		entity.setExamTime(jsonObject.optInt("examTime"));
		entity.setMd5(jsonObject.optString("md5"));
		entity.setMode(jsonObject.optInt("mode"));
		List<ExamDtoListBean> examlist = new ArrayList<ExamDtoListBean>();
		JSONArray examDtoList = jsonObject.optJSONArray("examDtoList");
		if(examDtoList != null && examDtoList.length()>0){
			for(int i=0;i<examDtoList.length();i++){
				// Each entry is parsed with the same isRedo flag, and that flag also clears the
				// answers of the entry's own sub-questions.
				ExamDtoListBean examDtoListBean = ExamDtoListBean.getExamDtoListBean(examDtoList.optJSONObject(i), isRedo);
				if(isRedo) examDtoListBean.setUserAnswer("");
				List<ExamDtoListBean> subQuestion = examDtoListBean.getSubQuestion();
				examlist.add(examDtoListBean);
				// sub-questions follow their parent question in the flat list; a list saved by
				// getJsonStr already holds them there, so they are not added a second time
				JSONObject next = examDtoList.optJSONObject(i + 1);
				// Only the first sub-question's examId is compared. Example: input [P] where P has
				// subs S1 and S2 gives the list P, S1, S2. Input P, S1, S2, as written by
				// getJsonStr, has S1 as next, so only P is added here and S1 and S2 come from
				// their own iterations.
				if(subQuestion!=null && subQuestion.size()>0 && !(next != null && subQuestion.get(0).getExamId().equals(next.optString("examId")))){
					for(int j=0;j<subQuestion.size();j++) {
						examlist.add(subQuestion.get(j));
					}
				}
			}
			entity.setExamDtoList(examlist);
		}
		return entity;
	}
	
	/**
	 * Ignores this and serialises the argument. Gson writes classId under the key "class" and
	 * leaves out the static imageGetter. Each parent still carries its subQuestion list while its
	 * children also sit in the flat list, and getEntity's duplicate check depends on that.
	 */
	public String getJsonStr(NQuestionDetailEntity quesDetail) {
		Gson gson = new Gson();
		return gson.toJson(quesDetail);
	}
	
	private String md5;
	private int examTime;
	private int mode;
	/**
	 * class is a reserved word in Java, so the JSON key "class" is mapped onto classId for Gson.
	 * getEntity reads the same key by hand.
	 */
	@SerializedName("class")
    private String classId;
    private String objectId;
    private int count;
    private List<ExamDtoListBean> examDtoList;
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
	public String getClassId() {
		return classId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}
	public String getObjectId() {
		return objectId;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public List<ExamDtoListBean> getExamDtoList() {
		return examDtoList;
	}
	public void setExamDtoList(List<ExamDtoListBean> examDtoList) {
		this.examDtoList = examDtoList;
	}

	
    /**
     * Describes a single question. The JSONObject overloads parse by hand and prefetch images. The
     * String overload goes straight through Gson, so it skips the prefetch, leaves userAnswer as
     * stored and does not copy the parent's material into sub-questions.
     */
    public static class ExamDtoListBean implements Serializable{
    	
		private static final long serialVersionUID = 2220815243833011143L;

		/******获取实例*******/
    	public static ExamDtoListBean getExamDtoListBean(String json) {
    		Gson gson = new Gson();
    		return gson.fromJson(json, ExamDtoListBean.class);
    	}
    	/**
    	 * Same as passing isRedo false: stored answers are kept.
    	 */
    	public static ExamDtoListBean getExamDtoListBean(JSONObject jsonObject) {
    		return getExamDtoListEntity(jsonObject, false);
    	}
    	public static ExamDtoListBean getExamDtoListBean(JSONObject jsonObject, boolean isRedo) {
    		return getExamDtoListEntity(jsonObject, isRedo);
    	}
    	
    	private String examId;
    	private QuestionArrBean questionArr;
    	private String answer;
    	private String analysis;
    	private String content;
    	private int examType;
    	private int selectNum;
    	private int linkExam;
    	private String orderId;
    	private String rulesId;
    	private int diggUp;
    	private int diggDown;
    	private int weight;
    	private int deNums;
    	private int userDeNum;
    	private int discussCount;
    	private int myDiscussCount;
    	private String expandPercent;
    	/**
    	 * Gson maps this by field name, so the JSON key is isFavorites even though the getter is
    	 * isIsFavorites.
    	 */
    	private boolean isFavorites;
    	private ExamNewStatsBean examNewStats;
    	private String videoAnalysis;
    	private String videoCoverUrl;
    	private String userAnswer;
    	private String userScore;
    	private int rightOrWrong;
    	private int questionCount;
    	private TeacherBean teacher;
    	private ScoreRulesBean scoreRules;
    	private List<Integer> userDeNumStats;
    	private List<String> optionList;
    	private List<ExamKnowLedge> knowledge;
    	/**
    	 * Holds the children parsed from the subQuestion array. The hand parser always sets a
    	 * list, possibly empty, but a bean built by the String overload keeps null here when the
    	 * key is absent.
    	 */
    	private List<ExamDtoListBean> subQuestion;
    	private String material;
    	
    	/**
    	 * After this method, knowledge, optionList, userDeNumStats and subQuestion are never null,
    	 * though they may be empty. examNewStats, questionArr, scoreRules and teacher stay null
    	 * when their objects are missing.
    	 */
    	private static ExamDtoListBean getExamDtoListEntity(JSONObject jsonObject, boolean isRedo) {
    		ExamDtoListBean examDtoListBean = new ExamDtoListBean();
    		
    		// Html.fromHtml calls are made so imageGetter caches the embedded images
    		examDtoListBean.setAnalysis(jsonObject.optString("analysis"));
    		// Each call may create the image directory and start one download thread per image not
    		// yet stored, so parsing time grows with the number of uncached images in the HTML.
    		Html.fromHtml(jsonObject.optString("analysis"),imageGetter,null);
    		examDtoListBean.setAnswer(jsonObject.optString("answer"));
    		examDtoListBean.setContent(jsonObject.optString("content"));
    		Html.fromHtml(jsonObject.optString("content"),imageGetter,null);
    		examDtoListBean.setDeNums(jsonObject.optInt("deNums"));
    		examDtoListBean.setDiggDown(jsonObject.optInt("diggDown"));
    		examDtoListBean.setDiggUp(jsonObject.optInt("diggUp"));
    		examDtoListBean.setDiscussCount(jsonObject.optInt("discussCount"));
    		examDtoListBean.setExamId(jsonObject.optString("examId"));
    		JSONObject examNewStats = jsonObject.optJSONObject("examNewStats");
    		// A missing examNewStats object passes null to Gson, which returns null, so the field
    		// stays null instead of holding zeroed stats.
    		examDtoListBean.setExamNewStats(ExamNewStatsBean.getExamNewStatsBean(examNewStats != null ? examNewStats.toString() : null));
    		examDtoListBean.setExamType(jsonObject.optInt("examType"));
    		examDtoListBean.setExpandPercent(jsonObject.optString("expandPercent"));
    		examDtoListBean.setIsFavorites(jsonObject.optBoolean("isFavorites"));
    		JSONArray knowledge = jsonObject.optJSONArray("knowledge");
    		List<ExamKnowLedge> knowlist = new ArrayList<ExamKnowLedge>();
    		int klength = 0;
    		if(knowledge != null) klength = knowledge.length();
    		for(int i=0;i<klength;i++){
    			// Each knowledge entry goes through its JSON text into Gson, one ExamKnowLedge per
    			// array element, in array order.
    			knowlist.add(ExamKnowLedge.getExamKnowLedge(knowledge.optJSONObject(i).toString()));
    		}
    		examDtoListBean.setKnowledge(knowlist);
    		examDtoListBean.setLinkExam(jsonObject.optInt("linkExam"));
    		examDtoListBean.setMaterial(jsonObject.optString("material"));
    		Html.fromHtml(jsonObject.optString("material"),imageGetter,null);
    		examDtoListBean.setMyDiscussCount(jsonObject.optInt("myDiscussCount"));
    		JSONArray optionListArr = jsonObject.optJSONArray("optionList");
    		List<String> optionList = new ArrayList<String>();
    		int olength = 0;
    		if(optionListArr != null) olength = optionListArr.length();
    		for(int i=0;i<olength;i++){
    			// Options are kept as raw HTML strings. fromHtml runs only to prefetch their
    			// images, and its rendered result is not stored.
    			String option = optionListArr.optString(i);
    			Html.fromHtml(option,imageGetter,null);
    			optionList.add(option);
    		}
    		examDtoListBean.setOptionList(optionList);
    		examDtoListBean.setOrderId(jsonObject.optString("orderId"));
    		JSONObject questionArr = jsonObject.optJSONObject("questionArr");
    		// The questionArr object is decoded by Gson. When it is absent the bean is null and
    		// both return strings below stay "".
    		QuestionArrBean questionArrBean = QuestionArrBean.getQuestionArrBean(questionArr != null ? questionArr.toString() : null);
    		String returnQuestion = "" ;
    		if(questionArrBean!=null) returnQuestion = questionArrBean.getReturnQuestion();
    		String returnMaterial = "" ;
    		if(questionArrBean!=null) returnMaterial = questionArrBean.getReturnMaterial();
    		// The strings can still be null when the bean exists without that key, so fromHtml
    		// runs only on non-null values.
    		if(returnQuestion!=null) Html.fromHtml(returnQuestion,imageGetter,null);
    		if(returnMaterial!=null) Html.fromHtml(returnMaterial,imageGetter,null);
    		examDtoListBean.setQuestionArr(questionArrBean);
    		examDtoListBean.setQuestionCount(jsonObject.optInt("questionCount"));
    		examDtoListBean.setRightOrWrong(jsonObject.optInt("rightOrWrong"));
    		examDtoListBean.setRulesId(jsonObject.optString("rulesId"));
    		examDtoListBean.setWeight(jsonObject.optInt("weight"));
    		examDtoListBean.setVideoCoverUrl(jsonObject.optString("videoCoverUrl"));
    		examDtoListBean.setVideoAnalysis(jsonObject.optString("videoAnalysis"));
    		examDtoListBean.setUserScore(jsonObject.optString("userScore"));
    		JSONArray userDeNumStatsArr = jsonObject.optJSONArray("userDeNumStats");
    		List<Integer> userDeNumStats = new ArrayList<Integer>();
    		int ulength = 0;
    		if(userDeNumStatsArr != null) ulength = userDeNumStatsArr.length();
    		for(int i=0;i<ulength;i++){
    			userDeNumStats.add(userDeNumStatsArr.optInt(i));
    		}
    		examDtoListBean.setUserDeNumStats(userDeNumStats);
    		examDtoListBean.setUserDeNum(jsonObject.optInt("userDeNum"));
    		examDtoListBean.setUserAnswer(jsonObject.optString("userAnswer"));
    		JSONObject teacher = jsonObject.optJSONObject("teacher");
    		// teacher is set only when present. Otherwise it keeps the default null, which is the
    		// same result the other nested beans get through Gson.
    		if(teacher != null){
    			examDtoListBean.setTeacher(TeacherBean.getTeacherBean(teacher.toString()));
    		}
    		examDtoListBean.setSelectNum(jsonObject.optInt("selectNum"));
    		JSONObject scoreRules = jsonObject.optJSONObject("scoreRules");
    		examDtoListBean.setScoreRules(ScoreRulesBean.getScoreRulesBean(scoreRules != null ? scoreRules.toString() : null));
    		
    		JSONArray subQuestionArr = jsonObject.optJSONArray("subQuestion");
    		List<ExamDtoListBean> subQuestion = new ArrayList<ExamDtoListBean>();
    		int slength = 0;
    		if(subQuestionArr != null) slength = subQuestionArr.length();
    		for(int i=0;i<slength;i++){
    			// The recursion uses the one-argument overload, so isRedo is false inside it.
    			// Clearing is done on the next line for this level.
    			ExamDtoListBean subDto = getExamDtoListBean(subQuestionArr.optJSONObject(i));
    			if(isRedo) subDto.setUserAnswer("");
    			QuestionArrBean subQues = subDto.getQuestionArr();
    			String s = "";
    			if(subQues!=null) s = subQues.getReturnQuestion();
    			// sub-questions share the parent's material
    			if(subQues!=null) subQues.setReturnMaterial(returnMaterial);
    			subDto.setQuestionArr(subQues);
    			if(s!=null) Html.fromHtml(s,imageGetter,null);
    			subQuestion.add(subDto);
    		}
    		examDtoListBean.setSubQuestion(subQuestion);
    		return examDtoListBean;
    	}
    	
    	public String getExamId() {
			return examId;
		}
		public void setExamId(String examId) {
			this.examId = examId;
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
		public QuestionArrBean getQuestionArr() {
			return questionArr;
		}
		public void setQuestionArr(QuestionArrBean questionArr) {
			this.questionArr = questionArr;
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
		public int getLinkExam() {
			return linkExam;
		}
		public void setLinkExam(int linkExam) {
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
		public boolean isIsFavorites() {
			return isFavorites;
		}
		public void setIsFavorites(boolean isFavorites) {
			this.isFavorites = isFavorites;
		}
		public ExamNewStatsBean getExamNewStats() {
			return examNewStats;
		}
		public void setExamNewStats(ExamNewStatsBean examNewStats) {
			this.examNewStats = examNewStats;
		}
		public String getVideoAnalysis() {
			return videoAnalysis;
		}
		public void setVideoAnalysis(String videoAnalysis) {
			this.videoAnalysis = videoAnalysis;
		}
		public String getVideoCoverUrl() {
			return videoCoverUrl;
		}
		public void setVideoCoverUrl(String videoCoverUrl) {
			this.videoCoverUrl = videoCoverUrl;
		}
		public String getUserAnswer() {
			return userAnswer;
		}
		public void setUserAnswer(String userAnswer) {
			this.userAnswer = userAnswer;
		}
		public String getUserScore() {
			return userScore;
		}
		public void setUserScore(String userScore) {
			this.userScore = userScore;
		}
		public int getRightOrWrong() {
			return rightOrWrong;
		}
		public void setRightOrWrong(int rightOrWrong) {
			this.rightOrWrong = rightOrWrong;
		}
		public int getQuestionCount() {
			return questionCount;
		}
		public void setQuestionCount(int questionCount) {
			this.questionCount = questionCount;
		}
		public TeacherBean getTeacher() {
			return teacher;
		}
		public void setTeacher(TeacherBean teacher) {
			this.teacher = teacher;
		}
		public ScoreRulesBean getScoreRules() {
			return scoreRules;
		}
		public void setScoreRules(ScoreRulesBean scoreRules) {
			this.scoreRules = scoreRules;
		}
		public List<Integer> getUserDeNumStats() {
			return userDeNumStats;
		}
		public void setUserDeNumStats(List<Integer> userDeNumStats) {
			this.userDeNumStats = userDeNumStats;
		}
		public List<String> getOptionList() {
			return optionList;
		}
		public void setOptionList(List<String> optionList) {
			this.optionList = optionList;
		}
		public List<ExamDtoListBean> getSubQuestion() {
			return subQuestion;
		}
		public void setSubQuestion(List<ExamDtoListBean> subQuestion) {
			this.subQuestion = subQuestion;
		}
		public List<ExamKnowLedge> getKnowledge() {
			return knowledge;
		}
		public void setKnowledge(List<ExamKnowLedge> knowledge) {
			this.knowledge = knowledge;
		}
		public String getMaterial() {
			return material;
		}
		public void setMaterial(String material) {
			this.material = material;
		}
		

		/**
		 * Holds the HTML fragments of a question, filled by Gson. The parser reads returnQuestion
		 * and returnMaterial for image prefetch, and sub-questions get their returnMaterial
		 * replaced by the parent's.
		 */
		public static class QuestionArrBean implements Serializable{

			private static final long serialVersionUID = -2071865659290685356L;
			
			/******获取实例*******/
	    	public static QuestionArrBean getQuestionArrBean(String json) {
	    		Gson gson = new Gson();
	    		return gson.fromJson(json, QuestionArrBean.class);
	    	}
			
			private String returnMaterial;
		    private String returnQuestion;
		    private String returnOption;
		    
			public String getReturnMaterial() {
				return returnMaterial;
			}

			public void setReturnMaterial(String returnMaterial) {
				this.returnMaterial = returnMaterial;
			}

			public String getReturnQuestion() {
				return returnQuestion;
			}

			public void setReturnQuestion(String returnQuestion) {
				this.returnQuestion = returnQuestion;
			}

			public String getReturnOption() {
				return returnOption;
			}
			
			public void setReturnOption(String returnOption) {
				this.returnOption = returnOption;
			}
		}
		
		/**
		 * Per-question statistics decoded by Gson from the examNewStats object. Numeric keys
		 * absent from the JSON stay 0, and string keys stay null.
		 */
		public static class ExamNewStatsBean implements Serializable {
			
			private static final long serialVersionUID = -4760597167809661201L;
			
			/******获取实例*******/
	    	public static ExamNewStatsBean getExamNewStatsBean(String json) {
	    		Gson gson = new Gson();
	    		return gson.fromJson(json, ExamNewStatsBean.class);
	    	}
	    	
			private String examId;
		    private int lastDate;
		    private String recId;
		    private int oldExamId;
		    private int noteNum;
		    private int analysisNum;
		    private int examDoNum;
		    private int examFavNum;
		    private int examRightNum;
		    private int examErrorNum;
		    private String maxWrongAnswer;
		    
			public String getExamId() {
				return examId;
			}
			public void setExamId(String examId) {
				this.examId = examId;
			}
			public int getLastDate() {
				return lastDate;
			}
			public void setLastDate(int lastDate) {
				this.lastDate = lastDate;
			}
			public String getRecId() {
				return recId;
			}
			public void setRecId(String recId) {
				this.recId = recId;
			}
			public int getOldExamId() {
				return oldExamId;
			}
			public void setOldExamId(int oldExamId) {
				this.oldExamId = oldExamId;
			}
			public int getNoteNum() {
				return noteNum;
			}
			public void setNoteNum(int noteNum) {
				this.noteNum = noteNum;
			}
			public int getAnalysisNum() {
				return analysisNum;
			}
			public void setAnalysisNum(int analysisNum) {
				this.analysisNum = analysisNum;
			}
			public int getExamDoNum() {
				return examDoNum;
			}
			public void setExamDoNum(int examDoNum) {
				this.examDoNum = examDoNum;
			}
			public int getExamFavNum() {
				return examFavNum;
			}
			public void setExamFavNum(int examFavNum) {
				this.examFavNum = examFavNum;
			}
			public int getExamRightNum() {
				return examRightNum;
			}
			public void setExamRightNum(int examRightNum) {
				this.examRightNum = examRightNum;
			}
			public int getExamErrorNum() {
				return examErrorNum;
			}
			public void setExamErrorNum(int examErrorNum) {
				this.examErrorNum = examErrorNum;
			}
			public String getMaxWrongAnswer() {
				return maxWrongAnswer;
			}
			public void setMaxWrongAnswer(String maxWrongAnswer) {
				this.maxWrongAnswer = maxWrongAnswer;
			}

		}
		
		/**
		 * teacherName and teacherInfo are typed Object, so Gson fills them according to the JSON
		 * type it meets: a String for text, a Double for numbers, a map for objects. Callers must
		 * check the type before casting.
		 */
		public static class TeacherBean implements Serializable {
			
			private static final long serialVersionUID = -5235708942020967326L;

			/******获取实例*******/
	    	public static TeacherBean getTeacherBean(String json) {
	    		Gson gson = new Gson();
	    		return gson.fromJson(json, TeacherBean.class);
	    	}

			private String teacherId;
		    private Object teacherName;
		    private Object teacherInfo;
		    
			public String getTeacherId() {
				return teacherId;
			}
			public void setTeacherId(String teacherId) {
				this.teacherId = teacherId;
			}
			public Object getTeacherName() {
				return teacherName;
			}
			public void setTeacherName(Object teacherName) {
				this.teacherName = teacherName;
			}
			public Object getTeacherInfo() {
				return teacherInfo;
			}
			public void setTeacherInfo(Object teacherInfo) {
				this.teacherInfo = teacherInfo;
			}
			
		}
		
		/**
		 * Score values decoded by Gson as doubles. Missing keys stay 0.0, and a null source gives
		 * a null bean.
		 */
		public static class ScoreRulesBean implements Serializable {
			
			private static final long serialVersionUID = 6898841940932655399L;

			/******获取实例*******/
	    	public static ScoreRulesBean getScoreRulesBean(String json) {
	    		Gson gson = new Gson();
	    		return gson.fromJson(json, ScoreRulesBean.class);
	    	}

			private String examId;
		    private double ruleScore;
		    private double itemScore;
		    private double errorScore;
		    
			public String getExamId() {
				return examId;
			}
			public void setExamId(String examId) {
				this.examId = examId;
			}
			public double getRuleScore() {
				return ruleScore;
			}
			public void setRuleScore(double ruleScore) {
				this.ruleScore = ruleScore;
			}
			public double getItemScore() {
				return itemScore;
			}
			public void setItemScore(double itemScore) {
				this.itemScore = itemScore;
			}
			public double getErrorScore() {
				return errorScore;
			}
			public void setErrorScore(double errorScore) {
				this.errorScore = errorScore;
			}
			
		}
		/**
		 * One knowledge tag per element of the question's knowledge array, with an id and a name,
		 * filled by Gson.
		 */
		public static class ExamKnowLedge implements Serializable {

			private static final long serialVersionUID = -888452614079398410L;
			
			/******获取实例*******/
	    	public static ExamKnowLedge getExamKnowLedge(String json) {
	    		Gson gson = new Gson();
	    		return gson.fromJson(json, ExamKnowLedge.class);
	    	}
	    	
			private String knowLedgeId;
	        private String knowLedgeName;
	        
			public String getKnowLedgeId() {
				return knowLedgeId;
			}
			public void setKnowLedgeId(String knowLedgeId) {
				this.knowLedgeId = knowLedgeId;
			}
			public String getKnowLedgeName() {
				return knowLedgeName;
			}
			public void setKnowLedgeName(String knowLedgeName) {
				this.knowLedgeName = knowLedgeName;
			}
	        
		}
		
    }
    
    // loads images from the local cache, or starts a download when missing
    static Html.ImageGetter imageGetter = new Html.ImageGetter() {
		
		// Returning null means fromHtml gets no drawable for this tag. The real image only shows
		// up on a later fromHtml call, made after the file has been stored.
		@Override
		public Drawable getDrawable(String source) {
			// Without a storage path nothing is read and no download starts.
			if (new MethodsUtil().getSDCardPath()==null) {
				return null;
			}else {
				// The source is rewritten through BravozaUtil first. Both the local file name and
				// the download URL come from the rewritten value.
				source =  new BravozaUtil().getDrawableSource(source);
				String filename = source.substring(source.lastIndexOf("/")+1,source.length());
				// The directory is the storage path plus the controller's TK value.
				// LoadHtmlImgThread hands the same TK to BitmapUtil, so reads and downloads use
				// the same directory setting.
				String filepath = new MethodsUtil().getSDCardPath() + ClientController.getController().TK;
				File files = new File(filepath);
				// Any exception from mkdirs is caught and ignored. The existence check below then
				// fails and a download is started instead.
				if(!files.exists()){
					try {
						files.mkdirs();
					} catch (Exception e) {
					}
				}
				filepath = filepath + File.separator + filename;
				File file = new File(filepath);
				// The check only asks whether a file of that name exists. Whatever is at that path
				// is decoded as the image.
				if(file.exists()){
					 /** 返回一个新的Drawable从大量的文件路径。*/
					 return Drawable.createFromPath(filepath);
				}else{
					// Nothing records downloads still in progress, so each miss starts its own
					// thread, including repeats of the same image before the first download
					// finishes.
					new LoadHtmlImgThread(source,filename).start();
					return null;
				}
			}

		}
	};

	/**
	 * Background download of one image. It carries the URL and the target file name from
	 * imageGetter, and hands nothing back to the caller; the stored file is picked up only on a
	 * later imageGetter call.
	 */
	static class  LoadHtmlImgThread extends Thread{

		private String ImgUrl;
		private String filename;
		
		public LoadHtmlImgThread(String ImgUrl,String filename) {
			this.ImgUrl = ImgUrl;
			this.filename = filename;
		}
		/**
		 * The annotation only silences the lint check on storage paths and has no effect at run
		 * time.
		 */
		@SuppressLint("SdCardPath")
		@Override
		public void run() {
			// The download runs on this worker thread rather than on the thread that called
			// fromHtml, so parsing does not wait for the network.
			new BitmapUtil().setBitmap(ImgUrl, filename, ClientController.getController().TK); 
			super.run();
		}
		
	}

}
