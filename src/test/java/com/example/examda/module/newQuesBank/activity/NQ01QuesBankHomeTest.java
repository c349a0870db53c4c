/*
 * Robolectric tests of the question-bank home screen. Each test sets up a user and a class with
 * the shared helpers, starts NQ01 and taps its tiles. It then checks which activity, if any, was
 * launched next. The first test runs with no user. The second switches between two classes whose
 * tikuFlag values turn chapter practice and the VIP bank on and off in opposite ways.
 */
package com.example.examda.module.newQuesBank.activity;

import static com.example.examda.TestHost.*;
import static com.example.examda.module.newQuesBank.activity.QuesbankTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.example.examda.R;
import com.example.examda.module.newQuesBank.vipdbActivity.VA01_VipQuesListActivity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The question-bank tab (NQ01), its banner and VIP badge, and the tiles that need a login. */
@RunWith(RobolectricTestRunner.class)
public class NQ01QuesBankHomeTest {
    @Test
    public void homeShowsTheBannerAndVipBadgeAndSendsGuestsToLogin() {
        // A null user is the guest case; the daily-practice tile below sends it to the login
        // screen.
        startAs(null);
        chooseClass();
        NQ01_NewQuestionDbActivity home = start(NQ01_NewQuestionDbActivity.class, null);

        assertEquals("一级建造师", text(home.getWindow().getDecorView(), R.id.title).trim());
        assertEquals(View.VISIBLE, home.findViewById(R.id.nq01_pager).getVisibility());
        assertEquals("一级建造师VIP题库", text(home.getWindow().getDecorView(), R.id.nq01_viptikutitle));
        assertEquals(View.VISIBLE, home.findViewById(R.id.nq01_vip_update).getVisibility());

        tap(home, R.id.nq01_layout02); // 每日一练 needs a login
        started(NO01_UserLoginActivity.class);
        tap(home, R.id.nq01_layout03); // 模拟测试 does not
        // getIntExtra falls back to 0, so a missing paperType extra fails this check instead of
        // passing.
        assertEquals(3, started(NQ07_MockExamActivity.class).getIntExtra("paperType", 0));
    }

    @Test
    public void tikuFlagGatesChapterPracticeAndTheVipBank() {
        startAs("100");
        chooseClass("3002"); // tikuFlag 1: chapter practice off, VIP bank on
        NQ01_NewQuestionDbActivity home = start(NQ01_NewQuestionDbActivity.class, null);
        tap(home, R.id.nq01_layout01);
        // nextStarted returning null means the chapter tile launched nothing for this class.
        assertNull(nextStarted());
        tap(home, R.id.nq01_layout_vip);
        started(VA01_VipQuesListActivity.class);
        assertEquals(View.GONE, home.findViewById(R.id.nq01_vip_update).getVisibility());

        chooseClass("3004"); // tikuFlag 3: chapter practice on, VIP bank off
        // A new home is started after the class switch, so the taps below run against a screen
        // built for class 3004.
        home = start(NQ01_NewQuestionDbActivity.class, null);
        tap(home, R.id.nq01_layout_vip);
        assertNull(nextStarted());
        tap(home, R.id.nq01_layout01);
        started(NQ02_ChapterExerciseActivity.class);
    }
}
