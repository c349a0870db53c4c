/*
 * Robolectric tests that drive the course screen NR10 and the screens it opens through taps,
 * toasts and started intents. Each test starts signed in. Where a test needs a bought course, it
 * records a paid order for course 101 before starting the screen. A started intent is fed into the
 * next screen to follow a flow: notes into My Notes, picked lessons into the download queue, and a
 * chosen version back into NR10 through its activity result.
 */
package com.example.examda.module.review.newActivity;

import static com.example.examda.TestHost.*;
import static com.example.examda.module.review.ReviewTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.db.OfflineCachingDB;
import com.example.examda.module.down.entitys.DownloadMovieItem;
import com.example.examda.module.down.service.DownloadService;
import com.example.examda.module.review.activity.R16_MyNotesActivity;
import com.example.examda.module.review.activity.R18_DlgTriggerEditActivity;
import com.example.examda.networking.ClientConsult;
import com.example.examda.networking.ClientReview;
import com.bravoza.library.view.XListView.XListView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Course study (NR10): a bought course plays its lessons, an unbought one keeps its purchase check; notes, download, versions. */
@RunWith(RobolectricTestRunner.class)
public class CourseStudyTest {
    /**
     * Lesson URLs are this prefix plus the lesson id and "_sd.mp4", e.g. lesson 503 gives VIDEO +
     * "503_sd.mp4".
     */
    private static final String VIDEO = "http://media.example/course/";

    @Before
    public void setUp() {
        signedIn();
    }

    @Test
    public void boughtCourseListsItsLessonsAndPlaysTheOneTapped() {
        paidOrder("101");
        NR10_CourseDetailsActivity nr10 = start(NR10_CourseDetailsActivity.class, course(0, "101"));
        // With the order paid, the purchase layout is hidden and the tab reads as the full
        // catalogue, while the first lesson, 501, is loaded.
        assertEquals(View.GONE, nr10.findViewById(R.id.nr10_layout).getVisibility());
        assertEquals("课程目录", text(nr10, R.id.r04_radiobutton02));
        assertEquals(VIDEO + "501_sd.mp4", nr10.getUrl());

        // Group 1 child 0 is the third lecture, so group 0 holds lessons 501 and 502.
        View third = lesson(nr10, 1, 0);
        assertEquals("第3讲 资产、负债与所有者权益", text(third, R.id.nr10_item03_name));
        tap(third.findViewById(R.id.layout));
        assertEquals(VIDEO + "503_sd.mp4", nr10.getUrl());
    }

    @Test
    public void courseResumesAtTheLessonWatchedLast() {
        paidOrder("101");
        // what the course screen sends as the player reports where it is
        new ClientConsult().setMediaAddLog(app(), "502", "95");
        NR10_CourseDetailsActivity nr10 = start(NR10_CourseDetailsActivity.class, course(0, "101"));
        // The logged lesson 502 is loaded instead of the first lesson, 501.
        assertEquals(VIDEO + "502_sd.mp4", nr10.getUrl());
        // The logged position "95" comes back at index 14 of the data strings for the resumed URL.
        assertEquals("95", nr10.getDataStrings(nr10.getUrl())[14]);
    }

    @Test
    public void unboughtCourseAnswersWithThePurchaseCheckAndOffersToBuyALockedLesson() {
        NR10_CourseDetailsActivity nr10 = start(NR10_CourseDetailsActivity.class, course(0, "101"));
        assertEquals(View.VISIBLE, nr10.findViewById(R.id.nr10_layout).getVisibility());
        assertEquals("试听目录", text(nr10, R.id.r04_radiobutton02));
        assertEquals(VIDEO + "501_sd.mp4", nr10.getUrl());
        // In an unbought course, each of the four menu entries answers with the same toast and
        // opens nothing, which the null next intent below confirms.
        for (String entry : new String[] { "笔记", "提问", "评论", "下载" }) {
            menu(nr10, entry);
            assertEquals(entry, nr10.getString(R.string.c01_string_63), toast());
        }
        assertEquals(null, nextStarted());

        // Group 0 child 1 is lesson 502, which in an unbought course leads to a buy dialog instead
        // of playing.
        tap(lesson(nr10, 0, 1).findViewById(R.id.layout));
        tapInDialog("立即购买");
        Intent pay = nextStarted();
        assertEquals(NR16_ConfirmOrderActivity.class.getName(), pay.getComponent().getClassName());
        // The order number passed to the confirm screen must already exist with state 1.
        assertEquals(1, state(pay.getStringExtra("orderNo")));
    }

    @Test
    public void noteIsWrittenForTheLessonPlayingAndListedInMyNotes() {
        paidOrder("101");
        NR10_CourseDetailsActivity nr10 = start(NR10_CourseDetailsActivity.class, course(0, "101"));
        menu(nr10, "笔记");
        Intent write = nextStarted();
        // The note is keyed by the playing lesson, 501, not by course 101.
        assertEquals("501", write.getStringExtra("courseId"));
        NR14_MeidiaNoteActivity note = start(NR14_MeidiaNoteActivity.class, write);
        tap(note, R.id.but_menu);
        // An empty note is refused with a toast and the screen stays open; only a saved note
        // finishes it.
        assertEquals("笔记内容不能为空", toast());
        ((EditText) note.findViewById(R.id.edite_note)).setText("会计的目标是提供决策有用的信息");
        tap(note, R.id.but_menu);
        assertTrue(note.isFinishing());

        R16_MyNotesActivity notes = start(R16_MyNotesActivity.class, new Intent());
        View row = row((ListView) notes.findViewById(R.id.r16_course_mynotes_listview), 0);
        assertEquals("会计的目标是提供决策有用的信息", text(row, R.id.r16_textcontent));
        assertEquals("课程：2024年会计基础精讲班", text(row, R.id.r16_textclassname));
    }

