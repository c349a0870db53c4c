/*
 * Tests exam reminders against RemindDB and the test server. ER01 lists and deletes rows, ER02
 * adds or edits one, and RemindService flags past reminders and posts a notice that opens ER03,
 * where a reminder can be postponed by an hour. setUp stores class 3001 and area 1 as the user's
 * choice. Dates come from day(), relative to today, so results do not depend on when the tests
 * run.
 */
package com.example.examda.module.examinationRemind.activity;

import static com.example.examda.TestHost.*;
import static com.example.examda.module.review.ReviewTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.examda.R;
import com.example.examda.TestHost;
import com.example.examda.entitys.Areas;
import com.example.examda.entitys.GetMarks;
import com.example.examda.module.examinationRemind.Adapter.GetTimes;
import com.example.examda.module.examinationRemind.bean.RemindBean;
import com.example.examda.module.examinationRemind.db.RemindDB;
import com.example.examda.module.examinationRemind.service.RemindService;
import com.example.examda.service.ClientController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Exam reminders: the list (ER01), adding one from the official dates (ER02), the service's notice and postponing it (ER03). */
@RunWith(RobolectricTestRunner.class)
public class ExamRemindTest {

    @Before
    public void setUp() {
        // Stores the selected class and area before any screen starts.
        startServer();
        GetMarks marks = new GetMarks();
        marks.setClassId("3001");
        marks.setClassCname("一级建造师");
        marks.setNewsClassId("n1");
        ClientController.getController().setMarks(app(), marks);
        ClientController.getController().setAreas(app(), new Areas("1", "北京", 1, "1"));
    }

    /**
     * Today plus the offset in yyyy-MM-dd form; for example, -1 gives yesterday. Calendar rolls
     * over month and year ends.
     */
    private static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static List<RemindBean> stored() {
        return RemindDB.getDatabaseHandler(app()).selectRemind();
    }

    /**
     * A reminder for class 3001 in area 1 with the given id and official date; every other field
     * is fixed.
     */
    private static RemindBean reminder(String id, String official) {
        return new RemindBean(id, "全国", "提前一天", "报名", "带准考证", "09:00", official, "3001", "一级建造师", "0", "", "1", 0);
    }

    @Test
    public void reminderAddedFromTheSignUpDateIsListedThenDeleted() {
        ER01_ExaminationRemind list = start(ER01_ExaminationRemind.class, new Intent());
        assertEquals(View.VISIBLE, list.findViewById(R.id.remind_isnull_layout).getVisibility());
        tap(list, R.id.add_time_button);
        ER02_AddExamination add = start(ER02_AddExamination.class, nextStarted());
        // Saving before any date is picked stores nothing and shows a dialog, which is dismissed
        // with confirm.
        tap(add, R.id.but_menu);
        assertTrue(stored().isEmpty());
        tapInDialog(app().getString(R.string.confirm));

        // Picking this time type fills in the date 10 days from today.
        tap(add, R.id.er02_remind_time_type_textview_05);
        assertEquals(day(10), text(add, R.id.er02_remind_time_type_textview_06));
        tap(add, R.id.but_menu);
        assertTrue(add.isFinishing());
        RemindBean saved = stored().get(0);
        assertEquals(day(10), saved.getRemind_bean_offical_time());
        // The saved id starts with the class id 3001.
        assertEquals("300100001001", saved.get_id());

        list = start(ER01_ExaminationRemind.class, new Intent());
        ListView rows = (ListView) list.findViewById(R.id.er01_remind_list);
        View row = row(rows, 0);
        assertEquals("一级建造师", text(row, R.id.er01_remind_lsit_item_text_01));
        assertEquals("报", text(row, R.id.er01_item_bm));
        // Enter remove mode, check the first row's box and delete; the empty-list layout shows
        // again.
        tap(list, R.id.image_menu);
        tap(row(rows, 0).findViewById(R.id.er02_examin_type_select_01));
        tap(list, R.id.er01_btn_delete);
        assertTrue(stored().isEmpty());
        assertEquals(View.VISIBLE, list.findViewById(R.id.remind_isnull_layout).getVisibility());
    }

