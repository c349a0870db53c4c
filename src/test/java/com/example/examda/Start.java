package com.example.examda;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start (README): starts the API replacement, launches the launcher activity under Robolectric and does
 * the host's part: each activity the app asks to start is started, each screen is written to
 * &lt;build dir&gt;/screens/NN-&lt;Activity&gt;.png and its visible text printed. Left out of the test run.
 * The user's part can be given as -Dstart.taps="text1,text2,…": on each screen, while the next of these texts
 * is shown, the view that shows it is tapped, as a user would, before the next started activity is followed;
 * "&gt;" swipes the screen's pager to its next page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static final String LAUNCHER = "com.example.examda.activity.E01_AccessActivity";
    private static final int MAX_SCREENS = 20;

    @Test
    public void start() throws Exception {
        Class<? extends Activity> launcher;
        try {
            launcher = Class.forName(LAUNCHER).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("The launcher " + LAUNCHER + " is not in the build yet: nothing to start.");
            fail("launcher not in the build: " + LAUNCHER);
            return;
        }
        TestHost.startServer();
        File screens = new File(buildDir(), "screens");
        screens.mkdirs();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), launcher);
        Deque<String> taps = new ArrayDeque<String>();
        for (String tap : System.getProperty("start.taps", "").split(",")) {
            if (!tap.trim().isEmpty()) taps.add(tap.trim());
        }
        for (int n = 1; n <= MAX_SCREENS; n++) {
            Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
            TestHost.settle();
            String name = String.format("%02d-%s", n, launcher.getSimpleName());
            write(activity, new File(screens, name + ".png"));
            System.out.println("=== " + name);
            printText(activity.getWindow().getDecorView());
            int tapped = 0;
            while (!taps.isEmpty() && tap(activity.getWindow().getDecorView(), taps.peek())) {
                System.out.println("=== (tapped " + taps.poll() + ")");
                TestHost.settle();
                if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) break;
                write(activity, new File(screens, name + "-" + (++tapped) + ".png")); // the screen, changed by the tap
                printText(activity.getWindow().getDecorView());
            }
            intent = nextStarted();
            if (intent == null) {
                System.out.println("=== nothing more is started");
                return;
            }
            try {
                launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("=== the app starts " + intent.getComponent().getClassName()
                        + ", which is not in the build yet");
                return;
            }
        }
    }

    /** The last activity of this app that was asked to start, waiting up to 5 s of looper time for one. */
    private static Intent nextStarted() {
        for (int second = 0; second <= 5; second++) {
            Intent next = null;
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null) next = i;
                else System.out.println("=== (not followed: " + i + ")");
            }
            if (next != null) return next;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            TestHost.settle();
        }
        return null;
    }

    /** Taps the shown view whose text is text (a list row by its list, else the view or a clickable parent). */
    private static boolean tap(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (">".equals(text) && view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            for (int frame = 0; frame < 40; frame++) { // the swipe's frames
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                pager.computeScroll();
            }
            return true;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    return list.performItemClick(v, position, list.getItemIdAtPosition(position));
                }
                if (v.isClickable()) {
                    v.performClick(); // a radio tab has no click listener and answers false
                    return true;
                }
            }
            return false;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void write(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            System.out.println("=== (the screen has no size: no picture)");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printText(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) System.out.println(text.getText());
            else if (view instanceof EditText && text.getHint() != null) System.out.println("[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printText(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The build folder: the parent of the test-classes folder this class came from, else target. */
    private static File buildDir() throws Exception {
        URL url = Start.class.getResource("Start.class");
        if (url != null && "file".equals(url.getProtocol())) {
            return new File(url.toURI()).getParentFile().getParentFile().getParentFile().getParentFile().getParentFile();
        }
        return new File(System.getProperty("user.dir"), "target");
    }
}
