package com.example.examda.module.newQuesBank.activity;

import static com.example.examda.TestHost.*;
import static com.example.examda.module.newQuesBank.activity.QuesTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.example.examda.R;
import com.example.examda.TestHost;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The answer sheet opened from NQ04 or NQ09, redoing all questions or only the wrong ones, and handing in. */
@RunWith(RobolectricTestRunner.class)
public class NQ04AnswerSheetTest {
    @Before
    public void setUp() {
        TestHost.startServer();
        login("u1");
    }

    @Test
    public void theSheetRedoesOnlyTheWrongQuestionsOrAllOfThem() {
        Intent chapter = new Intent(app(), NQ04_NewExActivity.class).putExtra("examFlag", 2)
                .putExtra("classId", "3001").putExtra("objectId", "ch1");
        NQ04_NewExActivity a = start(NQ04_NewExActivity.class, chapter);
        tapOption(a, 0);                 // A is wrong (C is right)
        goTo(a, 1);
        tapOption(a, 0);                 // A is right

        tap(a, R.id.nq03_choice_answercard);
        Intent sheet = nextStarted();
        assertEquals(NQ05_NewAnswerSheetActivity.class.getName(), sheet.getComponent().getClassName());
        assertEquals(3, sheet.getIntExtra("totalCount", 0));

        // the sheet's "redo" starts again with every answer cleared
        result(a, sheet, new Intent().putExtra("isRedo", true));
        assertEquals(3, a.pagerUtil.getAdapterCount());
        assertEquals("", a.edlbList.get(0).getUserAnswer());
        assertEquals("", a.edlbList.get(1).getUserAnswer());

        // the sheet's "only the wrong ones" hands back the wrong questions
        tapOption(a, 0);
        ArrayList<NQuestionDetailEntity.ExamDtoListBean> wrong = new ArrayList<>();
        wrong.add(a.edlbList.get(0));
        result(a, sheet, new Intent().putExtra("didWrongList", wrong));
        assertEquals(1, a.pagerUtil.getAdapterCount());
        assertEquals("借贷记账法的记账符号是（　）。", heading(a));
    }

    @Test
    public void anExamHandedInFromTheSheetKeepsItsTimeAndShowsItsRightRatio() {
        String md5 = extract(1, "p1");
        NQ09_NewExamActivity a = start(NQ09_NewExamActivity.class, paperIntent(NQ09_NewExamActivity.class, md5, "p1"));
        tapOption(a, 1);                 // B, right: one of seven
        a.starTimeSecond -= 18000;       // answering began 18 s ago (the app reads the wall clock)
        tap(a, R.id.nq03_choice_answercard);
        tap(start(NQ05_NewAnswerSheetActivity.class, nextStarted()), R.id.nq03_answeersheet_handin);

        long useTime = ((Number) exam(md5).get("useTime")).longValue();
        assertTrue("useTime " + useTime, useTime >= 0 && useTime < 60);
        NQ06_QuesResultActivity result = start(NQ06_QuesResultActivity.class, nextStarted());
        assertEquals("14.0", text(result, R.id.nq06_accuracy));
        assertEquals("总分：17分 限时：60分钟", text(result, R.id.nq06_totalscore) + " " + text(result, R.id.nq06_totaltime));
        assertEquals("00:18", text(result, R.id.nq06_minute_time) + ":" + text(result, R.id.nq06_second_time));
    }
}
