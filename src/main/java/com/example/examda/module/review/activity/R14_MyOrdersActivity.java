/*
 * Shows the user's orders in two tabs, each hosting an embedded R23_MyOrdersListActivity whose
 * decor view is placed into r15_tabcontent. Checking a radio button calls setRadioButton, which
 * clears the container and adds the page for that tab. The left tab passes isPay 0 and the right
 * tab passes isPay 1. The chosen tab also sets type, which the consultation menu button sends to
 * callAndQQ. Broadcast code 2 closes the screen with a toast.
 */
package com.example.examda.module.review.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.examda.R;
import com.example.examda.activity.BaseActivityGroup;
import com.example.examda.view.ToastUtil;
import com.example.examda.wxapi.ThirdParties;

/**
 * Description:本类描述 我的订单 R14_MyOrdersActivity类
 */
public class R14_MyOrdersActivity extends BaseActivityGroup {
    private ViewGroup r15_tabcontent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.r14__myordersactivity);
        setTitleText(getString(R.string.r13_string_03), R.color.title_head, R.color.title_text_black);
        setBackButton(R.drawable.btn_arrow_red_left);

        setImageMenu(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ThirdParties().callAndQQ(activity, type, getString(R.string.r13_string_03), null, null);
            }
        }, R.drawable.ico_shopping_consultation);
        initView();
    }

    @Override
    protected void getBroadcastReceiver(Context context, int what) {
        switch (what) {
            case 2:
                // On broadcast 2 the screen closes if noUser returns true.
                if (controller.noUser(activity)) {
                    ToastUtil.show(activity, R.string.o01_string_09);
                    finish();
                }
                break;
        }
    }

    public void initView() {
        r15_tabcontent = (ViewGroup) findViewById(R.id.r15_tabcontent);
        RadioGroup r15_course_myrecord_swich = (RadioGroup) findViewById(R.id.r15_course_myrecord_swich);
        r15_course_myrecord_swich.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setRadioButton(checkedId);
            }
        });
        // Opens the left tab first, so the container is filled before the user touches the switch.
        setRadioButton(R.id.r15_course_myrecord_swich_left);
    }

    /**
     * Set by getIntent for each tab, 1 for left and 0 for right, and read by the menu button's
     * click handler.
     */
    private int type;

    private void setRadioButton(int id) {
        RadioButton rb = (RadioButton) findViewById(id);
        rb.setChecked(true);

        // Clears the previous tab's view so the container holds only one page at a time.
        r15_tabcontent.removeAllViews();
        r15_tabcontent.addView(getIntent(id));
    }

    private View getIntent(int id) {

        Intent it = new Intent(activity, R23_MyOrdersListActivity.class);
        switch (id) {
            case R.id.r15_course_myrecord_swich_left:
                type = 1;
                it.putExtra("isPay", 0);
                break;
            case R.id.r15_course_myrecord_swich_right:
                type = 0;
                it.putExtra("isPay", 1);
                break;
        }
        Window subActivity;
        try {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The tab's view id, as a string, names the embedded activity, so each tab always uses
            // the same activity id.
            subActivity = getLocalActivityManager().startActivity(id + "", it);
            return subActivity.getDecorView();
        } catch (RuntimeException e) {
            // If starting fails, the activity under that id is destroyed and the start is tried
            // again by calling this method once more.
            getLocalActivityManager().destroyActivity(id + "", true);
            return getIntent(id);
        }
    }

}
