package com.example.examda.module.own;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.examda.R;
import com.example.examda.TestHost;
import com.example.examda.application.CrashApplication;
import com.example.examda.entitys.User;
import com.example.examda.service.ClientController;
import com.bravoza.library.methods.networking.AsyncTask;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import apiserver.Store;

/** For part own's tests: screens started as the app starts them, typing, clicking, dialogs, a logged-in user. */
public final class OwnTestSupport {
    private OwnTestSupport() {
    }

    /** Before each test: the server reset, no user logged in, the SD card mounted (a temp folder). */
    public static void prepare() {
        TestHost.startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ClientController controller = ClientController.getController();
        controller.setUser(RuntimeEnvironment.getApplication(), null);
        controller.isTel = false;
    }

    /**
     * Lets the app run until it is quiet and no AsyncTask worker is still busy (TestHost.settle alone can
     * return while a worker has not yet reached the server).
     */
    public static void settle() {
        for (int i = 0; i < 200; i++) {
            TestHost.settle();
            boolean busy = false;
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement frame : stack) {
                    busy |= frame.getClassName().startsWith(AsyncTask.class.getName() + "$");
                }
            }
            // a worker posts its result before it ends: none left and nothing queued means all is done
            if (!busy && shadowOf(Looper.getMainLooper()).isIdle()) return;
        }
    }

    /** Starts the screen with the extras of the intent that the app made for it, and lets it load. */
    public static <T extends Activity> T start(Class<T> type, Intent from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (from != null && from.getExtras() != null) intent.putExtras(from.getExtras());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The next screen that the app asked to start, or null. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(Object in, int id) {
        View v = in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    /** The text of the dialog shown last (StyleDialog's one- and two-button dialogs). */
    public static String dialogText() {
        return text(ShadowDialog.getLatestDialog(), R.id.dialog_tv);
    }

    /** Presses the dialog's confirm button (the right one of two). */
    public static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        View two = d.findViewById(R.id.dialog_but_r);
        (two != null ? two : d.findViewById(R.id.dialog_but)).performClick();
        settle();
    }

    /** The text of the toast shown last (ToastUtil's own toast view). */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : text(t.getView(), R.id.toast_tv);
    }

    /** Logs the stored user in as the app does after a login: session cookie and the user the server sent. */
    public static User login(String userId) {
        BasicClientCookie cookie = new BasicClientCookie("ASP.NET_SessionId", Store.login(userId));
        cookie.setDomain("api.studyhub.example");
        cookie.setPath("/");
        CrashApplication.getInstance().getPersistentCookieStore().addCookie(cookie);
        Map<String, Object> row = Store.first("users", "userId", userId);
        User user = User.getUser(new JSONObject(row));
        ClientController.getController().setUser(RuntimeEnvironment.getApplication(), user, false);
        return user;
    }

    /** The last code that the replacement "sent" to the mobile number (or e-mail address). */
    public static String sentCode(String table, String key, String address) {
        List<Map<String, Object>> sent = Store.find(table, key, address);
        return sent.isEmpty() ? null : String.valueOf(sent.get(sent.size() - 1).get("code"));
    }

    /** The captcha shown last (the code the image draws). */
    public static String captcha() {
        String code = null;
        for (Map<String, Object> t : Store.table("ownTokens")) {
            if (t.get("captcha") != null) code = String.valueOf(t.get("captcha"));
        }
        return code;
    }
}
