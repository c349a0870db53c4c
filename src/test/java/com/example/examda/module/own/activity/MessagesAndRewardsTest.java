/*
 * Covers the message centre, daily sign-in with its month picker, inviting friends, red bags and
 * coupons. Each test seeds Store rows and logs in user 100 where the screen needs a user. drag
 * imitates a slow finger on the picker's wheels so they stop on the intended rows.
 */
package com.example.examda.module.own.activity;

import static com.example.examda.TestHost.app;
import static com.example.examda.TestHost.dialogText;
import static com.example.examda.TestHost.login;
import static com.example.examda.TestHost.nextStarted;
import static com.example.examda.TestHost.rows;
import static com.example.examda.TestHost.settle;
import static com.example.examda.TestHost.start;
import static com.example.examda.TestHost.tap;
import static com.example.examda.TestHost.text;
import static com.example.examda.module.own.OwnTestSupport.prepare;
import static com.example.examda.module.own.OwnTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.examda.R;
import com.example.examda.module.own.view.DateUtil;
import com.example.examda.service.ClientController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;

import apiserver.Store;

/** Messages (O14 to O17), daily sign-in (O21), inviting friends (O22), red bags (O23) and coupons (O24). */
@RunWith(RobolectricTestRunner.class)
public class MessagesAndRewardsTest {
    @Before
    public void setUp() {
        prepare();
    }

    @Test
    public void messageCentreOpensTheAssistantWhichListsAndClearsItsMessages() {
        login("100");
        O14_MsgCenter centre = start(O14_MsgCenter.class, null);
        ListView types = (ListView) centre.findViewById(R.id.o14_listview);
        // With user 100 the centre lists three message types. Row 2 is the assistant, and
        // performItemClick with position and id 2 asks for O15, which is then started with that
        // intent.
        assertEquals(3, rows(types));
        View assistant = types.getAdapter().getView(2, null, types);
        assertEquals("小助手", text(assistant, R.id.o14_type_title));
        assertEquals("您已经三天没有学习了", text(assistant, R.id.o14_type_content));
        types.performItemClick(assistant, 2, 2);
        O15_Assistant list = start(O15_Assistant.class, nextStarted());

        assertEquals(2, rows((ListView) list.findViewById(R.id.o15_listview)));
        // The menu button clears the assistant's messages, stored with type 5, and the empty view
        // appears.
        tap(list, R.id.but_menu);
        assertTrue(Store.find("messages", "type", 5).isEmpty());
        assertEquals(View.VISIBLE, list.findViewById(R.id.failview).getVisibility());
    }

    @Test
    public void aGuestSeesTheMessagesForEveryDevice() {
        O14_MsgCenter centre = start(O14_MsgCenter.class, null);
        // A guest gets a single type row and an assistant screen showing its fail view.
        assertEquals(1, rows((ListView) centre.findViewById(R.id.o14_listview)));
        O15_Assistant assistant = start(O15_Assistant.class, null);
        assertEquals(View.VISIBLE, assistant.findViewById(R.id.failview).getVisibility());
    }

