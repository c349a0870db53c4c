/*
 * Reads and writes the new question-bank caches through JsonDataPreferences. The caches are a
 * per-class paper list (PAPERENTITY), per-paper details (PAPER), per-paper question sets (QUEST)
 * and per-id sync flags (PAPERSYNC). Writers put data under its id key and commit; setPaperEntity
 * commits only when isCommit is true. Readers wrap the result in a Message whose what is 151585172
 * in every branch, whose arg2 is 10006 when usable data was found and 10009 otherwise, and whose
 * obj holds the data or null. deletePrefrence clears one paper from the three paper stores, and
 * each store field is opened lazily on first use by the instance.
 */
package com.example.examda.module.newQuesBank.downcache;

import android.content.Context;
import android.os.Message;

import com.example.examda.module.newQuesBank.entitys.ExamPaperEntity;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity;
import com.example.examda.module.newQuesBank.newDto.NewPaperDetailEntity;
import com.bravoza.library.handler.JsonDataPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Caches stored with JsonDataPreferences, one file per id holding only that id's entry. The list
 * store is built once per instance from the first class id; the paper stores are reused only while
 * they hold the id asked for, so another paper opens its own file.
 */
public class NewQuesCache {


    /**
     * 试卷列表缓存
     */
    private JsonDataPreferences paperListPrefrence = null;

    /**
     * 试卷信息缓存
     */
    private JsonDataPreferences paperDetailPrefrence = null;

    /**
     * 试卷中试题信息缓存
     */
    private JsonDataPreferences paperQuestPrefrence = null;

    /**
     * 是否需要同步
     */
    private JsonDataPreferences paperSyncPrefrence = null;

    /**
     * 设置试卷本地缓存，修改的时候classId
     *
     * @param classId
     * @param paperEntity
     */
    public void setPaperEntity(Context context, String classId, ExamPaperEntity paperEntity, boolean isCommit) {

        // A null entity is ignored.
        if (paperEntity != null) {
            if (paperListPrefrence == null) {
                paperListPrefrence = new JsonDataPreferences(context, classId, "/.233/233/PAPERENTITY");
            }

            JSONArray jsonArray = paperListPrefrence.getJSONArray(classId);

            int length = 0;
            if (jsonArray != null) {
                length = jsonArray.length();
            }

            // Upserts by paperId: a matching entry is replaced at its position, otherwise the
            // entity is appended. With entries for papers a and b, saving b replaces index 1, and
            // saving c adds index 2.
            boolean isHave = false;
            for (int x = 0; x < length; x++) {
                // Each entry is read as a JSON object with a paperId field; a missing field reads
                // as an empty string and so matches no real id.
                JSONObject json = (JSONObject) jsonArray.opt(x);
                String paperId = json.optString("paperId");
                if (paperEntity.getPaperId().equals(paperId)) {
                    isHave = true;
                    try {
                        jsonArray.put(x, paperEntity.getJsonObject());
                    } catch (JSONException e) {

                    }
                    break;
                }

            }

            // The first append for a classId with no stored array starts a new one.
            if (!isHave) {
                if (jsonArray == null) {
                    jsonArray = new JSONArray();
                }
                jsonArray.put(paperEntity.getJsonObject());
            }

            // The array is always set back into the store. With isCommit false, the change waits
            // in the store object until a later call commits, which is how oldPaperListToNew
            // batches its writes.
            paperListPrefrence.setJSONArray(classId, jsonArray);
            if( isCommit ) {
                paperListPrefrence.commit();
            }

        }


    }

    /**
     * 设置试卷信息缓存
     */

    public void setPaperDetail(Context context, String paperId, JSONObject jsonObj) {

        // The open store is kept only if it already holds paperId; otherwise a store named by
        // paperId is opened.
        if (paperDetailPrefrence == null || !paperDetailPrefrence.getJsonObject().has(paperId)) {
            paperDetailPrefrence = new JsonDataPreferences(context, paperId, "/.233/233/PAPER");
        }

        paperDetailPrefrence.setJSONObject(paperId, jsonObj);
        paperDetailPrefrence.commit();
    }

    /**
     * Stores a question set under the key objectId + "_" + md5, for example "100_ab12", or "100_"
     * when md5 is empty. The store is reused only if it already holds that key, and each call
     * commits.
     */
    public void setPaperQuest(Context context, String objectId, String md5, JSONObject jsonObj) {

        if (paperQuestPrefrence == null || !paperQuestPrefrence.getJsonObject().has(objectId + "_" + md5)) {
            paperQuestPrefrence = new JsonDataPreferences(context, objectId + "_" + md5, "/.233/233/QUEST");
        }
        paperQuestPrefrence.setJSONObject(objectId + "_" + md5, jsonObj);
        paperQuestPrefrence.commit();
    }

    public Message getPaperList(Context context, String classId) {
        if (paperListPrefrence == null) {
            paperListPrefrence = new JsonDataPreferences(context, classId, "/.233/233/PAPERENTITY");
        }

        JSONArray arr = paperListPrefrence.getJSONArray(classId);
        Message message = new Message();
        // Each element is parsed by ExamPaperEntity.getExamPaper with false as its second
        // argument. A missing or empty array and an empty parsed list both give arg2 10009 and a
        // null obj.
        if (null != arr && arr.length()!=0) {
            List<ExamPaperEntity> list = new ArrayList<>();

            if (null != arr && arr.length() > 0) {
                for (int i = 0; i < arr.length(); i++) {
                    list.add(ExamPaperEntity.getExamPaper(arr.optJSONObject(i),false));
                }
            }
            if (list.size() > 0) {
                message.what = 151585172;
                message.obj = list;
                message.arg2 = 10006;
            } else {
                message.what = 151585172;
                message.obj = null;
                message.arg2 = 10009;
            }
        } else {
            message.what = 151585172;
            message.obj = null;
            message.arg2 = 10009;
        }

        return message;
    }

