package com.example.examda.module.newQuesBank.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.example.examda.TestHost;
import com.example.examda.entitys.Areas;
import com.example.examda.service.ClientController;

/** What the question-bank tab's tests share: the chosen class, following the screen the app starts, and views found. */
public final class QuesbankTestSupport {
    private QuesbankTestSupport() {
    }

    /** Starts the API replacement with its seed data; signs userId in unless it is null. */
    public static void startAs(String userId) {
        TestHost.startServer();
        if (userId != null) TestHost.login(userId);
        else ClientController.getController().setUser(TestHost.app(), null);
    }

    /** The student 100 signed in, on the class 一级建造师 (3001). */
    public static void student() {
        startAs("100");
        chooseClass();
    }

    /** The class 一级建造师 (3001, from the server's list) and the area 北京 as the start screens store them. */
    public static void chooseClass() {
        TestHost.chooseClass("3001");
        Areas area = new Areas();
        area.setAreaName("北京");
        area.setAreaCode(1);
        ClientController.getController().setAreas(TestHost.app(), area);
    }

    /** The view with the id under root, also inside the windows of embedded activities. */
    public static View view(View root, int id) {
        if (root.getId() == id) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = view(((ViewGroup) root).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first view of the type under root. */
    public static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the question-bank tab (NQ01), taps its tile and opens the screen that this starts, which must be screen. */
    public static <T extends Activity> T fromHome(int tile, Class<T> screen) {
        TestHost.tap(TestHost.start(NQ01_NewQuestionDbActivity.class, null), tile);
        return follow(screen);
    }

    /** The screen that the app asked to start next, which must be of the type expected, opened. */
    public static <T extends Activity> T follow(Class<T> expected) {
        return TestHost.start(expected, started(expected));
    }

    /** The next intent that the app started, which must be for the type expected. */
    public static Intent started(Class<?> expected) {
        Intent intent = TestHost.nextStarted();
        assertNotNull("nothing was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static View group(ExpandableListView list, int group) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        return adapter.getGroupView(group, false, null, new FrameLayout(list.getContext()));
    }
}
