/*
 * Robolectric tests for the error-prone screen and the ranking boards. Each test seeds rows in
 * Store's tables, which the screens load, then drives the UI as the seeded student. Extraction
 * buttons create an exams row whose md5 travels in the NQ04 intent, so the test reads that row
 * back to see which chapter or questions were picked. The subject test drives the activity
 * lifecycle through an ActivityController to check that a chosen subject survives a return. The
 * ranking tests cover the guest's login prompt, counts per board, a praise the server takes only
 * once, the title toggle and the share dialog.
 */
package com.example.examda.module.newQuesBank.activity;

import static com.example.examda.TestHost.*;
import static com.example.examda.module.newQuesBank.activity.QuesbankTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientNewDb;
import com.example.examda.service.ClientController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import apiserver.Store;

/** Error-prone questions by chapter (NQ14), and the rankings (NQ15 01, 02, 03) with praise and share. */
@RunWith(RobolectricTestRunner.class)
public class NQ14ErrorProneAndRankingTest {
    /**
     * This time is far in the past, so user 101's answers drop out of the day board. The day board
     * then lists only the student, who answers today.
     */
    private static final String LONG_AGO = "2020-01-01 10:00:00";

    @Test
    public void theErrorProneQuestionsOfAChapterAreExtracted() {
        student();
        NQ14_ErrorProneActivity errorProne = fromHome(R.id.nq01_layout05, NQ14_ErrorProneActivity.class);
        // The seeded class holds two error-prone questions, the same e5001 and e5003 that the
        // whole-class extraction at the end returns.
        assertEquals("2", text(errorProne.getWindow().getDecorView(), R.id.nq14_error_tatolnum));

        touch(errorProne, "开始练习"); // the button of 第一章 总论
        Intent exercise = started(NQ04_NewExActivity.class);
        // Error-prone practice uses examFlag 5. The exams row found by the intent's md5 must be
        // drawn for chapter chA.
        assertEquals(5, exercise.getIntExtra("examFlag", 0));
        assertEquals("chA", Store.first("exams", "md5", exercise.getStringExtra("md5")).get("objectId"));
        touch(errorProne, "第一章 总论"); // opens its sections
        // With 第一章 expanded, child 0 of the list is the chapter's group view, child 1 its first
        // section and child 2 its second, 第二节.
        View section = ((ExpandableListView) errorProne.findViewById(R.id.nq14_chapterList)).getChildAt(2);
        assertEquals("第二节 会计基本假设", text(section, R.id.nq14_lvitem_title));
        touch(section.findViewById(R.id.nq14_childdown));
        // That section's extraction holds only e5003.
        assertEquals("e5003", Store.first("exams", "md5", started(NQ04_NewExActivity.class).getStringExtra("md5")).get("examIds"));
        touch(errorProne.findViewById(R.id.nq14_choices_btn)); // all of the class
        String md5 = started(NQ04_NewExActivity.class).getStringExtra("md5");
        // The class-wide extraction joins both questions in order, e5001 then e5003.
        assertEquals("e5001,e5003", Store.first("exams", "md5", md5).get("examIds"));
    }

