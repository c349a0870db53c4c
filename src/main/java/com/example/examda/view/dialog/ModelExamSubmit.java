/*
 * Builds and shows two prompt dialogs used when leaving a practice session, and returns them so
 * callers can close them. showBackOrSubmit builds a summary from the remaining-question count and
 * an optional elapsed time, then wires two buttons and a close icon; showChapter offers to resume
 * an earlier session and ignores the back key and outside touches. In both, a button dismisses the
 * dialog and calls the caller's listener when it is non-null, and the close icon only dismisses.
 */
package com.example.examda.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.examda.R;
import com.bravoza.library.view.animation.AnimationLinearLayout;

/**
 * 模拟考试结束提示框
 */
public class ModelExamSubmit {


    /**
     * examnum must be a decimal integer string, because it is parsed twice with Integer.parseInt
     * and anything else throws NumberFormatException. name is placed between two fixed strings in
     * the end text, and the two button names become the button labels.
     */
    public static Dialog showBackOrSubmit(final Context context, final String examnum, String examTime,
                                          String name, final String leftbuttonColor, final String rightbuttonColor, String leftbuttonName,
                                          String rightbuttonName, final String leftbuttonTextColor, final String rightbuttonTextColor, final View.OnClickListener itemOnclick_left,
                                          final View.OnClickListener itemOnclick_right, final boolean istime) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.exerciseback_dialog, null);
        final Dialog dialog = new Dialog(context, R.style.CommDialogStyle);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        TextView question_submit_pop_renum = (TextView) v
                .findViewById(R.id.question_submit_pop_renum);
        TextView question_submit_pop_time = (TextView) v
                .findViewById(R.id.question_submit_pop_time);
        TextView question_submit_pop_end_text = (TextView) v
                .findViewById(R.id.question_submit_pop_end_text);
        Button question_pop_submit_btn = (Button) v
                .findViewById(R.id.question_pop_submit_btn);
        Button question_pop_again_btn = (Button) v
                .findViewById(R.id.question_pop_again_btn);

        ImageView closeimg = (ImageView) v.findViewById(R.id.closeimg);
        // By default the text says the exercise is finished; a positive count replaces it, e.g.
        // examnum "3" gives log05_string_04 + " 3 " + log05_string_05.
        String numStr = context.getString(R.string.nq04_string_finish_doexercise);
        if (Integer.parseInt(examnum) > 0) {
            numStr = context.getString(R.string.log05_string_04)
                    + " "
                    + examnum
                    + " "
                    + context.getString(R.string.log05_string_05);
        }
        question_submit_pop_renum.setText(numStr);
        // When istime is false the whole time row is removed from the layout and examTime is not
        // shown.
        if (istime) {// 如果有时长，就显示时长
            question_submit_pop_time.setText(context.getString(R.string.log05_string_06)+"  "+ examTime + " " + context.getString(R.string.log05_string_07));
        } else {
            question_submit_pop_time.setVisibility(View.GONE);
        }
        // For a count of zero or below the end text is hidden, although its text is still filled
        // in just after.
        if (Integer.parseInt(examnum) <= 0) {// 未完成答题
            question_submit_pop_end_text.setVisibility(View.GONE);
        }
        question_submit_pop_end_text.setText(context.getString(R.string.log06_string_03)+name+ context.getString(R.string.log06_string_06));
        question_pop_submit_btn.setText(leftbuttonName);
        question_pop_again_btn.setText(rightbuttonName);
        // The left button runs its listener before dismissing; the right button below dismisses
        // first and then runs its listener.
        question_pop_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemOnclick_left != null) {
                    itemOnclick_left.onClick(v);
                }
                dialog.dismiss();
            }
        });
        question_pop_again_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (itemOnclick_right != null) {
                    itemOnclick_right.onClick(v);
                }
            }
        });
        // The close icon only dismisses and calls neither listener.
        closeimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * Shows a resume prompt that can only be left through its exit icon or one of its two buttons,
     * since the back key and outside touches are disabled.
     */
    public static Dialog showChapter(Context context, String renum, final View.OnClickListener itemOnclick_left, final View.OnClickListener itemOnclick_right, String leftname, String rightname) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.log06_modelexamsubmit, null);
        final Dialog dialog = new Dialog(context, R.style.CommDialogStyle);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView question_submit_pop_renum = (TextView) v.findViewById(R.id.question_submit_pop_renum);
        TextView question_submit_pop_time = (TextView) v.findViewById(R.id.question_submit_pop_time);
        TextView huanyipi = (TextView) v.findViewById(R.id.huanyipi);
        TextView jixu = (TextView) v.findViewById(R.id.jixu);
        // The clickable areas are these two container layouts; their labels are set on the
        // separate text views huanyipi and jixu.
        AnimationLinearLayout question_pop_submit_btn = (AnimationLinearLayout) v.findViewById(R.id.off_cance);
        AnimationLinearLayout question_pop_again_btn = (AnimationLinearLayout) v.findViewById(R.id.off_true);
        View imgbut = v.findViewById(R.id.imge_but_exit);
        // renum is inserted as given, not parsed, so any string appears between the fixed words.
        question_submit_pop_renum.setText("检测到上次完成   " + renum + " 题");
        question_submit_pop_time.setText("是否继续？");
        huanyipi.setText(leftname);
        jixu.setText(rightname);
        imgbut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Exiting through the icon calls neither listener.
                dialog.dismiss();

            }
        });
        // Both buttons dismiss first and then call their listener, so the listener runs with the
        // dialog already closed.
        question_pop_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (itemOnclick_left != null) {
                    itemOnclick_left.onClick(v);
                }
            }
        });

        question_pop_again_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (itemOnclick_right != null) {
                    itemOnclick_right.onClick(v);
                }
            }
        });

        dialog.show();

        return dialog;
    }
}
