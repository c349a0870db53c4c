/*
 * Robolectric tests that drive a course's comment, Q&A, impression and my-comments screens against
 * the in-process store, each starting with the student signed in. A test starts a screen with the
 * extras from page(), taps its views, and answers each input screen it opens with typed text
 * through result(). It then checks the list rows, toasts or store rows. Rows for taolun,
 * taolunreply, courseasks and lessons are seeded before the screen starts, so they are in place
 * when the screen loads.
 */
package com.example.examda.module.review.activity;

import static com.example.examda.TestHost.*;
import static com.example.examda.module.review.ReviewTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.examda.R;
import com.example.examda.module.answerQuestion.activity.AQ03_QuestionActivity;
import com.example.examda.module.consult.activity.DialogActivity;
import com.example.examda.module.review.newActivity.NR09_CourseImpressionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.Routes;
import apiserver.Store;

/** The comment and Q&A pages of a course (R07, R08) as the course screen opens them, impressions (NR09), my comments (R17). */
@RunWith(RobolectricTestRunner.class)
public class CourseTalkTest {

    @Before
    public void setUp() {
        // Every test posts or praises as the signed-in student, who is USER in the seeded rows and
        // whose name shows as 张三 on a new comment.
        signedIn();
    }

    /** The extras the course screen gives its comment and Q&A pages for a bought course. */
    private static Intent page() {
        // myclassid 101 is the class id the seeded taolun and courseasks rows use, so those rows
        // appear on these pages; free 0 and dCourseId 501 open them as for a bought course.
        return new Intent().putExtra("myclassid", "101").putExtra("teacherid", "11").putExtra("free", 0).putExtra("dCourseId", "501");
    }

