/*
 * Drives the download service and the offline-cache screens under Robolectric. Lessons are queued
 * through DownloadService.startDownloadService, and runServices feeds the intents the app starts
 * to a single service instance. Finished downloads are read back from OfflineCachingDB's
 * EOffDetall rows, which waitForDownloads polls. The first test covers waiting with no network,
 * removing a queued lesson and resuming with the network on. The second counts items in state 2.
 * The last lists, plays and deletes lessons that were inserted straight into the database. A
 * finished file is checked by its first two bytes with encrypted.
 */
package com.example.examda.module.down.activity;

import static com.example.examda.TestHost.app;
import static com.example.examda.TestHost.find;
import static com.example.examda.TestHost.nextStarted;
import static com.example.examda.TestHost.start;
import static com.example.examda.TestHost.tap;
import static com.example.examda.TestHost.text;
import static com.example.examda.module.EbookVideoTests.network;
import static com.example.examda.module.EbookVideoTests.signedIn;
import static com.example.examda.module.EbookVideoTests.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.examda.R;
import com.example.examda.TestHost;
import com.example.examda.db.OfflineCachingDB;
import com.example.examda.module.down.entitys.DownloadMovieItem;
import com.example.examda.module.down.entitys.EOffDetall;
import com.example.examda.module.down.service.DownloadMovieCache;
import com.example.examda.module.down.service.DownloadService;
import com.example.examda.module.newVideo.activity.NVD01_VideoActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The download queue (D04 → D03) and the downloaded videos (D04 → D01 → D02). */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * These are titles as the queue list shows them: the position, a dot, and then the lesson name
     * that lessons() gives.
     */
    private static final String FIRST = "1. 第1讲 会计的概念与目标", SECOND = "2. 第2讲 会计的职能与方法";
    /**
     * Kept across runServices calls so every intent in a test reaches the same instance; it is
     * created on the first DownloadService intent.
     */
    private DownloadService service;

    @Before
    public void setUp() {
        signedIn();
    }

    @Test
    public void theQueueWaitsForWifiCanBeCutAndEndsEncryptedInTheOfflineList() throws Exception {
        // Starting with no network keeps both lessons queued, so the bulk button shows its
        // start-all label.
        network(false);
        DownloadService.startDownloadService(app(), lessons("501", "502"));
        runServices();
        D04_CachePublicActivity d04 = start(D04_CachePublicActivity.class, new Intent());
        runServices();
        // D03 runs inside D04's local activity manager, so it is fetched as D04's current child
        // rather than started.
        D03_DownloadActivity d03 = (D03_DownloadActivity) d04.getLocalActivityManager().getCurrentActivity();
        assertNotNull(find(d04.getWindow().getDecorView(), SECOND));
        assertEquals("全部开始", text(d03, R.id.r04_but_tv));

        // Enter edit mode, select the second lesson and delete it, which leaves only 501 queued in
        // the database.
        tap(d04, R.id.image_menu);
        tap(d04, SECOND);
        tap(d03, R.id.r17_but02);
        runServices();
        assertEquals(1, OfflineCachingDB.getDatabaseHandler(app()).selectDownloadMovieItem().size());

        tap(d04, R.id.image_menu);
        // The network is turned on before pressing start so that the remaining lesson can
        // download.
        network(true);
        tap(d03, R.id.r04_but02);
        runServices();
        List<EOffDetall> done = waitForDownloads(1);
        assertEquals("501", done.get(0).getId());
        assertTrue(encrypted(new File(done.get(0).getOrderId())));
        // Once 501 finishes, the queue table is empty and its title has gone from the queue
        // screen.
        assertTrue(OfflineCachingDB.getDatabaseHandler(app()).selectDownloadMovieItem().isEmpty());
        assertNull(find(d04.getWindow().getDecorView(), FIRST));
    }

    @Test
    public void atMostTwoDownloadsRunAtOnce() throws Exception {
        network(true);
        DownloadService.startDownloadService(app(), lessons("501", "502", "503"));
        // The service is built by hand instead of through runServices so its state can be read
        // right after one onStartCommand, before downloads finish.
        Intent queued = shadowOf(app()).getNextStartedService();
        service = Robolectric.buildService(DownloadService.class, queued).create().get();
        service.onStartCommand(queued, 0, 1);
        List<DownloadMovieItem> items = DownloadMovieCache.getDownloadMovieCache().getDownloadItems();
        int running = 0;
        // With three lessons queued, exactly two must be in state 2.
        for (DownloadMovieItem item : items) if (item.getDownloadState() == 2) running++;
        assertEquals(2, running);
        assertEquals(3, waitForDownloads(3).size());
    }

    @Test
    public void aLessonWhoseFileIsAlreadyWholeIsFetchedAgainAndEndsInTheOfflineList() throws Exception {
        network(true);
        List<DownloadMovieItem> queued = lessons("501");
        // A complete file already sits at this lesson's location; it must still be fetched again
        // and recorded.
        video(queued.get(0).getString());   // left whole by a download stopped before it was recorded
        DownloadService.startDownloadService(app(), queued);
        runServices();
        List<EOffDetall> done = waitForDownloads(1);
        assertEquals(1, done.size());
        assertTrue(encrypted(new File(done.get(0).getOrderId())));
    }

    @Test
    public void downloadedLessonsListByClassAndChapterPlayAndDelete() throws Exception {
        File first = video("501"), second = video("502");
        OfflineCachingDB db = OfflineCachingDB.getDatabaseHandler(app());
        // Rows are inserted directly with file paths, so no download happens; both share chapter
        // 301 and course 101 and group under one course and chapter.
        db.insertData("501", "第1讲 会计的概念与目标", "第一章 总论", "301", "101", "会计基础", "t1", "王老师", "2024", first.getPath(), "&&0");
        db.insertData("502", "第2讲 会计的职能与方法", "第一章 总论", "301", "101", "会计基础", "t1", "王老师", "2024", second.getPath(), "&&0");
        D04_CachePublicActivity d04 = start(D04_CachePublicActivity.class, new Intent());
        // Switch to the downloaded tab, then open the course by its name.
        tap(d04, R.id.r15_course_myrecord_swich_right);
        tap(d04, "会计基础");

        D02_TowOfflineCachingActivity d02 = start(D02_TowOfflineCachingActivity.class, nextStarted());
        assertNotNull(find(d02.getWindow().getDecorView(), "第一章 总论"));
        // D02 numbers titles as chapter.lesson, so the first lesson reads 1.1.
        tap(d02, "1.1 第1讲 会计的概念与目标");
        Intent play = nextStarted();
        assertEquals(NVD01_VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(first.getPath(), play.getStringExtra("url"));
        // Playback receives the local file path as url and type 1.
        assertEquals(1, play.getIntExtra("type", 0));

        // Deleting in edit mode removes only the selected lesson's file and row.
        tap(d02, R.id.image_menu);
        tap(d02, "1.2 第2讲 会计的职能与方法");
        tap(d02, R.id.r17_but02);
        assertFalse(second.exists());
        assertTrue(first.exists());
        assertNull(find(d02.getWindow().getDecorView(), "1.2 第2讲 会计的职能与方法"));
    }

    /** The lessons of chapter 301 of course 101 as the course screen's download list (R18) queues them. */
    private static List<DownloadMovieItem> lessons(String... ids) {
        List<DownloadMovieItem> items = new ArrayList<>();
        for (String id : ids) {
            // Ids 501 and 502 get their own titles; any other id gets a generic third-lesson name.
            String name = id.equals("501") ? "第1讲 会计的概念与目标" : id.equals("502") ? "第2讲 会计的职能与方法" : "第3讲";
            items.add(new DownloadMovieItem(id, name, "第一章 总论", "301", "101", "会计基础", "t1", "王老师", "2024", "&&0", 4,
                    "http://media.example/course/" + id + "_sd.mp4"));
        }
        return items;
    }

    /** Hands the service each intent the app started for it, as Android does. */
    private void runServices() {
        // Drains every started-service intent, skipping those meant for other services; the loop
        // ends when the queue returns null.
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            if (!DownloadService.class.getName().equals(i.getComponent().getClassName())) continue;
            if (service == null) service = Robolectric.buildService(DownloadService.class, i).create().get();
            service.onStartCommand(i, 0, 1);
        }
        TestHost.settle();
    }

    private static List<EOffDetall> waitForDownloads(int count) {
        // Polls for up to 10 seconds, settling between reads. It may return fewer than count rows,
        // and the caller's assertion then fails.
        long end = System.currentTimeMillis() + 10000;
        List<EOffDetall> done = OfflineCachingDB.getDatabaseHandler(app()).selectEOffDetall();
        while (done.size() < count && System.currentTimeMillis() < end) {
            TestHost.settle();
            done = OfflineCachingDB.getDatabaseHandler(app()).selectEOffDetall();
        }
        return done;
    }

    /**
     * A file passes only when its first two bytes both equal 0x17. The && stops after one read if
     * the first byte differs, and an empty file reads -1 and fails.
     */
    static boolean encrypted(File file) throws Exception {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            return in.read() == 0x17 && in.read() == 0x17;
        }
    }
}
