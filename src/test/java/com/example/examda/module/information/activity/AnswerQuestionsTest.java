/*
 * Exercises the exam Q&A screens against the test server's Store. IF06 is reached from IF01's grid
 * cell, its two tab activities through the local activity manager, and the IF08 thread from a
 * question row. Each test starts from InformationTest.prepare, which resets the server and picks
 * the class and area. Tests then work the screens through TestHost helpers and check both the rows
 * shown and the Store tables those actions change. Login happens partway through where a test must
 * first show that a logged-out user is sent to NO01_UserLoginActivity.
 */
package com.example.examda.module.information.activity;

import static com.example.examda.TestHost.assertReads;
import static com.example.examda.TestHost.login;
import static com.example.examda.TestHost.nextStarted;
import static com.example.examda.TestHost.result;
import static com.example.examda.TestHost.row;
import static com.example.examda.TestHost.rows;
import static com.example.examda.TestHost.tap;
import static com.example.examda.TestHost.text;
import static com.example.examda.TestHost.touch;
import static com.example.examda.module.information.activity.InformationTest.clickGrid;
import static com.example.examda.module.information.activity.InformationTest.list;
import static com.example.examda.module.information.activity.InformationTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.application.CrashApplication;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.service.ClientController;

import org.apache.http.cookie.Cookie;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import apiserver.Store;

/** Exam Q&A: the two tabs (IF06 with IF07), asking, praising, deleting, sharing, and a thread (IF08). */
@RunWith(RobolectricTestRunner.class)
public class AnswerQuestionsTest {
    /**
     * Kept so the share step can read the integralId that sharing sets on it.
     */
    private ClientController controller;

    @Before
    public void setUp() {
        controller = InformationTest.prepare();
    }

