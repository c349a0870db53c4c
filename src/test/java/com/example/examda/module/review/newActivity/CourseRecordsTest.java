/*
 * Robolectric tests of the course-records area reached from the profile screen: its rows open
 * their screens, and favourites, study history, VIP classes and protocol signing read and change
 * rows in the in-process store. A test seeds what it needs first, through paidOrder() for bought
 * courses, ClientConsult.setMediaAddLog for watching progress, or direct store rows. It then
 * starts the screen and checks what it lists, opens or stores. sign() fills the protocol form the
 * same way each time, so the two protocol tests differ only in the ID card or the course.
 */
package com.example.examda.module.review.newActivity;

import static com.example.examda.TestHost.*;
import static com.example.examda.module.review.ReviewTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.example.examda.R;
import com.example.examda.TestHost;
import com.example.examda.activity.E07_MyPronActivity;
import com.example.examda.module.answerQuestion.activity.AQ10_MyAnswerActivity;
import com.example.examda.module.answerQuestion.activity.AQ11_TeacherActivity;
import com.example.examda.module.review.activity.R16_MyNotesActivity;
import com.example.examda.module.review.activity.R17_MyCommentsActivity;
import com.example.examda.networking.ClientConsult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apiserver.Store;

/** Course records (NR07): favourites (NR08), study history (NR06), VIP classes (NR05) and protocols (NR03, NR04). */
@RunWith(RobolectricTestRunner.class)
public class CourseRecordsTest {

    @Before
    public void setUp() {
        signedIn();
    }

