package com.example.examda.module.integral.activity;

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
import android.widget.TextView;

import com.example.examda.AppState;
import com.example.examda.R;
import com.example.examda.TestHost;
import com.example.examda.application.CrashApplication;
import com.example.examda.entitys.User;
import com.example.examda.module.information.activity.IF01_InformationActivity;
import com.example.examda.module.own.activity.O10_ChangeNicknameActivity;
import com.example.examda.module.review.newActivity.NR16_ConfirmOrderActivity;
import com.example.examda.service.ClientController;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.Store;

/** Points (the Me tab's entry I02): balance and history tabs, the earn-points tasks (I03), buying (I01). */
@RunWith(RobolectricTestRunner.class)
public class IntegralTest {

    @Before
    public void setUp() {
        AppState.reset();
        BasicClientCookie cookie = new BasicClientCookie("ASP.NET_SessionId", Store.login("100"));
        cookie.setDomain("api.studyhub.example");
        cookie.setPath("/");
        CrashApplication.getInstance().getPersistentCookieStore().addCookie(cookie);
        User user = new User();
        user.setUserId("100");
        ClientController.getController().setUser(RuntimeEnvironment.getApplication(), user, false);
    }

    @Test
    public void balanceCountsUpAndTheTabsShowAllIncomeAndSpending() {
        I02_integralDetails points = start(I02_integralDetails.class);
        assertEquals("120", text(points, R.id.i02_integral_num));
        assertEquals("-10", text(row((ListView) tab(points, "2131428183").findViewById(R.id.i06_listview), 0), R.id.i06_item_score));

        points.findViewById(R.id.i02_radiobutton02).performClick();
        TestHost.settle();
        ListView income = (ListView) tab(points, "2131428184").findViewById(R.id.i04_listview);
        assertEquals("+10", text(row(income, 0), R.id.i06_item_score));
        assertEquals(3, rows(income));

        points.findViewById(R.id.i02_radiobutton03).performClick();
        TestHost.settle();
        assertEquals(1, rows((ListView) tab(points, "2131428185").findViewById(R.id.i05_listview)));
    }

    @Test
    public void tasksShowWhatIsDoneAndOpenTheirScreens() {
        I02_integralDetails points = start(I02_integralDetails.class);
        points.findViewById(R.id.i02_integral_task).performClick();
        I03_integralTask tasks = start(I03_integralTask.class);
        ViewGroup first = (ViewGroup) tasks.findViewById(R.id.i03_addview);
        assertEquals("新手任务", text(tasks, R.id.i03_todaytask));
        assertEquals("已完成", text(first.getChildAt(0), R.id.i03_addview_finish));
        assertEquals("未完成", text(first.getChildAt(1), R.id.i03_addview_finish));

        first.getChildAt(1).findViewById(R.id.i03_addview_btn).performClick();
        assertEquals(O10_ChangeNicknameActivity.class.getName(), nextStarted().getComponent().getClassName());

        ExpandableListView daily = (ExpandableListView) tasks.findViewById(R.id.i03_expandliatview);
        View share = daily.getExpandableListAdapter().getChildView(0, 0, false, null, daily);
        assertEquals("分享资讯", text(share, R.id.i03_addview_name));
        share.findViewById(R.id.i03_addview_btn).performClick();
        assertEquals(IF01_InformationActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void buyingPointsBuildsAnOrderAndGoesToPayment() {
        start(I02_integralDetails.class).findViewById(R.id.i02_integral_rechage).performClick();
        I01_integralRecharge buy = start(I01_integralRecharge.class);
        buy.findViewById(R.id.i01_confirmbtn).performClick();
        TestHost.settle();
        assertNull(nextStarted());

        GridView products = (GridView) buy.findViewById(R.id.i01_gridview);
        assertEquals(3, products.getAdapter().getCount());
        products.performItemClick(products.getAdapter().getView(1, null, products), 1, 1);
        buy.findViewById(R.id.i01_confirmbtn).performClick();
        TestHost.settle();
        Intent pay = nextStarted();
        assertEquals(NR16_ConfirmOrderActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(3, pay.getIntExtra("orderType", 0));
        assertFalse(pay.getStringExtra("orderNo").isEmpty());
    }

    private static <T extends Activity> T start(Class<T> type) {
        Intent intent = nextStarted();
        if (intent == null) intent = new Intent(RuntimeEnvironment.getApplication(), type);
        T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        TestHost.settle();
        while (nextStarted() != null) {
            // what the screen started while loading is not asked about
        }
        return activity;
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(Object in, int id) {
        View view = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static View row(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The history activity that I02 runs in a pager page under that id. */
    private static Activity tab(I02_integralDetails points, String id) {
        return points.getLocalActivityManager().getActivity(id);
    }
}
