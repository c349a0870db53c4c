package com.example.examda;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * The start (README): starts the API replacement, launches the launcher activity under Robolectric and does
 * the host's part: each activity the app asks to start is started, each screen is written to
 * &lt;build dir&gt;/screens/NN-&lt;Activity&gt;.png and its visible text printed. Left out of the test run.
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
        for (int n = 1; n <= MAX_SCREENS; n++) {
            Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
            TestHost.settle();
            String name = String.format("%02d-%s", n, launcher.getSimpleName());
            write(activity, new File(screens, name + ".png"));
            System.out.println("=== " + name);
            printText(activity.getWindow().getDecorView());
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