    @Test
    public void commentIsAddedPraisedAndRepliedTo() {
        R07_CourseEvaluationActivity comments = start(R07_CourseEvaluationActivity.class, page());
        tap(comments, R.id.r07_curricu_degtail);
        // The comment button opens the shared input dialog; its Intent is kept so result() can
        // answer it as if the student had typed the text.
        Intent box = nextStarted();
        assertEquals(DialogActivity.class.getName(), box.getComponent().getClassName());
        result(comments, box, typed("老师讲得很清楚"));
        // The toast confirms the post before the list is read.
        assertEquals("发表评论成功", toast());

        ListView list = (ListView) comments.findViewById(R.id.r07_listview);
        // This same row view is read again after the praise, so the count has to change on the
        // shown view itself.
        View first = row(list, 0);
        assertEquals("老师讲得很清楚", text(first, R.id.c05_comments_content_01));
        assertEquals("张三", text(first, R.id.c05_comments_name_01));
        tap(first.findViewById(R.id.c05_comments_praise_click_01));
        // One praise takes the comment's count from 0 to 1.
        assertEquals("1", text(first, R.id.c05_comments_praise_count_01));

        tap(first.findViewById(R.id.c05_comments_content_01));
        // Tapping the comment body pops up an action window, and its reply item opens the input
        // dialog again.
        tap(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.log10_reply));
        result(comments, nextStarted(), typed("同意"));
        // Row 0 is fetched afresh after the reply: the reply line must now be visible, and the
        // earlier praise count of 1 must still show beside it.
        View replied = row(list, 0);
        assertEquals(View.VISIBLE, replied.findViewById(R.id.c05_comments_line_02).getVisibility());
        assertEquals("同意", text(replied, R.id.c05_comments_content_02));
        assertEquals("1", text(replied, R.id.c05_comments_praise_count_01));
    }

    @Test
    public void replyFromTheMoreRepliesHeaderIsAddressedToTheComment() {
        // test data: a comment of another student (101) with three replies of the student
        Object id = Store.insert("taolun", Store.row("id", Store.nextId(), "myClassId", "101", "uid", "101", "content", "有例题吗", "date", Routes.now())).get("id");
        // Three replies are seeded so that the R22 thread lists them as rows 0 to 2 and the new
        // reply lands at row 3.
        for (int i = 0; i < 3; i++) Store.insert("taolunreply", Store.row("id", Store.nextId(), "sid", id, "uid", USER, "toUid", "101", "content", "有", "date", Routes.now()));
        R07_CourseEvaluationActivity comments = start(R07_CourseEvaluationActivity.class, page());
        tap(row((ListView) comments.findViewById(R.id.r07_listview), 0).findViewById(R.id.c05_comments_more));
        R22_MoreComments more = start(R22_MoreComments.class, nextStarted());
        ListView list = (ListView) more.findViewById(R.id.r22_listview);
        // Tapping a reply and dismissing its popup without choosing anything leaves that reply as
        // the last one touched; the header tap below must still address the new reply to the
        // comment's author, not to that reply.
        tap(row(list, 0).findViewById(R.id.c06_comtents_listitem_content));
        shadowOf(app()).getLatestPopupWindow().dismiss();

        tap(more.findViewById(R.id.c06_comments_content));
        tap(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.log10_reply));
        result(more, nextStarted(), typed("谢谢"));
        assertEquals("谢谢", text(row(list, 3), R.id.c06_comtents_listitem_content));
        // The addressee column shows 手机用户 for the comment's author, uid 101.
        assertEquals("手机用户", text(row(list, 3), R.id.c06_comtents_listitem_touser));
    }

    @Test
    public void praisingAReplyLeavesTheCommentUnpraised() {
        // test data: a comment of another student (101) with a reply of the student
        Object id = Store.insert("taolun", Store.row("id", Store.nextId(), "myClassId", "101", "uid", "101", "content", "有例题吗", "date", Routes.now())).get("id");
        Store.insert("taolunreply", Store.row("id", Store.nextId(), "sid", id, "uid", USER, "toUid", "101", "content", "有", "date", Routes.now()));
        R07_CourseEvaluationActivity comments = start(R07_CourseEvaluationActivity.class, page());
        View row = row((ListView) comments.findViewById(R.id.r07_listview), 0);
        // Praising the reply through click_02 must not move the comment's own count in count_01,
        // which stays 0.
        tap(row.findViewById(R.id.c05_comments_praise_click_02));
        assertEquals("0", text(row, R.id.c05_comments_praise_count_01));
        tap(row.findViewById(R.id.c05_comments_praise_click_02));
        // A second praise of the same reply gives no toast at all.
        assertEquals(null, toast());
        tap(row.findViewById(R.id.c05_comments_praise_click_01));
        // Only the comment's own praise control moves its count, here to 1.
        assertEquals("1", text(row, R.id.c05_comments_praise_count_01));
    }

    @Test
    public void impressionsArePraisedOnceAndAdded() {
        R07_CourseEvaluationActivity comments = start(R07_CourseEvaluationActivity.class, page());
        ViewGroup labels = (ViewGroup) comments.findViewById(R.id.r07_courseware_impress);
        // Course labels read as name(count); the seeded label starts at 3 praises.
        assertEquals("讲得清楚(3)", text(labels.getChildAt(0), R.id.r07_text_tag));
        tap(comments, R.id.r07_add_img);
        NR09_CourseImpressionActivity impressions = start(NR09_CourseImpressionActivity.class, nextStarted());
        ViewGroup course = (ViewGroup) impressions.findViewById(R.id.r31_courseware_impress);
        assertEquals("很耐心(2)", text(((ViewGroup) impressions.findViewById(R.id.r31_teacher_impress)).getChildAt(0), R.id.r31_text_tag));
        tap(course.getChildAt(0).findViewById(R.id.r31_text_tag));
        // One tap adds a praise, so 3 becomes 4.
        assertEquals("讲得清楚(4)", text(course.getChildAt(0), R.id.r31_text_tag));
        tap(course.getChildAt(0).findViewById(R.id.r31_text_tag));
        // A second tap on the same label is not counted: the stored diggCount of label 801 stays
        // 4.
        assertEquals(4L, ((Number) Store.first("labels", "id", "801").get("diggCount")).longValue());

        // The add button sits in the last child of the course label group; the new label starts at
        // 0 praises and is read at index 2.
        tap(course.getChildAt(course.getChildCount() - 1).findViewById(R.id.r31_img_add));
        result(impressions, nextStarted(), typed("例题多"));
        assertEquals("例题多(0)", text(course.getChildAt(2), R.id.r31_text_tag));
    }

    @Test
    public void aTagIsAddedToACourseThatHasNone() {
        // test data: a lesson of the course without tags (104, teacher 14)
        Store.insert("lessons", Store.row("id", "508", "courseId", "104", "name", "第1讲 建设工程经济", "free", 1, "duration", 600));
        // NR09 is started directly on lesson 508 of course 104, seeded just above with no labels;
        // the lesson extra is spelled dcourseid here.
        NR09_CourseImpressionActivity impressions = start(NR09_CourseImpressionActivity.class,
                new Intent().putExtra("myclassid", "104").putExtra("teacherid", "14").putExtra("free", 0).putExtra("dcourseid", "508"));
        ViewGroup course = (ViewGroup) impressions.findViewById(R.id.r31_courseware_impress);
        // With no labels, child 0 of the group holds the add button, and the new label takes index
        // 0.
        tap(course.getChildAt(0).findViewById(R.id.r31_img_add));
        result(impressions, nextStarted(), typed("例题多"));
        assertEquals("例题多(0)", text(course.getChildAt(0), R.id.r31_text_tag));
    }

    @Test
    public void questionIsAskedAndOpensItsAnswers() {
        R08_CurriculumAnsweringActivity questions = start(R08_CurriculumAnsweringActivity.class, page());
        tap(questions, R.id.r08_curricu_degtail);
        result(questions, nextStarted(), typed("借贷记账法怎么理解？"));
        ListView list = (ListView) questions.findViewById(R.id.r08_listview);
        View asked = row(list, 0);
        assertEquals("借贷记账法怎么理解？", text(asked, R.id.r08_curricu_content));
        // The r08_curricu_que marker must be visible on the new question's row.
        assertEquals(View.VISIBLE, asked.findViewById(R.id.r08_curricu_que).getVisibility());
        tap(asked.findViewById(R.id.r08_curricu_degtail));
        Intent answer = nextStarted();
        assertEquals(AQ03_QuestionActivity.class.getName(), answer.getComponent().getClassName());
        // AQ03 gets falg set to 1; the default of 0 passed to getIntExtra would show if the extra
        // were missing.
        assertEquals(1, answer.getIntExtra("falg", 0));
    }

    /** Ten comments and questions fill page 1; posting one more makes a page 2 that the list's foot loads. */
    @Test
    public void aSecondPageMadeByPostingCanBeLoaded() {
        // Comments: 10 seeded plus 1 posted make 11. Questions: the course has one already, so 9
        // more (i from 1) plus 1 posted also make 11. Page 1 holds ten rows, so each eleventh item
        // needs a page 2.
        for (int i = 0; i < 10; i++) { // the course has one seeded question
            Store.insert("taolun", Store.row("id", Store.nextId(), "myClassId", "101", "uid", USER, "content", "评论" + i, "date", "2024-05-01 09:00:00"));
            if (i > 0) Store.insert("courseasks", Store.row("id", Store.nextId(), "myClassId", "101", "uid", USER, "title", "问题" + i, "date", "2024-05-01 09:00:00"));
        }
        R07_CourseEvaluationActivity comments = start(R07_CourseEvaluationActivity.class, page());
        tap(comments, R.id.r07_curricu_degtail);
        // Posting after the seeding adds the eleventh item, which falls on page 2.
        result(comments, nextStarted(), typed("第十一条"));
        R08_CurriculumAnsweringActivity questions = start(R08_CurriculumAnsweringActivity.class, page());
        tap(questions, R.id.r08_curricu_degtail);
        result(questions, nextStarted(), typed("第十一问"));
        for (ListView list : new ListView[] { comments.findViewById(R.id.r07_listview), questions.findViewById(R.id.r08_listview) }) {
            // The last adapter position is the foot view, and tapping it asks for page 2.
            tap(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)); // the foot: load more
            // Eleven rows means page 2 was appended after page 1 rather than replacing it.
            assertEquals(11, rows(list));
        }
    }

    @Test
    public void myCommentsAreListedAndDeleted() {
        R07_CourseEvaluationActivity comments = start(R07_CourseEvaluationActivity.class, page());
        tap(comments, R.id.r07_curricu_degtail);
        result(comments, nextStarted(), typed("第一章很实用"));

        // R17 is started with no extras and still lists the comment just posted on class 101,
        // labelled with that class's name.
        R17_MyCommentsActivity mine = start(R17_MyCommentsActivity.class, new Intent());
        View row = row((ListView) mine.findViewById(R.id.r17_listview), 0);
        assertEquals("第一章很实用", text(row, R.id.r17_tv03));
        assertEquals("来自：2024年会计基础精讲班", text(row, R.id.r17_tv04));
        // The menu shows the editing bar r17_layout; r17_but01 and then r17_but02 are tapped in
        // that order to delete.
        tap(mine, R.id.image_menu);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.r17_layout).getVisibility());
        tap(mine, R.id.r17_but01);
        tap(mine, R.id.r17_but02);
        assertEquals("删除成功", toast());
        // Once deleted, no taolun row of the student is left and the empty view failview shows.
        assertTrue(Store.find("taolun", "uid", USER).isEmpty());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.failview).getVisibility());
    }
}
