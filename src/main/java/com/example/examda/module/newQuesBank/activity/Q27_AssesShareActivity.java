/*
 * Shows an assessment card for the exam report passed in the "exambean" extra and lets the user
 * share it. onCreate stores the user value in new_sex and then calls init. init fills the text
 * views, picks a local icon through getImageResource and sets up the close and share clicks. The
 * share click passes a remote icon from getImageUrl and a report link to ThirdParties.showDialog.
 * new_sex must be set before init runs, because both icon pickers read it.
 */
package com.example.examda.module.newQuesBank.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.newQuesBank.entitys.ExamReportBean;
import com.example.examda.networking.NetworkingResource;
import com.example.examda.wxapi.ThirdParties;

public class Q27_AssesShareActivity extends BaseActivity {
    private int new_sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 评估分享页面
        super.onCreate(savedInstanceState);
        setContentView(R.layout.q26_assess);

        // getUser is read only when controller.noUser returns false; otherwise new_sex is 0.
        // Values 1 and 2 pick different icons below, and any other value picks the neutral icon.
        new_sex = !controller.noUser(activity) ? controller.getUser(activity).getShenfen() : 0;

        init();
    }

    /**
     * QQ分享完进行回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // controller.isTencent works as a one-shot flag. The points award and the forward to the
        // Tencent object run only while it is set. Clearing it afterwards stops a later, unrelated
        // activity result on this page from awarding points again.
        if (controller.isTencent){
            new ThirdParties().addIntegral(activity);
            controller.getmTencent(activity).onActivityResult(requestCode, resultCode, data);
            controller.isTencent = false;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化
     */
    private void init() {
        // Most later steps call methods on this bean without a null check, so the starting intent
        // must carry an ExamReportBean under "exambean".
        final ExamReportBean examReportBean = (ExamReportBean) getIntent().getSerializableExtra("exambean");

        TextView q26_text_01 = (TextView) findViewById(R.id.q26_text_01);
        TextView q26_text_02 = (TextView) findViewById(R.id.q26_text_02);
        TextView q26_text_03 = (TextView) findViewById(R.id.q26_text_03);
        TextView q26_text_04 = (TextView) findViewById(R.id.q26_text_04);
        TextView q26_text_05 = (TextView) findViewById(R.id.q26_text_05);
        TextView q26_text_06 = (TextView) findViewById(R.id.q26_text_06);
        TextView q26_text_08 = (TextView) findViewById(R.id.q26_text_08);
        ImageView q26_img_01 = (ImageView) findViewById(R.id.q26_img_01);

        /* 得分和正确率对比 */
        if (examReportBean.getScorePercentage() >= examReportBean.getRightRate()) {
            // This branch runs when the score percentage is at least the right rate; the else
            // branch shows the rate percentage instead.
            String text = getResources().getString(R.string.assess_q26_Prediction_score) + examReportBean.getScorePercentage() + getResources().getString(R.string.assess_defeat_user);
            q26_text_02.setText(text);
            // The span length is the number's digit count plus one, from a fixed start index. For
            // a score of 85 it is 2 + 1 = 3, covering characters 9 to 12. That start (9 here, 8 in
            // the rate branch) lines up with the number only while the prefix string has that many
            // characters, and setSpan throws if start plus length runs past the text.
            setTextColor(text,q26_text_02,(examReportBean.getScorePercentage()+"").length()+1,9);
        }else {
            String text = getResources().getString(R.string.assess_q26_Prediction_rate) + examReportBean.getRatePercentage() + getResources().getString(R.string.assess_defeat_user);
            q26_text_02.setText(text);
            setTextColor(text, q26_text_02, (examReportBean.getRatePercentage() + "").length() + 1, 8);
        }
        /* 设置图标 */
        q26_img_01.setImageResource(getImageResource(examReportBean));

        /* 设置班级名称 */
        q26_text_01.setText(controller.getMarks(activity).getClassCname());
        /* 设置考试模块名称 */
        q26_text_08.setText(getResources().getString(R.string.assess_q26_t1) + getIntent().getStringExtra("secname") + getResources().getString(R.string.assess_q26_t2));
        /* 关闭页面 */
        findViewById(R.id.q26_img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /* 设置参考人数 */
        q26_text_03.setText(examReportBean.getExamSum());
        /* 设置收藏数 */
        q26_text_04.setText(examReportBean.getFavCount());
        /* 设置正确率 */
        q26_text_05.setText(examReportBean.getRightRate()+"%");
        /* 设置平均分数 */
        q26_text_06.setText(examReportBean.getUserExamTopAvg());


        final String shareTitle = getResources().getString(R.string.assess_share_title);
        final String[] share_comtents = {
                getResources().getString(R.string.assess_share_type1),
                getResources().getString(R.string.assess_share_type2),
                getResources().getString(R.string.assess_share_type3)
        };

        /* 分享 */
        findViewById(R.id.q26_share_encourage_lin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These values are stored on the shared controller before showDialog is called, so
                // they are already set for the share that follows. The three report fields are
                // copied only when the bean is present.
                controller.integralId = "407";
                controller.context = "晒评估报告";

                if (examReportBean!=null){
                    controller.downCount = examReportBean.getExamSum();
                    controller.rate = examReportBean.getRightRate()+"";
                    controller.score = examReportBean.getUserExamTopAvg();
                }

                // (int)(Math.random()*10) gives 0 to 9, and % 3 maps it to 0, 1 or 2; for example
                // 7 gives 1. Index 0 comes from four of the ten values (0, 3, 6, 9), the other two
                // from three each. The link is the TIKUEVALUATEREPORT pattern filled with the user
                // id and class id.
                new ThirdParties().showDialog(activity, shareTitle,
                        share_comtents[(int)(Math.random()*10)%share_comtents.length],
                        String.format(new NetworkingResource().TIKUEVALUATEREPORT,examReportBean.getUserId(),examReportBean.getClassId()),
                        getImageUrl(examReportBean));

            }
        });
    }

    /*     鼓励分享图标
         * 21分以下显示 加油图标
         * 21 - 80 显示 开心图标
         * 80 以上 显示 胜利图标
         */
    private String getImageUrl(ExamReportBean examReportBean) {
        // Only the score percentage decides the band here, while getImageResource uses the larger
        // of score and right rate, so the shared image and the on-screen icon can land in
        // different bands. The bands are below 21, 21 up to but not including 80, and 80 or more,
        // so a score of exactly 80 gets the winner image.
        float score = examReportBean.getScorePercentage();

        if (score < 21){
            return new_sex == 1 ? "http://img.share.example/m/app/jieshao/pgbg_icon_ggcry_2x.png" :
                    new_sex == 2 ? "http://img.share.example/m/app/pgbg_icon_mmcry_2x.png" : "http://img.share.example/m/img/shareapp/comeon.png";
        }else if (score < 80){
            return new_sex == 1 ? "http://img.share.example/m/app/jieshao/pgbg_icon_gghappy_2x.png" :
                    new_sex == 2 ? "http://img.share.example/m/app/pgbg_icon_mmhappy_2x.png" : "http://img.share.example/m/img/shareapp/fighting.png";
        }else{
            return "http://img.share.example/m/img/shareapp/winner.png";
        }
    }

    /*
     * 21分以下显示 加油图标
     * 21 - 80 显示 开心图标
     * 80 以上 显示 胜利图标
     */
    private int getImageResource(ExamReportBean examReportBean) {
        int imageRes = R.drawable.pgbg_icon_mmcry_2x;
        // Uses whichever of score percentage and right rate is larger; for example, score 60 and
        // rate 85 give 85, which falls in the winner band. The initial imageRes is always
        // replaced, because each of the three branches assigns it.
        float score = examReportBean.getScorePercentage() >= examReportBean.getRightRate() ?
                        examReportBean.getScorePercentage() : examReportBean.getRightRate();

        if (score < 21){
            imageRes = new_sex == 1 ? R.drawable.pgbg_icon_ggcry_2x :
                        new_sex == 2 ? R.drawable.pgbg_icon_mmcry_2x : R.drawable.pgbg_icon_comeon_2x;
        }else if (score < 80){
            imageRes = new_sex == 1 ? R.drawable.pgbg_icon_gghappy_2x :
                        new_sex == 2 ? R.drawable.pgbg_icon_mmhappy_2x : R.drawable.pgbg_icon_fighting_2x;
        }else{
            imageRes = R.drawable.pgbg_icon_winner_2x;
        }

        return imageRes;
    }

    /**
     * 设置部分颜色
     * @param text  文本
     * @param view  控件
     * @param lenth  设置部分文本长度
     * @param start  设置部分文本开始位置
     */
    private void setTextColor(String text, TextView view,int lenth, int start){
        SpannableString styledText =new SpannableString(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the range out of the
        // style. Setting the text again with BufferType.SPANNABLE replaces the plain text the
        // caller set just before.
        styledText.setSpan(new TextAppearanceSpan(this,R.style.style_q26_style1),start,start+lenth, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(styledText,TextView.BufferType.SPANNABLE);
    }
}
