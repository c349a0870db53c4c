package com.example.examda.networking;

import android.content.Context;
import android.os.Message;

/**
 * 接口类
 */
public interface ClientNewDbInterface {
    /**
     * 提交试题
     *
     * @param context
     * @param md5
     * @param examType
     * @param postStr      用户答案
     * @param userId
     * @param isOffLine    1:离线提交,同时提交 classId、objectId、examIdString
     * @param userTime     用户用时
     * @param classId
     * @param objectId
     * @param examIdString
     * @return
     */
    Message newTikuSaveAnswer(Context context, String md5,
                              int examType, String postStr, String userId, int isOffLine,
                              int userTime, String classId, String objectId, String examIdString);

    /**
     * 获取随机抽取试题
     *
     * @param context
     * @param classId
     * @param type
     * @param objectId
     * @param examType
     * @param extractType
     * @param mode
     * @param redo
     * @param isContinue  是否是继续刷题
     * @param count
     * @param trackUserId
     * @return String
     */
    Message extractExam(Context context, String classId,
                        int type, String objectId, int examType, int extractType, int mode, boolean redo, boolean isContinue, int count, String trackUserId);

    /**
     * 获取随机抽取试题(新接口)
     *
     * @param context
     * @param md5
     * @param type
     * @param ruleId
     * @param pageIndex
     * @param pageSize
     * @return PublicData
     */
    Message newExamQuesList(Context context, String md5,
                            int type, int ruleId, int pageIndex, int pageSize);


    /**
     * 获取随机抽取试题(新接口)
     *
     * @param context
     * @param md5
     * @param type
     * @param ruleId
     * @param pageIndex
     * @param pageSize
     * @param isRedo
     * @return PublicData
     */
    Message newExamQuesList(Context context, String md5,
                            int type, int ruleId, int pageIndex, int pageSize, boolean isRedo);

    /**
     * 交卷
     *
     * @param context
     * @param md5
     * @param submitType     交卷类型
     * @param submitTime     刷题用时
     * @param isAutoDelRight
     * @return String
     */
    Message submitExam(Context context, String md5, int submitType, int submitTime, int isAutoDelRight);


    /**
     * 获取重做试题
     *
     * @param context
     * @param md5
     * @return String
     */
    Message extractRedoExam(Context context, String md5);

    /**
     * 获取挑战赛md5
     *
     * @param context
     * @param classId
     * @param rank   rank分类
     * @param oldMd5 上一次挑战赛的md5
     * @param isRedo 是否是续做挑战赛
     * @return Message
     */
    Message getChallengeMd5(Context context, String classId,
                            int rank, String oldMd5, int isRedo);

    /**
     * 获取模拟考场列表
     *
     * @param context
     * @param classId   classId
     * @param paperType paperType
     * @param year      年份
     * @param area
     * @param pageIndex
     * @param pageSize
     * @return Message
     */
    Message getNewPaperlist(Context context, String classId, int paperType, int year, int area, int pageIndex, int pageSize);

    /**
     * 获取答题历史列表
     *
     * @param context
     * @param classId
     * @param type      类型
     * @param pageIndex 页码
     * @param pageSize  每页行数
     * @return Message
     */
    Message getNewHistorylist(Context context, String classId, int type, int pageIndex, int pageSize);

    /**
     * 获取三级目录结构
     *
     * @param context
     * @param chapterId
     * @return Message
     */
    Message getChapterByChapterId(Context context, String chapterId);

    /**
     * 获取试卷信息
     *
     * @param context
     * @param id
     * @return Message
     */
    Message getPaperDetail(Context context, String id);

    /**
     * 获取专项试卷
     *
     * @param context
     * @param id
     * @param pageIndex
     * @param pageSize
     * @return Message
     */
    Message getSpecialisedPaper(Context context, String id, int pageIndex, int pageSize);

    /**
     * 获取排行榜
     *
     * @param context
     * @param id       classId
     * @param rankType 排行榜类型
     * @param pageIndex
     * @param pageSize
     * @return
     */
    Message getRankList(Context context, String id, int rankType, int pageIndex, int pageSize);

    /**
     * 收藏或者取消收藏
     *
     * @param context
     * @param examid
     * @param type    0 收藏 其他 取消
     * @return
     */
    Message addOrdelFav(Context context, String examid, int type);

    /**
     * 记忆消除
     *
     * @param context
     * @param examid
     * @return
     */
    Message deleteError(Context context, String examid);

    /**
     * 获取做题记录列表
     *
     * @param context
     * @param classId
     * @param objectId
     * @param type
     * @param exam      examType
     * @param extract   extractType
     * @param pageIndex
     * @param pageSize
     * @return
     */
    Message getRecordQues(Context context, String classId, String objectId, int type, int exam, int extract, int pageIndex, int pageSize);

    /**
     * 获取做题记录列表
     *
     * @param context
     * @param classId
     * @param objectId
     * @param type
     * @param exam      examType
     * @param extract   extractType
     * @param pageIndex
     * @param pageSize
     * @param isRedo
     * @return
     */
    Message getRecordQues(Context context, String classId, String objectId, int type, int exam, int extract, int pageIndex, int pageSize, boolean isRedo);

    /**
     * 获取排行榜
     *
     * @param context
     * @param classId
     * @param rankType  排行榜类型
     * @param area
     * @param pageIndex
     * @param pageSize
     * @return
     */
    Message getNewRankObject(Context context, String classId, String rankType, String area, int pageIndex, int pageSize);

    /**
     * 获取离线试卷md5
     *
     * @param context
     * @param paperId
     * @return
     */
    Message getOfflineMd5(Context context, String paperId);

    /**
     * 笔记列表详情
     *
     * @param context
     * @param examid
     * @param pageIndex
     * @param pageSize
     * @return
     */
    Message getNoteDetail(Context context, String examid, int pageIndex, int pageSize);

    /**
     * 获取单个问题
     *
     * @param context
     * @param md5
     * @param vKey    examId
     * @return
     */
    Message getSingleQuest(Context context, String md5, String vKey);

    /**
     * 获取模拟试卷的题目分析
     *
     * @param context
     * @param paperId
     * @return
     */
    Message getPaperReport(Context context, String paperId);

    /**
     * 新接口获取三级联动章节
     *
     * @param context
     * @param classId
     * @param areaCode
     * @param yearCode
     * @return
     */
    Message getChapterListNew(Context context, String classId, int areaCode, int yearCode);
}