    public Message getPaperDetail(Context context, String paperId) {

        if (paperDetailPrefrence == null || !paperDetailPrefrence.getJsonObject().has(paperId)) {
            paperDetailPrefrence = new JsonDataPreferences(context, paperId, "/.233/233/PAPER");
        }

        Message message = new Message();
        JSONObject jsonObj = paperDetailPrefrence.getJSONObject(paperId);
        NewPaperDetailEntity entity = null;
        if (jsonObj != null) {
            // The detail is parsed from the object's string form; a missing entry or a null parse
            // result gives arg2 10009.
            entity = NewPaperDetailEntity.getPaperDetailEntity(jsonObj.toString());
        }
        if (entity != null) {
            message.what = 151585172;
            message.obj = entity;
            message.arg2 = 10006;
        } else {
            message.what = 151585172;
            message.obj = null;
            message.arg2 = 10009;
        }
        return message;
    }

    public Message getPaperQuest(Context context, String objectId, String md5) {

        if (paperQuestPrefrence == null || !paperQuestPrefrence.getJsonObject().has(objectId + "_" + md5)) {
            paperQuestPrefrence = new JsonDataPreferences(context, objectId + "_" + md5, "/.233/233/QUEST");
        }

        JSONObject jsonObj = paperQuestPrefrence.getJSONObject(objectId + "_" + md5);
        Message message = new Message();
        NQuestionDetailEntity nqde = null;

        if (jsonObj != null) {
            nqde = NQuestionDetailEntity.getNQuestionDetailEntity(jsonObj);
        }
        // A question set with a count of 0 is reported the same way as a missing one.
        if (nqde != null && nqde.getCount() > 0) {
            message.what = 151585172;
            message.obj = nqde;
            message.arg2 = 10006;
        } else {
            message.what = 151585172;
            message.arg2 = 10009;
            message.obj = null;
        }

        return message;
    }

    /**
     * Removes one paper from the three stores in turn, committing after each: its question set
     * under paperId + "_" + md5, its details under paperId, and its entry in classId's list. A
     * null entity does nothing.
     */
    public void deletePrefrence(Context context, String classId, ExamPaperEntity examPaperEntity) {

        if (examPaperEntity != null) {
            if (paperQuestPrefrence == null || !paperQuestPrefrence.getJsonObject().has(examPaperEntity.getPaperId() + "_" + examPaperEntity.getMd5())) {
                paperQuestPrefrence = new JsonDataPreferences(context, examPaperEntity.getPaperId() + "_" + examPaperEntity.getMd5(), "/.233/233/QUEST");
            }
            paperQuestPrefrence.getJsonObject().remove(examPaperEntity.getPaperId() + "_" + examPaperEntity.getMd5());
            paperQuestPrefrence.commit();

            if (paperDetailPrefrence == null || !paperDetailPrefrence.getJsonObject().has(examPaperEntity.getPaperId())) {
                paperDetailPrefrence = new JsonDataPreferences(context, examPaperEntity.getPaperId(), "/.233/233/PAPER");
            }
            paperDetailPrefrence.getJsonObject().remove(examPaperEntity.getPaperId());
            paperDetailPrefrence.commit();

            if (paperListPrefrence == null) {
                paperListPrefrence = new JsonDataPreferences(context, classId, "/.233/233/PAPERENTITY");
            }

            JSONArray jsonArray = paperListPrefrence.getJSONArray(classId);
            JSONArray newJsonArray = new JSONArray();
            // The list is rebuilt without entries whose paperId matches, keeping the rest in
            // order; a missing list gives an empty array, which is still written back.
            for (int x = 0; jsonArray != null && x < jsonArray.length(); x++) {
                JSONObject json = (JSONObject) jsonArray.opt(x);
                String paperId = json.optString("paperId");
                if (!examPaperEntity.getPaperId().equals(paperId)) {
                    newJsonArray.put(json);
                }

            }

            paperListPrefrence.setJSONArray(classId, newJsonArray);
            paperListPrefrence.commit();
        }
    }

    /**
     * 设置是否需要同步到服务器
     * @param context
     */
    public void setIsNeedSync(Context context,String id,boolean bool){
        // Sync flags live in one store per id under PAPERSYNC, and the store is reused only while
        // it already holds that id.
        if( paperSyncPrefrence == null || !paperSyncPrefrence.getJsonObject().has(id)){
            paperSyncPrefrence = new JsonDataPreferences(context, id, "/.233/233/PAPERSYNC");
        }
        paperSyncPrefrence.setBoolean(id,bool);
        paperSyncPrefrence.commit();
    }

    /**
     * 获取是否需要同步
     * @param context
     * @return
     */
    public boolean isNeedSync(Context context,String id){
        if( paperSyncPrefrence == null || !paperSyncPrefrence.getJsonObject().has(id)){
            paperSyncPrefrence = new JsonDataPreferences(context,id,"/.233/233/PAPERSYNC");
        }
        // Reads the flag that setIsNeedSync wrote for the same id.
        return paperSyncPrefrence.getBoolean(id);
    }

}
