/*
 * Checks the news-read store: inserting an id a second time returns false, and cleanTimeOut drops
 * marks whose add time is 15 days back while keeping one 14 days back.
 */
package com.example.examda.module.consult.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsmindDBTest {

	@Test
	public void marksReadOnceAndDropsMarksFifteenDaysOld() {
		NewsmindDB db = new NewsmindDB(RuntimeEnvironment.getApplication());
		assertTrue(db.insertNewsmind("old"));
		assertTrue(db.insertNewsmind("recent"));
		// A repeated id is refused, so each id is marked at most once.
		assertFalse(db.insertNewsmind("recent"));
		age(db, "old", 15);
		age(db, "recent", 14);

		db.cleanTimeOut();

		assertEquals(Arrays.asList("recent"), db.ifNewsmind());
	}

	/**
	 * Sets a row's add time to today's local date minus the given days; for example, 15 gives the
	 * SQLite modifier "-15 days". It closes the handle it opened.
	 */
	private static void age(NewsmindDB db, String id, int days) {
		SQLiteDatabase database = db.getWritableDatabase();
		database.execSQL("update Newsmind set news_bean_add_time=date(CURRENT_TIMESTAMP,'localtime',?) where _id=?",
				new Object[] { "-" + days + " days", id });
		database.close();
	}
}
