/*
 * Declares the set of question-bank operations an implementing class must supply. Each method
 * takes an Android Context as its first argument and returns an android.os.Message. Most methods
 * also take a String token, but a few take only the Context and plain ids or flags. The interface
 * defines no shared state and no call order, and leaves what each Message carries to the
 * implementation.
 */
package com.example.examda.networking;

import android.content.Context;
import android.os.Message;

/**
 * Interface methods are implicitly public and abstract, so the explicit public modifiers add
 * nothing, and getNoteQues is public as well. Any implementation must declare every method public.
 */
public interface ClientNewQuesBankInterface {

    /**
     * 获取首页数据
     */
    public Message getIndexSource(Context context, String token);

    /**
     * 获取收费科目的章节或分类
     */
    public Message getVipSubjectList(Context context, String token);

    /**
     * 获取收费科目的试卷  typepaper=1 历年真题  =2试卷列表
     *
     * @param typepaper
     * @param pageNum
     */
    public Message getVipPaperList(Context context, String token, int typepaper, int pageNum);

    /**
     * 获取收费科目 章节或指定知识点的题目
     */
    public Message getVipQuesList(Context context, String token, int questionid, int subjectId, int orderbytype, int paperType
            , int chapterId, boolean isFast, int autoNext, int topOne);

    /**
     * 根据类型获取这个题目
     */
    Message getNoteQues(Context context, String token, int questionId);
    /**
     * 提交做题结果
     */
    public Message getVipSaveAnswer(Context context, String token, int quesID, int quesType, String quesKey);

    /**
     * 获取用户标签
     */
    public Message userlabels(Context context);
    /**
     * Neither this method nor vipDelFavQues takes a question id, unlike addOrDelFavQues and
     * addFavorable further down.
     */
    public Message vipAddFavQues(Context context,String token);
    public Message vipDelFavQues(Context context,String token);
    /**
     * Takes an int op and no token, while doIntegral takes a token and no op.
     */
    public Message getIntegral(Context context, int op);//签到取得积分
    public Message getExamminnava(Context context, String token);
    public Message getmarks(Context context);
    public Message vipExamPause(Context context, String token, int examId);//获取比赛暂停
    /**
     * Identifies the user by an int userId rather than a token, and pages with pageIndex and
     * pageSize.
     */
    public Message vipExamHistory(Context context, int userId, int pageIndex, int pageSize, int order_by); //获取比赛记录
    /**
     * Pages with pageIndex and pageSize, whereas most other paged methods name the same pair
     * curPage and pagesize.
     */
    public Message vipGETEXERCISERECORD(Context context,String token, int pageIndex, int pageSize);//获取最近做题处
    public Message getBattleQues(Context context, String token, int view_type, int orderbytype, int question_id);
    public Message getChapterTestQuestion(Context context, String token, boolean isTest);
    /**
     * 添加用户标签
     */
    public Message addusertag(Context context, String token);
    /**
     * 获取产品列表
     */
    public Message getVipProductsList(Context context, String token);
    /**
     * subjectId is a String here, as in getFavExamByChapter, getClassChapterByClass and
     * getVipQuesRecord, while most other methods take it as an int.
     */
    public Message getErrorTestQuestion(Context context, String token, String subjectId, int curPage, int pagesize, int orderbytype, boolean isTest);
    public Message getBattlewinIntegralList(Context context, String token);
    /**
     * 获取子分类
     */
    public Message getSubCategory(Context context, String token);
    public Message getSalesClass(Context context, String token, int curPage, int pagesize);
    /**
     * 获取我的收藏列表
     */
    public Message getMyFavList(Context context, String token, int productCategoryId, int categoryId);

    public Message getFavErrorListByQuesType(Context context, String token, int subjectId, int quesType );
    /**
     * Has the same parameter shape as getFavErrorListByQuesType, with chapterId in place of
     * quesType.
     */
    public Message getFavErrorListByChapter(Context context, String token, int subjectId, int chapterId );//我的收藏

    /**
     * isGrade comes before the two ids, so callers passing positional arguments must keep the
     * boolean in second place after the token.
     */
    public Message getVipErrorList(Context context, String token, boolean isGrade, int subjectId,int categoryId);//错题接口
    public Message getChapterByChapterId(Context context, String token);
    public Message getMockExamPaper(Context context, String token, int subjectId, int pageNum);//获取模拟考试试卷
    public Message getExamByType(Context context, String token, int subjectId, int curPage, int pagesize, int orderbytype, int productCategoryId);
    public Message getFavExamByChapter(Context context, String token, String subjectId, int curPage, int pagesize);
    /**
     * chapterId is a String here, although getVipKnowledgeList and getVipSpotQues take chapterId
     * as an int.
     */
    public Message knowledge(Context context, String token, String chapterId);

    /**
     * 获取最近做题处详情
     * @return
     */
    public Message getExerciseRecord(Context context, int subjectId, String token, int second, int quesId,int length);//获取最近做题处详情

    /**
     * 获取做题记录详情
     * @return
     */
    public Message getExerciseHistory(Context context, String token, int quesId, int extra1, boolean isQuesRecord);

