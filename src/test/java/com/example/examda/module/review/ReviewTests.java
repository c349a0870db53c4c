package com.example.examda.module.review;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.examda.R;
import com.example.examda.TestHost;
import com.example.examda.application.CrashApplication;
import com.example.examda.entitys.GetMarks;
import com.example.examda.entitys.User;
import com.example.examda.service.ClientController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.Store;

/** What part review's tests share: the signed-in student, paid orders from test data, and what a user sees and taps. */
public final class ReviewTests {
    /** The seeded student (core's users) and its session. */
    public static final String USER = "100";

    private ReviewTests() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A fresh store, an empty cart and the student signed in as the login screen leaves it. */
    public static void signedIn() {
        TestHost.startServer();
        ClientController controller = ClientController.getController();
        controller.clearShoppingCart();
        BasicClientCookie cookie = new BasicClientCookie("ASP.NET_SessionId", Store.login(USER));
        cookie.setDomain("api.studyhub.example");
        cookie.setPath("/");
        CrashApplication.getInstance().getPersistentCookieStore().addCookie(cookie);
        User user = new User();
        user.setUserId(USER);
        user.setUserName("zhangsan");
        user.setNickName("张三");
        user.setTrueName("张三");
        user.setMobile("13800000001");
        user.setIsbindmobile(true);
        user.setRoleTypeId(1);
        controller.setUser(app(), user, false);
        GetMarks marks = new GetMarks();
        marks.setClassId("3001");
        controller.setMarks(app(), marks);
    }

    /** Test data only: an order of the student for the products, paid (stateTf 3) as a payment would leave it. */
    public static Map<String, Object> paidOrder(String... courseIds) {
        List<Object> items = new ArrayList<>();
        for (String id : courseIds) {
            Map<String, Object> c = Store.first("courses", "id", id);
            items.add(Store.row("id", id, "kind", "course", "name", c.get("name"), "goodPrice", c.get("goodPrice"),
                    "oldPrice", c.get("oldPrice"), "buyNum", 1));
        }
        return Store.insert("orders", Store.row("id", "T" + Store.nextId(), "userId", USER, "stateTf", 3, "types", 1,
                "bmTime", "2024-01-01 10:00:00", "items", items, "couponId", "", "redBagId", "", "useInte", 0, "inviteIds", ""));
    }

    /** The stored state of an order: 1 unpaid, 3 paid, 4 deleted. */
    public static int state(String orderId) {
        return ((Number) Store.first("orders", "id", orderId).get("stateTf")).intValue();
    }

    /** NR10 as the course lists open it. */
    public static Intent course(int free, String courseId) {
        return new Intent().putExtra("free", free).putExtra("courseId", courseId).putExtra("myclassid", "0").putExtra("teacherid", "0");
    }

    /** Starts the screen with the intent (made with new Intent() or the one the app started) and lets it load. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent.setClass(app(), type)).setup().get();
        TestHost.settle();
        return activity;
    }

    /** The screen an ActivityGroup shows inside itself (its views are not found through the group's own window). */
    public static Activity shown(ActivityGroup group) {
        return group.getLocalActivityManager().getCurrentActivity();
    }

    public static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Sends the screen the result that the screen it started (DialogActivity, NR11, ...) gives back. */
    public static void result(Activity to, Intent started, Intent data) {
        shadowOf(to).receiveResult(started, Activity.RESULT_OK, data);
        TestHost.settle();
    }

    /** The text typed in the comment box (DialogActivity) as it comes back. */
    public static Intent typed(String text) {
        return new Intent().putExtra("edittext", text);
    }

    /** Row i of a list (after its headers), as the list shows it. */
    public static View row(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    public static void tap(View view) {
        view.performClick();
        TestHost.settle();
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    public static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    public static String text(Activity in, int id) {
        return text(in.getWindow().getDecorView(), id);
    }

    /** The text of the last toast (ToastUtil's view). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : text(toast.getView(), R.id.toast_tv);
    }

    /** Taps the button of the latest dialog that reads text. */
    public static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = find(dialog.getWindow().getDecorView(), text);
        if (button == null) throw new AssertionError("no \"" + text + "\" in the dialog");
        tap(button);
    }

    /** The view under root that shows text, or null. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
