package com.example.examda;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import com.bravoza.library.methods.networking.AsyncTask;
import com.example.examda.application.CrashApplication;
import com.example.examda.entitys.GetMarks;
import com.example.examda.entitys.User;
import com.example.examda.module.newVideo.module.VideoModule;
import com.example.examda.networking.ClientNewQuesBank;
import com.example.examda.service.ClientController;

import apiserver.ApiServer;
import apiserver.Store;

/** For the tests and the start: the API replacement, letting the app run until it is quiet, and what a user does and sees. */
public final class TestHost {
    /** Delayed main-looper tasks due within this time run at once (the looper clock is advanced). */
    private static final long HORIZON_MS = 500;
    /** At most this much looper clock is advanced in one settle (so repeating timers end). */
    private static final long MAX_ADVANCE_MS = 5000;
    /** Quiet: no request in flight and no main-looper task due, for this long in real time. */
    private static final long QUIET_MS = 150;

    private TestHost() {
    }

    /** The app's singletons (field names): they outlive a test in Robolectric's sandbox. */
    private static final Object[][] SINGLETONS = {
            { com.example.examda.service.ClientController.class, "controller" },
            { com.example.examda.service.Allocation.class, "instance" },
            { com.example.examda.db.GetMarksDB.class, "databaseHandler" },
            { com.example.examda.db.QuestionDB.class, "questionDBHandler" },
            { com.example.examda.db.OfflineCachingDB.class, "databaseHandler" },
            { com.example.examda.module.consult.db.NewsmindDB.class, "databaseHandler" },
            { com.example.examda.module.examinationRemind.db.RemindDB.class, "databaseHandler" },
            { com.example.examda.module.newQuesBank.downcache.AudioDownDB.class, "audioInstance" },
            { com.example.examda.module.newQuesBank.downcache.DownloadExamCache.class, "downloadExamCache" },
            { com.example.examda.module.newQuesBank.downcache.SyncDataCache.class, "syncDataCache" },
            { com.example.examda.module.newQuesBank.downcache.DownloadAudioCache.class, "downloadAudioCache" },
            { com.example.examda.module.down.service.DownloadMovieCache.class, "downloadMovieCache" },
            { com.example.examda.module.eBook.dataCache.EBookAllocation.class, "bookAllocation" },
            { com.example.examda.module.eBook.dataCache.EBookImage.class, "bookImage" },
            { com.example.examda.module.newQuesBank.activity.NQ_BaseActivity.class, "publicList" },
            { com.bravoza.library.handler.AppManager.class, "instance" } };

    /** Starts the API replacement (once per JVM), resets its store to the seed data and drops the app's singletons. */
    public static void startServer() {
        for (Object[] s : SINGLETONS) {
            ReflectionHelpers.setStaticField((Class<?>) s[0], (String) s[1], null);
        }
        ApiServer.start();
        Store.reset();
    }

    /** Runs the main looper until the app is quiet (background work done and posted), at most 10 s. */
    public static void settle() {
        settle(10000);
    }