    @Test
    public void aChosenSubjectIsKeptWhenTheScreenComesBack() {
        student();
        // two subjects of the class; the seed's chapters belong to the second
        Store.insert("examClasses", Store.row("classId", "3001a", "parentId", "3001", "classCName", "建设工程经济"));
        Store.insert("examClasses", Store.row("classId", "3001b", "parentId", "3001", "classCName", "建设工程法规"));
        // Moving every seeded chapter to 3001b leaves the first subject, 3001a, with 0 questions.
        // Picking row 1 (3001b) then shows 2.
        for (Map<String, Object> chapter : Store.find("chapters", "classId", "3001")) chapter.put("classId", "3001b");
        tap(start(NQ01_NewQuestionDbActivity.class, null), R.id.nq01_layout05);
        // The screen is rebuilt from the intent NQ01 started and kept as a controller, so its
        // lifecycle can be driven below.
        ActivityController<NQ14_ErrorProneActivity> screen = Robolectric.buildActivity(NQ14_ErrorProneActivity.class,
                started(NQ14_ErrorProneActivity.class)).setup();
        settle();
        NQ14_ErrorProneActivity errorProne = screen.get();
        assertEquals("0", text(errorProne, R.id.nq14_error_tatolnum));

        touch(errorProne.findViewById(R.id.nq14_subject_tv));
        ListView subjects = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.nq07_popup_lv);
        tap(row(subjects, 1));
        assertEquals("2", text(errorProne, R.id.nq14_error_tatolnum));
        // Running pause, stop, restart, start and resume repeats the callbacks of a return. The
        // two checks after it require the chosen subject and its count to be kept, not reset to
        // the first subject.
        screen.pause().stop().restart().start().resume(); // back from an exam
        settle();
        assertEquals("建设工程法规", text(errorProne, R.id.nq14_subject_tv));
        assertEquals("2", text(errorProne, R.id.nq14_error_tatolnum));
    }

    @Test
    public void aGuestIsOfferedTheLoginAboveTheDayRanking() {
        student();
        // The answer is saved while the student is still signed in. Clearing the user afterwards
        // makes the ranking open as a guest's.
        new ClientNewDb().newTikuSaveAnswer(app(), QuesTestSupport.extract(1, "p1"), 0, "e1001[-]B[-]0[-]0", "100", 0, 0, "", "", "");
        ClientController.getController().setUser(app(), null);

        touch(fromHome(R.id.nq01_layout08, NQ15_RankingListActivity01.class), "登录");
        started(NO01_UserLoginActivity.class);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRankingListsUsersByQuestionsDoneAndTakesPraiseOnce() {
        student();
        // user 101 answered two questions of the class long ago; the student (100, of 北京) one today
        Store.insert("exams", Store.row("md5", "m900", "userId", "101", "type", 2, "classId", "3001", "objectId", "chA1",
                "examIds", "e5001,e5002", "status", 1));
        Store.insert("answers", Store.row("md5", "m900", "examId", "e5001", "userId", "101", "right", 1,
                "addTime", LONG_AGO));
        Store.insert("answers", Store.row("md5", "m900", "examId", "e5002", "userId", "101", "right", 0,
                "addTime", LONG_AGO));
        // The student's one answer (e1001, B) is saved now, so the student counts 1 on today's
        // board.
        String md5 = QuesTestSupport.extract(1, "p1");
        new ClientNewDb().newTikuSaveAnswer(app(), md5, 0, "e1001[-]B[-]0[-]0", "100", 0, 0, "", "", "");

        NQ15_RankingListActivity01 ranking = fromHome(R.id.nq01_layout08, NQ15_RankingListActivity01.class);
        ListView list = (ListView) view(ranking.getWindow().getDecorView(), R.id.nq15_raklist);
        assertEquals(1, list.getAdapter().getCount()); // today, all areas
        View first = row(list, 0);
        assertEquals("张三", text(first, R.id.nq15_username));
        assertEquals("1", text(first, R.id.nq15_quest_num));

        tap(first.findViewById(R.id.nq15_parsize));
        assertEquals("1", text(first, R.id.nq15_parsize));
        tap(row(list, 0).findViewById(R.id.nq15_parsize)); // a fresh row of the same user: refused by the server
        // The second praise was refused, so rankPraises still holds exactly one row.
        assertEquals(1, Store.table("rankPraises").size());
        touch(ranking, "关闭"); // the student's own rank above the list
        // Closing the student's own rank hides its whole block, not just the button.
        assertEquals(View.GONE, view(ranking.getWindow().getDecorView(), R.id.nq15_sorce_rel).getVisibility());

        View toggle = ranking.findViewById(R.id.rel); // in the title bar, holding both titles, each readable
        // The toggle must sit directly in the title bar's layout.
        assertEquals(ranking.findViewById(R.id.title_layout), toggle.getParent());
        TextView country = find(toggle, "全国排行"), area = find(toggle, "北京排行");
        assertReads(country);
        assertReads(area);
        touch(area); // 北京's board, all time: not user 101
        // Both titles are checked again after the switch, so picking one must leave the other
        // readable too.
        assertReads(country);
        assertReads(area);
        // On 北京's all-time board user 101 is still absent, having no area there, so the student
        // stays alone in row 0.
        touch(ranking, "总榜");
        // The list is looked up again, so the count comes from the view present after 总榜.
        list = (ListView) view(ranking.getWindow().getDecorView(), R.id.nq15_raklist);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("张三", text(row(list, 0), R.id.nq15_username));

        // The menu button must raise a dialog for sharing.
        tap(ranking, R.id.image_menu);
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
