/*
 * Robolectric tests of buying courses. They cover the cart's prices and offers, the confirm page's
 * coupon, recommend code, points and red bag, the pay result, and the orders list and detail.
 * Orders are made through the screens, or directly by order(), which calls
 * NClientReview.buildOrder and takes the order id from the returned message. The screens leave
 * payments unpaid: unpaid orders read state 1 and deleted ones 4, and a test that needs a paid
 * order writes stateTf 3 into the store or uses paidOrder(). Each test starts signed in, except
 * that the guest test signs out first.
 */
package com.example.examda.module.review.newActivity;

import static com.example.examda.TestHost.*;
import static com.example.examda.module.review.ReviewTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.example.examda.R;
import com.example.examda.activity.E07_MyPronActivity;
import com.example.examda.application.CrashApplication;
import com.example.examda.module.review.activity.R14_MyOrdersActivity;
import com.example.examda.module.review.activity.R24_MyOrderdetailActivity;
import com.example.examda.module.review.networking.NClientReview;
import com.example.examda.networking.ClientReview;
import com.example.examda.service.ClientController;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.Store;

/** Cart (NR15), confirming and paying an order (NR16, NR17) and my orders (R14, R23, R24). Payments stay unpaid. */
@RunWith(RobolectricTestRunner.class)
public class CartOrderTest {

    @Before
    public void setUp() {
        signedIn();
    }

    /** An unpaid order of the courses, as the cart or a course screen makes it. */
    private static String order(String courses) {
        // buildOrder answers a Message whose obj is the new order id on success; on a refusal obj
        // carries the reason text instead, as the buy-again check further down shows, so this
        // helper expects success.
        return (String) new NClientReview().buildOrder(app(), courses, "", "", "", "", 1).obj;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> itemIds(String orderId) {
        List<Object> ids = new ArrayList<>();
        // Collects the ids from the stored order's items list, so the ordered courses can be
        // compared as text such as [101].
        for (Map<String, Object> item : (List<Map<String, Object>>) Store.first("orders", "id", orderId).get("items")) ids.add(item.get("id"));
        return ids;
    }

    private static Intent confirm(String orderId) {
        // The order number together with type 1 opens the confirm page for an order that already
        // exists.
        return new Intent().putExtra("orderNo", orderId).putExtra("type", 1);
    }

    @Test
    public void cartPricesTheChosenCoursesDeletesOneAndOrdersTheRest() {
        ClientController.getController().setShoppingCartId("101");
        // Both courses go into the cart. 101 costs 199 and 103 costs 159, 358 together; the offer
        // of 20 off above 300 brings the total to 338.
        ClientController.getController().setShoppingCartId("103");
        NR15_ShoppingCartActivity cart = start(NR15_ShoppingCartActivity.class, new Intent().putExtra("mid", "").putExtra("productId", ""));
        assertEquals("￥338", text(cart, R.id.nr15_ordertotaltv));
        assertEquals("立即下单(2)", text(cart, R.id.nr15_orderbut));
        ListView list = (ListView) cart.findViewById(R.id.nr15_cartlistview);
        assertEquals("已为您节省20元", text(row(list, 0), R.id.r10_item_xin_tv));
        tap(cart, R.id.nr15_voucherinfolayout);
        PopupWindow offers = shadowOf(app()).getLatestPopupWindow();
        // The offer text sits in a view with no click listener of its own, so the loop below
        // climbs to the nearest ancestor that has one.
        View offer = find(offers.getContentView(), "购课满300元立减20元");
        while (!offer.hasOnClickListeners()) offer = (View) offer.getParent();
        tap(offer);
        // Choosing an offer closes the popup.
        assertFalse(offers.isShowing());

        tap(cart, R.id.title_menutv);
        // The course to delete may sit at row 1 or 2, so the row is picked by its name rather than
        // by its position.
        View law = "财经法规冲刺班".equals(text(row(list, 1), R.id.r10_item_tv01)) ? row(list, 1) : row(list, 2);
        assertEquals("财经法规冲刺班", text(law, R.id.r10_item_tv01));
        tap(law.findViewById(R.id.nr16_deletebut));
        assertEquals("删除成功", toast());
        // Without 103 only 101 at 199 is left, which is under 300, so the 20 reduction no longer
        // applies.
        assertEquals("￥199", text(cart, R.id.nr15_ordertotaltv));

        tap(cart, R.id.nr15_orderbut);
        Intent pay = nextStarted();
        assertEquals(NR16_ConfirmOrderActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, state(pay.getStringExtra("orderNo")));
        // The order holds only the remaining course and starts unpaid at state 1.
        assertEquals("[101]", itemIds(pay.getStringExtra("orderNo")).toString());
    }

    @Test
    public void guestBuysAfterLoggingInWithTheSmsCode() {
        // Dropping the user and clearing the stored cookies makes the cart treat the student as a
        // guest, so the login fields show.
        ClientController.getController().setUser(app(), null, false);
        CrashApplication.getInstance().getPersistentCookieStore().clear();
        ClientController.getController().setShoppingCartId("103");
        NR15_ShoppingCartActivity cart = start(NR15_ShoppingCartActivity.class, new Intent().putExtra("mid", "").putExtra("productId", ""));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.nr15_nologinlayout).getVisibility());
        tap(cart, R.id.nr15_checkBox_layout);
        // Course 103 alone costs 159; a single course under 300 gets no reduction.
        assertEquals("￥159", text(cart, R.id.nr15_ordertotaltv));
        ((EditText) cart.findViewById(R.id.nr15_telet)).setText("13900000009");
        // Asking for a code stores it in smsCodes under the phone number, and the next line reads
        // it back from there.
        tap(cart, R.id.nr15_getdynamiccodebut);
        // the code as the student reads it in the message
        ((EditText) cart.findViewById(R.id.nr15_dynamicodeet)).setText((String) Store.first("smsCodes", "mobile", "13900000009").get("code"));
        tap(cart, R.id.nr15_orderbut);
        // The order must be confirmed in a dialog before NR16 starts.
        tapInDialog("确定");

