/*
 * Submits offline-answered papers to the server one at a time, in queue order. startSyncService
 * starts the service with servicetype 1200, and onStart then loads the md5 queue and the md5-keyed
 * data map from SyncDataCache and begins with the head of the queue. For each md5,
 * batchSubmitAnswer loads the cached paper questions, submitUserAnswer saves the answered ones,
 * and submitExam submits the paper. Only after that last step, or when the paper has no questions,
 * is the paper marked as not needing sync, the md5 removed and the new head started. An error
 * reported through serviceExceptionError leaves the md5 at the head and ends the chain for this
 * start.
 */
package com.example.examda.module.newQuesBank.downcache;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.example.examda.module.down.service.ContentValue;
import com.example.examda.module.newQuesBank.base.CommonMethod;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientNewDb;
import com.example.examda.service.ClientController;
import com.example.examda.view.ToastUtil;
import com.bravoza.library.methods.networking.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同步离线答题数据
 * 队列提交离线答题
 */
public class SyncOffOnlineService extends Service implements ContentValue {

    /**
     * Pending md5 keys in submission order; index 0 is the md5 being processed, and it is removed
     * only after its paper is done, so the next call reads the new head.
     */
    private List<String> md5Queue = new ArrayList<>();//自动生成的md5队列，记住当前和当前剩余到服务器提交数据
    /**
     * Per-md5 parameters; the code reads only the "paperId" and "classId" entries, and a md5
     * missing from the map leaves both as empty strings in the lookups below.
     */
    private Map<String, Map<String, String>> dataMap = new HashMap<>();//自动提交答案的实体

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void startSyncService(Context context) {
        Intent i = new Intent(context, SyncOffOnlineService.class);
        // onStart ignores any intent whose servicetype is not this value.
        i.putExtra("servicetype", 1200);//同步离线答案
        context.startService(i);
    }


    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A null intent is treated like an unknown type and does nothing.
        int servicetype = intent != null ? intent.getIntExtra("servicetype", -1) : -1;
        if (servicetype == 1200) {

            // Both fields are replaced with what SyncDataCache holds at each start, so a later
            // start reloads them.
            md5Queue = SyncDataCache.getSyncDataCache().getMd5Queue();//获取自动生成的md5队列
            dataMap = SyncDataCache.getSyncDataCache().getDataMap();//获取自动提交答案的实体
            // Only the head is started here; the rest are chained from the success callbacks, so
            // each chain handles one md5 at a time.
            if (md5Queue != null && md5Queue.size() > 0) batchSubmitAnswer(md5Queue.get(0));
        }
    }

    /**
     * 【新题库】
     *
     * 批量提交 （队列第一个无有效答案，跳过，继续提交下一个）
     *
     * @param md5
     */
    private void batchSubmitAnswer(final String md5) {
        // Loads the cached questions for md5 and its paperId through inPut, then either builds and
        // submits the answer payload or, when nothing is cached, skips to the next md5.
        new AsyncTask().startThread(1, new AsyncTask.OnMutual() {
            @Override
            public void showView() {

            }

            @Override
            public void hideView() {

            }

            @Override
            public void operationWin(Message message) {
                NQuestionDetailEntity nqde = (NQuestionDetailEntity) message.obj;
                // A null entity or a count of 0 means there is nothing to upload for this md5, so
                // the else branch marks the paper synced and moves on.
                if (nqde != null && nqde.getCount() > 0) {
                    List<NQuestionDetailEntity.ExamDtoListBean> questlist = nqde.getExamDtoList();
                    int size = questlist != null ? questlist.size() : 0;
                    String postStr = "";
                    String examIdString = "";
                    for (int i = 0; i < size; i++) {
                        NQuestionDetailEntity.ExamDtoListBean examDtoListBean = questlist.get(i);
                        CommonMethod commonMethod = new CommonMethod();
                        // Only questions for which isAnswered returns true go into the payload.
                        if (commonMethod.isAnswered(SyncOffOnlineService.this, examDtoListBean.getUserAnswer())) {
                            // Each answered question adds examId[-]userAnswer[-]0[-]0 plus the [|]
                            // separator, and its id plus a comma; for ids 11 and 12 answered A and
                            // B this gives "11[-]A[-]0[-]0[|]12[-]B[-]0[-]0[|]" and "11,12,".
                            postStr += examDtoListBean.getExamId() + "[-]" + examDtoListBean.getUserAnswer() + "[-]0[-]0[|]";
                            examIdString += examDtoListBean.getExamId() + ",";
                        }
                    }
                    // Strips the trailing separators, turning the example into "...12[-]B[-]0[-]0"
                    // and "11,12"; if nothing counted as answered both stay empty and are still
                    // passed on.
                    if (postStr.endsWith("[|]")) postStr = postStr.substring(0, postStr.length() - 3);
                    if (examIdString.endsWith(",")) examIdString = examIdString.substring(0, examIdString.length() - 1);
                    submitUserAnswer(md5, postStr, examIdString);
                } else {
                    String paperId = "";
                    if (dataMap != null && dataMap.containsKey(md5)) paperId = dataMap.get(md5).get("paperId");
                    // paperId is "" here when dataMap lacks md5.
                    new NewQuesCache().setIsNeedSync(SyncOffOnlineService.this, paperId, false);

                    //如果当前这个没有了同步数据，退出
                    if (md5Queue.contains(md5)) {
                        md5Queue.remove(md5);
                        //获取队列中的下一个md5 进行同步答案
                        if (md5Queue.size() > 0) batchSubmitAnswer(md5Queue.get(0));
                    }
                }
            }

            // Empty, so a failed load leaves md5 at the head of the queue and ends the chain until
            // the service is started again.
            @Override
            public void serviceExceptionError(Message message) {
            }

            @Override
            public Message inPut() {
                String paperId = "";
                if (dataMap != null && dataMap.containsKey(md5)) paperId = dataMap.get(md5).get("paperId");
                // The returned Message carries the NQuestionDetailEntity that operationWin reads
                // from message.obj.
                return new NewQuesCache().getPaperQuest(SyncOffOnlineService.this, paperId, md5);
            }
        });
    }

    /**
     * 【新题库】
     *
     * 提交情况
     *
     * @param postStr
     * @param examIdString
     */
    private void submitUserAnswer(final String md5, final String postStr, final String examIdString) {
        // Saves the answer payload for md5; only a successful save leads on to submitExam, which
        // is what advances the queue.
        new AsyncTask().startThread(1, new AsyncTask.OnMutual() {
            @Override
            public void showView() {

            }

            @Override
            public void hideView() {

            }

            @Override
            public void operationWin(Message message) {
                submitExam(md5);
            }

            @Override
            public void serviceExceptionError(Message message) {
                if (message.arg2 == 10001) {// 未登录或登录过期,且不让只直接访问
                    Intent intent = new Intent(getBaseContext(), NO01_UserLoginActivity.class);
                    // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK,
                    // since there is no existing activity task to join.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplication().startActivity(intent);
                } else if (message.arg2 == 10007) {
                    // 10007 shows the server message text as a toast; other codes are ignored, and
                    // in every error case the queue stays where it is.
                    ToastUtil.show(SyncOffOnlineService.this, message.obj.toString());
                }
            }

            @Override
            public Message inPut() {
                String userId = "";
                // With no logged-in user, userId stays empty and the save is still sent.
                if (!ClientController.getController().noUser(SyncOffOnlineService.this)) {
                    userId = ClientController.getController().getUser(SyncOffOnlineService.this).getUserId();
                }
                String paperId = "";
                String classId = "";
                if (dataMap != null && dataMap.containsKey(md5)) {
                    paperId = dataMap.get(md5).get("paperId");
                    classId = dataMap.get(md5).get("classId");
                }

                // paperId and classId come from dataMap and default to "" for an unknown md5.
                return new ClientNewDb().newTikuSaveAnswer(SyncOffOnlineService.this, md5, 0, postStr, userId, 1, 0, classId, paperId, examIdString);
            }
        });
    }

    /**
     * 【新题库】
     *
     * 提交根据md5保存数据库的数据到服务器
     *
     * @param md5
     */
    private void submitExam(final String md5) {
        // Final step per md5: submits the paper saved under md5, then clears its sync flag and
        // starts the next queued md5.
        new AsyncTask().startThread(1, new AsyncTask.OnMutual() {
            @Override
            public void showView() {

            }

            @Override
            public void hideView() {

            }

            @Override
            public void operationWin(Message message) {
                String paperId = "";
                if (dataMap != null && dataMap.containsKey(md5)) paperId = dataMap.get(md5).get("paperId");
                new NewQuesCache().setIsNeedSync(SyncOffOnlineService.this, paperId, false);

                //如果当前这个没有了同步数据，退出
                if (md5Queue.contains(md5)) {
                    md5Queue.remove(md5);
                    //获取队列中的下一个md5 进行同步答案
                    if (md5Queue.size() > 0) batchSubmitAnswer(md5Queue.get(0));
                }
            }

            @Override
            public void serviceExceptionError(Message message) {
                if (message.arg2 == 10001) {// 未登录或登录过期,且不让只直接访问
                    Intent intent = new Intent(SyncOffOnlineService.this, NO01_UserLoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // This starts the login screen from the service itself rather than from the
                    // application as submitUserAnswer does; both need the new-task flag.
                    startActivity(intent);
                } else if (message.arg2 == 10007) {
                    ToastUtil.show(SyncOffOnlineService.this, message.obj.toString());
                }
            }

            @Override
            public Message inPut() {
                return new ClientNewDb().submitExam(SyncOffOnlineService.this, md5, 1, 3600, 0);
            }
        });
    }
}
