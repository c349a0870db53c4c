/*
 * Moves exam data from the older database records into the newer cache formats, and keeps a
 * per-md5 file cache of question details. Question details are serialized with Gson into stores
 * under savePath, a directory taken from Allocation, and are deleted by removing the file named by
 * their md5. oldExamChangeSave, oldPaperDetailToNew and oldPaperListToNew each read rows from
 * QuestionDB. They parse the stored JSON's "list" object (or the row fields) into the older entity
 * types, copy the fields into the newer DTOs, and hand the result to NewQuesCache, which writes it
 * to disk. Instances normally come from getDownloadInstance, which keeps the first one it creates
 * in a static field.
 */
package com.example.examda.module.newQuesBank.downcache;

import android.content.Context;
import android.text.TextUtils;

import com.example.examda.db.QuestionDB;
import com.example.examda.entitys.DetailsDown;
import com.example.examda.entitys.PaperList;
import com.example.examda.entitys.QuestionListDown;
import com.example.examda.module.newQuesBank.entitys.DealListEntity;
import com.example.examda.module.newQuesBank.entitys.ExamPaperEntity;
import com.example.examda.module.newQuesBank.entitys.ExamQuestionEntity;
import com.example.examda.module.newQuesBank.entitys.PaperBasicInfoEntity;
import com.example.examda.module.newQuesBank.entitys.PaperDetailEntity;
import com.example.examda.module.newQuesBank.entitys.QuesOptionsEntity;
import com.example.examda.module.newQuesBank.entitys.QuestionArrEntity;
import com.example.examda.module.newQuesBank.entitys.QuestionDetailEntity;
import com.example.examda.module.newQuesBank.entitys.RulesScoreEntity;
import com.example.examda.module.newQuesBank.entitys.ScoreRules;
import com.example.examda.module.newQuesBank.newDto.ExamdaRulesEntity;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity;
import com.example.examda.module.newQuesBank.newDto.NewPaperDetailEntity;
import com.example.examda.service.Allocation;
import com.google.gson.Gson;
import com.bravoza.library.handler.JsonDataPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线下载试题缓存
 */
public class DownloadExamCache {

    //缓存路径
    private String savePath;
    /**
     * Shared instance handed out by getDownloadInstance; it is set on the first call and never
     * replaced.
     */
    private static DownloadExamCache downloadExamCache;
    /**
     * Context given to the constructor and used by saveOrUpdate; the conversion methods take their
     * own Context argument instead.
     */
    private Context context;

    private DownloadExamCache() {
    }

    /**
     * Creates the shared instance on the first call only; later calls return that same instance
     * and ignore their context argument, so savePath stays as resolved on the first call.
     */
    public static DownloadExamCache getDownloadInstance(Context context) {
        if( downloadExamCache == null ){
            downloadExamCache = new DownloadExamCache(context);
        }
        return downloadExamCache;
    }

    public DownloadExamCache(Context context) {
        this.context = context;
        // The cache directory is resolved once per instance, and every saveOrUpdate and delete on
        // this instance uses it.
        savePath = Allocation.getAllocation(context).getExamCacheRoad();
    }

    /**
     * 新增或更新
     *
     * @param n
     */
    public void saveOrUpdate(NQuestionDetailEntity n) {
        // Opens a store named by the entity's md5 inside savePath, so each question-detail entity
        // gets its own store.
        JsonDataPreferences jdp = new JsonDataPreferences(context,n.getMd5(),savePath);
        // The whole entity is serialized by Gson and put under its md5 key; commit then writes it,
        // and without commit the value would stay in memory only.
        jdp.setString(n.getMd5(),new Gson().toJson(n));
        jdp.commit();
    }


    /**
     * 删除缓存
     *
     * @param n
     */
    public void delete(NQuestionDetailEntity n) {
        // Targets the file named by the md5 directly under savePath; if no such file exists,
        // nothing happens.
        File file = new File(savePath,n.getMd5());
        if (file.exists()){
            file.delete();
        }
    }

    /**
     * Saves each entity in list order, opening and committing one store per entity; an empty list
     * writes nothing.
     */
    public void saveOrUpdateAll(List<NQuestionDetailEntity> list) {
        for (int i = 0; i < list.size(); i++) {
            saveOrUpdate(list.get(i));
        }
    }