    public Message deletQuesRecord(Context context, String token,  int productId);

    /**
     * 删除错题收藏
     * @return
     */
    public Message delFavorable(Context context, String token,int quesId);

    /**
     * 添加错题收藏
     * @return
     */
    public Message addFavorable(Context context, String token,int quesId,int extra1);

    /**
     * The meaning of each op value is not defined here and is left to the implementation.
     */
    public Message addOrDelFavQues(Context context, String token, int quesId, int op);

    /**
     * 删除错题
     * @return
     */
    public Message deleteUserErrorQues(Context context, String token);

    /**
     * 设置默认标签
     * @return
     */
    public Message setdefaulttag(Context context, String token);

    /**
     * 删除用户标签
     * @return
     */
    public Message delusertag(Context context, String token);

    /**
     * 签到
     * @return
     */
    public Message doIntegral(Context context, String token);

    /**
     * 获取专项测试详情
     * @return
     */
    public Message getStudentSpecialDetail(Context context, String token, int paperId, int subjectId);

    public Message getReportResult(Context context, String token, boolean isAdvanced);

    public Message getPaperReport(Context context, String token);

    public Message getPaperDetailToJson(Context context, String token);

    /**
     * Shares the leading parameters paperId, subjectId, isAdvanced and isTest, in that order, with
     * getMockTestQuestion, which adds isSelective and time.
     */
    public Message getMockTestQuestionToJson(Context context, String token, int paperId, int subjectId, boolean isAdvanced, boolean isTest);

    public Message getMockTestQuestion(Context context, String token, int paperId, int subjectId, boolean isAdvanced, boolean isTest, boolean isSelective, int time);

    public Message getChapterRecordId(Context context, String token, int dailyId, int subjectId, int mode, int product_category_id);//获取点击做题处进入的chapterId

    public Message getPaperDetail(Context context, String token);

    public Message pointDetail(Context context, String token);

    /**
     * Puts quesKey before quesType, which is the reverse of getVipSaveAnswer. The String and int
     * types differ, so swapping them fails to compile rather than passing wrong values.
     */
    public Message saveTestQuestion(Context context, String token, int quesId, String quesKey, int quesType);

    /**
     * Takes no token, only the subject id.
     */
    public Message getRedoMockExam(Context context, int subjectId);

    public Message getMockHandInPause(Context context, String token, int subjectId);

    public Message handInMerge(Context context, String token, int subjectId, int mode);

    /**
     * superId is an int here, while getVipKnowledgeList, getVipSpotQues, getRankList and
     * getEasyDoErrorQues take superId as a String.
     */
    public Message getVipChapterList(Context context, String token, int superId, int p_classid, int p_subjectid);

    public Message getClassChapterByClass(Context context, String token, String classId, String subjectId, int pageNum);

    public Message getVipKnowledgeList(Context context, String token, String superId, int chapterId);

    public Message getVipSpotQues(Context context, String token, String superId, boolean isTest, int chapterId, int mode);

    /**
     * 获取答题卡
     * @return
     */
    public Message getNewExamCard(Context context, String token, int get_vip_chapter, int chapterId);
    /**
     * 获取到期产品
     *
     * @return
     */
    public Message getExpireProduct(Context context, String token);

/**
 * The report text travels as repContext, after the question id.
 */
public Message addModifyError(Context context, String token,int quesId,String repContext);//报错

    public Message getVipProtocolList(Context context, String token);//获取协议列表

    public Message getVipProtocolByClass(Context context, String token);//根据班级获取协议列表

    public Message getVipQuesRecord(Context context, String token, String subjectId, int chapterId, int mode, int quesId, int orderbytype);//做题记录


    /**
     * ak comes before token, and paperType is a String while mode, subjectId, paging and year are
     * ints.
     */
    public Message getPaperPagination(Context context, String ak, String token, String paperType, int mode, int subjectId, int curPage, int pagesize, int year);

    /**
     * The ordering is passed as a String p_order_by, unlike the int orderbytype used by other list
     * methods.
     */
    public Message getDailyExerciseList(Context context, String token, String p_order_by);

    /**
     * dailyId is an int and no token is passed, while getDailyExerciseQuesList takes dailyId as a
     * String together with a token.
     */
    public Message getDailyExerciseResult(Context context, int dailyId);

    public Message getDailyExerciseQuesList(Context context, String token, String dailyId);//每日练习题单接口

    public Message getRankPraise(Context context, String token);//点赞

    /**
     * isMock and productId are the only inputs besides the token.
     */
    public Message checkCanDoPaper(Context context, String token, boolean isMock, int productId);

    /**
     * Like getPaperPagination, this takes ak before token.
     */
    public Message getRankList(Context context, String ak, String token, String superId, int curPage, int pagesize);

    public Message getEasyError(Context context, String token);

    public Message getEasyDoErrorQues(Context context, String token, String superId, int curPage, int pagesize, int productId);

    /**
     * Both orderbytype and isorder are plain ints, and no value range is fixed here.
     */
    public Message getVipDetainExam(Context context, String token, int orderbytype, int isorder);

}
