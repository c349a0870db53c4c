package com.example.examda;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import apiserver.ApiServer;
import apiserver.Store;

/** For the tests and the start: the API replacement, and letting the app run until it is quiet. */
public final class TestHost {
    /** Delayed main-looper tasks due within this time run at once (the looper clock is advanced). */
    private static final long HORIZON_MS = 500;
    /** At most this much looper clock is advanced in one settle (so repeating timers end). */
    private static final long MAX_ADVANCE_MS = 5000;
    /** Quiet: no request in flight and no main-looper task due, for this long in real time. */
    private static final long QUIET_MS = 150;

    private TestHost() {
    }

    /** Starts the API replacement (once per JVM) and resets its store to the seed data. */
    public static void startServer() {
        ApiServer.start();
        Store.reset();
    }

    /** Runs the main looper until the app is quiet (background work done and posted), at most 10 s. */
    public static void settle() {
        settle(10000);
    }

    public static void settle(long timeoutMs) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + timeoutMs;
        long quietSince = System.currentTimeMillis();
        long advanced = 0;
        while (System.currentTimeMillis() < deadline) {
            boolean busy = ApiServer.inFlight() > 0;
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
}