    /**
     * Converts every downloaded paper row from QuestionDB into an NQuestionDetailEntity and stores
     * it through NewQuesCache with an empty md5. A row whose JSON fails to parse is logged and
     * skipped, and the loop goes on with the next row.
     */
    public void oldExamChangeSave(Context context) {

        List<QuestionListDown> list = QuestionDB.getQuestionHandler(context).findAllPaper();

        if (null != list) {
            for (QuestionListDown examEntity : list) {
                try {
                    JSONObject tempObj = new JSONObject(examEntity.getJson());
                    // The exam payload sits under the "list" key of the stored JSON.
                    JSONObject jobj = (JSONObject) tempObj.opt("list");

                    ExamQuestionEntity examQuestionEntity = ExamQuestionEntity.getExamQuestion(jobj);
                    NQuestionDetailEntity nqEntity = new NQuestionDetailEntity();
                    // Converted papers get an empty md5, matching the empty md5 passed to
                    // setPaperQuest below; for paper id 57 the cache key becomes "57_".
                    nqEntity.setMd5("");

                    DealListEntity mDealListEntity = examQuestionEntity.getDealList();
                    // Rows without a deal list are skipped, and nothing is written for them.
                    if (mDealListEntity == null) {
                        continue;
                    }
                    //examList
                    nqEntity.setCount(mDealListEntity.getQuestionNum());
                    nqEntity.setExamTime(mDealListEntity.getExamTime());
                    nqEntity.setObjectId(examEntity.getPaperId());

                    // The class id is taken from the first question. With no questions, classId
                    // and the question list stay unset, but the entity is still saved with count,
                    // exam time and object id.
                    if( mDealListEntity.getQuestionList() != null && mDealListEntity.getQuestionList().size()>0){
                        nqEntity.setClassId(examQuestionEntity.getDealList().getQuestionList().get(0).getClassId());
                        List<QuestionDetailEntity> questionArr = examQuestionEntity.getDealList().getQuestionList();
                        nqEntity.setExamDtoList(oldListChangeNew(examQuestionEntity, questionArr));

                    }

                    // A new NewQuesCache is made per row; the entity is turned into a JSON string
                    // by getJsonStr, parsed into a JSONObject and committed at once.
                    new NewQuesCache()
                            .setPaperQuest(context, examEntity.getPaperId(), "", new JSONObject(new NQuestionDetailEntity()
                                    .getJsonStr(nqEntity)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


        }
    }

    /**
     * Maps each old QuestionDetailEntity to an ExamDtoListBean in input order, and recurses into
     * linked sub-questions so nested questions come out as nested beans. An empty questionArr
     * gives an empty list.
     */
    private List<NQuestionDetailEntity.ExamDtoListBean> oldListChangeNew(ExamQuestionEntity entity, List<QuestionDetailEntity> questionArr) {

        List<NQuestionDetailEntity.ExamDtoListBean> list = new ArrayList<>();

        for (int i = 0; i < questionArr.size(); i++) {
            QuestionDetailEntity detailEntity = questionArr.get(i);
            NQuestionDetailEntity.ExamDtoListBean examDtoListBean = new NQuestionDetailEntity.ExamDtoListBean();

            examDtoListBean.setContent(detailEntity.getContent());
            examDtoListBean.setExamId(detailEntity.getExamId());

            NQuestionDetailEntity.ExamDtoListBean.QuestionArrBean questionArrBean = new NQuestionDetailEntity.ExamDtoListBean.QuestionArrBean();
            QuestionArrEntity arrEntity = detailEntity.getQuestionArr();
            // The material, option and question text of the question body are copied into a fresh
            // QuestionArrBean.
            questionArrBean.setReturnMaterial(arrEntity.getReturnMaterial());
            questionArrBean.setReturnOption(arrEntity.getReturnOption());
            questionArrBean.setReturnQuestion(arrEntity.getReturnQuestion());

            examDtoListBean.setQuestionArr(questionArrBean);

            examDtoListBean.setAnswer(detailEntity.getAnswer());
            examDtoListBean.setDeNums(detailEntity.getDeNum());
            examDtoListBean.setAnalysis(detailEntity.getAnalysis());
            examDtoListBean.setExamType(detailEntity.getExamType());
            examDtoListBean.setSelectNum(detailEntity.getSelectNum());
            examDtoListBean.setOrderId(detailEntity.getOrderId());

            // linkExamId is a string in the old model and an int in the new one. Null or empty
            // becomes 0; otherwise the text must be a decimal integer, so "42" becomes 42.
            String examIdStr  = detailEntity.getLinkExamId();
            if (TextUtils.isEmpty(examIdStr)){
                examDtoListBean.setLinkExam(0);
            }else {
                examDtoListBean.setLinkExam(Integer.valueOf(examIdStr));
            }
            examDtoListBean.setDiggUp(detailEntity.getDiggUp());
            examDtoListBean.setDiggDown(detailEntity.getDiggDown());
            examDtoListBean.setVideoAnalysis(detailEntity.getVideoAnalysis());
            // The old note counts fill the new discuss-count fields.
            examDtoListBean.setMyDiscussCount(detailEntity.getMyNoteCount());
            examDtoListBean.setDiscussCount(detailEntity.getNoteNum());


            NQuestionDetailEntity.ExamDtoListBean.ExamNewStatsBean examNewStatsBean = new NQuestionDetailEntity.ExamDtoListBean.ExamNewStatsBean();
            examNewStatsBean.setExamRightNum(detailEntity.getExamRightNum());
            examNewStatsBean.setExamFavNum(detailEntity.getExamFavNum());
            examNewStatsBean.setExamDoNum(detailEntity.getExamDoNum());
            examNewStatsBean.setAnalysisNum(detailEntity.getAnalysisNum());
            examDtoListBean.setExamNewStats(examNewStatsBean);

            NQuestionDetailEntity.ExamDtoListBean.ScoreRulesBean scoreRulesBean = new NQuestionDetailEntity.ExamDtoListBean.ScoreRulesBean();
            ScoreRules scoreRules = detailEntity.getScoreRules();
            // Without score rules, an empty ScoreRulesBean is still attached, so every converted
            // bean carries a scoreRules object.
            if (scoreRules != null) {
                scoreRulesBean.setErrorScore(scoreRules.getErrorScore());
                scoreRulesBean.setRuleScore(scoreRules.getRuleScore());
                scoreRulesBean.setItemScore(scoreRules.getItemScore());
            }
            examDtoListBean.setScoreRules(scoreRulesBean);

            examDtoListBean.setUserAnswer(detailEntity.getUserAnswer());
            // Concatenating with an empty string stores the user score in its string form, as the
            // new model expects.
            examDtoListBean.setUserScore(detailEntity.getUserScore() + "");
            examDtoListBean.setRightOrWrong(detailEntity.getRightOrWrong());
            examDtoListBean.setIsFavorites(detailEntity.isFav());

            // 子题
            List<QuestionDetailEntity> linkList = detailEntity.getLinkSubQuestion();
            // Sub-questions go through this same method, so nesting of any depth is copied; a null
            // or empty list is stored as null rather than as an empty list.
            if (linkList != null && linkList.size()>0){
                examDtoListBean.setSubQuestion(oldListChangeNew(entity,linkList));
            }else {
                examDtoListBean.setSubQuestion(null);
            }

            // 选择题选项
            List<QuesOptionsEntity> options = detailEntity.getOptions();
            // Only each option's content text is kept, in the original order; with no options, the
            // option list is not set.
            if (options != null && options.size()>0){
                List<String> optionsStrs = new ArrayList<>();
                for (QuesOptionsEntity option : options){
                    optionsStrs.add(option.getContent());
                }
                examDtoListBean.setOptionList(optionsStrs);
            }
            list.add(examDtoListBean);
        }
        return list;
    }
    /**
     * 原试题试卷信息转为新试卷信息
     * */
    public void oldPaperDetailToNew(Context context, String classId, String paperId) {
        List<DetailsDown> tempPagerList = QuestionDB.getQuestionHandler(context).selectDetailsDown(paperId);
        if (null != tempPagerList && tempPagerList.size() > 0) {

            DetailsDown detailsDown = tempPagerList.get(0);
            try {
                JSONObject tempObj = new JSONObject(detailsDown.getJson());
                JSONObject jobj = (JSONObject) tempObj.opt("list");
                PaperDetailEntity paperEntity = null;
                if( jobj != null){
                    paperEntity = PaperDetailEntity.getPaperDetail(jobj);
                }

                NewPaperDetailEntity entity = new NewPaperDetailEntity();

                if (paperEntity != null) {

                    // Only the first basic-info entry of the paper is used.
                    PaperBasicInfoEntity info = paperEntity.getPaper().get(0);
                    if (info != null){
                        entity.setPaperId(info.getPaperId());
                        entity.setPaperName(info.getPaperName());
                        entity.setCommentCount(info.getCommentNum());
                        entity.setMakePeopleCount(info.getClickNum());
                        entity.setMakeTime(info.getExamTime());
                        // The paper type of converted papers is set to 3.
                        entity.setPaperType(3);
                        // The pass score and the total score are both filled from the same old
                        // score value.
                        entity.setPassScore(info.getScore());
                        entity.setScore(info.getScore());
                        entity.setYear(info.getYear());
                    }

                    //rulesScores
                    List<ExamdaRulesEntity> rulesEntities = new ArrayList<>();

                    List<RulesScoreEntity> rulesScoreEntities = paperEntity.getRulesScore();
                    List<String> rules = paperEntity.getRules();

                    // Rules are built only when both score entries and titles exist; otherwise an
                    // empty rules list is stored.
                    if (rulesScoreEntities != null && rulesScoreEntities.size()>0 && rules!= null && rules.size()>0){
                        // Score entries and titles are paired by index. With 3 score entries and 2
                        // titles, the third rule gets an empty title; titles beyond the last score
                        // entry are dropped.
                        for (int x = 0;x < rulesScoreEntities.size();x++){
                            RulesScoreEntity rsEntity = rulesScoreEntities.get(x);
                            String title = "";
                            if ( x < rules.size()){
                                title = rules.get(x);
                            }

                            ExamdaRulesEntity ruleEntity = new ExamdaRulesEntity();
                            ruleEntity.setExam_Type(rsEntity.getExamType());
                            ruleEntity.setScore(rsEntity.getScore());
                            ruleEntity.setExamNum(rsEntity.getNum());
                            ruleEntity.setTitle(title);

                            rulesEntities.add(ruleEntity);
                        }

                    }
                    entity.setExamdaRulesList(rulesEntities);
                    new NewQuesCache().setPaperDetail(context, paperId,
                                        new JSONObject(new NewPaperDetailEntity().getJsonStr(entity)) );

                }
            } catch (JSONException ew) {
                ew.printStackTrace();
            }
        }
    }



    /**
     * Copies the old paper list for classId into the new paper-list cache, one ExamPaperEntity per
     * row in query order; a null or empty result writes nothing.
     */
    public void oldPaperListToNew(Context context, String classId){
        List<PaperList> list = QuestionDB.getQuestionHandler(context).selectPaperList(classId);
        // One cache instance serves the whole loop, so every setPaperEntity call works on the same
        // in-memory list store, and the final commit writes all entries together.
        NewQuesCache cache = new NewQuesCache();
        if (list!= null && list.size()>0){
            for (int i = 0; i<list.size(); i++){
                PaperList mPaperList = list.get(i);
                ExamPaperEntity bean = new ExamPaperEntity();
                bean.setId(mPaperList.getId());
                bean.setPaperId(mPaperList.getPaperId());
                bean.setQuestionNum(mPaperList.getQuestionNum());
                bean.setPaperName(mPaperList.getPaperName());
                bean.setScore(mPaperList.getScore());
                bean.setExamTime(mPaperList.getExamTime());
                bean.setCompletedTf(mPaperList.getCompletedTf());
                bean.setJoinPeopleCount(mPaperList.getClickNum());
                bean.setClickNum(mPaperList.getClickNum());
                // The old flags are strings: "true" maps to 1, any other non-null value maps to 0,
                // and a null flag leaves the setter uncalled.
                if (mPaperList.isCourse() != null){
                    bean.setCourse((mPaperList.isCourse() != null && mPaperList.isCourse().equals("true")) ? 1: 0);
                }
                if (mPaperList.isNew() != null){
                    bean.setNew((mPaperList.isNew() != null&&mPaperList.isNew().equals("true")) ? 1: 0);
                }
                if (mPaperList.isRec() != null){
                    bean.setRec((mPaperList.isRec() != null&&mPaperList.isRec().equals("true")) ? 1: 0);
                }
                bean.setAddDate(mPaperList.getAddDate());
                // An empty md5 here matches the empty md5 used by oldExamChangeSave, so question
                // caches for these papers sit under paperId + "_".
                bean.setMd5("");
                bean.setClassId(mPaperList.getClassId());

                // 只在最后一条时提交
                if (i == (list.size()-1)){

                    cache.setPaperEntity(context,classId,bean,true);
                }else {
                    cache.setPaperEntity(context,classId,bean,false);
                }

            }

        }
    }
}
