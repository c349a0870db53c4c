/*
 * Robolectric tests of the practice screen opened on saved questions rather than a paper. examFlag
 * 8 opens the error book and examFlag 9 opens favourites, each with an empty objectId. The setup
 * starts the local server, logs in u1 and seeds one wrong question, e1002, so the screen has a
 * question to show. The tests tap the delete and favourite controls, then check the server Store's
 * errors and favs tables and the screen's labels.
 */
package com.example.examda.module.newQuesBank.activity;

import static com.example.examda.TestHost.*;
import static com.example.examda.module.newQuesBank.activity.QuesTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.Store;

/** The error book in NQ04: deleting a wrong question, and adding and removing a favourite. */
@RunWith(RobolectricTestRunner.class)
public class NQ04ErrorBookTest {
    @Before
    public void setUp() {
        TestHost.startServer();
        login("u1");
        // This row is seeded for every test in the class; the favourites test uses the same
        // question id.
        Store.insert("errors", Store.row("userId", "u1", "examId", "e1002", "classId", "3001"));
    }

    @Test
    public void deletesTheWrongQuestionAndTogglesItsFavourite() {
        Intent errorBook = new Intent(app(), NQ04_NewExActivity.class).putExtra("examFlag", 8)
                .putExtra("classId", "3001").putExtra("objectId", "").putExtra("isDisplayAnalyze", true);
        NQ04_NewExActivity a = start(NQ04_NewExActivity.class, errorBook);
        assertEquals("下列属于资产类账户的有（　）。", heading(a));

        View delete = a.findViewById(R.id.deleteerror);
        assertEquals(View.VISIBLE, delete.getVisibility());
        tap(delete);
        // The Store row is gone after one tap, so the delete reached the server rather than only
        // changing the screen.
        assertNull(Store.first("errors", "examId", "e1002"));
        assertEquals(a.getString(R.string.nq04_string_errorques_delete),
                toast());
        // The delete control stays visible but is disabled once the question has been deleted.
        assertTrue(!delete.isEnabled());

        TextView fav = (TextView) a.findViewById(R.id.nq03_answerll_answertv);
        assertEquals(a.getString(R.string.exam_fav), fav.getText().toString());
        // The same control toggles. The first tap adds a favs row and switches the label to the
        // remove text. The second tap deletes the row and switches the label back.
        tap(a, R.id.nq03_choice_answerll);
        assertNotNull(Store.first("favs", "examId", "e1002"));
        assertEquals(a.getString(R.string.exam_delfav), fav.getText().toString());

        tap(a, R.id.nq03_choice_answerll);
        assertNull(Store.first("favs", "examId", "e1002"));
        assertEquals(a.getString(R.string.exam_fav), fav.getText().toString());
    }

    @Test
    public void aFavouriteRemovedWhileReviewingIsDroppedOnLeavingAndNothingIsHandedIn() {
        // This test seeds the favourite itself, since setUp only adds the error row.
        Store.insert("favs", Store.row("userId", "u1", "examId", "e1002"));
        Intent favourites = new Intent(app(), NQ04_NewExActivity.class).putExtra("examFlag", 9)
                .putExtra("classId", "3001").putExtra("objectId", "");
        NQ04_NewExActivity a = start(NQ04_NewExActivity.class, favourites);
        tap(a, R.id.nq03_choice_answerll);   // 取消收藏 (the multiple choice on screen stays unanswered)
        tap(a, R.id.back);

        assertNull(Store.first("favs", "examId", "e1002"));
        // Status 0 means the type 9 session was not handed in on leaving, even with a question
        // left unanswered.
        assertEquals(0L, ((Number) Store.first("exams", "type", 9).get("status")).longValue());
    }
}
