/*
 * Wraps the question-bank HTTP endpoints. Most public methods follow the same path: they pack
 * their arguments into a parameter map, send a GET or POST through a new Networking instance to an
 * endpoint taken from NetworkingResource, and hand the returned Message to the inherited setData.
 * With it goes an OnJson callback that turns the response JSON into an entity, a list, a string or
 * a PublicData paging wrapper. Paged calls copy count, pgIndex and pgSize from the top level of
 * the response and put the parsed list field inside the wrapper. Several callbacks also write the
 * TK field of the object returned by ClientController.getController(), and userlabels rewrites the
 * locally stored GetMarks rows and the controller's current mark.
 */
package com.example.examda.networking;

import android.content.Context;
import android.os.Message;

import com.example.examda.db.GetMarksDB;
import com.example.examda.entitys.Areas;
import com.example.examda.entitys.GetMarks;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.newQuesBank.entitys.BattleListEntity;
import com.example.examda.module.newQuesBank.entitys.BuySalesClass;
import com.example.examda.module.newQuesBank.entitys.Chapter;
import com.example.examda.module.newQuesBank.entitys.ChapterEntity;
import com.example.examda.module.newQuesBank.entitys.ChapterFavEntity;
import com.example.examda.module.newQuesBank.entitys.DailyExerciseCateEntity;
import com.example.examda.module.newQuesBank.entitys.DealListEntity;
import com.example.examda.module.newQuesBank.entitys.EasyError;
import com.example.examda.module.newQuesBank.entitys.ExamCardDtoEntity;
import com.example.examda.module.newQuesBank.entitys.ExamPaperEntity;
import com.example.examda.module.newQuesBank.entitys.ExamQuestionEntity;
import com.example.examda.module.newQuesBank.entitys.ExamReportBean;
import com.example.examda.module.newQuesBank.entitys.ExamdaHistoryViewModel;
import com.example.examda.module.newQuesBank.entitys.ExerciseRecordEntity;
import com.example.examda.module.newQuesBank.entitys.MinnavaBean;
import com.example.examda.module.newQuesBank.entitys.MockExamEntity;
import com.example.examda.module.newQuesBank.entitys.PaperDetailEntity;
import com.example.examda.module.newQuesBank.entitys.PublicEasy;
import com.example.examda.module.newQuesBank.entitys.QuesTypeFavEntity;
import com.example.examda.module.newQuesBank.entitys.QuestionCategoryEntity;
import com.example.examda.module.newQuesBank.entitys.QuestionChapterEntity;
import com.example.examda.module.newQuesBank.entitys.RankClass;
import com.example.examda.module.newQuesBank.entitys.RankObject;
import com.example.examda.module.newQuesBank.entitys.SalesList;
import com.example.examda.module.newQuesBank.entitys.VipChapterInfoDto;
import com.example.examda.module.newQuesBank.entitys.VipExamClassDto;
import com.example.examda.module.newQuesBank.entitys.VipExpireProduct;
import com.example.examda.module.newQuesBank.entitys.VipHistory;
import com.example.examda.module.newQuesBank.entitys.VipPaperListEntity;
import com.example.examda.module.newQuesBank.entitys.VipProductDto;
import com.example.examda.module.newQuesBank.entitys.VipProtocol;
import com.example.examda.module.newQuesBank.newDto.ChapterConditionEntity;
import com.example.examda.service.ClientController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class declares no fields, so any instance behaves like any other; userlabels relies on this
 * when it creates a fresh instance just to call setdefaulttag. Each method builds its own map,
 * Networking and NetworkingResource objects, so nothing carries over from one request to the next
 * except what the callbacks write into ClientController.
 */
