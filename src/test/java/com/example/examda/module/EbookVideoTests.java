package com.example.examda.module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.examda.TestHost;
import com.example.examda.application.CrashApplication;
import com.example.examda.db.OfflineCachingDB;
import com.example.examda.entitys.GetMarks;
import com.example.examda.entitys.User;
import com.example.examda.module.down.service.DownloadMovieCache;
import com.example.examda.module.eBook.dataCache.EBookAllocation;
import com.example.examda.service.Allocation;
import com.example.examda.service.ClientController;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import apiserver.Store;

/** What part ebook-video's tests share: a fresh app, the signed-in student, the network, and what a user taps. */
public final class EbookVideoTests {
    /** The seeded student (core's users). */
    public static final String USER = "100";

    private EbookVideoTests() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Drops the app's singletons and downloaded videos (they outlive a test) and resets the server. */
    public static void fresh() {
        ReflectionHelpers.setStaticField(ClientController.class, "controller", null);
        ReflectionHelpers.setStaticField(Allocation.class, "instance", null);
        ReflectionHelpers.setStaticField(OfflineCachingDB.class, "databaseHandler", null);
        ReflectionHelpers.setStaticField(EBookAllocation.class, "bookAllocation", null);
        ReflectionHelpers.setStaticField(DownloadMovieCache.class, "downloadMovieCache", null);
        TestHost.startServer();
        OfflineCachingDB.getDatabaseHandler(app()).clear();   // the videos kept on the card outlive a test
    }

    /** A fresh app with the student signed in (as the login screen leaves it) on class c1, course class k1. */
    public static void signedIn() {
        fresh();
        BasicClientCookie cookie = new BasicClientCookie("ASP.NET_SessionId", Store.login(USER));
        cookie.setDomain("api.studyhub.example");
        cookie.setPath("/");
        CrashApplication.getInstance().getPersistentCookieStore().addCookie(cookie);
        User user = new User();
        user.setUserId(USER);
        user.setUserName("zhangsan");
        ClientController.getController().setUser(app(), user, false);
        GetMarks marks = new GetMarks();
        marks.setClassId("3001");
        marks.setCourseClassId("k1");
        ClientController.getController().setMarks(app(), marks);
    }

    /** The phone's network: Wi-Fi, or else mobile data. */
    public static void network(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Starts the screen with the intent (new or the one the app started) and lets it load. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent.setClass(app(), type)).setup().get();
        TestHost.settle();
        return activity;
    }

    /** The last activity the app asked to start since the previous call, or null. */
    public static Intent started() {
        Intent last = null;
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) last = i;
        return last;
    }

    public static void tap(View view) {
        view.performClick();
        TestHost.settle();
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** The visible view under root that shows text, or null. */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row (the clickable view holding it) that shows text. */
    public static void tapRow(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("no \"" + text + "\" on screen");
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        tap(view);
    }

    public static PopupWindow popup() {
        return shadowOf(app()).getLatestPopupWindow();
    }
}
