/*
 * Robolectric tests of battle for points and the assessment report. The battle test starts a level
 * and checks the exam session it creates in Store and the level's record screen. The result test
 * seeds NQ09's static publicList with a wrong and an unanswered question. It then starts the
 * result screen once for each button and checks what each returns. The report tests seed a session
 * with one right and one wrong answer, then follow the report to sharing and home. The last test
 * checks which icon a female student's middle score gets.
 */
package com.example.examda.module.newQuesBank.activity;

import static com.example.examda.TestHost.*;
import static com.example.examda.module.newQuesBank.activity.QuesbankTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.example.examda.R;
import com.example.examda.module.newQuesBank.entitys.ExamReportBean;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity;
import com.example.examda.service.ClientController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import apiserver.Store;

/** Battle for points (NQ33, NQ34 to NQ09, records NQ35) and the assessment report (Q25, Q26 to Q27). */
@RunWith(RobolectricTestRunner.class)
public class NQ33BattleAndReportTest {
    @Test
    public void aLevelIsChallengedAndItsRecordShown() {
        student();
        NQ33_BattleWinIntegralActivity battle = fromHome(R.id.nq01_layout_tiaozhan, NQ33_BattleWinIntegralActivity.class);
        // The levels list has no id lookup here, so the first ExpandableListView in the screen is
        // taken.
        ExpandableListView levels = first(battle.getWindow().getDecorView(), ExpandableListView.class);
        assertEquals("初级挑战", text(group(levels, 0), R.id.nq34_battlelevel));
        View level = child(levels, 0, 0);
        assertFalse(child(levels, 2, 0).findViewById(R.id.startbattlebtn).isEnabled()); // a level without questions

        tap(level.findViewById(R.id.startbattlebtn));
        Intent exam = started(NQ09_NewExamActivity.class);
        // Battles start NQ09 with examFlag 6, and the session row must hold the level's questions
        // e1001 and e1003.
        assertEquals(6, exam.getIntExtra("examFlag", 0));
        Map<String, Object> session = Store.first("exams", "md5", exam.getStringExtra("md5"));
        assertEquals("e1001,e1003", session.get("examIds"));

        // The level's child view is fetched again after the tap, and the record button is looked
        // up on that fresh view.
        level = child(levels, 0, 0);
        tap(level.findViewById(R.id.checkrecordbtn));
        NQ35_BattleRecordActivity record = follow(NQ35_BattleRecordActivity.class);
        assertEquals("初级挑战", text(record.getWindow().getDecorView(), R.id.nq35_battlelevel));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBattleResultOffersTheRedoTheAnalysisAndAnotherBattle() {
        student();
        NQuestionDetailEntity.ExamDtoListBean wrong = new NQuestionDetailEntity.ExamDtoListBean();
        wrong.setExamId("e1001");
        wrong.setAnswer("B");
        wrong.setUserAnswer("A");
        NQuestionDetailEntity.ExamDtoListBean unanswered = new NQuestionDetailEntity.ExamDtoListBean();
        unanswered.setExamId("e1003");
        // publicList is static and is set before the first start. All three result screens below
        // then read the same two answers.
        NQ09_NewExamActivity.publicList = new ArrayList<>(Arrays.asList(wrong, unanswered));
        NQ36_BattleResultsActivity result = start(NQ36_BattleResultsActivity.class, null);
        assertReads(find(result.getWindow().getDecorView(), "2")); // the unanswered cell of the answer card
        touch(result, "错题重做");
        // The redo must return both the wrong and the unanswered question, in order.
        assertEquals(Arrays.asList(wrong, unanswered), shadowOf(result).getResultIntent().getSerializableExtra("didWrongList"));
        // A new screen is started for each button, so each result intent is checked on its own.
        result = start(NQ36_BattleResultsActivity.class, null);
        touch(result, "查看解析");
        assertTrue(shadowOf(result).getResultIntent().getBooleanExtra("isDisplayAnalyze", false));
        result = start(NQ36_BattleResultsActivity.class, null);
        touch(result, "再战"); // back to the levels
        // 再战 must both finish the screen and set isNQ34 on the shared controller.
        assertTrue(result.isFinishing() && ClientController.getController().isNQ34);
    }

    @Test
    public void theAssessmentReportCountsTheUsersAnswersAndIsShared() {
        student();
        Store.insert("exams", Store.row("md5", "m902", "userId", "100", "type", 2, "classId", "3001", "objectId", "chA1",
                "examIds", "e5001,e5002", "status", 1, "score", 1));
        Store.insert("answers", Store.row("md5", "m902", "examId", "e5001", "userId", "100", "right", 1));
        // One right and one wrong answer in the m902 session, so the report counts 2 done
        // questions.
        Store.insert("answers", Store.row("md5", "m902", "examId", "e5002", "userId", "100", "right", 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Q25_QuestionPGActivity.class)
                .putExtra("data", ClientController.getController().getMarks(RuntimeEnvironment.getApplication()));
        Q25_QuestionPGActivity report = start(Q25_QuestionPGActivity.class, intent);
        // Whitespace is stripped first, so line breaks between the number and the words don't fail
        // the match.
        assertEquals("2道已完成题", text(report.getWindow().getDecorView(), R.id.q25_text_01).replaceAll("\\s", ""));
        ViewPager rings = (ViewPager) report.findViewById(R.id.q25_viewflipper);
        ImageView toScore = (ImageView) view(rings, R.id.q25_view1_img_03);
        assertNotNull(toScore.getDrawable());
        touch(toScore);
        // Touching the arrow on the first ring moves the pager from page 0 to page 1.
        assertEquals(1, rings.getCurrentItem());

        tap(report, R.id.image_menu);
        Q27_AssesShareActivity share = follow(Q27_AssesShareActivity.class);
        assertEquals("我在一级建造师的做题评估报告", text(share.getWindow().getDecorView(), R.id.q26_text_08));
        touch(share, "晒评估报告");
        // Sharing the report sets integralId to 407 on the shared controller.
        assertEquals("407", ClientController.getController().integralId);
        touch(share, "关闭");
        assertTrue(share.isFinishing());
        touch(report, "查看课程"); // home, on the courses tab
        assertTrue(report.isFinishing() && ClientController.getController().isNR01);
    }

    @Test
    public void aFemaleStudentsMiddleScoreShowsHerHappyIcon() {
        student();
        Store.first("users", "userId", "100").put("shenfen", 2);
        // The login comes after the edit, so the signed-in user carries shenfen 2.
        login("100");
        ExamReportBean report = new ExamReportBean();
        report.setRightRate(50);
        report.setScorePercentage(50);
        Q27_AssesShareActivity share = start(Q27_AssesShareActivity.class, new Intent().putExtra("exambean", report));
        ImageView icon = (ImageView) share.findViewById(R.id.q26_img_01);
        // With rightRate and scorePercentage both 50, the icon must be created from
        // pgbg_icon_mmhappy_2x.
        assertEquals(R.drawable.pgbg_icon_mmhappy_2x, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