    @Test
    public void askPraiseShareAndDeleteInExamQuestions() {
        // Opens IF01, clicks the grid cell with that title and starts IF06 with the intent the
        // click produced.
        IF06_ExamAnswerQuesActivity questions = start(IF06_ExamAnswerQuesActivity.class,
                clickGrid(start(IF01_InformationActivity.class, null), "报考答疑"));
        ListView list = list(tab(questions, R.id.title01), R.id.succeedview);
        // Row 1 is a question that already has an answer, used for the answer text and the praise.
        View answered = row(list, 1);
        assertEquals("可以，非工程专业需要满足相应的工作年限要求。", text(answered, R.id.if08_item01_233helperanswer));
        tap(answered.findViewById(R.id.if08_item01_praise));
        // The praise is checked in the Store row of comment 602, not in the list row, so this
        // proves the tap reached the server.
        assertEquals(6L, Store.first("comments", "id", "602").get("praise"));

        questions.findViewById(R.id.if_askreplylayout).performClick();
        // Still logged out here, so asking must start the login screen rather than the writing
        // dialog.
        assertEquals(NO01_UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        login("100");
        // After login, sharing row 0 sets integralId on the controller to 406.
        row(list, 0).findViewById(R.id.if08_item01_share).performClick();
        assertEquals("406", controller.integralId);

        questions.findViewById(R.id.if_askreplylayout).performClick();
        // The ask click starts an activity for a result. Feeding back an edittext extra posts that
        // text as a question, which then shows in the second tab and is stored under user 100.
        Intent ask = shadowOf(questions).getNextStartedActivityForResult().intent;
        result(questions, ask, new Intent().putExtra("edittext", "补考怎么报名？"));
        ListView mine = list(tab(questions, R.id.title02), R.id.succeedview);
        assertEquals("补考怎么报名？", text(row(mine, 0), R.id.if08_item01_efriendask));
        assertEquals("100", Store.first("comments", "content", "补考怎么报名？").get("userId"));

        // Deleting from the second tab must remove the row from the Store, not just from the list.
        tap(row(mine, 0).findViewById(R.id.if08_item01_delete));
        assertNull(Store.first("comments", "content", "补考怎么报名？"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bothTitlesOfTheToggleReadInEitherState() {
        login("100");
        IF06_ExamAnswerQuesActivity questions = start(IF06_ExamAnswerQuesActivity.class,
                clickGrid(start(IF01_InformationActivity.class, null), "报考答疑"));
        TextView examAnswers = questions.findViewById(R.id.title01), myQuestions = questions.findViewById(R.id.title02);
        assertReads(examAnswers);
        assertReads(myQuestions);

        // Touches the title by its text; afterwards the second title is selected and both titles
        // must still read.
        touch(questions, "我的提问");
        assertTrue(myQuestions.isSelected());
        assertReads(examAnswers);
        assertReads(myQuestions);
    }

    @Test
    public void myQuestionsRetriedAfterAFailedFirstLoadShowTheFirstPage() {
        login("100");
        // One question by user 100 gives the second tab exactly one row once it loads.
        Store.insert("comments", Store.row("id", "r1", "objectName", "一级建造师_203", "groupName", "答疑", "replyId", "0",
                "userId", "100", "userName", "考生", "content", "补考怎么报名？", "addTime", "2026-12-12 10:00:00", "praise", 0, "isAdminUpload", 0));
        IF06_ExamAnswerQuesActivity questions = start(IF06_ExamAnswerQuesActivity.class,
                clickGrid(start(IF01_InformationActivity.class, null), "报考答疑"));
        // Ends every session the app holds a cookie for on the server, so the tab's first load
        // fails while the app still holds the cookies.
        for (Cookie session : CrashApplication.getInstance().getPersistentCookieStore().getCookies()) {
            Store.logout(session.getValue()); // the session ends on the server
        }
        touch(questions, "我的提问");
        Activity mine = tab(questions, R.id.title02);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.failview).getVisibility());

        // Logs in again before retrying, so the tap on the failure view reloads successfully and
        // shows the one inserted question.
        login("100");
        tap(mine.findViewById(R.id.failview));
        ListView list = list(mine, R.id.succeedview);
        assertEquals(1, rows(list));
        assertEquals("补考怎么报名？", text(row(list, 0), R.id.if08_item01_efriendask));
    }

    @Test
    public void threadShowsTheRepliesAndTakesOne() {
        IF06_ExamAnswerQuesActivity questions = start(IF06_ExamAnswerQuesActivity.class,
                clickGrid(start(IF01_InformationActivity.class, null), "报考答疑"));
        // The question text of row 1 opens its thread; the intent it started is used to start
        // IF08.
        row(list(tab(questions, R.id.title01), R.id.succeedview), 1).findViewById(R.id.if08_item01_efriendask).performClick();
        IF08_AskAnswerDetailActivity thread = start(IF08_AskAnswerDetailActivity.class, nextStarted());
        ListView replies = list(thread, R.id.succeedview);
        // Row 0 uses the question layout (item01) and later rows use the reply layout (item02),
        // hence the different text ids.
        assertEquals("非工程专业可以报考吗？", text(row(replies, 0), R.id.if08_item01_efriendask));
        assertEquals("我也是非工程专业，一起加油。", text(row(replies, 1), R.id.if08_item02_efriendask));

        login("100");
        thread.findViewById(R.id.if_askreplylayout).performClick();
        Intent reply = shadowOf(thread).getNextStartedActivityForResult().intent;
        result(thread, reply, new Intent().putExtra("edittext", "我是在职考生"));
        assertEquals("我是在职考生", text(row(list(thread, R.id.succeedview), 1), R.id.if08_item02_efriendask));
        // The new reply is stored with replyId 601, the id of the thread's question.
        assertEquals("601", Store.first("comments", "content", "我是在职考生").get("replyId"));
    }

    @Test
    public void aThreadOfMoreThanAPageLoadsTheNextPage() {
        // Twelve replies to comment 604, with addTime minutes 00 to 11, so their order is set by
        // time.
        for (int i = 0; i < 12; i++) {
            Store.insert("comments", Store.row("id", "r" + i, "objectName", "一级建造师_203", "groupName", "答疑",
                    "replyId", "604", "userId", "u7", "userName", "考生" + i, "content", "回复" + i,
                    "addTime", String.format("2026-12-12 10:%02d:00", i), "praise", 0, "isAdminUpload", 0));
        }
        IF08_AskAnswerDetailActivity thread = start(IF08_AskAnswerDetailActivity.class, new Intent()
                .putExtra("commentId", "604").putExtra("groupName", "答疑").putExtra("objectName", "一级建造师_203"));
        ListView replies = list(thread, R.id.succeedview);
        // The first load shows 11 rows. Tapping the last adapter view raises this to 13, and the
        // last row is 回复0, the reply with the earliest addTime.
        assertEquals(11, rows(replies));

        // The last adapter position is taken as the load-more item; getView with a null
        // convertView builds a fresh view for it.
        View more = replies.getAdapter().getView(replies.getAdapter().getCount() - 1, null, replies);
        tap(more);
        assertEquals(13, rows(replies));
        assertEquals("回复0", text(row(replies, 12), R.id.if08_item02_efriendask));
    }

    /** The list activity that IF06 runs as the tab of the title (its window is the tab's content). */
    private static Activity tab(IF06_ExamAnswerQuesActivity questions, int title) {
        // Tabs are registered under the title's resource id written as a string; getActivity
        // returns null if no tab was started under that id.
        return questions.getLocalActivityManager().getActivity(title + "");
    }
}
