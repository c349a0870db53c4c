/*
 * Shows the result of a battle-mode quiz from the shared question list in
 * NQ09_NewExamActivity.publicList. onCreate counts answered and correct questions through
 * CommonMethod and reads the reward, elapsed time and pass rate from the intent. initView then
 * sets the pass or fail state, fills the texts, builds one numbered tile per question and starts a
 * task that collects the wrongly answered questions into didWrongList. The redo, analysis and tile
 * actions hand a RESULT_OK intent back to the caller and finish. The back paths clear cached
 * activities instead.
 */
package com.example.examda.module.newQuesBank.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.newQuesBank.base.CommonMethod;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.custom.FlowLayout;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * <ul>
 * <li>题库-对战-结果</li>
 * </ul>
 *
 */
public class NQ36_BattleResultsActivity extends BaseActivity{

    private CommonMethod commonMethod;
    /**
     * Holds the same list object as NQ09_NewExamActivity.publicList, read once in onCreate, so
     * that list must be filled before this screen opens.
     */
    private List<NQuestionDetailEntity.ExamDtoListBean> quesnumList;

    /**
     * Both counts are set in onCreate before initView runs; didCount is the denominator of the
     * accuracy, so 0 answered questions leaves accuracy at 0.
     */
    private int didRightCount = 0,didCount = 0;
    private FlowLayout nq36_quesno_layout;

    private int rewardsCoin;//奖励的金币数

    /**
     * Stays null until the background task delivers its result, so the redo button does nothing
     * until then or when the list is empty.
     */
    private  List<NQuestionDetailEntity.ExamDtoListBean> didWrongList;

    private boolean isBattleSuccess = false;

