/*
 * Robolectric tests of chapter practice. Each test goes from the home's chapter tile through the
 * chapter list into the filter screen and on to the practice screen. After practice starts, it
 * reads the md5 extra of the launched NQ04 intent and finds the matching row in the server Store's
 * exams table. From that row it checks which chapter and which question ids were extracted.
 */
package com.example.examda.module.newQuesBank.activity;

import static com.example.examda.TestHost.*;
import static com.example.examda.module.newQuesBank.activity.QuesbankTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.example.examda.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.Store;

/** Chapter practice, NQ02 (the chapters) to NQ03 (filter, extract) to NQ04. */
@RunWith(RobolectricTestRunner.class)
public class NQ02ChapterPracticeTest {
    @Test
    public void aChapterIsFilteredAndItsQuestionsAreExtractedForPractice() {
        student();
        NQ02_ChapterExerciseActivity chapters = fromHome(R.id.nq01_layout01, NQ02_ChapterExerciseActivity.class);

        touch(chapters, "第一章 总论"); // opens its sections
        // Touching the chapter expanded it, so index 1 of the list is now its first section, not
        // the next chapter.
        View section = ((ExpandableListView) chapters.findViewById(R.id.nq20_chapterList)).getChildAt(1);
        assertEquals("第一节 会计概念与目标", text(section, R.id.nq02_lvitem_title));
        touch(find(section, "开始练习"));
        NQ03_ChapterFilterActivity filter = follow(NQ03_ChapterFilterActivity.class);
        // The filter reports two questions for the section, none done yet; the type tapped next
        // narrows the extraction to one of them.
        assertEquals("共2道题，已做0道", text(filter.getWindow().getDecorView(), R.id.questotal_tv));

        tap(find(filter.getWindow().getDecorView(), "单选题"));
        tap(filter, R.id.nq02_startdo_btn);
        Intent practice = started(NQ04_NewExActivity.class);
        assertEquals(2, practice.getIntExtra("examFlag", 0));
        // The session row ties the launched practice to its chapter id and to its comma-joined
        // question ids.
        Map<String, Object> session = Store.first("exams", "md5", practice.getStringExtra("md5"));
        assertEquals("chA1", session.get("objectId"));
        assertEquals("e5001", session.get("examIds")); // the single-choice question of the two
    }

    @Test
    public void allTypesAreExtractedAgainWhenAllIsChosenAfterAType() {
        student();
        NQ02_ChapterExerciseActivity chapters = fromHome(R.id.nq01_layout01, NQ02_ChapterExerciseActivity.class);
        touch(chapters, "第一章 总论");
        touch(find(((ExpandableListView) chapters.findViewById(R.id.nq20_chapterList)).getChildAt(1), "开始练习"));
        NQ03_ChapterFilterActivity filter = follow(NQ03_ChapterFilterActivity.class);

        tap(find(filter.getWindow().getDecorView(), "单选题"));
        // Choosing 全部 after 单选题 must clear the type filter, so both question ids come back in the
        // extracted list.
        tap(find(filter.getWindow().getDecorView(), "全部"));
        tap(filter, R.id.nq02_startdo_btn);
        String md5 = started(NQ04_NewExActivity.class).getStringExtra("md5");
        assertEquals("e5001,e5002", Store.first("exams", "md5", md5).get("examIds"));
    }

    @Test
    public void aChapterWhoseQuestionsLieInItsSectionIsPractised() {
        student();
        NQ02_ChapterExerciseActivity chapters = fromHome(R.id.nq01_layout01, NQ02_ChapterExerciseActivity.class);

        // Nothing is expanded here, so index 1 of the list is the second chapter's own row.
        View chapter = ((ExpandableListView) chapters.findViewById(R.id.nq20_chapterList)).getChildAt(1);
        assertEquals("第二章 会计要素与会计等式", text(chapter, R.id.nq02_lvitem_title));
        touch(find(chapter, "开始练习"));
        NQ03_ChapterFilterActivity filter = follow(NQ03_ChapterFilterActivity.class);
        assertEquals("共2道题，已做0道", text(filter.getWindow().getDecorView(), R.id.questotal_tv));

        tap(filter, R.id.nq02_startdo_btn);
        NQ04_NewExActivity practice = follow(NQ04_NewExActivity.class); // its questions lie in 第一节
        assertEquals("e5004,e5005", Store.first("exams", "md5", practice.getIntent().getStringExtra("md5")).get("examIds"));
        // One adapter page per extracted id, so the practice screen loaded every question it was
        // handed.
        assertEquals(2, practice.pagerUtil.getAdapterCount());
    }
}