    /**
     * Whether a worker thread of the app is still running: an AsyncTask's (it may not have reached the server yet, if
     * tasks), or the player's before its looper waits (it has not reported yet, and the loading overlay stays up until it
     * does).
     */
    private static boolean workerRunning(boolean tasks) {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            boolean player = false, looping = false;
            for (StackTraceElement frame : stack) {
                if (tasks && frame.getClassName().startsWith(AsyncTask.class.getName() + "$")) return true;
                player |= frame.getClassName().startsWith(VideoModule.class.getName() + "$") && frame.getMethodName().equals("run");
                looping |= frame.getClassName().equals(Looper.class.getName()) && frame.getMethodName().equals("loop");
            }
            if (player && !looping) return true;
        }
        return false;
    }

    public static void settle(long timeoutMs) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + timeoutMs;
        long quietSince = System.currentTimeMillis();
        long advanced = 0;
        while (System.currentTimeMillis() < deadline) {
            boolean busy = ApiServer.inFlight() > 0 || workerRunning(true);
            if (!main.isIdle()) {
                main.idle();
                busy = true;
            } else {
                long wait = main.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
                if (wait > 0 && wait <= HORIZON_MS && advanced + wait <= MAX_ADVANCE_MS) {
                    main.idleFor(Duration.ofMillis(wait));
                    advanced += wait;
                    busy = true;
                }
            }
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince >= QUIET_MS) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs the user in as the login screen leaves it: the session cookie, and the stored user (else one with just the id). */
    public static void login(String userId) {
        BasicClientCookie cookie = new BasicClientCookie("ASP.NET_SessionId", Store.login(userId));
        cookie.setDomain("api.studyhub.example");
        cookie.setPath("/");
        CrashApplication.getInstance().getPersistentCookieStore().addCookie(cookie);
        Map<String, Object> row = Store.first("users", "userId", userId);
        User user = User.getUser(new JSONObject(row != null ? row : Store.row("userId", userId)));
        ClientController.getController().setUser(app(), user, false);
    }

    /** Chooses the exam class as the class screen does, from the classes the server lists. */
    @SuppressWarnings("unchecked")
    public static void chooseClass(String classId) {
        for (GetMarks group : (List<GetMarks>) new ClientNewQuesBank().getmarks(app()).obj) {
            for (GetMarks item : group.getChildList()) {
                if (item.getClassId().equals(classId)) ClientController.getController().setMarks(app(), item);
            }
        }
    }

    /** Starts the screen with the intent (none, a new one or the one the app started) and lets it load. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> created = Robolectric.buildActivity(type, (intent == null ? new Intent() : intent).setClass(app(), type)).create();
        awaitPlayer(created.get());
        T activity = created.start().postCreate(null).resume().visible().topActivityResumed(true).get(); // setup(), with the player waited for
        settle();
        return activity;
    }

    /**
     * Has each event of the screen's player (a VideoModule field) wait, once handled, until the player's thread that it
     * started has reported. The course screen's two starts (onResume's and the course's own) fall due inside setup, where
     * settle does not run; unwaited for, the first player's error can arrive while the second start is half begun, and
     * the loading overlay then stays up.
     */
    private static void awaitPlayer(Activity activity) {
        for (Field field : activity.getClass().getDeclaredFields()) {
            if (!VideoModule.class.isAssignableFrom(field.getType())) continue;
            Handler events = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, field.getName()), "eventProcessingHandler");
            ReflectionHelpers.setField(events, "mCallback", (Handler.Callback) message -> {
                events.handleMessage(message);
                try {
                    for (long deadline = System.currentTimeMillis() + 10000; workerRunning(false) && System.currentTimeMillis() < deadline;) {
                        Thread.sleep(5);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return true;
            });
        }
    }

    /** The next activity that the app asked to start (the earliest not yet taken), or null. */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Hands the screen the result (RESULT_OK) of the screen it started, and lets it settle. */
    public static void result(Activity to, Intent started, Intent data) {
        shadowOf(to).receiveResult(started, Activity.RESULT_OK, data);
        settle();
    }

    public static void tap(View view) {
        view.performClick();
        settle();
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Taps the row (the clickable view holding it) that shows text. */
    public static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("no \"" + text + "\" on screen");
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        tap(view);
    }

    /** Taps the view as a finger does: a touch at the centre of what shows of it (scrolled into the window). */
    public static void touch(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        settle();
        Rect shown = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(shown)) throw new AssertionError(view + " shows nothing");
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
        settle();
    }

    /** Touches the text that the screen shows (see touch). */
    public static void touch(Activity activity, String text) {
        TextView view = find(activity.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("no \"" + text + "\" on screen");
        touch(view);
    }

    /**
     * Fails unless the text of view reads on what its glyphs cover, as the screen draws it (a test with native
     * graphics): a contrast ratio of 2.5 at least (the app's quiet grey #999999 on white is 2.8, white on title_red 4.3).
     */
    public static void assertReads(TextView view) {
        double ratio = contrast(view);
        if (ratio < 2.5) throw new AssertionError("\"" + view.getText() + "\" does not read: contrast " + ratio);
    }

    /** The lowest contrast ratio (1 to 21) of the colour of view's text to what its glyphs cover. */
    private static double contrast(TextView view) {
        ColorStateList colors = view.getTextColors();
        int color = view.getCurrentTextColor();
        View root = view.getRootView();
        view.setTextColor(Color.BLACK);
        Bitmap black = draw(root);
        view.setTextColor(Color.WHITE);
        Bitmap white = draw(root); // where the two differ, a glyph covers the pixel
        view.setTextColor(Color.TRANSPARENT);
        Bitmap without = draw(root);
        view.setTextColor(colors);
        Rect area = new Rect();
        view.getGlobalVisibleRect(area);
        double lowest = 21, text = luminance(color);
        for (int x = area.left; x < area.right; x++) {
            for (int y = area.top; y < area.bottom; y++) {
                if (black.getPixel(x, y) == white.getPixel(x, y)) continue;
                double behind = luminance(without.getPixel(x, y));
                lowest = Math.min(lowest, (Math.max(text, behind) + 0.05) / (Math.min(text, behind) + 0.05));
            }
        }
        return lowest;
    }

    private static Bitmap draw(View root) {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static double luminance(int color) {
        double l = 0;
        int[] rgb = { Color.red(color), Color.green(color), Color.blue(color) };
        double[] weight = { 0.2126, 0.7152, 0.0722 };
        for (int i = 0; i < 3; i++) {
            double c = rgb[i] / 255.0;
            l += weight[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return l;
    }

    public static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    public static String text(Activity in, int id) {
        return text(in.getWindow().getDecorView(), id);
    }

    /** The first visible view under root that shows text, or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Row i of a list (after its headers), as the list shows it. */
    public static View row(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /** The rows of a list, less its headers and footers. */
    public static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A child row of an expandable list, as the list binds it. */
    public static View child(ExpandableListView list, int group, int child) {
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    /** The text of the last toast (ToastUtil's view). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : text(toast.getView(), R.id.toast_tv);
    }

    /** The text of the dialog shown last (StyleDialog's one- and two-button dialogs). */
    public static String dialogText() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_tv);
    }

    /** Taps the button of the latest dialog that reads text. */
    public static void tapInDialog(String text) {
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (button == null) throw new AssertionError("no \"" + text + "\" in the dialog");
        tap(button);
    }

    /** Taps the view of the latest dialog that has the id. */
    public static void tapInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null) throw new AssertionError("no dialog");
        tap(dialog.findViewById(id));
    }
}
