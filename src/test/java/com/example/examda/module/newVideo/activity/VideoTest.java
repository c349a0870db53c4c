/*
 * Builds two encrypted lesson files, hands them to NVD01_VideoActivity as one chapter, and checks
 * the title, the error text, each file's first byte, the next button and the speed button. setUp
 * signs in before each test, encryptedVideo prepares each file with FileEnDecryptManager.encode,
 * and header reads back the single byte the assertions compare.
 */
package com.example.examda.module.newVideo.activity;

import static com.example.examda.TestHost.start;
import static com.example.examda.TestHost.tap;
import static com.example.examda.TestHost.text;
import static com.example.examda.module.EbookVideoTests.signedIn;
import static com.example.examda.module.EbookVideoTests.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.example.examda.R;
import com.example.examda.module.newVideo.entitys.VideoEntity;
import com.example.examda.util.FileEnDecryptManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The player on downloaded lessons (the stand-in player plays nothing): decrypt, encrypt again, next, speed. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Before
    public void setUp() {
        signedIn();
    }

    @Test
    public void aDownloadedLessonIsOpenedEncryptedAgainAndTheNextOneFollows() throws Exception {
        File first = encryptedVideo("501"), second = encryptedVideo("502");
        // The chapter entry has an empty path and -1 as its last argument, while its two lessons
        // carry real file paths and 1, so the lessons sit one level below the chapter in the list
        // the player gets.
        VideoEntity chapter = new VideoEntity("301", "第一章 总论", "", -1);
        chapter.addData(new VideoEntity("501", "第1讲 会计的概念与目标", first.getPath(), 1));
        chapter.addData(new VideoEntity("502", "第2讲 会计的职能与方法", second.getPath(), 1));
        List<VideoEntity> data = new ArrayList<>();
        data.add(chapter);
        // The "url" extra names the first lesson's file, which decides which lesson opens first
        // and so which title is expected. The list is cast to Serializable because Intent.putExtra
        // has no List overload.
        NVD01_VideoActivity player = start(NVD01_VideoActivity.class, new Intent()
                .putExtra("data", (Serializable) data).putExtra("url", first.getPath()).putExtra("type", 1));

        assertEquals("第1讲 会计的概念与目标", text(player, R.id.title_layout_tv));
        assertEquals("本地视频播放失败", text(player, R.id.error_layout_tv));
        // Only the head is checked, the part encryptedVideo's comment says is encrypted, so this
        // asserts its state after the player has opened the file.
        assertEquals(0x17, header(first));

        // Next follows the order the lessons were added to the chapter, so lesson 502 opens and
        // its file goes through the same open-and-check cycle.
        tap(player, R.id.bottom_layout_next);
        assertEquals("第2讲 会计的职能与方法", text(player, R.id.title_layout_tv));
        assertEquals(0x17, header(second));
        tap(player, R.id.bottom_layout_rate);
        // One tap on the rate button moves the speed label to 1.2x.
        assertEquals("1.2x", text(player, R.id.bottom_layout_rate_tv));
    }

    /** A lesson as a finished download leaves it: its head encrypted. */
    private static File encryptedVideo(String name) throws Exception {
        File file = video(name);
        new FileEnDecryptManager().encode(file.getPath());
        return file;
    }

    private static int header(File file) throws Exception {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            // RandomAccessFile.read returns the first byte as 0 to 255, or -1 on an empty file, so
            // a file with no head fails the equality check instead of throwing.
            return in.read();
        }
    }
}
