/*
 * Implements the question-bank request interface by turning each call's arguments into a parameter
 * map, sending it through Networking to an endpoint constant read from a new NetworkingResource,
 * and handing back the resulting Message. Two methods, saving answers and submitting a paper, send
 * POST requests, and all others send GET. After each request, setData from ClientService gets an
 * OnJson callback that maps the response JSON object to a result. The callbacks mostly read the
 * response's "list" or "msg" key and build entities with static factory methods. The methods here
 * keep no fields of their own and make a fresh map, Networking and NetworkingResource on every
 * call, so they can be called in any order.
 */
package com.example.examda.networking;

import android.content.Context;
import android.os.Message;

import com.example.examda.entitys.Areas;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.newQuesBank.entitys.ExamPaperEntity;
import com.example.examda.module.newQuesBank.entitys.MockExamEntity;
import com.example.examda.module.newQuesBank.entitys.QuestionCategoryEntity;
import com.example.examda.module.newQuesBank.entitys.ReportResult;
import com.example.examda.module.newQuesBank.newDto.ChapterConditionEntity;
import com.example.examda.module.newQuesBank.newDto.ChapterFilterEntity;
import com.example.examda.module.newQuesBank.newDto.HistoryV2Dto;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity;
import com.example.examda.module.newQuesBank.newDto.NewNoteDetail;
import com.example.examda.module.newQuesBank.newDto.NewPaperDetailEntity;
import com.example.examda.module.newQuesBank.newDto.NewRankEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 接口实现类
 */
public class ClientNewDb extends ClientService implements ClientNewDbInterface {

