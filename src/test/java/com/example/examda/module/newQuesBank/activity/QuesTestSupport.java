package com.example.examda.module.newQuesBank.activity;

import static com.example.examda.TestHost.app;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.TestHost;
import com.example.examda.networking.ClientNewDb;

import java.util.Map;

import apiserver.Store;

/** What the question-screen tests share: a paper session, and the question on screen and its options. */
final class QuesTestSupport {
    private QuesTestSupport() {
    }

    /** A new session over a paper, as the paper detail screen asks for it before opening NQ04 or NQ09. */
    static String extract(int examFlag, String paperId) {
        Message m = new ClientNewDb().extractExam(app(), "3001", examFlag, paperId, 0, 0, 1, false, false, 0, "0");
        return (String) m.obj;
    }

    /** The extras the paper detail screen gives NQ04 / NQ09. */
    static Intent paperIntent(Class<?> screen, String md5, String paperId) {
        return new Intent(app(), screen).putExtra("examFlag", 1).putExtra("md5", md5).putExtra("objectId", paperId)
                .putExtra("paperId", paperId).putExtra("classId", "3001").putExtra("examTime", 1);
    }

    static Map<String, Object> exam(String md5) {
        return Store.first("exams", "md5", md5);
    }

    static Map<String, Object> answer(String md5, String examId) {
        for (Map<String, Object> a : Store.find("answers", "md5", md5)) {
            if (examId.equals(a.get("examId"))) return a;
        }
        return null;
    }

    static void goTo(NQ_BaseActivity activity, int item) {
        activity.nq03_singlechoice_viewpager.setCurrentItem(item);
        TestHost.settle();
    }

    /** The question page on screen. */
    static View page(NQ_BaseActivity activity) {
        return activity.pagerUtil.getCurrentView();
    }

    static String heading(NQ_BaseActivity activity) {
        return ((TextView) page(activity).findViewById(R.id.nq03_singlechoice_heading)).getText().toString();
    }

    /** Taps option i (A = 0) of the question on screen: its row, or its text where only that answers. */
    static void tapOption(NQ_BaseActivity activity, int i) {
        LinearLayout options = (LinearLayout) page(activity).findViewById(R.id.nq03_singlechoice_options);
        View row = options.getChildAt(i);
        TestHost.tap(row.hasOnClickListeners() ? row : row.findViewById(R.id.nq03_noritem_optiontxt));
    }
}