        Intent pay = nextStarted();
        assertEquals(NR16_ConfirmOrderActivity.class.getName(), pay.getComponent().getClassName());
        Object student = Store.first("users", "mobile", "13900000009").get("userId");
        // The order belongs to the user stored for that number, and that user has received the
        // newcomer coupon.
        assertEquals(student, Store.first("orders", "id", pay.getStringExtra("orderNo")).get("userId"));
        assertEquals("newcomer", Store.first("usercoupons", "userId", student).get("couponId"));
    }

    /** The coupon countdown as the screen shows it (hours:minutes), after the clock has run on the minutes. */
    private static String countdown(Activity screen, int hour, int minute, int minutes) {
        // Advances Robolectric's main looper by the given minutes, so timers posted on it within
        // that span run before the digits are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
        return text(screen, hour) + ":" + text(screen, minute);
    }

    @Test
    public void cartCouponCountsDownEachMinute() {
        ClientController.getController().setShoppingCartId("101");
        ClientController.getController().setShoppingCartId("103");
        NR15_ShoppingCartActivity cart = start(NR15_ShoppingCartActivity.class, new Intent().putExtra("mid", "").putExtra("productId", ""));
        tap(cart, R.id.nr15_checkBox_layout);
        tap(cart, R.id.nr15_checkBox_layout); // chosen again, the courses are priced again
        // The chooser is tapped twice, so the courses are priced twice. After three minutes the
        // countdown must read 01:57, three single steps down from 02:00; a second timer would make
        // the steps double.
        assertEquals("01:57", countdown(cart, R.id.nr10_cd_hour, R.id.nr10_cd_minute, 3));
    }

    @Test
    public void refusedCouponIsNotShownAsTakenOnAPhoneWithADecimalComma() {
        Locale locale = Locale.getDefault();
        // A German default locale writes decimals with a comma. The coupon handling has to work
        // under it, and the finally block puts back the locale the other tests expect.
        Locale.setDefault(Locale.GERMANY);
        try {
            // Two unused coupons are seeded under the stored field name pirce, one of 30 and one
            // of 20; the page applies the 30 one on opening.
            Store.insert("usercoupons", Store.row("id", "9", "userId", USER, "pirce", 30, "html", "代金券30元", "used", 0));
            Store.insert("usercoupons", Store.row("id", "8", "userId", USER, "pirce", 20, "html", "代金券20元", "used", 0));
            NR16_ConfirmOrderActivity nr16 = start(NR16_ConfirmOrderActivity.class, confirm(order("101,103")));
            assertEquals("代金券30元", text(nr16, R.id.nr16_item_vouchername));
            Store.first("usercoupons", "id", "8").put("used", 1); // test data: spent on another order meanwhile
            tap(nr16, R.id.nr16_modifyvouchertv);
            View coupon = find(shadowOf(app()).getLatestPopupWindow().getContentView(), "代金券20元");
            while (!coupon.hasOnClickListeners()) coupon = (View) coupon.getParent();
            tap(coupon);
            // Choosing the coupon that was spent meanwhile is refused with a toast, and the page
            // keeps showing the 30 coupon rather than the refused one.
            assertEquals("代金券不可用", toast());
            assertEquals("代金券30元", text(nr16, R.id.nr16_item_vouchername));
            assertEquals("01:59", countdown(nr16, R.id.nr16_cd_hour, R.id.nr16_cd_minute, 1)); // reloaded, it still counts once
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void confirmedOrderTakesItsOffersAndAlipayLeavesItUnpaid() {
        // The student has one coupon of 30 and one red bag of 5 to take off the 358 order.
        Store.insert("usercoupons", Store.row("id", "9", "userId", USER, "pirce", 30, "html", "代金券30元", "used", 0));
        Store.insert("redbags", Store.row("id", "7", "userId", USER, "price", 5, "used", 0));
        String id = order("101,103");
        NR16_ConfirmOrderActivity nr16 = start(NR16_ConfirmOrderActivity.class, confirm(id));
        // 358 less the reduction of 20 and the voucher of 30
        assertEquals("￥308", text(nr16, R.id.nr16_renminbi));
        assertEquals("代金券30元", text(nr16, R.id.nr16_item_vouchername));

        ((EditText) nr16.findViewById(R.id.nr16_courserecommend)).setText("XUE2024");
        // A valid recommend code takes 10 more off: 308 becomes 298.
        tap(nr16, R.id.nr16_checkcode);
        assertEquals("推荐码验证成功", toast());
        assertEquals("￥298", text(nr16, R.id.nr16_renminbi));
        // Using points takes 1 off: 298 becomes 297.
        tap(nr16, R.id.nr16_jifen_image);
        assertEquals("￥297", text(nr16, R.id.nr16_renminbi));
        tap(nr16, R.id.nr16_hongbao_layout);
        result(nr16, nextStarted(), new Intent().putExtra("pice", 5.0).putExtra("id", "7")); // the red bag picked on O23
        // The red bag of 5 brings the price to 292.
        assertEquals("￥292", text(nr16, R.id.nr16_renminbi));

        ((EditText) nr16.findViewById(R.id.nr16_linkwayet)).setText("");
        // An empty contact field is refused with a toast.
        tap(nr16, R.id.nr16_but);
        assertEquals("请填写联系方式", toast());
        ((EditText) nr16.findViewById(R.id.nr16_realnameet)).setText("张三");
        ((EditText) nr16.findViewById(R.id.nr16_linkwayet)).setText("13800000001");
        tap(nr16, R.id.nr16_but);
        // Submitting stores the chosen coupon id, 9, on the order before the payment dialog is
        // confirmed.
        assertEquals("9", Store.first("orders", "id", id).get("couponId"));
        // After the dialog the page opens R14 and finishes, while the order stays at state 1 with
        // the name that was entered.
        tapInDialog("确定");
        assertEquals(R14_MyOrdersActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(nr16.isFinishing());
        assertEquals(1, state(id));
        assertEquals("张三", Store.first("orders", "id", id).get("trueName"));

        // reopened unpaid, it shows the red bag and points already taken, which cannot be taken again
        NR16_ConfirmOrderActivity again = start(NR16_ConfirmOrderActivity.class, confirm(id));
        // Tapping points on the reopened page must not lower the price: it stays 292, and the red
        // bag shows as already used.
        tap(again, R.id.nr16_jifen_image);
        assertEquals("已使用红包5.0元", text(again, R.id.nr16_hongbao_tv));
        assertEquals("￥292", text(again, R.id.nr16_renminbi));
    }

    @Test
    public void payResultShowsTheCoursesOnlyOnceTheOrderIsPaid() {
        String id = order("101");
        NR16_ConfirmOrderActivity nr16 = start(NR16_ConfirmOrderActivity.class, confirm(id));
        BaseResp paid = new BaseResp();
        paid.errCode = 0;
        // A success code of 0 from the payment SDK does not by itself make the order paid: the
        // result screen still reports 订单未支付 while the stored order is unpaid.
        nr16.onResponse(paid);
        Intent result = nextStarted();
        NR17_PayCallBackActivity unpaid = start(NR17_PayCallBackActivity.class, result);
        assertEquals("订单未支付", text(unpaid, R.id.nr17_tv01));

        // test data: the payment went through
        Store.first("orders", "id", id).put("stateTf", 3);
        // The same result Intent, started again after the stored state becomes 3, reports success
        // and lists course 101.
        NR17_PayCallBackActivity done = start(NR17_PayCallBackActivity.class, result);
        assertEquals("支付成功", text(done, R.id.nr17_tv01));
        ListView courses = (ListView) done.findViewById(R.id.nr17_courselistview);
        assertEquals("2024年会计基础精讲班", text(courses.getAdapter().getView(0, null, courses), R.id.r10_item_tv01));
        NR10_CourseDetailsActivity nr10 = start(NR10_CourseDetailsActivity.class, course(0, "101"));
        // The course detail hides nr10_layout for a course that has been bought.
        assertEquals(View.GONE, nr10.findViewById(R.id.nr10_layout).getVisibility());
    }

    @Test
    public void myOrdersListDeleteTheUnpaidAndShowThePaidWhichCannotBeDeletedNorBoughtAgain() {
        String unpaid = order("103");
        String paid = (String) paidOrder("101").get("id");
        E07_MyPronActivity me = start(E07_MyPronActivity.class, new Intent());
        // The first row of the profile screen opens my orders.
        tap(((ViewGroup) me.findViewById(R.id.e07_rows)).getChildAt(0));
        R14_MyOrdersActivity orders = start(R14_MyOrdersActivity.class, nextStarted());
        // The first tab lists the unpaid order, which shows its number and 待付款.
        View row = row((ListView) shown(orders).findViewById(R.id.succeedview), 0);
        assertEquals("订单号：" + unpaid, text(row, R.id.r23_ordId));
        assertEquals("待付款", text(row, R.id.r23_stateTf));
        tap(row.findViewById(R.id.r23_but01));
        tapInDialog("确定");
        // Deleting the unpaid order, once the dialog is confirmed, moves it to state 4.
        assertEquals(4, state(unpaid));

        // The right switch changes the list to paid orders.
        tap(orders, R.id.r15_course_myrecord_swich_right);
        assertTrue(((RadioButton) orders.findViewById(R.id.r15_course_myrecord_swich_right)).isChecked());
        row = row((ListView) shown(orders).findViewById(R.id.succeedview), 0);
        assertEquals("已付款", text(row, R.id.r23_stateTf));
        tap(row.findViewById(R.id.layout));
        R24_MyOrderdetailActivity detail = start(R24_MyOrderdetailActivity.class, nextStarted());
        assertEquals("已付款", text(detail, R.id.r24_orderstatus_str));
        assertEquals("订单编号：" + paid, text(detail, R.id.r24_layout_05_orderno));
        // A paid order's detail hides the action bar r24_layout_06.
        assertEquals(View.GONE, detail.findViewById(R.id.r24_layout_06).getVisibility());

        // The client calls are made directly: deleting a paid order and buying course 101 again
        // are both refused with their reason, and the order stays at state 3.
        Message delete = new ClientReview().delall(app(), paid);
        assertEquals("已付款的订单不能删除", delete.obj);
        Message again = new NClientReview().buildOrder(app(), "101", "", "", "", "", 1);
        assertEquals("您已购买过“2024年会计基础精讲班”", again.obj);
        assertEquals(3, state(paid));
    }

    @Test
    public void unpaidOrderDetailShowsTheNewStateOncePaid() {
        String id = order("101");
        R24_MyOrderdetailActivity detail = start(R24_MyOrderdetailActivity.class, new Intent().putExtra("msg", id));
        assertEquals("待付款", text(detail, R.id.r24_orderstatus_str));
        // The pay button of an unpaid order opens NR16 for that order.
        tap(detail, R.id.r24_layout_06_btn02);
        Intent pay = nextStarted();
        assertEquals(NR16_ConfirmOrderActivity.class.getName(), pay.getComponent().getClassName());
        // started in a new task, the confirm page would answer cancelled at once
        assertEquals(0, pay.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        Store.first("orders", "id", id).put("stateTf", 3); // test data: the payment went through
        // Handing NR16's result back with no data makes the detail load again, so it now shows the
        // paid state from the store.
        result(detail, pay, null);
        assertEquals("已付款", text(detail, R.id.r24_orderstatus_str));
    }

    @Test
    public void inviteCodeIsOnlyForNewStudents() {
        // A paid order means the student no longer counts as new.
        paidOrder("103");
        NR16_ConfirmOrderActivity nr16 = start(NR16_ConfirmOrderActivity.class, confirm(order("101")));
        // For a student who is not new, the invite layout is hidden, and binding the code through
        // the client is refused with the reason.
        assertEquals(View.GONE, nr16.findViewById(R.id.nr16_inviterewardslayout1).getVisibility());
        Message bind = new ClientReview().bindInvite(app(), "XUE2024");
        assertEquals("推荐码仅限新学员使用", bind.obj);
    }
}