    @Test
    public void signInOncADayEarnsTheRewardOfTheStreaksDay() {
        login("100");
        // A sign-in dated yesterday makes today day two of a streak.
        Store.insert("signIns", Store.row("userId", "100", "date", LocalDate.now().minusDays(1).toString()));
        O21_QDActivity sign = start(O21_QDActivity.class, null);
        assertEquals("签到", text(sign, R.id.o21_jifen_but));
        assertEquals(7, ((AdapterView<?>) sign.findViewById(R.id.o21_hscroll)).getAdapter().getCount());

        tap(sign, R.id.o21_jifen_but);
        // The reward reaches both the controller's user and the Store row, which both read 125.
        assertEquals(125, ClientController.getController().getUser(app()).getIntegral());
        assertEquals(125, ((Number) Store.first("users", "userId", "100").get("integral")).intValue());
        assertEquals("已签到，去抽奖", text(sign, R.id.o21_jifen_but));
        assertEquals("已连续签到2天，签到奖励5学币", text(sign, R.id.o21_already_sum));

        tap(sign, R.id.o21_jifen_but);
        // Once signed in, the same button opens the draw page in O04.
        assertEquals(O04_PublicWebActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void inJanuaryPickingThisYearAfterLastNovemberShowsJanuary() {
        login("100");
        O21_QDActivity sign = start(O21_QDActivity.class, null);
        // Set after the screen starts and before the picker opens, so the picker reads this month.
        DateUtil.currentMonth = 1; // the server's today, as O21 keeps it, falls in January
        tap(sign, R.id.o21_tvCurrentMonth);
        View pop = ((PopupWindow) ReflectionHelpers.getField(sign, "date_pop")).getContentView();
        // wheel1 goes back a row, wheel2 on a row, then wheel1 returns. The test expects 1月 after
        // submit, the month of today, rather than the month picked on the other wheel position.
        drag(pop.findViewById(R.id.o21_wheel1), -1);
        drag(pop.findViewById(R.id.o21_wheel2), 1);
        drag(pop.findViewById(R.id.o21_wheel1), 1);
        tap(pop.findViewById(R.id.o21_submit));
        assertEquals("1月", text(sign, R.id.o21_tvCurrentMonth));
    }

    /** Drags the wheel by rows (a positive count moves it on), slowly enough that it stops there. */
    private static void drag(View wheel, int rows) {
        // Starts at the wheel's middle and ends rows times one row height above it, with the first
        // child's height as the row height. For example, rows 1 with 40 px rows moves the finger
        // from 100 to 60.
        float from = wheel.getHeight() / 2f, to = from - rows * ((ViewGroup) wheel).getChildAt(0).getHeight();
        long t = SystemClock.uptimeMillis();
        // The finger moves after 500 ms and then rests at the target another 500 ms before
        // lifting. This leaves no speed at release, so the wheel settles on the row instead of
        // flinging on.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, from, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 1, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 1, to, 0));
        settle();
    }

    @Test
    public void inviteFriendsTakesAFriendsCodeOnce() {
        O22_InviteFriendsActivity guest = start(O22_InviteFriendsActivity.class, null);
        // Without a login only the login prompt layout is shown.
        assertEquals(View.VISIBLE, guest.findViewById(R.id.o22_loginlayout).getVisibility());

        login("100");
        O22_InviteFriendsActivity invite = start(O22_InviteFriendsActivity.class, null);
        // User 100's own code is YQ100. Entering it is refused with a dialog.
        assertEquals("YQ100", text(invite, R.id.o22_layout04_layout02_textview01));
        type(invite, R.id.o22_layout01_edittext, "YQ100");
        tap(invite, R.id.o22_layout01_but);
        assertEquals("不能填写自己的邀请码", dialogText());

        type(invite, R.id.o22_layout01_edittext, "YQ101");
        tap(invite, R.id.o22_layout01_but);
        // YQ101 is accepted: the success layout shows and the invitation records inviterId 101.
        assertEquals(View.VISIBLE, invite.findViewById(R.id.o22_layout02).getVisibility());
        assertEquals("101", Store.first("invitations", "userId", "100").get("inviterId"));
    }

    @Test
    public void redBagsAndCouponsListTheUsersOwnOrSayThereAreNone() {
        login("100");
        O23_RedBagActivity none = start(O23_RedBagActivity.class, null);
        // With no red bags the screen shows its empty message. With no coupons it loads a page
        // from the app's assets instead of a list.
        assertEquals("您还没有红包，参加活动即可领取", text(none, R.id.o23_youhui_tv));
        O24_YHQActivity noCoupons = start(O24_YHQActivity.class, null);
        assertEquals("file:///android_asset/course_yhq.html",
                shadowOf((WebView) noCoupons.findViewById(R.id.web)).getLastLoadedUrl());

        Store.insert("redbags", Store.row("userId", "100", "id", "7", "price", 30, "used", 0));
        Store.insert("usercoupons", Store.row("id", "8", "userId", "100", "couponId", "newcomer", "pirce", 20,
                "html", "新人代金券20元", "used", 0));
        ListView bags = (ListView) start(O23_RedBagActivity.class, null).findViewById(R.id.o23_listview);
        // One unused red bag gives exactly one list row.
        assertEquals(1, rows(bags));
        ListView coupons = (ListView) start(O24_YHQActivity.class, null).findViewById(R.id.o24_lv);
        // The coupon text is read from adapter position 2 and matches the html field of the
        // inserted coupon.
        assertEquals("新人代金券20元", text(coupons.getAdapter().getView(2, null, coupons), R.id.o24_tv_explain));
    }
}
