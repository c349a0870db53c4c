package com.example.examda.module.newQuesBank.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.examda.TestHost;
import com.example.examda.entitys.Areas;
import com.example.examda.entitys.GetMarks;
import com.example.examda.service.ClientController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the question-bank tab's tests share: the chosen class, opening the screen the app starts, and taps. */
public final class QuesbankTestSupport {
    private QuesbankTestSupport() {
    }

    /** Starts the API replacement with its seed data; signs userId in unless it is null. */
    public static void start(String userId) {
        TestHost.startServer();
        if (userId != null) QuesTestSupport.login(userId);
        else ClientController.getController().setUser(RuntimeEnvironment.getApplication(), null);
    }

    /** The class "一级建造师" (c1) and the area 北京 as the start screens store them, with the question-bank switch tikuFlag. */
    public static void chooseClass(int tikuFlag) {
        chooseClass("3001", "一级建造师", tikuFlag);
    }

    public static void chooseClass(String classId, String name, int tikuFlag) {
        GetMarks marks = new GetMarks();
        marks.setClassId(classId);
        marks.setClassCname(name);
        marks.setTikuFlag(tikuFlag);
        marks.setVipTypes(1);
        ClientController.getController().setMarks(RuntimeEnvironment.getApplication(), marks);
        Areas area = new Areas();
        area.setAreaName("北京");
        area.setAreaCode(1);
        ClientController.getController().setAreas(RuntimeEnvironment.getApplication(), area);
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

    /** The text view that reads text under root, or null. */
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

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        TestHost.settle();
        return activity;
    }

    /** The screen that activity asked to start next, which must be of the type expected, opened. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return open(expected, started(from, expected));
    }

    /** The next intent that activity started, which must be for the type expected. */
    public static Intent started(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static void tap(View view) {
        view.performClick();
        TestHost.settle();
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Row position of a list, as its adapter binds it (header rows not counted). */
    public static View row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        return adapter.getView(position, null, list);
    }

    /** A child row of an expandable list, as the list binds it. */
    public static View child(ExpandableListView list, int group, int child) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        return adapter.getChildView(group, child, false, null, new FrameLayout(list.getContext()));
    }

    public static View group(ExpandableListView list, int group) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        return adapter.getGroupView(group, false, null, new FrameLayout(list.getContext()));
    }

    /** Taps the view of the latest dialog that has the id. */
    public static void tapInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        tap(dialog.findViewById(id));
    }
}