    @Test
    public void courseRecordsOpenEachOfTheirScreens() {
        E07_MyPronActivity me = start(E07_MyPronActivity.class, new Intent());
        // The second row of the profile screen opens course records.
        tap(((ViewGroup) me.findViewById(R.id.e07_rows)).getChildAt(1));
        NR07_CourseRecordActivity records = start(NR07_CourseRecordActivity.class, nextStarted());
        // rows and screens pair by index: tapping each row must start the screen at the same
        // position.
        int[] rows = { R.id.nr07_layout01, R.id.nr07_layout02, R.id.nr07_layout03, R.id.nr07_layout04, R.id.nr07_layout05, R.id.nr07_layout06 };
        Class<?>[] screens = { NR08_CourseCollectionActivity.class, NR06_LearningRecordActivity.class, AQ10_MyAnswerActivity.class,
                R16_MyNotesActivity.class, R17_MyCommentsActivity.class, AQ11_TeacherActivity.class };
        for (int i = 0; i < rows.length; i++) {
            tap(records, rows[i]);
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void aDoubleTapOnTheCouponsLeavesNoLoadingDialogUp() {
        Store.insert("usercoupons", Store.row("id", "8", "userId", USER, "pirce", 20, "html", "代金券20元", "used", 0));
        NR12_CourseIntroductionActivity intro = start(NR12_CourseIntroductionActivity.class, new Intent().putExtra("myclassid", "103")
                .putExtra("courseId", "0").putExtra("free", 3).putExtra("dCourseId", "506"));
        // performClick followed by tap stands for a double tap, and each click could show a
        // loading dialog.
        intro.findViewById(R.id.nr12_huodong_layout).performClick();
        tap(intro, R.id.nr12_huodong_layout);
        // Every dialog shown during the test must be closed by the end, so the second load cannot
        // leave one up.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
    }

    @Test
    public void favouriteFromTheIntroductionIsListedOpenedAndDeleted() {
        NR12_CourseIntroductionActivity intro = start(NR12_CourseIntroductionActivity.class, new Intent().putExtra("myclassid", "103")
                .putExtra("courseId", "0").putExtra("free", 3).putExtra("dCourseId", "506"));
        assertEquals("财经法规冲刺班", text(intro, R.id.nr12_myClassName));
        tap(intro, R.id.nr12_favor_layout);
        assertEquals("收藏成功", toast());
        tap(intro, R.id.nr12_favor_layout);
        // A second favourite of the same course is refused with its own toast.
        assertEquals("您已收藏过该课程", toast());

        NR08_CourseCollectionActivity favourites = start(NR08_CourseCollectionActivity.class, new Intent());
        ListView list = (ListView) favourites.findViewById(R.id.succeedview);
        View row = row(list, 0);
        assertEquals("财经法规冲刺班", text(row, R.id.nr08_item01_name));
        tap(row.findViewById(R.id.nr08_item01_name));
        Intent open = nextStarted();
        // The favourite opens the course with the same free value of 3 and course id 103 that the
        // introduction was shown for.
        assertEquals(3, open.getIntExtra("free", 0));
        assertEquals("103", open.getStringExtra("courseId"));

        // The delete control is found by its label 删除.
        tap(find(row, "删除"));
        assertEquals("取消收藏成功", toast());
        // No favourite row of the student remains after the delete.
        assertTrue(Store.find("coursefavorites", "userId", USER).isEmpty());
    }

    @Test
    public void studyHistoryListsDeletesAndSendsTheCourseBackToTheCourseScreen() {
        paidOrder("101");
        // Two watch logs are stored: lesson 501 at 30 and lesson 506 at 75.
        new ClientConsult().setMediaAddLog(app(), "501", "30");
        new ClientConsult().setMediaAddLog(app(), "506", "75");
        NR06_LearningRecordActivity history = start(NR06_LearningRecordActivity.class, new Intent().putExtra("type", 1));
        ListView list = (ListView) shown(history).findViewById(R.id.succeedview);
        assertEquals(2, rows(list));
        View latest = row(list, 0);
        assertEquals("财经法规冲刺班", text(latest, R.id.nr06_item01_myclassname));
        // Row 0 is the log of lesson 506 in course 103, and its 75 shows as 01:15, that is 1
        // minute and 15 seconds.
        assertEquals("观看至：第1讲 会计法概述\b01:15", text(latest, R.id.nr06_item01_playtime));
        tap(latest.findViewById(R.id.nr06_item01_shanchu));
        // Deleting the row removes its log, so one is left.
        assertEquals(1, Store.find("studylogs", "userId", USER).size());

        ((CheckBox) history.findViewById(R.id.nr06_checkBox)).setChecked(true);
        // settle() lets the list load again after the checkbox change, and row 0 then shows the
        // bought course 101.
        TestHost.settle();
        list = (ListView) shown(history).findViewById(R.id.succeedview);
        View bought = row(list, 0);
        assertEquals("2024年会计基础精讲班", text(bought, R.id.nr06_item01_myclassname));
        // Robolectric's getParent() answers only a parent set on the shadow; Android gives the embedded list its host
        shadowOf(shown(history)).setParent(history);
        // Tapping a course in the embedded list finishes it and hands courseId back to the host
        // activity with RESULT_OK.
        tap(bought.findViewById(R.id.layout));
        assertTrue(shown(history).isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
        assertEquals("101", shadowOf(history).getResultIntent().getStringExtra("courseId"));
    }

    @Test
    public void vipCourseListsItsClassesAndWhereTheStudentStopped() {
        paidOrder("201");
        // The log on lesson 506 is what the 上次学到 line names and what the resume button reopens.
        new ClientConsult().setMediaAddLog(app(), "506", "30");
        NR05_VIPIamelloseActivity vip = start(NR05_VIPIamelloseActivity.class,
                new Intent().putExtra("myclassid", "201").putExtra("myClassName", "会计VIP全程班"));
        assertEquals("会计VIP全程班", text(vip, R.id.title));
        assertEquals("上次学到：第1讲 会计法概述", text(vip, R.id.nr05_tv));
        tap(vip, R.id.nr05_layout02);
        Intent resume = nextStarted();
        assertEquals("506", resume.getStringExtra("dCourseId"));

        ListView classes = (ListView) vip.findViewById(R.id.nr05_lstview);
        // Class 201 lists two classes, and row 1 is course 103.
        assertEquals(2, classes.getCount());
        View second = classes.getAdapter().getView(1, null, classes);
        assertEquals("财经法规冲刺班", text(second, R.id.nr05_item01_name));
        tap(second.findViewById(R.id.layout));
        Intent open = nextStarted();
        assertEquals(NR10_CourseDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("103", open.getStringExtra("courseId"));
    }

    @Test
    public void protocolIsSignedOnlyWithAGoodIdCardAndThenShown() {
        paidOrder("101");
        NR03_SignProtocolActivity sign = start(NR03_SignProtocolActivity.class, new Intent().putExtra("category", 0)
                .putExtra("myclassid", "101").putExtra("productId", "").putExtra("protocolId", ""));
        assertEquals("张三", text(sign, R.id.nr03_userName));
        assertEquals("2024年会计基础精讲班", text(sign, R.id.nr03_myClassName));
        // This ID card is refused: no screen is started and no protocol row is stored.
        sign(sign, "110105194912310021");
        assertNull(nextStarted());
        assertTrue(Store.find("protocols", "userId", USER).isEmpty());

        // This ID card is accepted, and the protocol screen opens with type 1, showing the ID card
        // and phone that were entered.
        sign(sign, "11010519491231002X");
        Intent shown = nextStarted();
        assertEquals(1, shown.getIntExtra("type", 0));
        NR04_ProtocolActivity protocol = start(NR04_ProtocolActivity.class, shown);
        assertEquals("11010519491231002X", text(protocol, R.id.nr03_codeId));
        assertEquals("13800000001", text(protocol, R.id.nr03_tel));
    }

    @Test
    public void protocolOfACourseNotBoughtIsRefused() {
        NR03_SignProtocolActivity sign = start(NR03_SignProtocolActivity.class, new Intent().putExtra("category", 0)
                .putExtra("myclassid", "103").putExtra("productId", "").putExtra("protocolId", ""));
        // Course 103 was not bought, so signing is refused in a dialog and no protocol row is
        // stored.
        sign(sign, "11010519491231002X");
        assertNull(nextStarted());
        tapInDialog("确定");
        assertTrue(Store.find("protocols", "userId", USER).isEmpty());
    }

    /** Fills in the protocol form (name, ID card, phone, agreed) and signs it. */
    private static void sign(NR03_SignProtocolActivity sign, String idCard) {
        ((EditText) sign.findViewById(R.id.nr03_trueName)).setText("张三");
        ((EditText) sign.findViewById(R.id.nr03_codeId)).setText(idCard);
        ((EditText) sign.findViewById(R.id.nr03_tel)).setText("13800000001");
        ((CheckBox) sign.findViewById(R.id.nr03_checkBox)).setChecked(true);
        // All four fields are set before the tap, so the calls differ only in the ID card or the
        // course the screen was started for.
        tap(sign, R.id.nr03_but1);
    }
}
