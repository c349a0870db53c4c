/*
 * Exercises the own module's account screens against Store data. prepare resets the server and
 * logs out before each test. The static mSelectedImage list is cleared as well, otherwise a
 * picture added by one test would ride along into the next feedback post. Tests type, tap and read
 * codes back from Store tables through sentCode and captcha, in the order a user would. They then
 * check Store rows, the ClientController user, toasts and dialogs. post repeats the register
 * page's own HTTP calls so the web view client's redirect handling can be reached.
 */
package com.example.examda.module.own.activity;

import static com.example.examda.TestHost.app;
import static com.example.examda.TestHost.dialogText;
import static com.example.examda.TestHost.login;
import static com.example.examda.TestHost.nextStarted;
import static com.example.examda.TestHost.settle;
import static com.example.examda.TestHost.start;
import static com.example.examda.TestHost.tap;
import static com.example.examda.TestHost.text;
import static com.example.examda.TestHost.toast;
import static com.example.examda.module.own.OwnTestSupport.captcha;
import static com.example.examda.module.own.OwnTestSupport.confirm;
import static com.example.examda.module.own.OwnTestSupport.prepare;
import static com.example.examda.module.own.OwnTestSupport.sentCode;
import static com.example.examda.module.own.OwnTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.example.examda.R;
import com.example.examda.entitys.GetMarks;
import com.example.examda.module.answerQuestion.activity.AQ07_GridviewPicLoader;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.module.own.utils.JavaScriptinterface;
import com.example.examda.service.Allocation;
import com.example.examda.service.ClientController;
import com.bravoza.library.methods.util.MethodsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import apiserver.Store;

