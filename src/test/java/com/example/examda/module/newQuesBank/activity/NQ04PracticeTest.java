package com.example.examda.module.newQuesBank.activity;

import static com.example.examda.TestHost.*;
import static com.example.examda.module.newQuesBank.activity.QuesTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.example.examda.R;
import com.example.examda.TestHost;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.Store;

/** Practising a paper in NQ04, answers saved in a batch and the paper handed in and scored. */
@RunWith(RobolectricTestRunner.class)
public class NQ04PracticeTest {
    @Before
    public void setUp() {
        TestHost.startServer();
        login("u1");
    }

    @Test
    public void answersAreSavedAndTheHandInIsScoredAgainstTheKeys() {
        String md5 = extract(1, "p1");
        NQ04_NewExActivity a = start(NQ04_NewExActivity.class, paperIntent(NQ04_NewExActivity.class, md5, "p1"));
        assertEquals("会计的基本职能是（　）。", heading(a));

        tapOption(a, 1);                 // single choice: B, right
        goTo(a, 1);
        tapOption(a, 0);                 // multiple choice: A and C, right
        tapOption(a, 2);
        goTo(a, 2);
        tap(page(a).findViewById(R.id.judgeitem_right_ll)); // true/false: "right", which is wrong
        goTo(a, 6);
        tap(a, R.id.right_ques_btn);

        assertEquals("B", answer(md5, "e1001").get("userAnswer"));
        assertEquals("A,C", answer(md5, "e1002").get("userAnswer"));
        assertEquals(1L, ((Number) exam(md5).get("status")).longValue());
        assertEquals(4.0, ((Number) exam(md5).get("score")).doubleValue(), 0.001);
        // the wrong answer went into the error book, the right ones did not
        assertNotNull(Store.first("errors", "examId", "e1003"));
        assertNull(Store.first("errors", "examId", "e1001"));
        Intent report = nextStarted();
        assertEquals(NQ32_ExerReportActivity.class.getName(), report.getComponent().getClassName());
        NQ32_ExerReportActivity r = start(NQ32_ExerReportActivity.class, report);
        touch(r, "错题重做"); // back to NQ04 with the wrong ones
        List<?> redo = (List<?>) shadowOf(r).getResultIntent().getSerializableExtra("didWrongList");
        assertEquals("e1003", ((NQuestionDetailEntity.ExamDtoListBean) redo.get(0)).getExamId());
    }

    @Test
    public void aWrongChoiceShowsTheAnalysisAndTheRightAnswer() {
        String md5 = extract(1, "p1");
        NQ04_NewExActivity a = start(NQ04_NewExActivity.class, paperIntent(NQ04_NewExActivity.class, md5, "p1"));
        View analysis = page(a).findViewById(R.id.nq03_answer_analyze_rl);
        assertEquals(View.GONE, analysis.getVisibility());

        tapOption(a, 0);                 // A is wrong

        assertEquals(View.VISIBLE, analysis.getVisibility());
        assertEquals("B", ((android.widget.TextView) page(a).findViewById(R.id.nq03_answer_right)).getText().toString());
        assertEquals(0, a.nq03_singlechoice_viewpager.getCurrentItem()); // a wrong answer does not skip on
    }
}
