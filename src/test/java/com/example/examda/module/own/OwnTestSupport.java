package com.example.examda.module.own;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.TestHost;
import com.example.examda.service.ClientController;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;
import java.util.Map;

import apiserver.Store;

/** For the own module's tests: a fresh start with no user, typing, StyleDialog's confirm, the codes the server sent. */
public final class OwnTestSupport {
    private OwnTestSupport() {
    }

    /** Before each test: the server reset, no user logged in, the SD card mounted (a temp folder). */
    public static void prepare() {
        TestHost.startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ClientController controller = ClientController.getController();
        controller.setUser(TestHost.app(), null);
        controller.isTel = false;
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Presses the dialog's confirm button (the right one of two). */
    public static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        View two = d.findViewById(R.id.dialog_but_r);
        TestHost.tap(two != null ? two : d.findViewById(R.id.dialog_but));
    }

    /** The last code that the replacement "sent" to the mobile number (or e-mail address). */
    public static String sentCode(String table, String key, String address) {
        List<Map<String, Object>> sent = Store.find(table, key, address);
        return sent.isEmpty() ? null : String.valueOf(sent.get(sent.size() - 1).get("code"));
    }

    /** The captcha shown last (the code the image draws). */
    public static String captcha() {
        String code = null;
        for (Map<String, Object> t : Store.table("ownTokens")) {
            if (t.get("captcha") != null) code = String.valueOf(t.get("captcha"));
        }
        return code;
    }
}
