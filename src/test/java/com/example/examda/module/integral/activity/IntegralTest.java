/*
 * Tests the points screens for user 100 against the test server's Store. These are I02, with its
 * balance and three history tabs held as activities in a local activity manager; the tasks screen
 * I03; and buying on I01. Screens are opened in the order a user would open them. A click on one
 * screen queues an intent, and the local start helper starts the next screen from it. It then
 * clears whatever that screen queued while loading, so the following nextStarted answers only for
 * the next click.
 */
package com.example.examda.module.integral.activity;

import static com.example.examda.TestHost.child;
import static com.example.examda.TestHost.nextStarted;
import static com.example.examda.TestHost.row;
import static com.example.examda.TestHost.rows;
import static com.example.examda.TestHost.tap;
import static com.example.examda.TestHost.text;
import static com.example.examda.module.own.OwnTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.example.examda.R;
import com.example.examda.TestHost;
import com.example.examda.module.information.activity.IF01_InformationActivity;
import com.example.examda.module.own.activity.O06_FeedbackActivity;
import com.example.examda.module.own.activity.O10_ChangeNicknameActivity;
import com.example.examda.module.review.newActivity.NR16_ConfirmOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Points (the Me tab's entry I02): balance and history tabs, the earn-points tasks (I03), buying (I01). */
@RunWith(RobolectricTestRunner.class)
public class IntegralTest {

    @Before
    public void setUp() {
        // A fresh server for each test, then a login, so every screen loads as user 100.
        TestHost.startServer();
        TestHost.login("100");
    }

    @Test
    public void balanceCountsUpAndTheTabsShowAllIncomeAndSpending() {
        I02_integralDetails points = start(I02_integralDetails.class);
        // The balance reads 120, and the newest row of the all tab is a spending of -10.
        assertEquals("120", text(points, R.id.i02_integral_num));
        // The tab ids are passed to getActivity as the strings shown.
        assertEquals("-10", text(row((ListView) tab(points, "2131428183").findViewById(R.id.i06_listview), 0), R.id.i06_item_score));

        // The second button shows the income tab, with three rows and +10 first; the third shows
        // one row.
        tap(points, R.id.i02_radiobutton02);
        ListView income = (ListView) tab(points, "2131428184").findViewById(R.id.i04_listview);
        assertEquals("+10", text(row(income, 0), R.id.i06_item_score));
        assertEquals(3, rows(income));

        tap(points, R.id.i02_radiobutton03);
        assertEquals(1, rows((ListView) tab(points, "2131428185").findViewById(R.id.i05_listview)));
    }

    @Test
    public void pointsWonElsewhereShowInTheHistoryWhichAddsUpToTheBalance() {
        // Sending feedback with class 3001 chosen earns points outside the points screens, raising
        // the balance to 130.
        TestHost.chooseClass("3001");
        O06_FeedbackActivity feedback = TestHost.start(O06_FeedbackActivity.class, null);
        type(feedback, R.id.edit_fankui_tucao, "题库里能加上错题导出吗");
        type(feedback, R.id.edit_fankui_niuhao, "13800000001");
        tap(feedback, R.id.but_menu);

        I02_integralDetails points = start(I02_integralDetails.class);
        assertEquals("130", text(points, R.id.i02_integral_num));
        ListView all = (ListView) tab(points, "2131428183").findViewById(R.id.i06_listview);
        // Loads the rest of the history. Integer.parseInt accepts the leading plus in "+10", so
        // the sum of all the rows must match the balance: 120 + 10 = 130.
        tap(all.getAdapter().getView(all.getAdapter().getCount() - 1, null, all)); // the footer: the next four rows
        int sum = 0;
        for (int i = 0; i < rows(all); i++) sum += Integer.parseInt(text(row(all, i), R.id.i06_item_score));
        assertEquals(130, sum);
    }

    @Test
    public void tasksShowWhatIsDoneAndOpenTheirScreens() {
        I02_integralDetails points = start(I02_integralDetails.class);
        points.findViewById(R.id.i02_integral_task).performClick();
        // Starts I03 from the intent the task button queued.
        I03_integralTask tasks = start(I03_integralTask.class);
        ViewGroup first = (ViewGroup) tasks.findViewById(R.id.i03_addview);
        assertEquals("新手任务", text(tasks, R.id.i03_todaytask));
        // The first new-user task is done and the second is not.
        assertEquals("已完成", text(first.getChildAt(0), R.id.i03_addview_finish));
        assertEquals("未完成", text(first.getChildAt(1), R.id.i03_addview_finish));

        // The unfinished task's button must open the nickname screen.
        first.getChildAt(1).findViewById(R.id.i03_addview_btn).performClick();
        assertEquals(O10_ChangeNicknameActivity.class.getName(), nextStarted().getComponent().getClassName());

        ExpandableListView daily = (ExpandableListView) tasks.findViewById(R.id.i03_expandliatview);
        // First child of the first daily group; its button opens the news tab.
        View share = child(daily, 0, 0);
        assertEquals("分享资讯", text(share, R.id.i03_addview_name));
        share.findViewById(R.id.i03_addview_btn).performClick();
        assertEquals(IF01_InformationActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void buyingPointsBuildsAnOrderAndGoesToPayment() {
        start(I02_integralDetails.class).findViewById(R.id.i02_integral_rechage).performClick();
        I01_integralRecharge buy = start(I01_integralRecharge.class);
        // Confirming with no product chosen must start nothing.
        tap(buy, R.id.i01_confirmbtn);
        assertNull(nextStarted());

        GridView products = (GridView) buy.findViewById(R.id.i01_gridview);
        assertEquals(3, products.getAdapter().getCount());
        // Picks product 1, passing 1 as the id; confirming then starts NR16 with orderType 3 and a
        // non-empty order number.
        products.performItemClick(products.getAdapter().getView(1, null, products), 1, 1);
        tap(buy, R.id.i01_confirmbtn);
        Intent pay = nextStarted();
        assertEquals(NR16_ConfirmOrderActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(3, pay.getIntExtra("orderType", 0));
        assertFalse(pay.getStringExtra("orderNo").isEmpty());
    }

    /** The screen the app started (else a new one) as it opens, ignoring what it starts while loading. */
    private static <T extends Activity> T start(Class<T> type) {
        // Starts the screen from the intent the last click queued, then clears what it queued
        // while loading.
        T activity = TestHost.start(type, nextStarted());
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /** The history activity that I02 runs in a pager page under that id. */
    private static Activity tab(I02_integralDetails points, String id) {
        // Returns null if no tab has been started under that id.
        return points.getLocalActivityManager().getActivity(id);
    }
}
