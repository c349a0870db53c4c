package com.example.examda;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.robolectric.RuntimeEnvironment;

/** For core's tests: a fresh app state per test, the screens the app starts, and views found by text. */
public final class AppState {
    private AppState() {
    }

    /** Drops the app's singletons (they outlive a test in Robolectric's sandbox) and resets the server. */
    public static void reset() {
        TestHost.startServer();
    }

    /** The last activity the app asked to start since the previous call, or null. */
    public static Intent nextStarted() {
        Intent last = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    /** The last activity the app asks to start, waiting up to 5 s for background work (settling meanwhile). */
    public static Intent awaitStarted() {
        for (int i = 0; i < 50; i++) {
            TestHost.settle(100);
            Intent next = nextStarted();
            if (next != null) return next;
        }
        return null;
    }

    /** The class name of the last activity the app asked to start, or null. */
    public static String nextStartedName() {
        Intent next = nextStarted();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    /** The first visible view under root whose text is text, or null. */
    public static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