/** Register (O02, the web page in O04), find the password (O03), the web bridge, settings (O05 to O08). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Before
    public void setUp() {
        prepare();
        AQ07_GridviewPicLoader.mSelectedImage.clear();
    }

    @Test
    public void registerWithTheSmsCodeAndMatchingPasswords() {
        O02_UserRegisterActivity register = start(O02_UserRegisterActivity.class, null);
        type(register, R.id.o02_ev01, "13900000001");
        // The send button must be tapped before sentCode reads smsCodes, because the code only
        // exists once it has been sent.
        tap(register, R.id.o02_but03);
        type(register, R.id.o02_ev02, sentCode("smsCodes", "mobile", "13900000001"));
        tap(register, R.id.o02_but01);
        type(register, R.id.o02_ev03, "abc123");
        type(register, R.id.o02_ev04, "abc124");
        // abc123 and abc124 differ, so saving only toasts. After the second field is corrected,
        // the same button stores pwd abc123, logs the new user in and finishes the screen.
        tap(register, R.id.o02_but02);
        assertEquals("两次输入的密码不一致", toast());

        type(register, R.id.o02_ev04, "abc123");
        tap(register, R.id.o02_but02);
        assertEquals("abc123", Store.first("users", "mobile", "13900000001").get("pwd"));
        assertEquals("13900000001", ClientController.getController().getUser(app()).getMobile());
        assertTrue(register.isFinishing());
    }

    @Test
    public void registerThroughTheWebPageLogsTheNewUserIn() throws IOException {
        O04_PublicWebActivity web = start(O04_PublicWebActivity.class, new Intent().putExtra("title", "注册")
                .putExtra("url", "http://passport.studyhub.example/m/register?origin=android").putExtra("type", 0)
                .putExtra("isRegis", true));
        WebView page = (WebView) web.findViewById(R.id.webView);
        assertEquals("http://passport.studyhub.example/m/register?origin=android", shadowOf(page).getLastLoadedUrl());

        // what the page does in the web view: send the code, post the form, keep the cookies, follow the redirect
        post("/m/register/sendcode", "mobile=13900000002");
        HttpURLConnection form = post("/m/register?origin=android",
                "mobile=13900000002&pwd=abc123&code=" + sentCode("smsCodes", "mobile", "13900000002"));
        // HttpURLConnection's header index 0 is the status line with a null key, so the loop
        // starts at 1 and stops at the first null key. Every Set-Cookie is copied into
        // CookieManager for the passport host, where the app can find the session as the web view
        // would have kept it.
        for (int i = 1; form.getHeaderFieldKey(i) != null; i++) {
            if ("Set-Cookie".equalsIgnoreCase(form.getHeaderFieldKey(i))) {
                CookieManager.getInstance().setCookie("http://passport.studyhub.example/", form.getHeaderField(i));
            }
        }
        // A 302 means registration succeeded and redirected. Its Location is joined to the host,
        // and the URL is given to the web view client as the page would have loaded it.
        assertEquals(302, form.getResponseCode());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "http://passport.studyhub.example" + form.getHeaderField("Location"));
        settle();
        // After the redirect is handled and settled, the controller's user is the newly registered
        // number.
        assertEquals("13900000002", ClientController.getController().getUser(app()).getMobile());
    }

    private static HttpURLConnection post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://passport.studyhub.example" + path).openConnection();
        // Redirects are not followed, so the caller still sees the 302, its Location and the
        // cookies of the first response.
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request and reads the response before the connection
        // is returned, so a caller that only posts still reaches the server.
        c.getResponseCode();
        return c;
    }

    @Test
    public void thePagesBridgeOpensTheLoginWithThePhoneNumber() {
        O04_PublicWebActivity web = start(O04_PublicWebActivity.class, new Intent().putExtra("title", "帮助中心")
                .putExtra("url", "http://m.studyhub.example/app/help/").putExtra("type", 2));
        WebView page = (WebView) web.findViewById(R.id.webView);
        ((JavaScriptinterface) shadowOf(page).getJavascriptInterface("android")).returnFastLogin("13800000001");
        assertEquals(NO01_UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("13800000001", ClientController.getController().tel);
        assertTrue(ClientController.getController().isTel);
        assertTrue(web.isFinishing());
    }

    @Test
    public void findThePasswordWithTheCaptchaAndTheSmsCode() {
        O03_RetrievePasswordActivity find = start(O03_RetrievePasswordActivity.class, null);
        type(find, R.id.o03_ev01, "13800000001");
        // Prefixing "x" makes the captcha wrong for sure. The error dialog must be confirmed
        // before the next try.
        type(find, R.id.o03_ev02, "x" + captcha());
        tap(find, R.id.o03_but01);
        assertEquals("图片验证码错误", dialogText());
        confirm();

        type(find, R.id.o03_ev02, captcha());
        tap(find, R.id.o03_but01);
        // A correct captcha reveals the SMS step's layout. o03_but03 then sends the code, which is
        // typed in together with the new password.
        assertEquals(View.VISIBLE, find.findViewById(R.id.o03_layout02).getVisibility());
        tap(find, R.id.o03_but03);
        type(find, R.id.o03_ev03, sentCode("smsCodes", "mobile", "13800000001"));
        type(find, R.id.o03_ev04, "newpass1");
        tap(find, R.id.o03_but02);
        assertEquals("密码重置成功，请使用新密码登录", dialogText());
        // The reset lands on the pwd of user 100's Store row.
        assertEquals("newpass1", Store.first("users", "userId", "100").get("pwd"));
    }

    @Test
    public void settingsKeepTheSwitchesClearTheCacheAndLogOut() throws IOException {
        login("100");
        O05_SettingsActivity settings = start(O05_SettingsActivity.class, null);
        // The switch is read before tapping, so the test works from whatever Allocation starts
        // with and expects the opposite.
        boolean wifiOnly = Allocation.getAllocation(app()).isWIFI_OR_3G();
        tap(settings, R.id.o05_checkbox_wifior3g);
        assertEquals(!wifiOnly, Allocation.getAllocation(app()).isWIFI_OR_3G());

        // A file inside the app's cache folder on the SD card path gives clearing the cache
        // something to delete. The or-checks let setup pass when the folder or file already
        // exists.
        File cached = new File(new MethodsUtil().getSDCardPath() + "/.233/233/TIKU/paper.db");
        assertTrue(cached.getParentFile().mkdirs() || cached.getParentFile().isDirectory());
        assertTrue(cached.createNewFile() || cached.exists());
        tap(settings, R.id.rl_clear_huancun);
        confirm();
        assertFalse(cached.exists());

        // While logged in, the button reads 退出登录. Confirming it leaves no user and closes
        // settings.
        assertEquals("退出登录", text(settings, R.id.button_loginorclear));
        tap(settings, R.id.button_loginorclear);
        confirm();
        assertTrue(ClientController.getController().noUser(app()));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void feedbackNeedsAValidContactAndItsFirstOneEarnsPoints() {
        login("100");
        GetMarks exam = new GetMarks();
        exam.setClassId("3001");
        // The marks with class 3001 are set before the screen opens.
        ClientController.getController().setMarks(app(), exam);
        O06_FeedbackActivity feedback = start(O06_FeedbackActivity.class, null);
        type(feedback, R.id.edit_fankui_tucao, "题库里能加上错题导出吗");
        type(feedback, R.id.edit_fankui_niuhao, "abc");
        tap(feedback, R.id.but_menu);
        // "abc" is neither a phone number, an e-mail address nor a QQ number, so posting only
        // shows this dialog.
        assertEquals("请填写正确的手机号、邮箱或QQ号", dialogText());

        type(feedback, R.id.edit_fankui_niuhao, "13800000001");
        tap(feedback, R.id.but_menu);
        assertEquals("题库里能加上错题导出吗", Store.first("feedbacks", "userId", "100").get("content"));
        // Once a valid number is given, the post stores the content for user 100 and the user's
        // integral is 130.
        assertEquals(130, ClientController.getController().getUser(app()).getIntegral());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void feedbackWithAPictureThatIsNoImageSaysSoInsteadOfCrashing() throws IOException {
        login("100");
        AQ07_GridviewPicLoader.mSelectedImage.add(File.createTempFile("photo", ".jpg").getPath());
        O06_FeedbackActivity feedback = start(O06_FeedbackActivity.class, null);
        type(feedback, R.id.edit_fankui_tucao, "题库里能加上错题导出吗");
        type(feedback, R.id.edit_fankui_niuhao, "13800000001");
        tap(feedback, R.id.but_menu);
        assertEquals("本地异常", dialogText());
    }

    @Test
    public void aboutShowsTheVersionAndTheDownloadFolderIsSavedWhenWritable() {
        // The label is the fixed prefix joined with Allocation's version name.
        assertEquals("当前版本：" + Allocation.getAllocation(app()).getVersionName(),
                text(start(O07_AboutActivity.class, null), R.id.o07_tv_v));

        File folder = new File(new MethodsUtil().getSDCardPath(), "download/videos");
        assertTrue(folder.mkdirs() || folder.isDirectory());
        // The saved path is the download folder, so its subfolder videos is row 0. Clicking that
        // row and saving stores the subfolder's full path.
        Allocation.getAllocation(app()).setVideoRoad(folder.getParent());
        O08_DownloadWaypointActivity waypoint = start(O08_DownloadWaypointActivity.class, null);
        ListView list = (ListView) waypoint.findViewById(R.id.list_path);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("videos", text(row, R.id.otherAct_textView_lujing_item));
        row.findViewById(R.id.otherAct_linl_lujing).performClick();
        tap(waypoint, R.id.otherAct_save);
        assertEquals(folder.getPath(), Allocation.getAllocation(app()).getVideoRoad());
    }

    @Test
    public void aNewFolderWithoutANameIsAskedForAndNotTried() {
        File folder = new File(new MethodsUtil().getSDCardPath(), "download");
        assertTrue(folder.mkdirs() || folder.isDirectory());
        Allocation.getAllocation(app()).setVideoRoad(folder.getPath());
        O08_DownloadWaypointActivity waypoint = start(O08_DownloadWaypointActivity.class, null);
        tap(waypoint, R.id.otherAct_creat);
        Dialog name = ShadowDialog.getLatestDialog();
        // Confirming the new-folder dialog with an empty name only toasts. The same dialog stays
        // the latest and keeps showing, so no folder was attempted.
        tap(name.findViewById(R.id.dialog_but_r));
        assertEquals("请输入文件夹名称", toast());
        assertSame(name, ShadowDialog.getLatestDialog());
        assertTrue(name.isShowing());
    }
}
