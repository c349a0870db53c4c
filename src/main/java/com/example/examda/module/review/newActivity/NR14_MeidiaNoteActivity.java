/*
 * Lets the user type a note tied to a course and a video time point, then posts it. Course id,
 * name and time come from the launching intent. The header menu button checks that the trimmed
 * text is not empty and that a user is logged in, then starts the background task. The task
 * callbacks show a loading dialog, call ClientReview.noteadd, and close the screen on success or
 * show the server's message on error.
 */
package com.example.examda.module.review.newActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientReview;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;

public class NR14_MeidiaNoteActivity extends BaseActivity {

    private EditText edit_Note;// 笔记的内容
    private String note_content;//获取编辑框里面的内容
    private String note_time;//当前录制视频的时间点
    private String courseName;
    private String courseID;
    /**
     * Created in showView and dismissed in hideView, so hideView relies on showView having run
     * first.
     */
    private LoadingDialog dialog;

    @SuppressLint({ "NewApi", "InlinedApi" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_note_activity);
        setTitleText(getString(R.string.note_title),
                Integer.valueOf(R.color.title_red), Integer.valueOf(R.color.title_text_white));// 设置标题和背景颜色
        setBackButton(R.drawable.btn_arrow_left);
        ScrollView scroll= (ScrollView) findViewById(R.id.ScrollView);
        // Any exception from setting the over-scroll mode is swallowed, so failing here does not
        // stop the screen from opening.
        try {
            scroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
        } catch (Exception e) {
        }
        note_time = getIntent().getStringExtra("note_time");
        courseName=getIntent().getStringExtra("courseName");
        courseID=getIntent().getStringExtra("courseId");
        // A missing or empty time point is posted as "0".
        if (note_time == null || note_time.equals("")) {
            note_time = "0";
        }
        init();
        setMenu(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The trimmed text is kept in a field because inPut reads it later on the task's
                // own call.
                note_content = edit_Note.getText().toString().trim();
                if (!note_content.equals("") && note_content != null) {
                    // When noUser returns true the login screen is opened and nothing is posted.
                    if (controller.noUser(activity)){
                        startActivity(new Intent(activity,NO01_UserLoginActivity.class));
                    }else {
                        // The request runs through mutual under task id 1.
                        asyncTask.startThread(1,mutual);
                    }
                } else {
                    ToastUtil.show(activity, getResources().getString(R.string.note_content_is_null));
                }
            }
        }, getString(R.string.ask_post),
                Integer.valueOf(R.color.title_text_white));

    }

    private AsyncTask.OnMutual mutual=new AsyncTask.OnMutual() {

        @Override
        public void showView() {
            dialog=new LoadingDialog(activity,R.string.note_post_ing,false);
        }

        @Override
        public void hideView() {
            dialog.dismiss();
        }

        @Override
        public Message inPut() {
            // Posts the course id, course name, note text and time point with a final argument of
            // 1; the returned Message goes to operationWin or to serviceExceptionError.
            return new ClientReview().noteadd(activity,courseID,courseName, note_content,
                    note_time,1);
        }

        @Override
        public void operationWin(Message msg) {
            ToastUtil.show(activity, getResources().getString(R.string.note_post_success));
            // The screen closes only after a successful post, so the user can retry after an
            // error.
            finish();
        }

        @Override
        public void serviceExceptionError(final Message msg) {
            // The error text is taken from msg.obj, cast to String, and shown in a one-button
            // dialog.
            StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, (String)msg.obj, R.string.confirm, null);

        }
    };

    private void init() {
        edit_Note = (EditText) findViewById(R.id.edite_note);
        edit_Note.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