    private int battleTime;//对战用时
    private int passRightRate;//对战的合格正确率

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nq36_battleresult);
        ((TextView)findViewById(R.id.title)).setText(getString(R.string.nq06_string_testresult));
        setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, R.drawable.btn_arrow_left);
        ImageButton back=(ImageButton)findViewById(R.id.back);
        int padding = (int) getResources().getDimension(R.dimen.dp16);
        back.setPadding(0, padding, padding, padding);
        ((TextView)findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.default_red_typeface_color));

        commonMethod = CommonMethod.getCommonMethod();
        quesnumList =  NQ09_NewExamActivity.publicList;
        didRightCount = commonMethod.didRightQuesCount(activity,quesnumList);
        didCount = commonMethod.didQuesCount(activity,quesnumList);

        rewardsCoin = getIntent().getIntExtra("rewardsCoin",0);
        battleTime = getIntent().getIntExtra("battleTime",0);
        // Pass threshold in percent, compared with the raw accuracy in initView; it is 80 when the
        // caller sends none.
        passRightRate = getIntent().getIntExtra("passRightRate", 80);

        initView();
    }

    /**
     * 功能描述：初始化view
     */
    private void initView() {

        // Accuracy is measured against answered questions, not the list size: 8 right of 10
        // answered gives 80.0, which passes a threshold of 80 because the test is >=, while 7 of 9
        // gives 77.77… and fails.
        double accuracy = 0;
        if(didCount > 0){
            accuracy = (didRightCount / (double)didCount) * 100;
        }

        if(accuracy >= this.passRightRate){
            isBattleSuccess = true;
        }

        ImageView imageView = (ImageView) findViewById(R.id.nq32_report_expression);
        imageView.setImageResource(isBattleSuccess?R.drawable.ico_rw_happy : R.drawable.ico_rw_cry);

        String msg = "";
        if(isBattleSuccess){
            msg = getString(R.string.nq36_string_battlesuccess);
        }else{
            msg = getString(R.string.nq36_string_battlefail);
        }

        // The cast truncates, so 77.77… is shown as 77, never rounded up.
        int accuracyRate = 0;
        if(accuracy > 0){
            accuracyRate = (int)accuracy;
        }

        ((TextView)findViewById(R.id.nq36_battleresult_tv)).setText(msg);

        String battletimeMsg = String.format(getString(R.string.nq35_string_paytime),getPaytime());

        ((TextView)findViewById(R.id.battletime_tv)).setText(battletimeMsg);
        ((TextView)findViewById(R.id.nq36_rewardstips_tv)).setText("+"+rewardsCoin+getString(R.string.nq35_string_rewardtip_suffix));
        ((TextView)findViewById(R.id.nq36_accuracy)).setText(accuracyRate+"");

        nq36_quesno_layout = (FlowLayout) findViewById(R.id.nq36_quesno_layout);

        // These two tips start out opposite to each other, but getDidWrongQues later sets
        // nq36_string_fail again from whether any wrong questions exist, whatever the pass result.
        findViewById(R.id.nq36_string_success).setVisibility(isBattleSuccess?View.VISIBLE:View.GONE);
        findViewById(R.id.nq36_string_fail).setVisibility(isBattleSuccess?View.GONE:View.VISIBLE);

        findViewById(R.id.nq36_errorredo_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts once the wrong-question list has arrived and holds at least one entry;
                // otherwise the tap is ignored.
                if(didWrongList != null && didWrongList.size() > 0){
                    String action = getIntent().getStringExtra("action");
                    Intent intent = new Intent();
                    intent.putExtra("isDisplayAnalyze", false);
                    // The "action" extra picks which screen class the returned intent names; any
                    // value other than "answersheet", including none, picks NQ09_NewExamActivity.
                    if(action != null && action.equals("answersheet")){
                        intent.setClass(activity, NQ05_NewAnswerSheetActivity.class);
                    }else {
                        intent.setClass(activity, NQ09_NewExamActivity.class);
                    }
                    intent.putExtra("isBattleHistory",getIntent().getBooleanExtra("isBattleHistory", false));
                    intent.putExtra("isExamMode",true);
                    // The wrong questions travel back to the caller as a Serializable extra, with
                    // isDisplayAnalyze false so they are redone rather than reviewed.
                    intent.putExtra("didWrongList", (Serializable) didWrongList);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // Rebattle takes the same path as back: cached activities are cleared and no result is
        // set.
        findViewById(R.id.nq36_rebattle_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Same result intent as the redo button, but with isDisplayAnalyze true and no question
        // list or position, so the caller gets the whole paper for review.
        findViewById(R.id.nq36_seeanalyze_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String action = getIntent().getStringExtra("action");
                Intent intent = new Intent();
                intent.putExtra("isDisplayAnalyze", true);
                if(action != null && action.equals("answersheet")){
                    intent.setClass(activity, NQ05_NewAnswerSheetActivity.class);
                }else {
                    intent.setClass(activity, NQ09_NewExamActivity.class);
                }
                intent.putExtra("isBattleHistory",getIntent().getBooleanExtra("isBattleHistory", false));
                intent.putExtra("isExamMode",true);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Runs before the empty check so the tile layout is cleared even with no questions; the
        // early return then skips the wrong-question task.
        setQuesNoView();
        if (quesnumList == null || quesnumList.size() == 0) {
            return;
        }

        getDidWrongQues();
    }

    /**
     * 功能描述：  获取对战用时
     */
    private String getPaytime() {
        DecimalFormat dsf = new DecimalFormat("00");
        // battleTime is in milliseconds: 3725000 gives hour 1, minute 2 and second 5, formatted as
        // "01:02:05"; the "00" pattern pads to two digits but does not cap them, so 100 hours
        // shows as "100".
        long hour = battleTime / (1000 * 60 * 60);
        long minute = (battleTime - hour * 60 * 60 * 1000) / (60 * 1000);
        long second = (battleTime - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000;

        String hourStr;
        String minStr;
        String secondStr;
        hourStr = dsf.format(hour);
        minStr = dsf.format(minute);
        secondStr = dsf.format(second);
        return hourStr + ":" + minStr + ":" + secondStr;
    }

    /**
     * 功能描述：试卷答题情况
     */
    private void setQuesNoView() {
        // Clears earlier tiles so a rebuild never duplicates them.
        nq36_quesno_layout.removeAllViews();
        if (quesnumList == null || quesnumList.size() == 0) {
            return;
        }
        for (int i = 0; i < quesnumList.size(); i++) {
            NQuestionDetailEntity.ExamDtoListBean quesdetail = quesnumList.get(i);
            View view = LayoutInflater.from(activity).inflate(R.layout.va07_quesno, nq36_quesno_layout, false);
            TextView quesno_tv = (TextView) view.findViewById(R.id.quesno_tv);
            quesno_tv.setText((i + 1) + "");
            String userAnser = quesdetail.getUserAnswer();
            // A result of 1 gives a green tile, and 0 with a non-empty answer gives a red one; any
            // other case, such as 0 with no answer, gets the gray tile.
            if (quesdetail.getRightOrWrong() == 1) {
                quesno_tv.setBackgroundResource(R.drawable.vip_btn_tab_g);
                quesno_tv.setTextColor(getResources().getColor(android.R.color.white));
            } else if (quesdetail.getRightOrWrong() == 0 && userAnser != null && userAnser.length() > 0) {
                quesno_tv.setBackgroundResource(R.drawable.vip_btn_tab_r);
                quesno_tv.setTextColor(getResources().getColor(android.R.color.white));
            } else {
                // 若用户在本地未作答，则显示灰色背景
                quesno_tv.setBackgroundResource(R.drawable.vip_btn_tab_gary);
                quesno_tv.setTextColor(getResources().getColor(R.color.default_desc_typeface_color));
            }
            // Copied to a final local so each listener keeps its own zero-based index, while the
            // tile text shows index + 1.
            final int index = i;
            quesno_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When controller.noUser returns true, the login screen opens and this screen
                    // stays, with no result set.
                    if (controller.noUser(activity)) {
                        startActivity(new Intent(activity, NO01_UserLoginActivity.class));
                    } else {
                        String action = getIntent().getStringExtra("action");
                        Intent intent = new Intent();
                        intent.putExtra("isDisplayAnalyze", true);
                        if(action != null && action.equals("answersheet")){
                            intent.setClass(activity, NQ05_NewAnswerSheetActivity.class);
                        }else {
                            intent.setClass(activity, NQ09_NewExamActivity.class);
                        }
                        intent.putExtra("isBattleHistory",getIntent().getBooleanExtra("isBattleHistory", false));
                        intent.putExtra("isExamMode",true);
                        intent.putExtra("position", index);
                        intent.putExtra("isDisplayAnalyze", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
            nq36_quesno_layout.addView(view);
        }
    }

    /**
     * 功能描述：获取错题
     */
    private void getDidWrongQues() {
        // The local keeps the list reference for the task even after onDestroy nulls the
        // quesnumList field.
        final List<NQuestionDetailEntity.ExamDtoListBean> sourceList = quesnumList;
        // inPut builds the Message that operationWin reads. Each error callback forwards its
        // message down the chain to serviceExceptionError and then operationWin, so a failure gets
        // the same handling as success.
        new AsyncTask().startThread(1, new AsyncTask.OnMutual() {
            @SuppressWarnings("unchecked")
            @Override
            public void operationWin(Message msg) {
                didWrongList = (List<NQuestionDetailEntity.ExamDtoListBean>) msg.obj;
                // A null or empty result hides the fail tip, even when the battle was failed.
                if(didWrongList == null || didWrongList.size() == 0){
                    findViewById(R.id.nq36_string_fail).setVisibility(View.GONE);
                }else{
                    findViewById(R.id.nq36_string_fail).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public Message inPut() {
                // CommonMethod gets a fresh ArrayList holding the same entries, so the shared
                // question list itself is not handed to it.
                ArrayList<NQuestionDetailEntity.ExamDtoListBean> originList = new ArrayList<NQuestionDetailEntity.ExamDtoListBean>();
                for(NQuestionDetailEntity.ExamDtoListBean questionDetailEntity : sourceList){
                    originList.add(questionDetailEntity);
                }
                List<NQuestionDetailEntity.ExamDtoListBean> list = commonMethod.getDidWrongQues(activity, commonMethod, originList);
                Message msg = new Message();
                msg.obj = list;
                msg.what = 151585172;
                return msg;
            }

            @Override
            public void wifiNotOpenError(Message msg) {
                failureInLinkError(msg);
            }

            @Override
            public void failureInLinkError(Message msg) {
                localAnomaliesError(msg);
            }

            @Override
            public void localAnomaliesError(Message msg) {
                serviceExceptionError(msg);
            }

            @Override
            public void serviceExceptionError(Message msg) {
                operationWin(msg);
            }

        });
    }

    @Override
    public void onBackPressed() {
        // Cached activities are cleared and controller.isNQ34 is set before super.onBackPressed
        // runs, so every back path, the rebattle button included, leaves the same flag behind.
        controller.clearCacheActivity();
        finish();
        controller.isNQ34 = true;
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back is routed through onBackPressed and consumed by returning true, so the
        // default key handling does not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only this activity's field is cleared; NQ09_NewExamActivity.publicList keeps its own
        // reference.
        quesnumList = null;
    }

}