    @Test
    public void aRowTappedOutsideRemoveModeOpensItAndIsNotDeletedLater() {
        RemindDB.getDatabaseHandler(app()).insertRemind(reminder("r1", day(10)));
        ER01_ExaminationRemind list = start(ER01_ExaminationRemind.class, new Intent());
        ListView rows = (ListView) list.findViewById(R.id.er01_remind_list);
        // Tapping the box before remove mode opens the row for editing (type 1) instead of
        // selecting it, so the later delete keeps the row.
        tap(row(rows, 0).findViewById(R.id.er02_examin_type_select_01));
        tap(list, R.id.image_menu);
        tap(list, R.id.er01_btn_delete);
        assertEquals(1, stored().size());
        Intent edit = nextStarted();
        assertEquals(ER02_AddExamination.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("type", 0));
    }

    @Test
    public void editingAReminderOfAnotherClassSavesTheNewNoteAndKeepsItsIds() {
        RemindDB.getDatabaseHandler(app()).insertRemind(
                new RemindBean("r2", "上海", "提前一天", "报名", "带准考证", "09:00", day(10), "3002", "二级建造师", "0", "", "2", 0));
        ER01_ExaminationRemind list = start(ER01_ExaminationRemind.class, new Intent());
        ListView rows = (ListView) list.findViewById(R.id.er01_remind_list);
        // An item click opens the row in ER02 for editing.
        rows.performItemClick(row(rows, 0), 0, 0);
        ER02_AddExamination edit = start(ER02_AddExamination.class, nextStarted());
        ((EditText) edit.findViewById(R.id.er02_edite_01)).setText("带身份证");
        tap(edit, R.id.but_menu);
        assertTrue(edit.isFinishing());
        RemindBean saved = stored().get(0);
        assertEquals("带身份证", saved.getRemind_bean_exam_remind_contend());
        // Class 3002 and area 2 are kept even though the user's selection is class 3001 and area
        // 1.
        assertEquals("3002", saved.getRemind_bean_exam_id());
        assertEquals("2", saved.getRemind_area_id());
    }

    @Test
    public void serviceMarksPastRemindersAndItsNoticeOpensTodaysReminder() throws Exception {
        RemindDB.getDatabaseHandler(app()).insertRemind(reminder("past", "2020-03-01"));
        RemindDB.getDatabaseHandler(app()).insertRemind(reminder("soon", day(1)));
        RemindService service = Robolectric.buildService(RemindService.class).create().get();
        // The service checks in the background, so this waits up to 40 × 100 ms, that is 4
        // seconds, for the past reminder to be flagged.
        for (int i = 0; i < 40 && !"1".equals(stored().get(0).getRemind_is_overdue()); i++) Thread.sleep(100);
        assertEquals("1", stored().get(0).getRemind_is_overdue());
        // Tomorrow's reminder stays not overdue.
        assertEquals("0", stored().get(1).getRemind_is_overdue());

        // Posts the notice for tomorrow's reminder, then reads the intent saved in its content
        // PendingIntent.
        service.showIntentActivityNotify(stored().get(1));
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(ER03_RemindTodayActivity.class.getName(), open.getComponent().getClassName());
        service.onDestroy();

        ER03_RemindTodayActivity today = start(ER03_RemindTodayActivity.class, open);
        // The date text begins with the year followed by the year character.
        assertTrue(text(today, R.id.er03_textview_02).startsWith(day(1).substring(0, 4) + "年"));
        // Postpone and confirm; the remind time becomes now plus one hour.
        tap(today, R.id.er03_btn_01);
        tapInDialog(app().getString(R.string.examination_remind_ok));
        RemindBean postponed = stored().get(1);
        Calendar inAnHour = Calendar.getInstance();
        inAnHour.add(Calendar.HOUR_OF_DAY, 1);
        assertEquals(new SimpleDateFormat("HH:mm").format(inAnHour.getTime()), postponed.getRemind_bean_remind_time());
        // The official date shifted by the type's interval days must equal the date an hour from
        // now, which is tomorrow when the test runs in the last hour before midnight.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(inAnHour.getTime()),
                GetTimes.getdate(postponed.getRemind_bean_offical_time(), GetTimes.getIntervalDay(postponed.getRemind_bean_time_type_day())));
        TestHost.settle();
    }

    @Test
    public void aDayInsideTheRangeIsBetweenItsStartAndEnd() {
        // Today lies between yesterday and tomorrow; two days ahead does not.
        assertTrue(GetTimes.betweenData(day(0), day(-1), day(1)));
        assertFalse(GetTimes.betweenData(day(2), day(-1), day(1)));
    }
}