    @Test
    public void myNotesLoadTheNextPageAndRefreshToTheNewest() {
        for (int i = 1; i <= 12; i++) new ClientReview().noteadd(app(), "501", "", "笔记" + i, "0", 0); // what the note screen sends
        R16_MyNotesActivity notes = start(R16_MyNotesActivity.class, new Intent());
        XListView list = (XListView) notes.findViewById(R.id.r16_course_mynotes_listview);
        // Twelve notes exist, but the first page shows ten.
        assertEquals(10, rows(list));
        tap(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)); // 查看更多
        // The second page adds the last two, and row 11 holds 笔记1, so the list runs newest first.
        assertEquals(12, rows(list));
        assertEquals("笔记1", text(row(list, 11), R.id.r16_textcontent));

        new ClientReview().noteadd(app(), "501", "", "笔记13", "0", 0);
        list.startRefresh(); // pulled down
        settle();
        // A refresh reloads only the first page, dropping the earlier second page: ten rows, with
        // the new 笔记13 on top.
        assertEquals(10, rows(list));
        assertEquals("笔记13", text(row(list, 0), R.id.r16_textcontent));
    }

    @Test
    public void downloadQueuesThePickedLessons() {
        paidOrder("101");
        NR10_CourseDetailsActivity nr10 = start(NR10_CourseDetailsActivity.class, course(0, "101"));
        menu(nr10, "下载");
        Intent pick = nextStarted();
        R18_DlgTriggerEditActivity dialog = start(R18_DlgTriggerEditActivity.class, pick);
        ListView lessons = (ListView) dialog.findViewById(R.id.r18_list);
        assertEquals(3, lessons.getCount());
        tap(dialog, R.id.r18_ok);
        // Confirming with no lesson picked is refused with a toast.
        assertEquals("请先选择要下载的课时", toast());

        // Picks row 1, which is lesson 502.
        lessons.performItemClick(lessons.getAdapter().getView(1, null, lessons), 1, 1);
        tap(dialog, R.id.r18_ok);
        assertTrue(dialog.isFinishing());
        assertEquals(DownloadService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        List<DownloadMovieItem> queued = OfflineCachingDB.getDatabaseHandler(app()).selectDownloadMovieItem();
        assertEquals(1, queued.size());
        assertEquals("502", queued.get(0).getCourseId());
        assertEquals(VIDEO + "502_sd.mp4", queued.get(0).getDownloadUrl());
        // The queued item carries 502's URL and this expire-date text exactly as stored.
        assertEquals("&&0", queued.get(0).getExpireDate());
    }

    @Test
    public void anotherVersionIsPickedFromTheLessonPage() {
        paidOrder("101");
        NR10_CourseDetailsActivity nr10 = start(NR10_CourseDetailsActivity.class, course(0, "101"));
        tap(nr10, R.id.but);
        Intent choose = nextStarted();
        NR11_ScreenActivity versions = start(NR11_ScreenActivity.class, choose);
        ExpandableListView years = (ExpandableListView) versions.findViewById(R.id.succeedview);
        // The version chooser groups versions into two year groups; group 1 child 0 is the older
        // one.
        assertEquals(2, years.getExpandableListAdapter().getGroupCount());
        View older = years.getExpandableListAdapter().getChildView(1, 0, true, null, years);
        assertEquals("李老师 2023年会计基础精讲班", text(older, R.id.chapter_grop_text));
        tap(older.findViewById(R.id.layout));
        assertTrue(versions.isFinishing());

        // Hands the chooser's result back to NR10 under the request that started it, which
        // switches playback to lesson 504.
        result(nr10, choose, shadowOf(versions).getResultIntent());
        assertEquals(VIDEO + "504_sd.mp4", nr10.getUrl());
    }

    /** The row of lesson child of chapter group on the lesson page. */
    private static View lesson(NR10_CourseDetailsActivity nr10, int group, int child) {
        return child((ExpandableListView) nr10.findViewById(R.id.el), group, child);
    }

    /** Taps the entry of the course menu (its entries stay hidden until the menu opens). */
    private static void menu(NR10_CourseDetailsActivity nr10, String entry) {
        ViewGroup menu = (ViewGroup) nr10.findViewById(R.id.nr10_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView label = (TextView) menu.getChildAt(i).findViewById(R.id.nr10_item05_tv);
            // contentEquals is used because getText returns a CharSequence; the tap goes to the
            // label's parent row, and each matching row is tapped.
            if (label != null && entry.contentEquals(label.getText())) tap((View) label.getParent());
        }
    }
}
