/*
 * Robolectric tests of the error book and the favourites screen. The shown helper maps a list
 * position to the child view on screen, and byChapter switches a screen's grouping to chapters
 * through the type drop-down. The tests reload the error book after a late login and open a
 * chapter with its analysis. They also check that both VIP boxes lead to the VIP bank and that a
 * favoured chapter starts as practice.
 */
package com.example.examda.module.newQuesBank.activity;

import static com.example.examda.TestHost.*;
import static com.example.examda.module.newQuesBank.activity.QuesbankTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.examda.R;
import com.example.examda.module.newQuesBank.vipdbActivity.VA01_VipQuesListActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.Store;

/** What the error book (NQ20) and the favourites (NQ21) show and a finger can touch. */
@RunWith(RobolectricTestRunner.class)
public class NQ20ErrorAndFavouritesTest {

    /** Row i of a list as it shows on the screen. */
    static View shown(ListView list, int i) {
        // getChildAt counts only laid-out children, headers included. So the headers are added and
        // the first visible position subtracted: with one header and the list at the top, row 0 is
        // child 1.
        return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
    }

    /** Touches the type label and picks 按章节 in its drop-down. */
    static void byChapter(Activity screen, int typeLabel) {
        touch(screen.findViewById(typeLabel));
        // Row 1 of the drop-down is 按章节.
        tap(row((ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.nq07_popup_lv), 1));
    }

    @Test
    public void theErrorBookReloadsFromItsFailViewAndOpensAChapterWithItsAnalysis() {
        startAs(null);
        chooseClass();
        Store.insert("errors", Store.row("userId", "100", "examId", "e5001", "classId", "3001"));
        NQ20_QuestErrorActivity book = start(NQ20_QuestErrorActivity.class, null);
        login("100");                                      // the guest signs in, then touches 页面找不到了…
        // The fail view is touched only after the login, so the reload runs as user 100 and finds
        // the seeded error.
        touch(book.findViewById(R.id.failview_two));
        byChapter(book, R.id.nq20_type_tv);
        touch(shown((ListView) book.findViewById(R.id.nq20_chapterList), 0).findViewById(R.id.nq20_statuc));
        Intent analysis = started(NQ04_NewExActivity.class);
        assertEquals("chA1", analysis.getStringExtra("objectId"));
        // The chapter opens on chA1 with analysis shown, and the false default makes a missing
        // extra fail.
        assertTrue(analysis.getBooleanExtra("isDisplayAnalyze", false));
    }

    @Test
    public void theVipBoxesLeadToTheVipBankWhenItHoldsNoVipErrorsOrFavourites() {
        student();
        for (Class<? extends Activity> type : List.of(NQ20_QuestErrorActivity.class, NQ21_FavListActivity.class)) {
            Activity screen = start(type, null);
            // Both screens get the same steps; only the VIP box id differs, picked by screen
            // class.
            touch(screen.findViewById(type == NQ20_QuestErrorActivity.class ? R.id.checkviplayout : R.id.nq21_checkviplayout));
            touch(screen, "进入VIP题库");
            started(VA01_VipQuesListActivity.class);
        }
    }

    @Test
    public void aFavouredChapterIsPractised() {
        student();
        // e5003 belongs to chapter chA2, which row 0 of the chapter grouping must then practise.
        Store.insert("favs", Store.row("userId", "100", "examId", "e5003"));
        NQ21_FavListActivity favs = start(NQ21_FavListActivity.class, null);
        byChapter(favs, R.id.nq21_type_tv);
        touch(shown((ListView) favs.findViewById(R.id.expandlistview), 0).findViewById(R.id.nq21_buttredo));
        Intent practice = started(NQ04_NewExActivity.class);
        assertEquals("chA2", practice.getStringExtra("objectId"));
        assertEquals(9, practice.getIntExtra("examFlag", 0));  // FAVEXAMTYPE
    }
}
