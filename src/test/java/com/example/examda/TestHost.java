package com.example.examda;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import com.bravoza.library.methods.networking.AsyncTask;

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
            { com.example.examda.module.eBook.dataCache.EBookImage.class, "bookAllocation" },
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

    /** Whether a worker thread of the app's AsyncTask is still running (it may not have reached the server yet). */
    private static boolean workerRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(AsyncTask.class.getName() + "$")) return true;
            }
        }
        return false;
    }

    public static void settle(long timeoutMs) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + timeoutMs;
        long quietSince = System.currentTimeMillis();
        long advanced = 0;
        while (System.currentTimeMillis() < deadline) {
            boolean busy = ApiServer.inFlight() > 0 || workerRunning();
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
