/*
 * Shows the results of a finished practice or exam session and sends the user back into it.
 * initView takes the question list that NQ09_NewExamActivity or NQ04_NewExActivity left in its
 * static publicList, chosen by the isExamMode extra, and pads it up to totalCount. It then builds
 * one numbered cell per question, and statisticData counts right and answered items. Cell clicks
 * and the analysis and redo buttons do not start the target screen themselves: they put its class
 * and flags into a result intent, call setResult and finish, so the calling activity must act on
 * that result. Back, the analysis button and cell clicks also run setValue to raise controller
 * flags; the redo path finishes without it.
 */
package com.example.examda.module.newQuesBank.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.newQuesBank.base.CommonMethod;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity;
import com.example.examda.module.newQuesBank.vipdbActivity.VA02_OpenVipListActivity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.NetworkingResource;
import com.example.examda.wxapi.ThirdParties;
import com.bravoza.library.view.custom.FlowLayout;

import java.text.DecimalFormat;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class VA07_QuesResultActivity extends BaseActivity{

    /**
     * Refers to the exam screen's own static list, not a copy, so the placeholders appended in
     * initView are added to that shared list as well.
     */
    private List<NQuestionDetailEntity.ExamDtoListBean> quesnumList;
    private boolean isExamMode;
    private FlowLayout quesno_layout;
    /**
     * Both are filled once by statisticData. didCount also decides in setValue whether the
     * answered-question flags are raised.
     */
    private int rightCount=0,didCount=0;  //总做对题数,做过的题目个数
    private Bundle bundle;
    private int totalCount;
    private String examLogId, classId;
    /**
     * isVip comes from the starting intent (0 when absent) and isPay from the controller for
     * classId. If either equals 1, the main button becomes a redo button.
     */
    private int isVip,isPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.va07_quesresult);

        //显示标题
        setTitleText(R.string.nq06_string_testresult, R.color.title_red, R.color.title_text_white);
        setBackButton(R.drawable.btn_arrow_left);
        setBackButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 返回
                controller.isVA05=true;
                controller.isVA07 =true;
                onBackPressed();
            }
        }, R.drawable.btn_arrow_left);

        setImageMenu(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // userId is an empty string when controller.noUser returns true.
                String userId = !controller.noUser(activity) ? controller.getUser(activity).getUserId() : "";

                // examLogId goes into the md5 parameter; for a guest, the userId parameter is left
                // empty.
                String shareUrl = new NetworkingResource().VIPQUESREPORTSHARE+"?md5="+ examLogId +"&userId="+userId;
                String shareTitle = getString(R.string.vipreporttitle);
                String[] shareContents = getResources().getStringArray(R.array.vipreportshare);
                // Math.random() times the array length, cut to int, gives an index from 0 to
                // length minus 1, so any entry can be picked. The class name is then formatted
                // into the chosen text.
                String shareContent = shareContents[(int)(Math.random()*shareContents.length)];
                String vipshareContent = String.format(shareContent, controller.getMarks(activity).getClassCname());
                String shareImage = new NetworkingResource().VIPREPORTSHARE;
                // Stored on the controller before showDialog is called, the same way the
                // assessment share page does it, but with id 406.
                controller.integralId = "406";
                controller.context = "分享做题结果页";
                new ThirdParties().showDialog(activity,shareTitle,vipshareContent,shareUrl,shareImage);
            }
        },R.drawable.nav_btn_tk_share_2x);

        isVip = getIntent().getIntExtra("isVip", 0);
        initView();
    }

    private void initView() {
        quesno_layout= (FlowLayout)findViewById(R.id.quesno_layout);
        bundle=getIntent().getExtras();

        // Without extras, the page falls back to practice mode.
        isExamMode=bundle!=null?bundle.getBoolean("isExamMode"):false;
        examLogId = getIntent().getStringExtra("examLogId");

        if(quesnumList!=null){
            quesnumList.clear();
        }
        if (isExamMode) {
            quesnumList=NQ09_NewExamActivity.publicList;
        } else {
            quesnumList=NQ04_NewExActivity.publicList;
        }

        TextView backtolist_tv= (TextView) findViewById(R.id.backtolist_tv);
        if(backtolist_tv!=null){
            backtolist_tv.setOnClickListener(llClickListener);
        }
        TextView seeanalyze_tv= (TextView) findViewById(R.id.seeanalyze_tv);
        if(seeanalyze_tv!=null){
            seeanalyze_tv.setOnClickListener(llClickListener);
        }
        classId = getIntent().getStringExtra("classId");
        isPay = controller.getUserSubjectIsPay(activity,classId);
        Button va07_openrightnow_btn= (Button) findViewById(R.id.va07_openrightnow_btn);

        if (isPay == 1 || isVip == 1){
            va07_openrightnow_btn.setText(getString(R.string.va07_string_oncemore));
        }else {
            va07_openrightnow_btn.setText(getString(R.string.va01_string_openvip));
        }

        va07_openrightnow_btn.setOnClickListener(llClickListener);

        if(quesnumList!=null && quesnumList.size()!=0){

            // Pads the list with blank placeholders up to the totalCount extra. For example,
            // totalCount 50 with 45 loaded questions adds 5 entries with an empty answer,
            // rightOrWrong -1 and score "0". When totalCount is absent it is 0, diff is negative
            // and nothing is added. An empty or missing list skips the grid and the statistics
            // entirely.
            totalCount=getIntent().getIntExtra("totalCount", 0);
            int diff=totalCount-quesnumList.size();
            if(diff>0){
                for(int i=0;i<diff;i++){
                    NQuestionDetailEntity.ExamDtoListBean qde=new NQuestionDetailEntity.ExamDtoListBean();
                    qde.setUserAnswer("");
                    qde.setRightOrWrong(-1);
                    qde.setUserScore("0");
                    qde.setExamId("1");
                    quesnumList.add(qde);
                }
            }
            setQuesNoView();
            // Runs after padding, but the placeholders add to neither rightCount nor didCount,
            // because their answer is empty and rightOrWrong is -1.
            statisticData(quesnumList);
        }

    }

    /**
     * One numbered cell per entry, starting at 1. A cell is green when rightOrWrong is 1. It is
     * red when isAnswered returns true and compareAnswer returns false. Otherwise it is grey.
     */
    private void setQuesNoView() {
        if(quesnumList!=null && quesnumList.size()!=0){
            CommonMethod commonMethod=new CommonMethod();
            // Removing the old views first keeps a rebuild from duplicating cells.
            quesno_layout.removeAllViews();

            for(int i=0;i<quesnumList.size();i++){
                NQuestionDetailEntity.ExamDtoListBean quesdetail=quesnumList.get(i);
                View view= LayoutInflater.from(activity).inflate(R.layout.va07_quesno, quesno_layout, false);

                TextView quesno_tv= (TextView) view.findViewById(R.id.quesno_tv);
                quesno_tv.setText(String.valueOf(i+1));
                String userAnser=quesdetail.getUserAnswer();
                String answer=quesdetail.getAnswer();
                if(quesdetail.getRightOrWrong()==1){
                    quesno_tv.setBackgroundResource(R.drawable.vip_btn_tab_g);
                    quesno_tv.setTextColor(getResources().getColor(android.R.color.white));
                }else{
                    if(commonMethod.isAnswered(activity, userAnser) && !commonMethod.compareAnswer(activity, answer, userAnser)){
                        quesno_tv.setBackgroundResource(R.drawable.vip_btn_tab_r);
                        quesno_tv.setTextColor(getResources().getColor(android.R.color.white));
                    }else{
                        quesno_tv.setBackgroundResource(R.drawable.vip_btn_tab_gary);
                        quesno_tv.setTextColor(getResources().getColor(R.color.default_desc_typeface_color));
                    }
                }

                // Copied to a final local so the click listener below keeps this cell's position.
                final int index=i;
                quesno_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String action = getIntent().getStringExtra("action");
                        // When noUser returns true the login screen opens; no result is set and
                        // this page stays open.
                        if (controller.noUser(activity)){
                            startActivity(new Intent(activity, NO01_UserLoginActivity.class));
                        }else{
                            Intent intent=new Intent();

                            if (isExamMode) {
                                intent.putExtra("isExamMode", isExamMode);
                                intent.putExtra("position", index);
                                intent.putExtra("isDisplayAnalyze", true);
                                // The "answersheet" action from the starting intent makes
                                // NQ05_NewAnswerSheetActivity the target; otherwise the exam or
                                // practice screen is named. In either case the class is only
                                // placed in the result intent.
                                if(action!=null && action.equals("answersheet")){
                                    intent.setClass(activity, NQ05_NewAnswerSheetActivity.class);
                                }else{
                                    intent.setClass(activity, NQ09_NewExamActivity.class);
                                }
                                setResult(RESULT_OK, intent);
                            } else {
                                if(action!=null && action.equals("answersheet")){
                                    intent.setClass(activity, NQ05_NewAnswerSheetActivity.class);
                                }else{
                                    intent.setClass(activity, NQ04_NewExActivity.class);
                                }
                                intent.putExtra("isExamMode", isExamMode);
                                intent.putExtra("isDisplayAnalyze", true);
                                intent.putExtra("position", index);
                                setResult(RESULT_OK, intent);
                            }
                            // setValue runs after setResult and before finish, so the controller
                            // flags are already raised when the caller receives position and
                            // isDisplayAnalyze.
                            setValue();
                            finish();
                        }
                    }
                });

                quesno_layout.addView(view);
            }
        }
    }

    /**
     * 数据统计
     * @param quesnumList2
     */
    private void statisticData(List<NQuestionDetailEntity.ExamDtoListBean> quesnumList2) {
        for(NQuestionDetailEntity.ExamDtoListBean quesDetail:quesnumList2){
            int rightOrWrong=quesDetail.getRightOrWrong();

            if(rightOrWrong==1){
                rightCount++;
            }

            String userAnswer = quesDetail.getUserAnswer();

            // An answer counts as done only when it is non-null, non-empty and not equal to the
            // string_no_str resource. rightCount is counted separately from rightOrWrong == 1, so
            // one entry can add to both.
            if (userAnswer != null && userAnswer.length() > 0 && !userAnswer.equals(getString(R.string.string_no_str))){
                didCount++;
            }
        }

        // Both times are in milliseconds. remainExamTime defaults to 0, so without it the whole
        // totalTime counts as used.
        long totalTime=getIntent().getLongExtra("totalTime", 0);
        long remainTime=0;

        if(bundle!=null) {
            remainTime=bundle.getLong("remainExamTime");
        }
        DecimalFormat dsf = new DecimalFormat("00");
        long usedTime=totalTime-remainTime;

        // Splits usedTime into parts; for example, 3,725,000 ms gives hour 1, minute 2 and second
        // 5, shown as 01:02:05. The "00" pattern pads to two digits but does not cut longer hour
        // values.
        long hour = usedTime/(1000*60*60);
        long minute=(usedTime-hour*60*60*1000)/(1000*60);
        long second=(usedTime-hour*60*60*1000-minute*60*1000)/1000;

        TextView rightcount_tv= (TextView) findViewById(R.id.rightcount_tv);
        rightcount_tv.setText(rightCount+ "");

        String taketime=String.format(getString(R.string.va07_string_taketime), dsf.format(hour)+":"+dsf.format(minute)+":"+dsf.format(second));
        TextView costtime_tv= (TextView) findViewById(R.id.costtime_tv);
        costtime_tv.setText(taketime);
        // The time row appears only in exam mode and only when at least one whole second was used.
        // Under one second every part is 0, so the row is hidden.
        findViewById(R.id.taketimelayout).setVisibility(isExamMode && (hour>0 || minute>0 || second>0) ?View.VISIBLE:View.GONE);
    }

    private View.OnClickListener llClickListener=new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Result intents built here carry no position extra, unlike the ones from cell clicks.
            String action=getIntent().getStringExtra("action");
            Intent intent=new Intent();
            switch (v.getId()) {
                case R.id.backtolist_tv:
                    // 返回列表
                    controller.isVA05=true;
                    controller.isVA07 =true;
                    onBackPressed();
                    break;
                case R.id.seeanalyze_tv:
                    // 查看解析
                    if (controller.noUser(activity)){
                        startActivity(new Intent(activity,NO01_UserLoginActivity.class));
                    }else {
                        // Here setValue runs before setResult, and in exam mode the analysis
                        // intent carries only isDisplayAnalyze.
                        setValue();

                        if (isExamMode) {
                            //考试模式查看解析
                            intent.putExtra("isDisplayAnalyze", true);
                            if(action!=null && action.equals("answersheet")){
                                intent.setClass(activity, NQ05_NewAnswerSheetActivity.class);
                            }else{
                                intent.setClass(activity, NQ09_NewExamActivity.class);
                            }
                            setResult(RESULT_OK, intent);
                        } else {
                            //非考试模式查看解析
                            if(action!=null && action.equals("answersheet")){
                                intent.setClass(activity, NQ05_NewAnswerSheetActivity.class);
                            }else{
                                intent.setClass(activity, NQ04_NewExActivity.class);
                            }
                            intent.putExtra("isDisplayAnalyze", true);
                            setResult(RESULT_OK, intent);
                        }
                        finish();
                    }
                    break;
                case R.id.va07_openrightnow_btn:
                    // 立即开通或重做
                    if (controller.noUser(activity)){
                        startActivity(new Intent(activity, NO01_UserLoginActivity.class));
                    }else {
                        // With payment or VIP, the redo result is returned. Otherwise the VIP list
                        // opens on top and this page stays open, keeping its button text, which
                        // only initView sets.
                        if (isPay == 1 || isVip == 1){
                            // Redo passes the md5 extra through unchanged and sets
                            // isDisplayAnalyze to false. The practice branch also forwards
                            // examFlag (0 when absent) and isExamMode.
                            if (isExamMode){
                                //考试模式重做
                                intent.putExtra("isRedo", true);
                                intent.putExtra("isDisplayAnalyze", false);
                                intent.putExtra("md5", getIntent().getStringExtra("md5"));
                                if(action!=null && action.equals("answersheet")){
                                    intent.setClass(activity, NQ05_NewAnswerSheetActivity.class);
                                }else{
                                    intent.setClass(activity, NQ09_NewExamActivity.class);
                                }
                                setResult(RESULT_OK, intent);
                            } else {
                                //非考试模式重做
                                if(action!=null && action.equals("answersheet")){
                                    intent.setClass(activity, NQ05_NewAnswerSheetActivity.class);
                                }else{
                                    intent.setClass(activity, NQ04_NewExActivity.class);
                                }
                                intent.putExtra("md5", getIntent().getStringExtra("md5"));
                                intent.putExtra("isRedo", true);

                                intent.putExtra("isDisplayAnalyze", false);
                                intent.putExtra("examFlag", getIntent().getIntExtra("examFlag", 0));
                                intent.putExtra("isExamMode", isExamMode);
                                setResult(RESULT_OK, intent);
                            }
                            finish();
                        }else {
                            //前往VIP开通
                            startActivity(new Intent(activity, VA02_OpenVipListActivity.class));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Raises the first three flags every time, and isVA05, isVA06 and isVA08 only when at least
     * one question was answered.
     */
    private void setValue() {
        controller.isVA04_01 = true;
        controller.isVA04_02 = true;
        controller.isNQ20 =true;

        if (didCount>0){
            //做过的题
            controller.isVA05 =true;
            controller.isVA06 = true;  //保存状态
            controller.isVA08 = true;  //保存状态
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super.onBackPressed. It clears the controller's cached activities, raises
        // the flags through setValue and finishes without setting a result of its own.
        controller.clearCacheActivity();
        setValue();
        finish();
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and sent to onBackPressed, so the hardware key and the
        // title back button take the same path. The difference is that the title button and
        // backtolist also raise isVA05 and isVA07 first.
        if ((keyCode == KeyEvent.KEYCODE_BACK)){
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
