package com.example.examda.module;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.PopupWindow;

import com.example.examda.TestHost;
import com.example.examda.db.OfflineCachingDB;
import com.example.examda.entitys.GetMarks;
import com.example.examda.service.Allocation;
import com.example.examda.service.ClientController;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.shadows.ShadowNetworkInfo;

/** What the e-book and video tests share: a fresh app, the signed-in student, the network, popups and video files. */
public final class EbookVideoTests {
    /** The seeded student (CoreApi's users). */
    public static final String USER = "100";

    private EbookVideoTests() {
    }

    /** A fresh app with the student signed in (as the login screen leaves it) on class c1, course class k1. */
    public static void signedIn() {
        TestHost.startServer();
        OfflineCachingDB.getDatabaseHandler(TestHost.app()).clear();   // the videos kept on the card outlive a test
        TestHost.login(USER);
        GetMarks marks = new GetMarks();
        marks.setClassId("3001");
        marks.setCourseClassId("k1");
        ClientController.getController().setMarks(TestHost.app(), marks);
    }

    /** The phone's network: Wi-Fi, or else mobile data. */
    public static void network(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) TestHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    public static PopupWindow popup() {
        return shadowOf(TestHost.app()).getLatestPopupWindow();
    }

    /** A lesson's video file of 4 KB in the download folder, as a finished download leaves it before encryption. */
    public static File video(String name) throws Exception {
        File dir = new File(Allocation.getAllocation(TestHost.app()).getVideoRoad());
        dir.mkdirs();
        File file = new File(dir, name + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < 4096; i++) out.write(i);
        }
        return file;
    }
}
