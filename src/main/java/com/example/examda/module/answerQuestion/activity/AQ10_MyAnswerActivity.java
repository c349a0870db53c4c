/*
 * Hosts two tabs switched by a radio group. Each tab shows an embedded AQ02_StudentAnswerActivity,
 * and that activity's decor view is placed in the tab container. The left tab passes ISLEFT true
 * and the right tab passes false. Switching tabs removes the old view and starts the embedded
 * activity through the group's LocalActivityManager. The left tab is shown on creation, and
 * broadcast 2 can close the screen.
 */
package com.example.examda.module.answerQuestion.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.examda.R;
import com.example.examda.activity.BaseActivityGroup;
import com.example.examda.view.ToastUtil;

public class AQ10_MyAnswerActivity extends BaseActivityGroup {

    private ViewGroup aq10_tabcontent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aq10_myanswer_layout);
        setTitleText(getString(R.string.student_answer), R.color.title_head, R.color.title_text_black);
        setBackButton(R.drawable.btn_arrow_red_left);
        initView();
    }

    @Override
    protected void getBroadcastReceiver(Context context, int what) {
        switch (what) {
            case 2:
                // Broadcast 2 closes the screen only when controller.noUser(activity) holds.
                if (controller.noUser(activity)) {
                    ToastUtil.show(activity, R.string.o01_string_09);
                    finish();
                }
                break;
        }
    }

    public void initView() {
        aq10_tabcontent = (ViewGroup) findViewById(R.id.aq10_tabcontent);
        RadioGroup aq10_course_myrecord_swich = (RadioGroup) findViewById(R.id.aq10_course_myrecord_swich);
        aq10_course_myrecord_swich.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setRadioButton(checkedId);
            }
        });
        // Selects the left tab at startup. The button labels are set afterwards and do not affect
        // which view is embedded.
        setRadioButton(R.id.aq10_course_myrecord_swich_left);
        ((RadioButton) findViewById(R.id.aq10_course_myrecord_swich_left)).setText(getResources().getString(R.string.aq10_myask));
        ((RadioButton) findViewById(R.id.aq10_course_myrecord_swich_right)).setText(getResources().getString(R.string.aq10_myanswer));
    }

    /**
     * Called both directly and from the radio listener. The listener's call does not loop, because
     * checking a button that is already checked fires no further change.
     */
    private void setRadioButton(int id) {
        ((RadioButton) findViewById(id)).setChecked(true);
        aq10_tabcontent.removeAllViews();
        aq10_tabcontent.addView(getIntent(id));
    }

    /**
     * Returns the embedded activity's decor view. The activity is registered under the button's
     * resource id as a string, so each tab has its own entry. If starting it throws a
     * RuntimeException, the entry under that id is destroyed and the start is retried by calling
     * this method again.
     */
    private View getIntent(int id) {
        Intent it = new Intent(activity, AQ02_StudentAnswerActivity.class);
        switch (id) {
            case R.id.aq10_course_myrecord_swich_left:
                it.putExtra("ISLEFT", true);
                break;
            case R.id.aq10_course_myrecord_swich_right:
                it.putExtra("ISLEFT", false);
                break;
        }
        View decorView;
        try {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            decorView = this.getLocalActivityManager().startActivity(id + "", it).getDecorView();
        } catch (RuntimeException r) {
            this.getLocalActivityManager().destroyActivity(id + "", true);
            decorView = getIntent(id);
        }
        return decorView;
    }

}