    /**
     * Posts the user's answers for the exam identified by md5. trackUserId is always sent as the
     * string "0" and client as the fixed value 2, whatever the caller passes elsewhere. The
     * callback yields the response's msg text, which is an empty string when the key is absent,
     * since optString does not return null for a missing key.
     */
    @Override
    public Message newTikuSaveAnswer(Context context, String md5, int examType, String postStr, String userId,
                                     int isOffLine, int userTime, String classId, String objectId, String examIdString) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("md5", md5);
        map.put("examType", examType);
        map.put("postStr", postStr);
        map.put("userId", userId);
        map.put("trackUserId", "0");
        map.put("client", 2);
        map.put("isOffLine", isOffLine);
        map.put("userTime", userTime);
        // The three offline fields are added only when isOffLine is exactly 1. For 0 or any other
        // value they are left out of the request even if the caller passed them.
        if (isOffLine == 1) {
            map.put("classId", classId);
            map.put("objectId", objectId);
            map.put("examIdString", examIdString);
        }
        Message msg = new Networking().getHttpPost(context, new NetworkingResource().NEWTIKUSAVEANSER, null, map);
        setData(msg, new OnJson() {
            @Override
            public Object setData(JSONObject json) {
                return json.optString("msg");
            }
        });
        return msg;
    }

    /**
     * Asks the server to draw a set of questions for a class and object. trackUserId is forwarded
     * as given, unlike newTikuSaveAnswer, which fixes it to "0". redo and isContinue go into the
     * map as boxed Boolean values next to the int fields.
     */
    @Override
    public Message extractExam(Context context, String classId, int type,
                               String objectId, int examType, int extractType, int mode,
                               boolean redo, boolean isContinue, int count, String trackUserId) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("classId", classId);
        map.put("type", type);
        map.put("objectId", objectId);
        map.put("examType", examType);
        map.put("extractType", extractType);
        map.put("mode", mode);
        map.put("redo", redo);
        map.put("isContinue", isContinue);
        map.put("count", count);
        map.put("client", 2);
        map.put("trackUserId", trackUserId);
        Message msg = new Networking().getHttpGet(context, new NetworkingResource().EXTRACTEXAM, map);
        setData(msg, new OnJson() {

            @Override
            public Object setData(JSONObject json) {
                // optString turns an array value into its JSON text, so an empty list arrives as
                // the two characters "[]". In that case the msg text is returned instead, so the
                // caller gets either the list JSON as a string or the server's message and must
                // tell them apart. Example: {"list":[],"msg":"x"} yields "x", while a one-element
                // list yields that array's text.
                String data = json.optString("list");
                if (data == null || data.equals("[]")) {
                    data = json.optString("msg");
                }
                return data;
            }
        });
        return msg;
    }

    /**
     * Fetches one page of questions for the set identified by md5 and ruleId. The callback always
     * returns a PublicData, and count comes from the response, or 0 when missing, per optInt. The
     * question data is set only when "list" is a JSON object, so an array or a missing list leaves
     * the data unset while count is still filled.
     */
    @Override
    public Message newExamQuesList(Context context, String md5,
                                   int type, int ruleId, int pageIndex, int pageSize) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("md5", md5);
        map.put("type", type);
        map.put("ruleId", ruleId);
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        Message msg = new Networking().getHttpGet(context, new NetworkingResource().NEWEXAMQUESLIST, map);
        setData(msg, new OnJson() {

            @Override
            public Object setData(JSONObject json) {
                PublicData data = new PublicData();
                data.setCount(json.optInt("count"));
                JSONObject objects = json.optJSONObject("list");
                if (objects != null)
                    data.setData(NQuestionDetailEntity.getNQuestionDetailEntity(objects));
                return data;
            }
        });
        return msg;
    }

    /**
     * Same request, count handling and list check as the six-argument overload. The only
     * difference is that isRedo is passed on to the question parser. It is declared final because
     * the anonymous callback captures it.
     */
    @Override
    public Message newExamQuesList(Context context, final String md5,
                                   int type, int ruleId, int pageIndex, int pageSize, final boolean isRedo) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("md5", md5);
        map.put("type", type);
        map.put("ruleId", ruleId);
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);

        Message msg = new Networking().getHttpGet(context,
                new NetworkingResource().NEWEXAMQUESLIST, map);
        setData(msg, new OnJson() {
            @Override
            public Object setData(JSONObject json) {
                PublicData data = new PublicData();
                data.setCount(json.optInt("count"));
                JSONObject objects = json.optJSONObject("list");
                if (objects != null) {
                    data.setData(NQuestionDetailEntity.
                            getNQuestionDetailEntity(objects, isRedo));
                }
                return data;
            }
        });
        return msg;
    }

    /**
     * Submits the exam session identified by md5. The fixed client value goes under submitClient
     * here rather than client, and trackUserId is the integer 0 rather than the string used in
     * newTikuSaveAnswer. The callback returns the list field as text: "" when absent, or the JSON
     * text when list holds an object or array.
     */
    @Override
    public Message submitExam(Context context, String md5, int submitType, int submitTime, int isAutoDelRight) {
        Map<String, Object> map = new HashMap<>();
        map.put("md5", md5);
        map.put("submitType", submitType);
        map.put("isAutoDelRight", isAutoDelRight);
        map.put("submitClient", 2);
        map.put("submitTime", submitTime);
        map.put("trackUserId", 0);
        Message msg = new Networking().getHttpPost(context, new NetworkingResource().NEWSUBMITEXAM, null, map);
        setData(msg, new OnJson() {

            @Override
            public Object setData(JSONObject json) {
                return json.optString("list");
            }
        });
        return msg;
    }

    /**
     * Requests the redo set for the session identified by md5 and returns the list field as a
     * string.
     */
    @Override
    public Message extractRedoExam(Context context, String md5) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("md5", md5);
        map.put("client", 2);
        Message msg = new Networking().getHttpGet(context, new NetworkingResource().NEWEXTRACTREDOEXAM, map);
        setData(msg, new OnJson() {
            // The field only holds the value parsed inside this one callback object. A new
            // callback is made for each request, so nothing is shared between requests.
            private String data;

            @Override
            public Object setData(JSONObject json) {
                data = json.optString("list");
                if (data == null) {
                    data = "";
                }
                return data;
            }
        });
        return msg;
    }

    /**
     * Asks for the md5 of a challenge round, with oldMd5 naming the previous round. isRedo is sent
     * as an int flag, unlike the boolean flags of extractExam. The result is the list field as a
     * string.
     */
    @Override
    public Message getChallengeMd5(Context context, String classId, int rank,
                                   String oldMd5, int isRedo) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("classId", classId);
        map.put("client", 2);
        map.put("rank", rank);
        map.put("oldMd5", oldMd5);
        map.put("isRedo", isRedo);
        Message msg = new Networking().getHttpGet(context, new NetworkingResource().NEWCHALLENGEMD5, map);
        setData(msg, new OnJson() {
            private String data;

            @Override
            public Object setData(JSONObject json) {
                data = json.optString("list");
                if (data == null) {
                    data = "";
                }
                return data;
            }
        });
        return msg;
    }

    /**
     * Loads one page of the mock paper list together with the filter choices returned beside it.
     * sortType is fixed to 1 and cannot be chosen by the caller.
     */
    @Override
    public Message getNewPaperlist(Context context, String classId, int paperType,
                                   int year, int area, int pageIndex, int pageSize) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("classId", classId);
        map.put("paperType", paperType);
        map.put("year", year);
        map.put("sortType", 1);
        map.put("area", area);
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        Message msg = new Networking().getHttpGet(context, new NetworkingResource().NEWPAPERLIST, map);
        setData(msg, new OnJson() {
            @Override
            public Object setData(JSONObject json) {
                // The page fields come from the top level of the response, while all entity arrays
                // sit under the list object. So count, pgIndex and pgSize are filled even when
                // list is missing.
                PublicData pageData = new PublicData();
                pageData.setCount(json.optInt("count"));
                pageData.setPgIndex(json.optInt("pgIndex"));
                pageData.setPgSize(json.optInt("pgSize"));
                MockExamEntity mockExamEntity = new MockExamEntity();
                JSONObject listJsonObj = json.optJSONObject("list");
                JSONArray examClass = null;
                // Each of the four arrays (examClass, years, areas, paperList) is read only if
                // list is an object and the array exists. Otherwise its length stays 0 and its
                // loop is skipped. A response without list therefore still returns a PublicData
                // holding an empty MockExamEntity, never null. Example: a list with a two-element
                // years array and no areas array adds two years and no areas.
                if (listJsonObj != null) {
                    examClass = listJsonObj.optJSONArray("examClass");
                }
                int eclength = 0;
                if (examClass != null && examClass.length() > 0) {
                    eclength = examClass.length();
                }
                for (int i = 0; i < eclength; i++) {
                    mockExamEntity.addExamClass(QuestionCategoryEntity.getQuestionCategory(examClass.optJSONObject(i)));
                }

                // The remaining arrays repeat the guard inline with a conditional instead of
                // reusing the earlier if. The effect is the same: null, and so no loop, when list
                // is missing.
                JSONArray years = listJsonObj != null ? listJsonObj.optJSONArray("years") : null;
                int ylength = 0;
                if (years != null && years.length() > 0) {
                    ylength = years.length();
                }
                for (int i = 0; i < ylength; i++) {
                    // optInt returns 0 for an element that is neither a number nor a numeric
                    // string, so such an entry is added as 0.
                    mockExamEntity.addYears(years.optInt(i));
                }

                JSONArray areas = listJsonObj != null ? listJsonObj.optJSONArray("areas") : null;
                int alength = 0;
                if (areas != null && areas.length() > 0) {
                    alength = areas.length();
                }
                for (int i = 0; i < alength; i++) {
                    mockExamEntity.addAreas(Areas.getAreas(areas.optJSONObject(i)));
                }

                // Papers are added in the order the server lists them.
                JSONArray paperList = listJsonObj != null ? listJsonObj.optJSONArray("paperList") : null;
                int pllength = 0;
                if (paperList != null && paperList.length() > 0) {
                    pllength = paperList.length();
                }
                for (int i = 0; i < pllength; i++) {
                    mockExamEntity.addExamPaper(ExamPaperEntity.getExamPaper(paperList.optJSONObject(i),
                            false));
                }
                pageData.setData(mockExamEntity);
                return pageData;
            }
        });
        return msg;
    }

    /**
     * Loads one page of answer history. The caller's answerType is sent under the key type.
     */
    @Override
    public Message getNewHistorylist(Context context, String classId,
                                     int answerType, int pageIndex, int pageSize) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("classId", classId);
        map.put("type", answerType);
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        Message msg = new Networking().getHttpGet(context, new NetworkingResource().NEWHISTORYLIST, map);
        setData(msg, new OnJson() {
            @Override
            public Object setData(JSONObject json) {
                PublicData pdata = new PublicData();
                pdata.setCount(json.optInt("count"));
                pdata.setPgIndex(json.optInt("pgIndex"));
                pdata.setPgSize(json.optInt("pgSize"));
                List<HistoryV2Dto> hvdtolist = new ArrayList<HistoryV2Dto>();
                // Here list is expected to be an array, not an object as in the question calls.
                // When it is missing or empty, an empty list is still set, so the data is a list
                // rather than unset.
                JSONArray list = json.optJSONArray("list");
                if (list != null && list.length() > 0) {
                    for (int i = 0; i < list.length(); i++) {
                        // Each element is turned back into text and parsed by HistoryV2Dto from
                        // that string, unlike the paper factory, which takes the JSONObject
                        // directly.
                        hvdtolist.add(HistoryV2Dto.getHistoryDto(list.optJSONObject(i).toString()));
                    }
                }
                pdata.setData(hvdtolist);
                return pdata;
            }
        });
        return msg;
    }

    /**
     * Fetches one chapter's structure. The callback returns null when list is absent or not an
     * object, so callers must handle a null result.
     */
    @Override
    public Message getChapterByChapterId(Context context, String chapterId) {
        Map<String, Object> map = new HashMap<>();
        map.put("chapterId", chapterId);

        Message msg = new Networking().getHttpGet(context, new NetworkingResource().NEWCHAPTERDETAIL, map);
        setData(msg, new OnJson() {
            @Override
            public Object setData(JSONObject json) {
                JSONObject jsonObject = json.optJSONObject("list");
                return jsonObject != null ? ChapterFilterEntity.getChapterFilterEntity(jsonObject.toString()) : null;
            }
        });

        return msg;
    }

    /**
     * Same shape as getChapterByChapterId: the list object is turned into text and parsed by
     * NewPaperDetailEntity, or null is returned when list is not an object.
     */
    @Override
    public Message getPaperDetail(Context context, String paperId) {
        Map<String, Object> map = new HashMap<>();
        map.put("paperId", paperId);

        Message msg = new Networking().getHttpGet(context, new NetworkingResource().NEWPAPERDETAIL, map);
        setData(msg, new OnJson() {
            @Override
            public Object setData(JSONObject json) {
                JSONObject jsonObject = json.optJSONObject("list");
                return jsonObject != null ? NewPaperDetailEntity.getPaperDetailEntity(jsonObject.toString()) : null;
            }
        });

        return msg;
    }

    /**
     * Loads one page of papers for a specialised set sent under the key id. Only count is copied
     * into PublicData; pgIndex and pgSize are not read here, unlike getNewPaperlist.
     */
    @Override
    public Message getSpecialisedPaper(Context context, String id, int pgindex, int pgsize) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("pageIndex", pgindex);
        map.put("pageSize", pgsize);

        Message msg = new Networking().getHttpGet(context, new NetworkingResource().NEWSPECIALISEDPAPER, map);
        setData(msg, new OnJson() {
            @Override
            public Object setData(JSONObject json) {
                PublicData data = new PublicData();
                data.setCount(json.optInt("count"));

                // Here list is an array of papers. A missing or empty array yields an empty list
                // rather than null.
                JSONArray list = json.optJSONArray("list");
                List<ExamPaperEntity> examlist = new ArrayList<>();
                if (list != null && list.length() > 0) {
                    for (int i = 0; i < list.length(); i++) {
                        examlist.add(ExamPaperEntity.getExamPaper(list.optJSONObject(i), false));
                    }
                }
                data.setData(examlist);
                return data;
            }
        });

        return msg;
    }

    /**
     * Loads one page of a ranking. The id argument is sent as classId and the rank type as an
     * integer. The list object goes straight to NewRankEntity, which receives null when list is
     * missing.
     */
    @Override
    public Message getRankList(Context context, String id, int excesstypevalue, int pgindex, int pgsize) {
        Map<String, Object> map = new HashMap<>();
        map.put("classId", id);
        map.put("rankType", excesstypevalue);
        map.put("pageIndex", pgindex);
        map.put("pageSize", pgsize);

        Message msg = new Networking().getHttpGet(context, new NetworkingResource().NEWRANKLIST, map);
        setData(msg, new OnJson() {
            @Override
            public Object setData(JSONObject json) {
                return NewRankEntity.getNewRankEntity(json.optJSONObject("list"));
            }
        });

        return msg;
    }

    /**
     * Adds or removes a favourite depending on type: 0 adds and any other value removes. Example:
     * type 0 sends examId to NEWADDFAV, while type 1 or -1 sends examIds to NEWDELFAV. The examid
     * string is passed on unchanged in both cases.
     */
    @Override
    public Message addOrdelFav(Context context, String examid, int type) {
        Map<String, Object> map = new HashMap<>();
        if (type == 0) {
            map.put("examId", examid); //examId收藏系列
        } else {
            map.put("examIds", examid); //examIds取消收藏系列
        }

        // The URL is chosen by the same test as the map key. Changing one branch without the other
        // would send the wrong key to the endpoint.
        String url = type == 0 ? new NetworkingResource().NEWADDFAV : new NetworkingResource().NEWDELFAV;

        Message msg = new Networking().getHttpGet(context, url, map);
        setData(msg, new OnJson() {
            @Override
            public Object setData(JSONObject json) {
                return json.optString("msg");
            }
        });

        return msg;
    }

    /**
     * Sends examid under the plural key examIds to NEWDELETEERROR, the same key the removal branch
     * of addOrdelFav uses. Returns the msg text.
     */
    @Override
    public Message deleteError(Context context, String examid) {
        Map<String, Object> map = new HashMap<>();
        map.put("examIds", examid);

        Message msg = new Networking().getHttpGet(context, new NetworkingResource().NEWDELETEERROR, map);
        setData(msg, new OnJson() {
            @Override
            public Object setData(JSONObject json) {
                return json.optString("msg");
            }
        });

        return msg;
    }

    /**
     * Loads a page of recorded questions, with exam and extract sent as examType and extractType.
     * Parsing matches newExamQuesList: count is always set, and the question data only when list
     * is an object.
     */
    @Override
    public Message getRecordQues(Context context, String classId, String objectId, int type, int exam, int extract, int pgindex, int pgsize) {
        Map<String, Object> map = new HashMap<>();
        map.put("classId", classId);
        map.put("type", type);
        map.put("objectId", objectId);
        map.put("examType", exam);
        map.put("extractType", extract);
        map.put("pageIndex", pgindex);
        map.put("pageSize", pgsize);
        Message msg = new Networking().getHttpGet(context, new NetworkingResource().NEWRECORDQUES, map);
        setData(msg, new OnJson() {

            @Override
            public Object setData(JSONObject json) {
                PublicData data = new PublicData();
                data.setCount(json.optInt("count"));
                JSONObject objects = json.optJSONObject("list");
                if (objects != null)
                    data.setData(NQuestionDetailEntity.getNQuestionDetailEntity(objects));
                return data;
            }
        });

        return msg;
    }

    /**
     * Overload that forwards isRedo to the question parser. classId and objectId are final, but
     * only the request map uses them.
     */
    @Override
    public Message getRecordQues(Context context, final String classId,
                                 final String objectId, int type, int exam, int extract,
                                 int pgindex, int pgsize, final boolean isRedo) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("classId", classId);
        map.put("type", type);
        map.put("objectId", objectId);
        map.put("examType", exam);
        map.put("extractType", extract);
        map.put("pageIndex", pgindex);
        map.put("pageSize", pgsize);
        Message msg = new Networking().getHttpGet(context, new NetworkingResource().NEWRECORDQUES, map);
        setData(msg, new OnJson() {
            @Override
            public Object setData(JSONObject json) {
                PublicData data = new PublicData();
                data.setCount(json.optInt("count"));
                JSONObject objects = json.optJSONObject("list");
                if (objects != null) {
                    data.setData(NQuestionDetailEntity.getNQuestionDetailEntity(objects, isRedo));
                }
                return data;
            }
        });

        return msg;
    }

    /**
     * Calls the same NEWRANKLIST endpoint as getRankList but sends rankType as a string and adds
     * an area filter. The result is built the same way from the list object.
     */
    @Override
    public Message getNewRankObject(Context context, String classId, String rankType, String area,
                                    int pgindex, int pgsize) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("rankType", rankType);
        map.put("area", area);
        map.put("pageIndex", pgindex);
        map.put("pageSize", pgsize);
        map.put("classId", classId);

        Message msg = new Networking().getHttpGet(context, new NetworkingResource().NEWRANKLIST, map);
        setData(msg, new OnJson() {
            @Override
            public Object setData(JSONObject json) {
                return NewRankEntity.getNewRankEntity(json.optJSONObject("list"));
            }
        });
        return msg;
    }

    /**
     * Fetches the md5 for a paper used offline. The fixed 2 goes under clientId here, not client
     * as in the other calls. Returns the list field as text, or "" when absent.
     */
    @Override
    public Message getOfflineMd5(Context context, String paperId) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("paperId", paperId);
        map.put("clientId", 2);

        Message msg = new Networking().getHttpGet(context, new NetworkingResource().NEWOFFLINEMD5, map);
        setData(msg, new OnJson() {
            @Override
            public Object setData(JSONObject json) {
                return json.optString("list");
            }
        });
        return msg;
    }

    /**
     * Loads one page of notes for a question. The list object is looked up twice, once for the
     * null test and once for parsing, and its text is parsed by NewNoteDetail. Returns null when
     * list is not an object.
     */
    @Override
    public Message getNoteDetail(Context context, String examid, int pgindex, int pgsize) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("examId", examid);
        map.put("pageIndex", pgindex);
        map.put("pageSize", pgsize);

        Message msg = new Networking().getHttpGet(context, new NetworkingResource().NEWNOTEDETAIL, map);
        setData(msg, new OnJson() {
            @Override
            public Object setData(JSONObject json) {
                return json.optJSONObject("list") != null ? NewNoteDetail.getNewNoteDetail(json.optJSONObject("list").toString()) : null;
            }
        });
        return msg;
    }

    /**
     * Fetches a single question within the set md5, and the vKey argument is what the server
     * receives as examId. The result is a PublicData built as in newExamQuesList.
     */
    @Override
    public Message getSingleQuest(Context context, String md5, String vKey) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("examId", vKey);
        map.put("md5", md5);

        Message msg = new Networking().getHttpGet(context, new NetworkingResource().NEWSINGLEQUEST, map);
        setData(msg, new OnJson() {

            @Override
            public Object setData(JSONObject json) {
                PublicData data = new PublicData();
                data.setCount(json.optInt("count"));
                JSONObject objects = json.optJSONObject("list");
                if (objects != null)
                    data.setData(NQuestionDetailEntity.getNQuestionDetailEntity(objects));
                return data;
            }
        });
        return msg;
    }

    /**
     * Loads the report for a mock paper. The result is nested two levels deep, list then result.
     * If either object is missing, the callback returns null instead of an empty ReportResult.
     */
    @Override
    public Message getPaperReport(Context context, String paperId) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("paperId", paperId);

        Message msg = new Networking().getHttpGet(context, new NetworkingResource().NEWPAPERREPORT, map);
        setData(msg, new OnJson() {
            @Override
            public Object setData(JSONObject json) {
                JSONObject obj = json.optJSONObject("list");
                JSONObject jsonObject = null;
                if (obj != null) {
                    jsonObject = obj.optJSONObject("result");
                }
                ReportResult rr = null;
                if (jsonObject != null) {
                    rr = ReportResult.getReportResult(jsonObject);
                }
                return rr;
            }
        });
        return msg;
    }

    /**
     * Loads the chapter condition tree for a class, filtered by area and year codes passed as
     * ints. Returns null when list is not an object; otherwise the object is handed directly to
     * ChapterConditionEntity.
     */
    @Override
    public Message getChapterListNew(Context context, String classId, int areaCode, int yearCode) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("classId", classId);
        requestMap.put("areaCode", areaCode);
        requestMap.put("yearCode", yearCode);

        Message msg = new Networking().getHttpGet(context, new NetworkingResource().CHAPTERLISTNEW, requestMap);

        setData(msg, new OnJson() {

            @Override
            public Object setData(JSONObject json) {
                JSONObject object = json.optJSONObject("list");
                return object != null ? ChapterConditionEntity.getChapterConditionEntity(object) : null;
            }
        });

        return msg;
    }

}