public class ClientNewQuesBank extends ClientService implements
		ClientNewQuesBankInterface {

	// 模考题库考试列表
	public Message getMockExamPaper(Context context, String classId,
			int pageSize, int examType) {
		// Only class, page size and exam type are sent. getPaperPagination, getPaperDetail and
		// getPaperDetailToJson call the same GETMOCKEXAMPAPER endpoint and differ in the
		// parameters they add, so the shape of the response depends on which keys are present.
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("classId", classId);
		dataMap.put("pageSize", pageSize);
		dataMap.put("examType", examType);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().GETMOCKEXAMPAPER, dataMap);
		// This parser expects list to be an object holding four arrays: examClass, years, areas
		// and paperList. In getPaperPagination the same key is an array, so the two parsers are
		// not interchangeable.
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				// The org.json optInt calls return 0 when a field is missing or not numeric, so
				// the paging counters read as 0 instead of failing on a response without them.
				PublicData pageData = new PublicData();
				pageData.setCount(data.optInt("count"));
				pageData.setPgIndex(data.optInt("pgIndex"));
				pageData.setPgSize(data.optInt("pgSize"));
				MockExamEntity mockExamEntity = new MockExamEntity();
				JSONObject listJsonObj = data.optJSONObject("list");
				JSONArray examClass = null;
				// When list is missing or not an object, listJsonObj is null. All four loops then
				// run zero times and the caller still gets a PublicData holding an empty
				// MockExamEntity, not null.
				if (listJsonObj != null) {
					examClass = listJsonObj.optJSONArray("examClass");
				}
				int eclength = 0;
				// The length stays 0 for a null or empty array, which keeps the loop below from
				// calling optJSONObject on a null reference.
				if (examClass != null && examClass.length() > 0) {
					eclength = examClass.length();
				}
				for (int i = 0; i < eclength; i++) {
					mockExamEntity.addExamClass(QuestionCategoryEntity
							.getQuestionCategory(examClass.optJSONObject(i)));
				}
				JSONArray years = listJsonObj != null ? listJsonObj.optJSONArray("years") : null;
				int ylength = 0;
				if (years != null && years.length() > 0) {
					ylength = years.length();
				}
				for (int i = 0; i < ylength; i++) {
					// optInt(i) yields 0 for an element that is neither a number nor a numeric
					// string. For example, the array ["x", 5] adds 0 and then 5.
					mockExamEntity.addYears(years.optInt(i));
				}
				JSONArray areas = listJsonObj != null ? listJsonObj.optJSONArray("areas") : null;
				int alength = 0;
				if (areas != null && areas.length() > 0) {
					alength = areas.length();
				}
				for (int i = 0; i < alength; i++) {
					mockExamEntity.addAreas(Areas.getAreas(areas
							.optJSONObject(i)));
				}
				JSONArray paperList = listJsonObj != null ? listJsonObj.optJSONArray("paperList") : null;
				int pllength = 0;
				if (paperList != null && paperList.length() > 0) {
					pllength = paperList.length();
				}
				for (int i = 0; i < pllength; i++) {
					// The second argument is false here. getStudentSpecialDetail passes true for
					// its papers, so the two callers get entities built in different modes.
					mockExamEntity.addExamPaper(ExamPaperEntity.getExamPaper(
							paperList.optJSONObject(i), false));
				}
				pageData.setData(mockExamEntity);
				return pageData;
			}
		});
		return message;
	}

	// 模考题库试卷分页
	public Message getPaperPagination(Context context, String classId,
			String childId, String kmId, int yearCode, int areaCode,
			int pageIndex, int pageSize, int examType) {
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("classId", classId);
		dataMap.put("pageSize", pageSize);
		dataMap.put("childId", childId);
		dataMap.put("kmId", kmId);
		dataMap.put("yearCode", yearCode);
		dataMap.put("areaCode", areaCode);
		dataMap.put("pageIndex", pageIndex);
		dataMap.put("examType", examType);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().GETMOCKEXAMPAPER, dataMap);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				PublicData pageData = new PublicData();
				pageData.setCount(data.optInt("count"));
				pageData.setPgIndex(data.optInt("pgIndex"));
				pageData.setPgSize(data.optInt("pgSize"));
				// Unlike getMockExamPaper, list is an array of paper objects here. A missing or
				// empty array yields an empty ArrayList, never null; ten objects yield ten
				// ExamPaperEntity entries in server order.
				JSONArray jsonArray = data.optJSONArray("list");
				int length = 0;
				if (jsonArray != null && jsonArray.length() > 0) {
					length = jsonArray.length();
				}
				List<ExamPaperEntity> paperList = new ArrayList<ExamPaperEntity>();
				for (int i = 0; i < length; i++) {
					paperList.add(ExamPaperEntity.getExamPaper(jsonArray
							.optJSONObject(i), false));
				}
				pageData.setData(paperList);
				return pageData;
			}
		});
		return message;
	}

	// 获取试卷详情
	public Message getPaperDetail(Context context, String paperId) {
		// Only paperId is sent, and this is the key combination that makes the shared endpoint
		// answer with one paper's detail.
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("paperId", paperId);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().GETMOCKEXAMPAPER, dataMap);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				PublicData pageData = new PublicData();
				pageData.setCount(data.optInt("count"));
				pageData.setPgIndex(data.optInt("pgIndex"));
				pageData.setPgSize(data.optInt("pgSize"));
				// list is read as a single object. When it is absent, the data slot is null while
				// the paging counters are still filled, so callers must check getData for null.
				JSONObject jsonArray = data.optJSONObject("list");
				pageData
						.setData((jsonArray != null ? PaperDetailEntity
								.getPaperDetail(jsonArray) : null));
				return pageData;
			}
		});
		return message;
	}

	/**
	 * Sends the same detail request as getPaperDetail but hands back the response JSONObject
	 * exactly as received, leaving all parsing to the caller.
	 */
	public Message getPaperDetailToJson(Context context,String paperId){
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("paperId", paperId);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().GETMOCKEXAMPAPER, dataMap);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				return data;
			}
		});
		return message;
	}

	// 检查是否能做该试卷
	public Message checkCanDoPaper(Context context, String paperId,
			boolean isRedo, int paperMode) {
		// The two extra values are concatenated with "" so they travel as strings ("true"/"false"
		// and a decimal number), unlike most other methods, which put raw booleans and ints in the
		// map.
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("paperId", paperId);
		dataMap.put("isRedo", isRedo + "");
		dataMap.put("paperMode", paperMode + "");
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().CHECKCANDOPAPER, dataMap);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				String msg = "";
				// The result string depends on the response code s. For 10007 or 10009 it is the
				// server's msg. For 10006 it is the flag from list as text. Any other code gives
				// "". For example, s=10006 with list {"flag":2} returns "2", and s=10006 without
				// list returns "0".
				if (data.optInt("s") == 10007 || data.optInt("s") == 10009) {
					msg = data.optString("msg");
				} else if (data.optInt("s") == 10006) {
					JSONObject jsonObject = data.optJSONObject("list");
					int i = 0;
					if (jsonObject != null) {
						i = jsonObject.optInt("flag");
					}
					msg = i + "";
				}
				return msg;
			}
		});
		return message;
	}

	// 根据大类返回章节
	public Message getClassChapterByClass(Context context, String classId,
			String secondId, String thirdId, int year) {
		// The year argument goes out under the key yearCode, and areaCode is always 0, so this
		// call never filters by area.
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("classId", classId);
		dataMap.put("secondId", secondId);
		dataMap.put("thirdId", thirdId);
		dataMap.put("yearCode", year);
		dataMap.put("areaCode", 0);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().NEWCHAPTERLIST, dataMap);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				// A Chapter is always returned. When list is missing, both of its lists are empty
				// rather than null, because the setters below run unconditionally.
				JSONObject jsonObject = data.optJSONObject("list");
				Chapter chapter = new Chapter();
				List<QuestionChapterEntity> chapterList = new ArrayList<QuestionChapterEntity>();
				List<Integer> years = new ArrayList<Integer>();
				if (jsonObject != null) {
					JSONArray jsonArray = jsonObject.optJSONArray("chapterList");
					JSONArray jsyear = jsonObject.optJSONArray("years");
					if (jsonArray != null) {
						int length = 0;
						if (jsonArray != null && jsonArray.length() > 0) {
							length = jsonArray.length();
						}
						for (int i = 0; i < length; i++) {
							chapterList.add(QuestionChapterEntity
									.getQuestionChapter(jsonArray
											.optJSONObject(i)));
						}
					}
					if (jsyear != null) {
						int ylength = 0;
						if (jsyear != null && jsyear.length() > 0) {
							ylength = jsyear.length();
						}
						for (int i = 0; i < ylength; i++) {
							// Years are read with optInt, so a non-numeric entry becomes 0 instead
							// of stopping the loop.
							years.add(jsyear.optInt(i));
						}
					}
				}
				chapter.setQuestionChapterEntity(chapterList);
				chapter.setYears(years);
				return chapter;
			}
		});
		return message;
	}

	// 根据章节id获得考试参数
	public Message getChapterByChapterId(Context context, String chapterId) {
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("chapterId", chapterId);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().NEWCHAPTERDETAIL, dataMap);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				// Returns a ChapterEntity when list is an object and null otherwise, so the parsed
				// result itself can be null.
				JSONObject jsonObject = data.optJSONObject("list");
				return (jsonObject != null ? ChapterEntity
						.getChapterEntity(jsonObject) : null);
			}
		});
		return message;
	}

	// 获取考试记录id
	public Message getChapterRecordId(Context context, String chapterId,
			int type, int year, int num, int exerciseType) {
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("chapterId", chapterId);
		dataMap.put("type", type);
		dataMap.put("year", year);
		dataMap.put("num", num);
		dataMap.put("exerciseType", exerciseType);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().GETCHAPTERRECORDID, dataMap);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				JSONObject jsonObject = data.optJSONObject("list");
				// logId defaults to 0, which is what later selects the message branch when list is
				// missing.
				long logId = 0L;
				if (jsonObject != null) {
					logId = jsonObject.optLong("logId");
				}
				// A logId of 0, whether missing or sent as zero, returns the server's msg text.
				// Any other value returns the id as a decimal string; {"list":{"logId":4521}}
				// gives "4521". Both outcomes are Strings, so callers cannot tell them apart by
				// type.
				return (logId == 0L ? data.optString("msg") : (logId + ""));
			}
		});
		return message;
	}

	// 获取模考试卷
	public Message getMockTestQuestion(Context context, String paperId,
			int pageIndex, int pageSize, boolean isAnalysis, boolean isRedo,
			boolean boo, int specialType) {
		// specialType is sent under the key type. The boo flag is never sent; it only steers the
		// callback.
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("paperId", paperId);
		dataMap.put("pageIndex", pageIndex);
		dataMap.put("pageSize", pageSize);
		dataMap.put("isAnalysis", isAnalysis);
		dataMap.put("isRedo", isRedo);
		dataMap.put("type", specialType);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().GETMOCKTESTQUESTION, dataMap);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				// Before parsing, one of two path strings is written into the controller's TK
				// field depending on boo. The field is shared, so whatever parses last (this
				// method, getChapterTestQuestion, getMyFavList and others) decides its value.
				if (boo) {
					ClientController.getController().TK = "/.233/233/TIKUEND";
				} else {
					ClientController.getController().TK = "/.233/233/TIKU";
				}
				PublicData pageData = new PublicData();
				pageData.setCount(data.optInt("count"));
				pageData.setPgIndex(data.optInt("pgIndex"));
				pageData.setPgSize(data.optInt("pgSize"));
				JSONObject jsonObject = data.optJSONObject("list");
				pageData
						.setData(jsonObject != null ? ExamQuestionEntity
								.getExamQuestion(jsonObject, isRedo) : null);
				return pageData;
			}
		});
		return message;
	}

	public Message getMockTestQuestionToJson(Context context, String paperId,
			int pageIndex, int pageSize, boolean isAnalysis, boolean isRedo){
		// This variant sends no type key and always writes the longer TK path, without a boo flag
		// to choose.
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("paperId", paperId);
		dataMap.put("pageIndex", pageIndex);
		dataMap.put("pageSize", pageSize);
		dataMap.put("isAnalysis", isAnalysis);
		dataMap.put("isRedo", isRedo);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().GETMOCKTESTQUESTION, dataMap);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				ClientController.getController().TK = "/.233/233/TIKUEND";
				PublicData pageData = new PublicData();
				pageData.setCount(data.optInt("count"));
				pageData.setPgIndex(data.optInt("pgIndex"));
				pageData.setPgSize(data.optInt("pgSize"));
				JSONObject jsonObject = data.optJSONObject("list");
				pageData.setData((jsonObject!=null?ExamQuestionEntity.getExamQuestion(jsonObject):null));
				return data;
			}
		});
		return message;
	}

	// 获取章节练习
	public Message getChapterTestQuestion(Context context, String logId,
			boolean isRedo) {
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("logId", logId);
		dataMap.put("isRedo", isRedo);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().GETCHAPTERQUESTION, dataMap);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				// Writes the shorter TK path, the same value used by the favourite, error-question
				// and note parsers.
				ClientController.getController().TK = "/.233/233/TIKU";
				PublicData pageData = new PublicData();
				pageData.setCount(data.optInt("count"));
				pageData.setPgIndex(data.optInt("pgIndex"));
				pageData.setPgSize(data.optInt("pgSize"));
				JSONObject jsonObject = data.optJSONObject("list");
				// Parsed with the one-argument getDealList, so isRedo only shapes the request, not
				// the parsing.
				pageData
						.setData(jsonObject != null ? DealListEntity
								.getDealList(jsonObject) : null);
				return pageData;
			}
		});
		return message;
	}

	public Message getRedoMockExam(Context context,int logId){
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("logId", logId);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().GETMOCKEXAMREDO, dataMap);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				return null;
			}
		});
		return message;
	}

	// 保存模考试卷答案
	public Message saveTestQuestion(Context context, String typeId, int saveTF,
			String postStr, int examType) {
		// Answers are sent as a POST; postStr carries the answer payload exactly as the caller
		// built it.
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("typeId", typeId);
		dataMap.put("saveTF", saveTF);
		dataMap.put("postStr", postStr);
		// examType 4 is sent as 2; every other value passes through. For example, examType 4 goes
		// out as examFlag 2 and examType 1 as 1.
		int examFlag = examType;
		if (examType==4) {
			examFlag = 2;
		}
		dataMap.put("examType", examFlag);
		// POST with null as the third argument and the map as the fourth, the same call shape as
		// getMockHandInPause and handInMerge.
		Message message = new Networking().getHttpPost(context,
				new NetworkingResource().SAVETESTQUESTION, null, dataMap);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				// Returns the server's msg, or "" when the field is absent.
				return data.optString("msg");
			}

		});
		return message;
	}

	// 保存模考试卷答案暂停
	public Message getMockHandInPause(Context context, String typeId,
			int pauseType) {
		// Posts to GETMOCKHANDINPAUSE, the endpoint handInMerge also uses whenever its pauseType
		// is above -2.
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("typeId", typeId);
		dataMap.put("pauseType", pauseType);
		Message message = new Networking().getHttpPost(context,
				new NetworkingResource().GETMOCKHANDINPAUSE, null, dataMap);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				return data.optString("msg");
			}

		});
		return message;
	}

	// 获取每日一练列表
	public Message getDailyExerciseList(Context context, String classId,
			String date) {
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("classId", classId);
		dataMap.put("date", date);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().NEWDAILYEXLIST, dataMap);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				// A missing list yields an empty ArrayList. Each element is parsed with
				// optJSONObject, so a non-object element reaches getDailyExerciseCate as null.
				ArrayList<DailyExerciseCateEntity> list = new ArrayList<DailyExerciseCateEntity>();
				JSONArray jsonObject = data.optJSONArray("list");
				int length = 0;
				if (jsonObject != null) {
					length = jsonObject.length();
				}
				for (int i = 0; i < length; i++) {
					list.add(DailyExerciseCateEntity
							.getDailyExerciseCate(jsonObject.optJSONObject(i)));
				}
				return list;
			}
		});
		return message;
	}

	// 获取题库详情
	public Message getDailyExerciseQuesList(Context context, String dailyId,
			String status) {
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("dailyId", dailyId);
		dataMap.put("status", status);
		return null;
	}

	// 获取每日一练考试结果
	public Message getDailyExerciseResult(Context context, int dailyId) {
		return null;
	}

	/***************************** 我的收藏，错题相关 *******************************************/

	/**
	 * 获取我的收藏列表
	 * 
	 */
	public Message getMyFavList(Context context, String classId, int page,
			int pageSize) {
		// This endpoint takes the key page, while most other paged calls here use pageIndex.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		map.put("page", page);
		map.put("pageSize", pageSize);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().GETMYFAVLIST, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				// Writes the shorter TK path before parsing, as getChapterTestQuestion does.
				ClientController.getController().TK = "/.233/233/TIKU";
				JSONObject jsonObject = data.optJSONObject("list");
				PublicData pageData = new PublicData();
				pageData.setCount(data.optInt("count"));
				pageData.setPgIndex(data.optInt("pgIndex"));
				pageData.setPgSize(data.optInt("pgSize"));
				// The favourites come back as one DealListEntity inside the paging wrapper; a
				// missing list leaves the data slot null.
				pageData.setData(jsonObject != null ? DealListEntity
						.getDealList(jsonObject) : null);
				return pageData;
			}
		});
		return message;
	}

	/**
	 * 添加收藏
	 * 
	 * @param context
	 * @param id
	 * @param types
	 * @param userDiyId
	 * @return
	 */
	public Message addFavorable(Context context, String id, int types,
			int userDiyId) {
		// The map carries id, types and userDiyId; delFavorable sends the same keys without
		// userDiyId.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("types", types);
		map.put("userDiyId", userDiyId);
		Message message = new Networking().getHttpPost(context, "", null, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				// Returns the server's msg text, or "" when absent.
				return data.optString("msg");
			}
		});
		return message;
	}

	/**
	 * 删除收藏
	 * 
	 * @param context
	 * @param id
	 * @param types
	 * @return
	 */
	public Message delFavorable(Context context, String id, int types) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("types", types);
		Message message = new Networking().getHttpPost(context, "", null, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				// Returns the server's msg text, or "" when absent.
				return data.optString("msg");
			}
		});
		return message;
	}

	/**
	 * 我的考试记录
	 * 
	 * @param context
	 * @param status
	 * @param classId
	 * @param type
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public Message getExerciseRecord(Context context, int status,
			String classId, int type, int page, int pageSize) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("status", status);
		map.put("classId", classId);
		map.put("type", type);
		map.put("page", page);
		map.put("pageSize", pageSize);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().GETEXERCISERECORD, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				PublicData pageData = new PublicData();
				pageData.setCount(data.optInt("count"));
				pageData.setPgIndex(data.optInt("pgIndex"));
				pageData.setPgSize(data.optInt("pgSize"));
				// list is an array of record objects; missing or empty yields an empty list inside
				// the wrapper.
				JSONArray jsonArray = data.optJSONArray("list");
				int length = 0;
				if (jsonArray != null && jsonArray.length() > 0) {
					length = jsonArray.length();
				}
				List<ExerciseRecordEntity> recordList = new ArrayList<ExerciseRecordEntity>();
				for (int i = 0; i < length; i++) {
					recordList.add(ExerciseRecordEntity.getExerciseRecord(jsonArray.optJSONObject(i)));
				}
				pageData.setData(recordList);
				return pageData;
			}
		});

		return message;
	}

	/**
	 * 获取错题
	 * 
	 * @param context
	 * @param classId
	 * @param chapterId
	 * @param examType
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public Message getErrorTestQuestion(Context context, String classId,
			String chapterId, int examType, int page, int pageSize,
			boolean isRedo) {
		// isRedo is not sent; it is only used when parsing the response.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		map.put("chapterId", chapterId);
		map.put("examType", examType);
		map.put("page", page);
		map.put("pageSize", pageSize);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().GETERRORRQUEST, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				ClientController.getController().TK = "/.233/233/TIKU";
				JSONObject jsonObject = data.optJSONObject("list");
				// Unlike the other question fetches, the DealListEntity is returned directly, not
				// wrapped in PublicData, so no paging counters reach the caller. A missing list
				// returns null.
				return jsonObject != null ? DealListEntity.getDealList(
						jsonObject, isRedo) : null;
			}
		});
		return message;
	}

	/**
	 * 删除错题
	 * 
	 * @param context
	 * @param examId
	 * @return
	 */
	public Message deleteUserErrorQues(Context context, String examId) {
		// Deletion goes out as a GET with examId only; the result is the server's msg text.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("examId", examId);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().DELETEUSERERROR, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				return data.optString("msg");
			}
		});
		return message;
	}

	// 添加用户标签
	public Message addusertag(Context context, String classId) {
		// Adds a tag by class id and returns the server's msg.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().ADD_USER_TAG, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				return data.optString("msg");
			}
		});
		return message;
	}

	// 设置默认考试标签
	public Message setdefaulttag(Context context, String classId) {
		// Also called from the background thread started in userlabels, when the stored default no
		// longer matches any known mark.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().SET_DEFAULT_TAG, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				return data.optString("msg");
			}
		});
		return message;
	}

	// 获取科目大类
	public Message getSubCategory(Context context, String classId) {
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("classId", classId);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().NEWSUBJECTCATEGORY, requestMap);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				// Returns a ChapterConditionEntity when list is an object, otherwise null.
				JSONObject list = data.optJSONObject("list");
				return list != null ? ChapterConditionEntity
						.getChapterConditionEntity(list) : null;
			}
		});
		return message;
	}

	/**
	 * 获取特训详情接口
	 * 
	 * @return
	 */
	public Message getStudentSpecialDetail(Context context, String objectId,
			int pageIndex, int pageSize) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("objectId", objectId);
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().PAPER_LIST, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				PublicData pageData = new PublicData();
				pageData.setCount(data.optInt("count"));
				pageData.setPgIndex(data.optInt("pgIndex"));
				pageData.setPgSize(data.optInt("pgSize"));
				List<ExamPaperEntity> paperList = new ArrayList<ExamPaperEntity>();
				JSONArray vJsonArray = data.optJSONArray("list");
				if (vJsonArray != null) {
					// Each array element becomes an ExamPaperEntity built with the flag true,
					// unlike the mock-exam parsers, which pass false. A missing list leaves
					// paperList empty.
					int i = vJsonArray.length();
					ExamPaperEntity paper;
					for (int t = 0; t < i; t++) {
						paper = ExamPaperEntity.getExamPaper(
								vJsonArray.optJSONObject(t), true);
						paperList.add(paper);
					}
				}
				pageData.setData(paperList);
				return pageData;
			}

		});
		return message;
	}

	/**
	 * 获取签到积分的接口
	 * 
	 * @return
	 */
	public Message getIntegral(Context context, int downloadIntegral) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The argument downloadIntegral is sent under the key integral.
		map.put("integral", downloadIntegral);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().NEWUSERINTEGRAL, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				JSONObject jsonObject = data.optJSONObject("list");
				// The result type varies: an Integer taken from list.result when list is an
				// object, otherwise the String msg. For example, {"list":{"result":5}} returns 5,
				// and a response without list returns its msg. Callers must check the type before
				// casting.
				return jsonObject != null ? jsonObject.optInt("result") : data
						.optString("msg");
			}
		});
		return message;
	}

	public Message doIntegral(Context context, String paperId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("paperId", paperId);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().NEWPAPERINTEGRAL, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				JSONObject jsonObject = data.optJSONObject("list");
				// Both branches return a String here; result is read with optString, so a numeric
				// 5 comes back as "5".
				return jsonObject != null ? jsonObject.optString("result")
						: data.optString("msg");
			}
		});
		return message;
	}

	public Message deletQuesRecord(Context context, String typeId, int type) {
		// The endpoint is a literal string here rather than a NetworkingResource constant.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("typeId", typeId);
		map.put("type", type);
		Message message = new Networking().getHttpGet(context,
				"http://api.exam.example/tiku/exam/DelExamdoRecord", map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				// Returns the status code s as a string, for example "0", rather than the msg
				// field the other mutation calls return.
				return data.optString("s");
			}
		});
		return message;
	}

	/**
	 * 添加修改考试纠错功能
	 * 
	 * @param context
	 * @param examId
	 * @param errorType
	 * @param content
	 * @return
	 */
	public Message addModifyError(Context context, String examId, int errorType,
			String content) {
		// The free-text content goes into the same parameter map as the ids and is sent by GET,
		// like the other small requests.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("examId", examId);
		map.put("errorType", errorType);
		map.put("content", content);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().NEWCHECKERROR, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				return data.optString("msg");
			}
		});
		return message;
	}

	// 获取笔记部分的错题
	public Message getNoteQues(Context context, String examId, int eType) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("examId", examId);
		map.put("eType", eType);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().GETNOTEQUES, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				// Writes the shorter TK path before parsing the note questions.
				ClientController.getController().TK = "/.233/233/TIKU";
				JSONObject jsonObject = data.optJSONObject("list");
				// The single-argument getDealList is used, and a missing list returns null.
				return jsonObject != null ? DealListEntity.getDealList(jsonObject) : null;
			}
		});
		return message;
	}

	public Message getPaperReport(Context context, String paperId) {

		return null;
	}

	// 删除用户标签接口
	public Message delusertag(Context context, String classId) {
		// Removes a tag by class id and returns the server's msg.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().DEL_USER_TAG, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				return data.optString("msg");
			}
		});
		return message;
	}

	// 返回考场标签的接口
	public Message getmarks(Context context) {
		// No parameters are sent; the map stays empty.
		Map<String, Object> map = new HashMap<String, Object>();
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().GET_TAGS, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				// Always returns a list, empty when list is missing.
				List<GetMarks> getMarks = new ArrayList<GetMarks>();
				JSONArray list = data.optJSONArray("list");
				if (list != null) {
					for (int i = 0; i < list.length(); i++) {
						// Each element is cast to JSONObject, so a non-object element would throw
						// ClassCastException. context is passed on to getExamMarks.
						getMarks.add(GetMarks.getExamMarks(context,
								(JSONObject) list.opt(i)));
					}
					return getMarks;
				}
				return getMarks;
			}
		});
		return message;
	}

	/**
	 * 获取考试报告接口
	 * 
	 * @param context
	 * @return
	 */
	public Message getReportResult(Context context, String classid,
			boolean isVip) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The key is the lowercase classid here and in getExamminnava, unlike the classId used
		// elsewhere.
		map.put("classid", classid);
		map.put("isVip", isVip);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().NEWPINGUREPORT, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				JSONObject jsob = data.optJSONObject("list");
				ExamReportBean examReport = new ExamReportBean();
				// Only a non-empty list object replaces the default bean, so a response with list
				// {} or without list still yields a usable ExamReportBean.
				if (jsob != null && jsob.length() > 0) {
					examReport = ExamReportBean.getExamReportBean(jsob);
				}
				return examReport;
			}
		});
		return message;
	}

	// 获取头部时间
	public Message getExamminnava(Context context, String classid) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classid", classid);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().MINI_NAV, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				// Each element is cast to JSONObject and parsed into a MinnavaBean. A missing or
				// empty array returns an empty list.
				JSONArray jsob = data.optJSONArray("list");
				List<MinnavaBean> exanTime = new ArrayList<MinnavaBean>();
				if (jsob != null && jsob.length() > 0) {
					for (int i = 0; i < jsob.length(); i++) {
						exanTime.add(MinnavaBean.getMinnavaBean((JSONObject) jsob
								.opt(i)));
					}
					return exanTime;
				}
				return exanTime;
			}
		});
		return message;
	}

	// 用户标签接口
	public Message userlabels(Context context) {

		Map<String, Object> map = new HashMap<String, Object>();
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().USER_LABELS, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				List<GetMarks> getMarks = new ArrayList<GetMarks>();
				// list may be null, so cateList is read only through the ternary; in every later
				// use of list inside the block, cateList was non-null, which means list was
				// non-null too.
				JSONObject list = data.optJSONObject("list");
				JSONArray cateList = list != null ? list.optJSONArray("cateList") : null;
				// The local table is cleared only when the server sends at least one category. A
				// missing or empty cateList leaves the previously stored marks untouched.
				if (cateList != null && cateList.length() > 0) {
					GetMarksDB.getDatabaseHandler(context).deleteGetMarks();
					for (int i = 0; i < cateList.length(); i++) {
						GetMarks marks = GetMarks.getExamMarks(context,
								(JSONObject) cateList.opt(i));
						getMarks.add(marks);
						// Each category's children are split: the child whose classId equals
						// defautAppId becomes the controller's current mark and is not inserted;
						// all others go into GetMarksDB. For example, with defautAppId "12" and
						// children 12 and 15, mark 12 becomes current and 15 is stored.
						for (GetMarks m : marks.getChildList()) {
							if (list.optString("defautAppId").equals(
									m.getClassId())) {
								ClientController.getController().setMarks(
										context, m);
							} else {
								GetMarksDB.getDatabaseHandler(context)
										.insertGetMarks(m);
							}
						}
					}
					// The marks are read back from the controller after the inserts, so the check
					// below runs against the updated list.
					List<GetMarks> getMarks2 = ClientController.getController()
							.getGetMarks(context);
					boolean b = false;
					// Sets b when the current mark's classId appears anywhere in the read-back
					// list. The loop does not stop early, but the result is the same.
					for (int i = 0; i < getMarks2.size(); i++) {
						if (ClientController.getController().getMarks(context)
								.getClassId()
								.equals(getMarks2.get(i).getClassId())) {
							b = true;
						}
					}
					// If the current mark is absent from a non-empty list, the first entry becomes
					// the default. The server is told through setdefaulttag on a new thread, while
					// setMarks runs at once without waiting for that request.
					if (!b && getMarks2.size() > 0) {
						new Thread() {
							@Override
							public void run() {
								new ClientNewQuesBank().setdefaulttag(context,
										getMarks2.get(0).getClassId());
							}
						}.start();
						ClientController.getController().setMarks(context,
								getMarks2.get(0));
					}
				}
				// Returns the raw response JSON, not the getMarks list built above; the useful
				// effects of this call are the table and controller updates.
				return data;
			}
		});
		return message;
	}

	// VIP版--考点列表接口
	public Message getVipSubjectList(Context context, String classId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().NEWVIPSUBJECTLIST, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				List<VipExamClassDto> vecdlist = new ArrayList<VipExamClassDto>();
				JSONArray list = null;
				// This parser alone guards against a null data object; a null data yields an empty
				// list.
				if (data != null) {
					list = data.optJSONArray("list");
				}
				int size = 0;
				if (list != null) {
					size = list.length();
				}
				for (int i = 0; i < size; i++) {
					vecdlist.add(VipExamClassDto.getVipExamClass(list
							.optJSONObject(i)));
				}
				return vecdlist;
			}
		});
		return message;
	}

	// VIP版--章节-知识分类接口
	public Message getVipChapterList(Context context, String classId,
			int isKnowledge, int pageIndex, int pageSize) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		map.put("isKnowledge", isKnowledge);
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().NEWVIPCHAPTERLIST, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {

				// Paging counters are copied before the chapter list, so a missing list still
				// reports count, pgSize and pgIndex.
				PublicData publicData = new PublicData();
				publicData.setCount(data.optInt("count"));
				publicData.setPgSize(data.optInt("pgSize"));
				publicData.setPgIndex(data.optInt("pgIndex"));
				List<VipChapterInfoDto> vcidList = new ArrayList<VipChapterInfoDto>();
				JSONArray list = data.optJSONArray("list");
				int length = 0;
				if (list != null) {
					length = list.length();
				}
				for (int i = 0; i < length; i++) {
					vcidList.add(VipChapterInfoDto.getChapterInfo(list
							.optJSONObject(i)));
				}
				publicData.setData(vcidList);
				return publicData;
			}
		});
		return message;
	}

	// VIP版--试卷分类接口
	public Message vipGETEXERCISERECORD(Context context, String classId,
			int pageIndex, int pageSize) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().VIP_GETEXERCISERECORD, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				PublicData pageData = new PublicData();
				pageData.setCount(data.optInt("count"));
				pageData.setPgIndex(data.optInt("pgIndex"));
				pageData.setPgSize(data.optInt("pgSize"));
				List<VipHistory> vipHistoryList = new ArrayList<VipHistory>();
				// Each element is cast to JSONObject and parsed into a VipHistory. A missing or
				// empty array leaves an empty list in the wrapper.
				JSONArray jsoa = data.optJSONArray("list");
				if (jsoa != null && jsoa.length() > 0) {
					for (int i = 0; i < jsoa.length(); i++) {
						vipHistoryList.add(VipHistory
								.getVipHistory((JSONObject) jsoa.opt(i)));
					}
				}
				pageData.setData(vipHistoryList);
				return pageData;
			}
		});
		return message;
	}

	// VIP版--订阅产品列表接口
	public Message getVipProductsList(Context context, String classId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().VIPPRODUCTSLIST, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {

				// Returns a plain list, without paging; a missing list yields an empty list.
				List<VipProductDto> vpdlist = new ArrayList<VipProductDto>();
				JSONArray list = data.optJSONArray("list");
				int length = 0;
				if (list != null) {
					length = list.length();
				}
				for (int i = 0; i < length; i++) {
					vpdlist.add(VipProductDto
							.getVipProduct(list.optJSONObject(i)));
				}
				return vpdlist;
			}
		});
		return message;
	}

	// 添加vip到期提示接口
	public Message getVipDetainExam(Context context, String classId,
			int pageIndex, int pageSize) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().VIPDETAINNEW, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				// The result type depends on count. Above 0, it is a PublicData of
				// VipPaperListEntity. Otherwise it is the list field as text, the JSON text of the
				// array or "" when absent. For example, count 0 with list [] returns "[]". Callers
				// must test the type.
				if (data.optInt("count") > 0) {
					PublicData pageData = new PublicData();
					pageData.setCount(data.optInt("count"));
					pageData.setPgSize(data.optInt("pgSize"));
					pageData.setPgIndex(data.optInt("pgIndex"));
					List<VipPaperListEntity> vpdlist = new ArrayList<VipPaperListEntity>();
					JSONArray list = data.optJSONArray("list");
					int length = 0;
					if (list != null) {
						length = list.length();
					}
					for (int i = 0; i < length; i++) {
						vpdlist.add(VipPaperListEntity.getVipPaperListEntity(list
								.optJSONObject(i)));
					}
					pageData.setData(vpdlist);
					return pageData;
				}
				return data.optString("list");
			}
		});
		return message;
	}

	// 查询知识点练习学习历史接口
	public Message pointDetail(Context context, String sourceId) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sourceId", sourceId);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().STUDY_HISTORY, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				// A model is always returned; when list is missing, all of its fields keep their
				// defaults.
				ExamdaHistoryViewModel examdaHistoryViewModel = new ExamdaHistoryViewModel();
				JSONObject jsob = data.optJSONObject("list");
				if (jsob != null) {
					examdaHistoryViewModel
							.setDownExamCount(jsob.optInt("downExamCount"));
					examdaHistoryViewModel.setDownStudyCount(jsob
							.optInt("downStudyCount"));
					examdaHistoryViewModel.setExamCount(jsob
							.optInt("examCount"));
					examdaHistoryViewModel.setSourceId(jsob
							.optString("sourceId"));
					examdaHistoryViewModel.setStatus(jsob.optString("status"));
				}
				return examdaHistoryViewModel;
			}
		});
		return message;
	}

	// 考试说明
	public Message knowledge(Context context, String classId,
			String knowledgeId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		map.put("knowledgeId", knowledgeId);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().KNOW_LEDGE, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				// Returns the content text, or "" when list or content is missing.
				JSONObject jsob = data.optJSONObject("list");
				String content = "";
				if (jsob != null) {
					content = jsob.optString("content");
				}
				return content;
			}
		});
		return message;
	}

	// VIP版--知识按角度出题分类接口
	public Message getVipKnowledgeList(Context context, String classId,
			String chapterId, int isChapter) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		map.put("chapterId", chapterId);
		map.put("isChapter", isChapter);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().NEWKNOWLEDGELIST, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {

				// Returns a plain list of VipChapterInfoDto, without paging; a missing list yields
				// an empty list.
				List<VipChapterInfoDto> vcidList = new ArrayList<VipChapterInfoDto>();
				JSONArray list = data.optJSONArray("list");
				int length = 0;
				if (list != null) {
					length = list.length();
				}
				for (int i = 0; i < length; i++) {
					vcidList.add(VipChapterInfoDto.getChapterInfo(list
							.optJSONObject(i)));
				}
				return vcidList;
			}
		});
		return message;
	}

	// VIP版--知识按角度出题列表接口
	public Message getVipQuesList(Context context, String typeId, int type,
			int fromType, int examType, int count, int mode, boolean redo,
			int pageIndex, int pageSize) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("typeId", typeId);
		map.put("type", type);
		map.put("fromType", fromType);
		map.put("examType", examType);
		map.put("count", count);
		map.put("mode", mode);
		// The redo flag is sent as a raw boolean.
		map.put("redo", redo);// 是否重做
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().VIPQUESLIST, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				PublicData pageData = new PublicData();
				pageData.setCount(data.optInt("count"));
				pageData.setPgIndex(data.optInt("pgIndex"));
				pageData.setPgSize(data.optInt("pgSize"));
				JSONObject jsonObject = data.optJSONObject("list");
				DealListEntity deallist = null;

				if (jsonObject != null) {
					// The default parse always runs first; for fromType 8 its result is replaced,
					// so the default parse still runs before being discarded. For example,
					// fromType 8 with redo true yields getDealList(jsonObject, true), and fromType
					// 3 keeps the single-argument result.
					deallist = DealListEntity.getDealList(jsonObject);
				}
				if (fromType == 8) {// fromType为8时按重做标记解析
					if (jsonObject != null) {
						deallist = DealListEntity
								.getDealList(jsonObject, redo);
					}
				}
				pageData.setData(deallist);
				return pageData;
			}
		});
		return message;
	}

	// VIP版--暂停考试、暂停保存接口
	public Message vipExamPause(Context context, String typeId, int pauseType) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("typeId", typeId);
		map.put("pauseType", pauseType);
		// This VIP pause is sent by GET, while getMockHandInPause posts.
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().VIPEXAMPAUSE, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				return data.optString("msg");
			}
		});
		return message;
	}

	// VIP版--历史考试记录接口
	public Message vipExamHistory(Context context, int typeId, int fromType,
			int pageIndex, int pageSize) {

		return null;
	}

	// VIP版--读取考试错题接口
	public Message getVipErrorList(Context context, String classId,
			boolean isKnowledge, int pageIndex, int pageSize) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		// isKnowledge is a boolean here but an int in getVipChapterList, so the two endpoints
		// receive differently formatted values.
		map.put("isKnowledge", isKnowledge);
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().VIPERRORLIST, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {

				PublicData publicData = new PublicData();
				publicData.setCount(data.optInt("count"));
				publicData.setPgSize(data.optInt("pgSize"));
				publicData.setPgIndex(data.optInt("pgIndex"));
				List<VipChapterInfoDto> vcidList = new ArrayList<VipChapterInfoDto>();
				JSONArray list = data.optJSONArray("list");
				int length = 0;
				if (list != null) {
					length = list.length();
				}
				for (int i = 0; i < length; i++) {
					vcidList.add(VipChapterInfoDto.getChapterInfo(list
							.optJSONObject(i)));
				}
				publicData.setData(vcidList);
				return publicData;
			}
		});
		return message;
	}

	// VIP版--保存答案接口
	public Message getVipSaveAnswer(Context context, String typeId,
			int examType, int saveTf, String postStr) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("typeId", typeId);
		// The key is saveTf, while saveTestQuestion sends saveTF.
		map.put("examType", examType);
		map.put("saveTf", saveTf);
		map.put("postStr", postStr);
		Message message = new Networking().getHttpPost(context,
				new NetworkingResource().VIPSAVEANSWER, null, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				return null;
			}
		});
		return message;
	}

	// VIP版--收藏试题接口
	public Message vipAddFavQues(Context context, String examId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("examId", examId);
		// Returns the server's msg; vipDelFavQues mirrors this call with VIPDELFAVQUES.
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().VIPFAVQUES, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				return data.optString("msg");
			}
		});
		return message;
	}

	// VIP版--取消收藏试题接口
	public Message vipDelFavQues(Context context, String examId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("examId", examId);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().VIPDELFAVQUES, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				return data.optString("msg");
			}
		});
		return message;
	}

	// 获取知识点下所有习题
	public Message getVipSpotQues(Context context, String classId,
			String paperId, boolean redo, int pageIndex, int pageSize) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		map.put("paperId", paperId);
		// redo is sent, but the response is parsed with the one-argument getDealList, so it does
		// not affect parsing.
		map.put("redo", redo);// 是否重做
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().VIPSPOTQUES, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				PublicData pageData = new PublicData();
				pageData.setCount(data.optInt("count"));
				pageData.setPgIndex(data.optInt("pgIndex"));
				pageData.setPgSize(data.optInt("pgSize"));
				JSONObject jsonObject = data.optJSONObject("list");
				pageData
						.setData(jsonObject != null ? DealListEntity
								.getDealList(jsonObject) : null);
				return pageData;
			}
		});
		return message;
	}

	// VIP版--根据考试模式获取历史数据
	public Message getVipQuesRecord(Context context, String classId,
			String typeId, int fromType, int type, int pageIndex, int pageSize) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		map.put("typeId", typeId);
		map.put("fromType", fromType);
		map.put("type", type);
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().VIPQUESRECORD, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				PublicData pageData = new PublicData();
				pageData.setCount(data.optInt("count"));
				pageData.setPgIndex(data.optInt("pgIndex"));
				pageData.setPgSize(data.optInt("pgSize"));
				// Returns one DealListEntity inside the paging wrapper, or null data when list is
				// missing.
				JSONObject jsonObject = data.optJSONObject("list");
				pageData
						.setData(jsonObject != null ? DealListEntity
								.getDealList(jsonObject) : null);
				return pageData;
			}
		});
		return message;
	}

	// 保存、暂停考试接口
	public Message handInMerge(Context context, String typeId, int pauseType,
			int fromType) {
		Map<String, Object> dataMap = new HashMap<String, Object>();
		Message message = null;
		dataMap.put("typeId", typeId);
		// A value of -2 or lower means "not given". pauseType takes priority: pauseType 1 posts it
		// to the pause endpoint, and pauseType -2 with fromType 3 posts only fromType to the
		// exercise endpoint. When both are -2 or lower, no request is made and message stays null.
		if (pauseType > -2) {
			dataMap.put("pauseType", pauseType);
			message = new Networking().getHttpPost(context,
					new NetworkingResource().GETMOCKHANDINPAUSE, null, dataMap);
		} else if (fromType > -2) {
			dataMap.put("fromType", fromType);
			message = new Networking().getHttpPost(context,
					new NetworkingResource().GETEXERCISEHANDINPAUSE, null,
					dataMap);
		}
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				return data.optString("msg");
			}

		});
		return message;
	}

	// 收藏;删除收藏接口
	public Message addOrDelFavQues(Context context, String examIds, int types,
			int userDiyId) {
		Map<String, Object> map = new HashMap<String, Object>();
		Message message = null;
		map.put("id", examIds);
		map.put("types", types);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				return data.optString("msg");
			}
		});

		return message;
	}

	// VIP版--分类获取专项练习接口
	public Message getSalesClass(Context context, String classId,
			int salesType, int buyType) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		map.put("salesType", salesType);
		map.put("buyType", buyType);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().NEWSPECIALISEDLIST, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				SalesList salesList = new SalesList();
				JSONObject vJsonObject = data.optJSONObject("list");
				// list may be missing, so both array reads go through a null check on vJsonObject.
				JSONArray jsonArrayIsBuy = vJsonObject != null ? vJsonObject
						.optJSONArray("isBuySalesClass") : null;
				List<BuySalesClass> buySalesClass;
				int i;
				if (jsonArrayIsBuy != null) {
					int isBuyInt = jsonArrayIsBuy.length();
					// Only non-empty arrays are set, so an empty or missing array leaves that
					// SalesList field as the SalesList constructor left it.
					if (isBuyInt != 0) {
						buySalesClass = new ArrayList<BuySalesClass>();
						for (i = 0; i < isBuyInt; i++) {
							buySalesClass.add(BuySalesClass
									.getBuySalesClass(jsonArrayIsBuy
											.optJSONObject(i)));
						}
						salesList.setIsBuySalesClass(buySalesClass);
					}
				}
				JSONArray jsonArrayNoBuy = vJsonObject != null ? vJsonObject
						.optJSONArray("noBuySalesClass") : null;
				if (jsonArrayNoBuy != null) {
					int noBuyInt = jsonArrayNoBuy.length();
					if (noBuyInt != 0) {
						// A new list is created for the second array, so the bought and not-bought
						// lists never share one list object.
						buySalesClass = new ArrayList<BuySalesClass>();
						for (i = 0; i < noBuyInt; i++) {
							buySalesClass.add(BuySalesClass
									.getBuySalesClass(jsonArrayNoBuy
											.optJSONObject(i)));
						}
						salesList.setNoBuySalesClass(buySalesClass);
					}
				}
				return salesList;
			}
		});
		return message;
	}

	// 获取易错题接口
	public Message getEasyError(Context context, String classId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().NEWEASYERRORLIST, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {

				PublicEasy publicEasy = new PublicEasy();
				JSONObject json = data.optJSONObject("list");
				JSONArray jsonArr;
				int y;
				if (json != null) {
					// The counts are stored as strings via optString, so missing values become "".
					publicEasy.setDownCount(json.optString("downCount"));
					publicEasy.setExamCount(json.optString("examCount"));
					jsonArr = json.optJSONArray("easyErrorList");
					if (jsonArr != null) {
						y = jsonArr.length();
						if (y > 0) {
							for (int i = 0; i < y; i++) {
								// setEasyErrorList is called once per element, with elements cast
								// to JSONObject. A missing or empty array only skips these calls,
								// and the same publicEasy is returned either way.
								publicEasy.setEasyErrorList(EasyError
										.getEasyError((JSONObject) jsonArr
												.opt(i)));
							}
							return publicEasy;
						}
					}
				}
				return publicEasy;
			}
		});
		return message;
	}

	// 易错题开始考试
	public Message getEasyDoErrorQues(Context context, String classId,
			String chapterId, int isEandom, int isRedo, int isContinue) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		map.put("chapterId", chapterId);
		map.put("isEandom", isEandom);
		map.put("isRedo", isRedo);
		map.put("isContinue", isContinue);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().EASYDOERRORQUES, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				boolean redo = true;
				PublicData pageData = new PublicData();
				pageData.setCount(data.optInt("count"));
				pageData.setPgIndex(data.optInt("pgIndex"));
				pageData.setPgSize(data.optInt("pgSize"));
				// Only isRedo equal to 1 parses in redo mode; 0, 2 or any other value gives false.
				// The int itself is still sent unchanged.
				if (isRedo != 1) {
					redo = false;
				}
				JSONObject jsonObject = data.optJSONObject("list");
				pageData
						.setData(jsonObject != null ? DealListEntity
								.getDealList(jsonObject, redo) : null);
				return pageData;
			}
		});
		return message;
	}

	// 智能学习-每周排行榜
	public Message getRankList(Context context, String classId, String rankType,
			String areaId, int pageIndex, int pageSize) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("rankType", rankType);
		// The areaId argument is sent under the key area.
		map.put("area", areaId);
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		map.put("classId", classId);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().NEWRANKLIST, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				RankObject rankObject = new RankObject();
				JSONObject jsonb = data.optJSONObject("list");
				JSONArray jsona;
				int t;
				if (jsonb != null) {
					// Both personal fields are read as strings; a missing list returns an empty
					// RankObject.
					rankObject.setMyDoneExamCount(jsonb
							.optString("myDoneExamCount"));
					rankObject.setMyRank(jsonb.optString("myRank"));
					jsona = jsonb.optJSONArray("rankList");
					if (jsona != null) {
						t = jsona.length();
						if (t > 0) {
							for (int i = 0; i < t; i++) {
								// Each rankList element is parsed into a RankClass and added in
								// server order.
								rankObject.addRankList(RankClass
										.getRankClass(jsona.optJSONObject(i)));
							}
							return rankObject;
						}
					}
				}
				return rankObject;
			}
		});
		return message;
	}

	// 智能学习-每周排行榜点赞
	public Message getRankPraise(Context context, String rankId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("rankId", rankId);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().RAKPRAISE, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				// Returns the server's msg for the like action.
				return data.optString("msg");
			}
		});
		return message;
	}

	// PK大战积分排行榜
	public Message getBattlewinIntegralList(Context context, String classId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().BATTLEWININTEGRALLIST, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				// Always returns a list, empty when the response has no entries.
				List<BattleListEntity> battlelist = new ArrayList<BattleListEntity>();
				JSONArray list = data.optJSONArray("list");
				if (list != null && list.length() > 0) {
					for (int i = 0; i < list.length(); i++) {
						battlelist.add(BattleListEntity.getBattleList(list
								.optJSONObject(i)));
					}
					return battlelist;
				}
				return battlelist;
			}
		});
		return message;
	}

	// PK大战获取题目
	public Message getBattleQues(Context context, String classId, int deNum,
			int pageIndex, int pageSize) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		// deNum is passed through unchanged alongside the paging values.
		map.put("deNum", deNum);
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().BATTLEQUES, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				PublicData pageData = new PublicData();
				pageData.setCount(data.optInt("count"));
				pageData.setPgIndex(data.optInt("pgIndex"));
				pageData.setPgSize(data.optInt("pgSize"));
				JSONObject jsonObject = data.optJSONObject("list");
				pageData
						.setData(jsonObject != null ? DealListEntity
								.getDealList(jsonObject) : null);

				return pageData;
			}
		});
		return message;
	}

	// 获取vip试卷分页
	public Message getVipPaperList(Context context, String classId,
			int pageIndex, int pageSize) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().VIPNEWPAPERLIST, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				PublicData pageData = new PublicData();
				pageData.setCount(data.optInt("count"));
				pageData.setPgIndex(data.optInt("pgIndex"));
				pageData.setPgSize(data.optInt("pgSize"));
				// A missing or empty list yields an empty list inside the wrapper, never null.
				List<VipPaperListEntity> paperlist = new ArrayList<VipPaperListEntity>();
				JSONArray list = data.optJSONArray("list");
				if (list != null && list.length() > 0) {
					for (int i = 0; i < list.length(); i++) {
						paperlist.add(VipPaperListEntity
								.getVipPaperListEntity(list.optJSONObject(i)));
					}
				}
				pageData.setData(paperlist);
				return pageData;
			}
		});
		return message;
	}

	// 获取做题记录
	public Message getExerciseHistory(Context context, String logId,
			int pageIndex, int pageSize, boolean isRedo) {
		// isRedo is not sent; the callback uses it when parsing the DealListEntity.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("logId", logId);
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().EXERCISEHISTORY, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				PublicData pageData = new PublicData();
				pageData.setCount(data.optInt("count"));
				pageData.setPgIndex(data.optInt("pgIndex"));
				pageData.setPgSize(data.optInt("pgSize"));
				JSONObject list = data.optJSONObject("list");
				pageData.setData(list != null ? DealListEntity.getDealList(
						list, isRedo) : null);
				return pageData;
			}
		});
		return message;
	}

	// 检查首页来源
	public Message getIndexSource(Context context, String classId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().INDEXSOURCE, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				// Returns isUpdateVipCount as an Integer when list is an object, and 0 otherwise;
				// the optJSONObject lookup is done twice.
				return data.optJSONObject("list") != null ? data.optJSONObject("list").optInt("isUpdateVipCount") : 0;
			}
		});
		return message;
	}

	// 根据题型获取笔记列表
	public Message getFavErrorListByQuesType(Context context, String classId,
			int isVip, int examType) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		map.put("isVip", isVip);
		map.put("examType", examType);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().LISTBYEXAMTYPE, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				// While parsing, arg1 on the returned Message is set to 2; the chapter variant
				// sets 3, so the two result types carry distinct arg1 values. The Message is
				// captured from the enclosing method, which is why it can be written here.
				message.arg1 = 2;
				JSONArray list = data.optJSONArray("list");
				List<QuesTypeFavEntity> qtfavList = new ArrayList<QuesTypeFavEntity>();
				if (list != null && list.length() > 0) {
					for (int j = 0; j < list.length(); j++) {
						qtfavList.add(QuesTypeFavEntity
								.getQuesTypeFav(list.optJSONObject(j)));
					}
					return qtfavList;
				}
				return qtfavList;
			}
		});
		return message;
	}

	// 根据章节获取笔记列表
	public Message getFavErrorListByChapter(Context context, String classId,
			int isVip, int examType) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		map.put("isVip", isVip);
		map.put("examType", examType);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().LISTBYCHAPTER, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				// Sets arg1 to 3, the counterpart of the 2 set by getFavErrorListByQuesType, and
				// then parses ChapterFavEntity items.
				message.arg1 = 3;
				JSONArray list = data.optJSONArray("list");
				List<ChapterFavEntity> qtfavList = new ArrayList<ChapterFavEntity>();
				if (list != null && list.length() > 0) {
					for (int j = 0; j < list.length(); j++) {
						qtfavList.add(ChapterFavEntity
								.getChapterFav(list.optJSONObject(j)));
					}
					return qtfavList;
				}
				return qtfavList;
			}
		});
		return message;
	}

	// 根据章节获取题目列表
	public Message getFavExamByChapter(Context context, String classId,
			String chapterId, int pageIndex, int pageSize) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		map.put("chapterId", chapterId);
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().GETEXAMBYCHAPTER, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				PublicData pageData = new PublicData();
				pageData.setCount(data.optInt("count"));
				pageData.setPgIndex(data.optInt("pgIndex"));
				pageData.setPgSize(data.optInt("pgSize"));
				JSONObject list = data.optJSONObject("list");
				// Returns one DealListEntity inside the paging wrapper; a missing list leaves the
				// data slot null.
				pageData.setData(list != null ? DealListEntity
						.getDealList(list) : null);
				return pageData;
			}
		});
		return message;
	}

	// 根据笔记类型获取做题列表
	public Message getExamByType(Context context, String classId, int examType,
			int type, int isVip, int pageIndex, int pageSize) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		map.put("examType", examType);
		map.put("type", type);
		map.put("isVip", isVip);
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().GETEXAMBYTYPE, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				PublicData pageData = new PublicData();
				pageData.setCount(data.optInt("count"));
				pageData.setPgIndex(data.optInt("pgIndex"));
				pageData.setPgSize(data.optInt("pgSize"));
				JSONObject list = data.optJSONObject("list");
				// Same parsing as getFavExamByChapter; only the endpoint and request keys differ.
				pageData.setData(list != null ? DealListEntity
						.getDealList(list) : null);
				return pageData;
			}
		});
		return message;
	}

	// 权限过期
	public Message getExpireProduct(Context context, String classId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().OVERDUEPRODUCT, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				JSONObject list = data.optJSONObject("list");
				// Returns a VipExpireProduct when list is an object, otherwise null.
				return list != null ? VipExpireProduct
						.getVipExpireProduct(list) : null;
			}
		});
		return message;
	}

	// 获取所有协议
	public Message getVipProtocolList(Context context, String classId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().VIPUSERPROTOCOLLIST, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				// Always returns a list, empty when list is missing or empty.
				List<VipProtocol> vpdlist = new ArrayList<VipProtocol>();
				JSONArray list = data.optJSONArray("list");
				if (list != null && list.length() > 0) {
					for (int i = 0; i < list.length(); i++) {
						vpdlist.add(VipProtocol.getVipProtocol(list
								.optJSONObject(i)));
					}
					return vpdlist;
				}
				return vpdlist;
			}
		});
		return message;
	}

	// 获取用户协议
	public Message getVipProtocolByClass(Context context, String classId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().GETPROTOCOLLISTBYCLASS, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				// The map contains only the keys present in list. For example, list
				// {"protocolCount":2} gives {protocolCount=2} with no objectId entry, so
				// get("objectId") returns null and unboxing it into an int would throw.
				Map<String, Integer> map = new HashMap<String, Integer>();
				JSONObject jsonObject = data.optJSONObject("list");
				if (jsonObject != null && jsonObject.has("protocolCount")) {
					map.put("protocolCount", jsonObject.optInt("protocolCount"));
				}
				if (jsonObject != null && jsonObject.has("objectId")) {
					map.put("objectId", jsonObject.optInt("objectId"));
				}
				return map;
			}
		});
		return message;
	}

	// 新版考试卡片
	public Message getNewExamCard(Context context, String md5,
			int isShowExamType, int isShowRw) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The md5 argument is sent as given, alongside the two display switches.
		map.put("md5", md5);
		map.put("isShowExamType", isShowExamType);
		map.put("isShowRw", isShowRw);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().NEWEXAMCARD, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				// Each card object becomes an ExamCardDtoEntity in server order; an absent or
				// empty list returns an empty list.
				List<ExamCardDtoEntity> cardlist = new ArrayList<ExamCardDtoEntity>();
				JSONArray list = data.optJSONArray("list");
				if (list != null && list.length() > 0) {
					for (int i = 0; i < list.length(); i++) {
						cardlist.add(ExamCardDtoEntity
								.getExamCardDtoEntity(list.optJSONObject(i)));
					}
					return cardlist;
				}
				return cardlist;
			}
		});
		return message;
	}
}
