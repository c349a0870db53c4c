/*
 * Drives the phone-login screen through two SMS code requests for one number, so that the second
 * request opens a GtDialog instead of sending a code at once. The CaptchaPage shadow catches the
 * page's JavaScript bridge, and each test answers the captcha through it. The tests then check the
 * smsCodes and gtChallenges tables of the test server's Store. setUp must keep its order: start
 * the server, clear the bridge, send the first code, wait for it, advance the clock, tap again,
 * wait for the bridge, then signal gtReady.
 */
package com.example.examda.module.gt.module;

import static com.example.examda.TestHost.start;
import static com.example.examda.TestHost.tap;
import static com.example.examda.module.own.OwnTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.example.examda.R;
import com.example.examda.TestHost;
import com.example.examda.module.gt.dialog.GtDialog;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import apiserver.Store;

/** The Geetest check before a repeated SMS code (phone login, N001_TelLoginFragment). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GTModuleTest.CaptchaPage.class)
public class GTModuleTest {
    /**
     * Both typed into the form and used as the Store lookup key, so the counts only cover codes
     * sent to this number.
     */
    private static final String PHONE = "13800000002";

    /** The captcha page, which no WebView runs here: the test answers through the bridge handed to it. */
    @Implements(WebView.class)
    public static class CaptchaPage extends ShadowWebView {
        /**
         * Static so the test can reach it without a reference to the shadow instance. It holds the
         * last DTJavaScriptinterface registered on any WebView.
         */
        static DTJavaScriptinterface bridge;

        @Implementation
        protected void addJavascriptInterface(Object object, String name) {
            // Calling super keeps ShadowWebView's own record of the interface.
            super.addJavascriptInterface(object, name);
            // Only a DTJavaScriptinterface is kept; any other object registered on the page leaves
            // the field as it was.
            if (object instanceof DTJavaScriptinterface) bridge = (DTJavaScriptinterface) object;
        }
    }

    @Before
    public void setUp() {
        TestHost.startServer();
        // Cleared so that the wait below is only met by this test's dialog, not by a bridge left
        // over from an earlier test.
        CaptchaPage.bridge = null;
        NO01_UserLoginActivity login = start(NO01_UserLoginActivity.class, null);
        tap(login, R.id.no01_tellogin);
        type(login, R.id.no01_telet2, PHONE);
        tap(login, R.id.no01_getdynamiccodebut);
        // The first code must reach the server before the clock moves, or the second tap would not
        // count as a repeat.
        await(() -> Store.find("smsCodes", "mobile", PHONE).size() == 1);
        // Runs main-looper tasks posted for up to 61 seconds, so any delay the screen set after
        // the first send has run out before the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        tap(login, R.id.no01_getdynamiccodebut);
        await(() -> CaptchaPage.bridge != null);
        // Signals that the page is ready; settling lets the app act on it before the tests look at
        // the dialog.
        CaptchaPage.bridge.gtReady();
        TestHost.settle();
    }

    @Test
    public void aRepeatedCodeIsSentOnceTheCheckIsPassed() {
        assertTrue(ShadowDialog.getLatestDialog() instanceof GtDialog);
        assertEquals(1, Store.find("smsCodes", "mobile", PHONE).size());
        Map<String, Object> challenge = challenge();
        // The validate value stored with the challenge is the answer the server accepts; sending
        // it should cause one more code and mark the challenge used.
        answer(challenge, String.valueOf(challenge.get("validate")));
        assertEquals(2, Store.find("smsCodes", "mobile", PHONE).size());
        assertEquals(true, challenge.get("used"));
    }

    @Test
    public void aWrongAnswerSendsNoCode() {
        // Any value other than the stored validate; the count must stay at the one code sent in
        // setUp.
        answer(challenge(), "0123456789abcdef0123456789abcdef");
        assertEquals(1, Store.find("smsCodes", "mobile", PHONE).size());
        // Reads the latest challenge row again, since the answer may have changed it.
        assertEquals(false, challenge().get("used"));
    }

    /** Lets the app run until the condition holds (a background task may start after a quiet moment). */
    private static void await(BooleanSupplier condition) {
        // At most 20 settles, and it never fails by itself. If the condition is true after the
        // third settle, it returns then. If it is never met, the caller's next assertion or null
        // bridge fails instead.
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) TestHost.settle();
    }

    private static Map<String, Object> challenge() {
        // The last row is the newest challenge. With an empty table the index is -1 and the call
        // fails.
        List<Map<String, Object>> all = Store.table("gtChallenges");
        return all.get(all.size() - 1);
    }

    /** What the page hands back once the user has solved the check. */
    private static void answer(Map<String, Object> challenge, String validate) {
        // Builds the JSON the page would send: the stored challenge, the given validate, and a
        // seccode made of validate followed by "|jordan". The other two arguments are passed as
        // they stand.
        CaptchaPage.bridge.gtCallBack("1", "{\"geetest_challenge\":\"" + challenge.get("challenge")
                + "\",\"geetest_validate\":\"" + validate + "\",\"geetest_seccode\":\"" + validate + "|jordan\"}", "");
        // Lets the app's request to the server finish before the caller checks the Store.
        TestHost.settle();
    }
}
