/*
 * Tests NEB03, the reader, started with the intent that book() builds. A trial (isFree 1) opens on
 * the first chapter with a purchase button and can open the contents screen EB06, and any chapter
 * beyond the free one brings up the buy popup instead. An owned book, activated through
 * EBookClientService, keeps bookmarks in EBookAllocation, the theme, the font size and the last
 * chapter read. Opening a shelf book fills EBookCache in the background, so that test polls.
 */
package com.example.examda.module.eBook.newActivity;

import static com.example.examda.TestHost.app;
import static com.example.examda.TestHost.nextStarted;
import static com.example.examda.TestHost.start;
import static com.example.examda.TestHost.tap;
import static com.example.examda.TestHost.text;
import static com.example.examda.module.EbookVideoTests.popup;
import static com.example.examda.module.EbookVideoTests.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.example.examda.R;
import com.example.examda.TestHost;
import com.example.examda.module.eBook.activity.EB01_EBookActivity;
import com.example.examda.module.eBook.activity.EB06_DirMarGroupActivity;
import com.example.examda.module.eBook.dataCache.EBookAllocation;
import com.example.examda.module.eBook.dataCache.EBookCache;
import com.example.examda.module.eBook.entitys.EBookLabel;
import com.example.examda.module.eBook.networking.EBookClientService;
import com.example.examda.service.ClientController;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Reading an e-book: the free chapters of a trial, contents, bookmarks, theme and font, resuming, prefetch. */
@RunWith(RobolectricTestRunner.class)
public class EBookReadTest {

    @Before
    public void setUp() {
        signedIn();
    }

    @Test
    public void aTrialReadsTheFreeChaptersAndIsOfferedToBuyTheOthers() {
        // Without catelogId, the reader opens on the first chapter.
        NEB03_EbookReadActivity reader = start(NEB03_EbookReadActivity.class, book().putExtra("isFree", 1));
        assertEquals("1.1 资金时间价值的计算及应用", text(reader, R.id.eb03_title));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.eb_purchasebtn).getVisibility());

        tap(reader, R.id.directory_iv);
        EB06_DirMarGroupActivity contents = start(EB06_DirMarGroupActivity.class, nextStarted());
        shadowOf(contents.getLocalActivityManager().getCurrentActivity()).setParent(contents);   // Robolectric leaves it unset
        // A chapter beyond the free one opens the buy popup instead of the reader.
        tap(contents, "1.2 技术方案经济效果评价");
        assertTrue(popup().isShowing());
        popup().dismiss();
        tap(contents, "1.1 资金时间价值的计算及应用");
        // A free chapter restarts the reader with that chapter's catelogId.
        assertEquals("811", nextStarted().getStringExtra("catelogId"));
        contents.onBackPressed();
        // Going back from contents restarts the reader with the trial flag kept.
        assertEquals(1, nextStarted().getIntExtra("isFree", -1));

        NEB03_EbookReadActivity locked = start(NEB03_EbookReadActivity.class, book().putExtra("isFree", 1).putExtra("catelogId", "812"));
        assertTrue(popup().isShowing());
        // The locked chapter is never laid out, so no title view exists.
        assertNull(locked.findViewById(R.id.eb03_title));
    }

    @Test
    public void anOwnedBookKeepsBookmarksThemeFontAndWhereItWasLeft() {
        // Activating the book makes it owned, so chapter 812 opens.
        new EBookClientService().activeBook(app(), "701", "ABCD-EFGH-JKLM-NPQR");
        // A controller is used so the reader can be paused, stopped and destroyed later, before
        // what was saved is checked.
        ActivityController<NEB03_EbookReadActivity> opened = Robolectric.buildActivity(NEB03_EbookReadActivity.class,
                book().putExtra("isFree", 0).putExtra("catelogId", "812")).setup();
        TestHost.settle();
        NEB03_EbookReadActivity reader = opened.get();
        assertEquals("1.2 技术方案经济效果评价", text(reader, R.id.eb03_title));

        EBookAllocation marks = EBookAllocation.getAllocation(app());
        // Adds a bookmark at index 5 on another page so the removal can be checked against it.
        marks.setEBookLabel("812", "701", "另一页", 5);
        // Bookmarking the current page adds a second label holding its text; a second tap removes
        // it and leaves only the index-5 label.
        tap(reader, R.id.eb_bookmark);
        assertEquals(2, marks.getEBookLabels("701").size());
        assertEquals("经济效果评价的内容包括盈利能力、偿债能力和财务生存能力分析。", marks.getEBookLabels("701").get(1).getContent());
        tap(reader, R.id.eb_bookmark);
        List<EBookLabel> left = marks.getEBookLabels("701");
        assertEquals(1, left.size());
        assertEquals(5, left.get(0).getIndex());

        // The black theme is stored as option 2.
        tap(reader, R.id.eb_blackthemeiv);
        assertEquals(2, ClientController.getController().getEbookThemeOption(app()));
        // The starting font size is the dp16 dimension, which the saved size must exceed.
        float size = reader.getResources().getDimension(R.dimen.dp16);
        tap(reader, R.id.eb03_increaseimgbtn);
        // The font size is checked only after destroy.
        opened.pause().stop().destroy();
        assertTrue(marks.getCurFontSize() > size);

        // Reopening without catelogId resumes at chapter 812.
        NEB03_EbookReadActivity again = start(NEB03_EbookReadActivity.class, book().putExtra("isFree", 0));
        assertEquals("1.2 技术方案经济效果评价", text(again, R.id.eb03_title));
    }

    @Test
    public void openingABookOnTheShelfCachesItsChaptersForOfflineReading() {
        new EBookClientService().activeBook(app(), "701", "ABCD-EFGH-JKLM-NPQR");
        EB01_EBookActivity eb01 = start(EB01_EBookActivity.class, new Intent());
        tap(eb01, R.id.rb02);
        tap(eb01, "建设工程经济");
        assertEquals("701", nextStarted().getStringExtra("eBookId"));
        // Polls for up to 10 seconds until chapter 821 of book 701 reads back with the expected
        // what code, then asserts once more so that a timeout fails.
        long end = System.currentTimeMillis() + 10000;
        while (new EBookCache().getBookContent(app(), "821", "701").what != 151585172 && System.currentTimeMillis() < end) {
            TestHost.settle();
        }
        assertEquals(151585172, new EBookCache().getBookContent(app(), "821", "701").what);
    }

    /** The reader as the detail screen's trial button opens it. */
    private static Intent book() {
        // Carries book 701 and its title; each test adds isFree and, where needed, catelogId.
        return new Intent().putExtra("eBookId", "701").putExtra("isMenu", 0).putExtra("title", "建设工程经济")
                .putExtra("fenxangID", "201");
    }
}
