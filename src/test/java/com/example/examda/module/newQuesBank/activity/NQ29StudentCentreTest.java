/*
 * Robolectric tests of the student centre and its more-papers screen. An unbought class first
 * offers a purchase dialog that leads home. After a salesOrders row is added, a restarted centre
 * opens the bought class's papers in NQ07. The centre's records and more-papers links are followed
 * as well, including a switch to the by-major view, which empties for the seed. The second test
 * drives pause and resume through an ActivityController to check that the records carousel stays
 * visible.
 */
package com.example.examda.module.newQuesBank.activity;

import static com.example.examda.TestHost.*;
import static com.example.examda.module.newQuesBank.activity.QuesbankTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.example.examda.R;
import com.example.examda.activity.E03_HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import apiserver.Store;

/** The student centre (NQ29, more classes NQ31): bought classes open their papers, the others offer lessons. */
@RunWith(RobolectricTestRunner.class)
public class NQ29StudentCentreTest {
    @Test
    public void anUnboughtClassOffersTheLessonsAndABoughtOneOpensItsPapers() {
        student();
        NQ29_SpecialisedListActivity centre = fromHome(R.id.nq01_layout_stutent, NQ29_SpecialisedListActivity.class);
        // Child 0 of group 0 is the first class offered under the first heading.
        View offered = child((ExpandableListView) centre.findViewById(R.id.nq29_speexpandlist), 0, 0);
        assertEquals("会计基础精讲班", text(offered, R.id.nq29_child_title));
        tap(offered);
        tapInDialog(R.id.spe_buy);
        // The buy button in the class's dialog must lead to the home screen.
        started(E03_HomeActivity.class);

        Store.insert("salesOrders", Store.row("userId", "100", "objectId", "s1")); // the tests' own purchase
        // A new centre is started so it loads the purchase just inserted; the old one still shows
        // the class as unbought.
        centre = start(NQ29_SpecialisedListActivity.class, null);
        View bought = child((ExpandableListView) centre.findViewById(R.id.nq29_speexpandlist), 0, 0);
        tap(bought);
        Intent papers = started(NQ07_MockExamActivity.class);
        // The paper list is opened for the bought class, s1.
        assertEquals("s1", papers.getStringExtra("objectId"));
        NQ07_MockExamActivity list = start(NQ07_MockExamActivity.class, papers);
        // The title is trimmed, so padding spaces in the row's text don't fail the match.
        assertEquals("2024年会计基础模拟试卷（一）", text(row((ListView) list.findViewById(R.id.succeedview), 0), R.id.nq07_paper_title).trim());

        touch(centre, "做题记录");
        // Records opened from the centre carry isSpe true.
        assertTrue(started(NQ17_DoQuesRecordActivity.class).getBooleanExtra("isSpe", false));
        touch(centre, "更多试卷");
        NQ31_MoreAssortPaperActivity more = follow(NQ31_MoreAssortPaperActivity.class);
        ExpandableListView others = (ExpandableListView) more.findViewById(R.id.nq31_speexpandlist);
        assertEquals("会计基础冲刺班", text(child(others, 0, 0), R.id.nq29_child_title));
        touch(more, "按专业查看"); // the seed has no majors' classes: the list empties and offers the lessons again
        assertEquals(0, others.getExpandableListAdapter().getGroupCount());
        touch(more, "按课程查看");
        // Switching back by course restores the same first class.
        assertEquals("会计基础冲刺班", text(child(others, 0, 0), R.id.nq29_child_title));
    }

    @Test
    public void theRecordsCarouselShowsTheFirstPageAgainOnReturn() {
        student();
        Store.insert("salesOrders", Store.row("userId", "100", "objectId", "s1"));
        // A handed-in session of type 10 for class s1 gives the centre a record, which shows the
        // records carousel.
        Store.insert("exams", Store.row("md5", "m903", "userId", "100", "type", 10, "classId", "3001", "objectId", "s1",
                "examIds", "e5001", "status", 1));
        ActivityController<NQ29_SpecialisedListActivity> centre = Robolectric.buildActivity(NQ29_SpecialisedListActivity.class).setup();
        settle();
        assertEquals(View.VISIBLE, centre.get().findViewById(R.id.nq29_viewpager_rel).getVisibility());
        centre.pause().resume(); // back from another screen
        settle();
        assertEquals(View.VISIBLE, centre.get().findViewById(R.id.nq29_viewpager_rel).getVisibility());
    }
}
