/*
 * Drives the personal-center screen and the screens it opens under Robolectric, checking both what
 * each screen shows and what the server's Store holds afterwards. Sub-screens are reached through
 * open, which clicks a row and starts the requested activity from the captured intent. Their
 * results come back through giveBack, which replays the result on the profile so its labels
 * refresh. Screens not reached from the profile are started directly with the extras a caller
 * passes, such as operateType or type. Every test first calls prepare, and each then logs in user
 * 100, user 101 or a freshly inserted user 900.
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
import static com.example.examda.module.own.OwnTestSupport.prepare;
import static com.example.examda.module.own.OwnTestSupport.sentCode;
import static com.example.examda.module.own.OwnTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.examda.R;
import com.example.examda.entitys.Areas;
import com.example.examda.module.own.newActivity.NO05_ModifyBindActivity;
import com.example.examda.module.own.newActivity.NO08_SetAccountPwdActivity;
import com.example.examda.service.ClientController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import apiserver.Store;

/** The profile O09 and the screens it opens: nickname, gender, area, avatar, phone, e-mail, password, third parties. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Before
    public void setUp() {
        // The tests rely on the users set up here: user 100 shows nickname 张三 and has password
        // 123456.
        prepare();
    }

    /** Opens the screen that the row starts for a result, lets it finish, and hands its result back. */
    private static <T extends Activity> T open(Activity from, int row, Class<T> screen) {
        // The click must start an activity for a result; if it starts nothing, the shadow returns
        // null and the next line fails with a null pointer rather than an assertion.
        from.findViewById(row).performClick();
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        // Checking the component name catches a row that opens the wrong screen before the test
        // types into it.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Starting the screen with the captured intent passes on whatever extras the profile put
        // in it.
        return start(screen, intent);
    }

    /**
     * Delivers the result code and data the screen set back to the profile, as if the screen had
     * finished.
     */
    private static void giveBack(Activity from, Activity screen) {
        // receiveResult finds the pending request by comparing intents with filterEquals, which
        // ignores extras, so a fresh intent naming the same component matches the one the profile
        // started.
        Intent started = new Intent(from, screen.getClass());
        shadowOf(from).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Runs the work queued by the profile's result handling so its labels are current before
        // the asserts.
        settle();
    }

    @Test
    public void profileShowsTheUserAndStoresNicknameGenderAreaAndAvatar() throws Exception {
        login("100");
        O09_PersonalCenterActivity profile = start(O09_PersonalCenterActivity.class, null);
        assertEquals("张三", text(profile, R.id.o09_text_nick));
        assertEquals("男", text(profile, R.id.o09_text_sex));
        assertEquals("未绑定", text(profile, R.id.o09_text_email));

        // Each change below is checked twice: the Store row shows the save reached the server, and
        // the profile label shows the result reached the profile.
        O10_ChangeNicknameActivity nick = open(profile, R.id.o09_btn_02, O10_ChangeNicknameActivity.class);
        type(nick, R.id.nickname_et, "小张");
        tap(nick, R.id.but_menu);
        giveBack(profile, nick);
        assertEquals("小张", Store.first("users", "userId", "100").get("nickName"));
        assertEquals("小张", text(profile, R.id.o09_text_nick));

        O11_SetGenderActivity gender = open(profile, R.id.o09_btn_03, O11_SetGenderActivity.class);
        // o11_btn_02 selects the option that is stored as shenfen 2 and shown as 女; but_menu then
        // saves it.
        tap(gender, R.id.o11_btn_02);
        tap(gender, R.id.but_menu);
        giveBack(profile, gender);
        assertEquals(2, ((Number) Store.first("users", "userId", "100").get("shenfen")).intValue());
        assertEquals("女", text(profile, R.id.o09_text_sex));

        // The area picker is never started as a screen: the test answers the captured request
        // directly with an Areas object in the data extra.
        profile.findViewById(R.id.o09_btn_04).performClick();
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", new Areas("2", "上海", 2, "2")));
        settle();
        // Only the Store is checked for the area; the name 上海 comes from the Areas passed in.
        assertEquals("上海", Store.first("users", "userId", "100").get("location"));

        // the photo taken, then cropped (O13 answers its file with result code 3)
        profile.findViewById(R.id.o09_btn_01).performClick();
        // The avatar row opens a dialog, and its camera button starts the camera for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_camara).performClick();
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The camera result carries no intent, so null data is passed; the profile answers by
        // starting the crop screen.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(O13_CutPictureActivity.class.getName(), crop.getComponent().getClassName());
        // A few bytes are enough for the upload, since the test checks only the link the Store
        // keeps and not the image.
        File cropped = File.createTempFile("head", ".png");
        Files.write(cropped.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
        // The cropped file's path travels in the data extra.
        shadowOf(profile).receiveResult(crop, 3, new Intent().putExtra("data", cropped.getPath()));
        settle();
        String avatar = String.valueOf(Store.first("users", "userId", "100").get("avatar"));
        // The stored value is the assertion message, so a failure prints what was saved.
        assertTrue(avatar, avatar.startsWith("http://upfile.studyhub.example/files/"));
        // The session copy of the user must carry the same link as the Store.
        assertEquals(avatar, ClientController.getController().getUser(app()).getAvatar());
    }

    @Test
    public void bindTheEmailWithTheCodeSentToIt() {
        login("100");
        O09_PersonalCenterActivity profile = start(O09_PersonalCenterActivity.class, null);
        // The e-mail row opens the same bind screen that the phone and password tests below start
        // directly.
        O18_ModifyBindActivity bind = open(profile, R.id.o09_email_layout, O18_ModifyBindActivity.class);
        // The code is requested after both the current password and the new address are typed;
        // sentCode then reads it back from the emailCodes table by that address.
        type(bind, R.id.currentpwd_et, "123456");
        type(bind, R.id.account_et, "zhangsan@example.com");
        tap(bind, R.id.getidentifycode);
        type(bind, R.id.identifycode_et, sentCode("emailCodes", "email", "zhangsan@example.com"));
        tap(bind, R.id.confirmbtn);
        // The Store is checked before giveBack: confirming saves at once, but the profile label
        // only changes after the result is handed back.
        assertEquals("zhangsan@example.com", Store.first("users", "userId", "100").get("email"));
        giveBack(profile, bind);
        assertEquals("zhangsan@example.com", text(profile, R.id.o09_text_email));
    }

    @Test
    public void bindThePhoneTypedWithThePasswordAndItsCode() {
        // User 900 starts with no phone bound and an empty mobile.
        Store.insert("users", Store.row("userId", "900", "userName", "lisi", "pwd", "123456", "nickName", "李四",
                "isbindmobile", false, "mobile", "", "location", ""));
        login("900");
        // Started directly with operateType 1, the value used here for binding a phone.
        O18_ModifyBindActivity bind = start(O18_ModifyBindActivity.class, new Intent().putExtra("operateType", 1));
        type(bind, R.id.currentpwd_et, "123456");
        type(bind, R.id.account_et, "13900000003");
        tap(bind, R.id.getidentifycode);
        type(bind, R.id.identifycode_et, sentCode("smsCodes", "mobile", "13900000003"));
        // The code was sent to 13900000003, so confirming with 13900000004 must not bind; the next
        // assert only checks that Store and session still agree, since nothing was saved.
        type(bind, R.id.account_et, "13900000004");
        tap(bind, R.id.confirmbtn);
        assertEquals(Store.first("users", "userId", "900").get("mobile"), ClientController.getController().getUser(app()).getMobile());

        // Going back to the number the code was sent to lets the same code through.
        type(bind, R.id.account_et, "13900000003");
        tap(bind, R.id.confirmbtn);
        assertEquals("13900000003", Store.first("users", "userId", "900").get("mobile"));
        assertEquals("13900000003", ClientController.getController().getUser(app()).getMobile());
        assertTrue(bind.isFinishing());
    }

    @Test
    public void changeThePasswordOnlyWithTheCurrentOne() {
        login("100");
        // operateType 5 turns the bind screen into a password change: account_et takes the new
        // password and identifycode_et its repeat.
        O18_ModifyBindActivity change = start(O18_ModifyBindActivity.class, new Intent().putExtra("operateType", 5));
        // The first attempt has both a wrong current password and two different new ones; the
        // mismatch toast is what shows, so the new fields are compared before the current password
        // is checked.
        type(change, R.id.currentpwd_et, "111111");
        type(change, R.id.account_et, "abc12345");
        type(change, R.id.identifycode_et, "abc12346");
        tap(change, R.id.but_menu);
        assertEquals("两次输入的密码不一致", toast());

        // With matching new passwords, the wrong current password 111111 is now refused in a
        // dialog.
        type(change, R.id.identifycode_et, "abc12345");
        tap(change, R.id.but_menu);
        assertEquals("当前密码错误", dialogText());

        type(change, R.id.currentpwd_et, "123456");
        tap(change, R.id.but_menu);
        // The Store keeps the new password as typed.
        assertEquals("abc12345", Store.first("users", "userId", "100").get("pwd"));
        assertTrue(change.isFinishing());
    }

    @Test
    public void bindAPhoneWithTheCaptchaAndTheSmsCode() {
        Store.insert("users", Store.row("userId", "900", "userName", "lisi", "pwd", "123456", "nickName", "李四",
                "isbindmobile", false, "mobile", "", "location", ""));
        login("900");
        O09_PersonalCenterActivity profile = start(O09_PersonalCenterActivity.class, null);
        NO05_ModifyBindActivity bind = open(profile, R.id.o09_tel_layout, NO05_ModifyBindActivity.class);
        type(bind, R.id.no01_telet2, "13900000003");
        // The image code from captcha() is typed before the SMS code is requested.
        type(bind, R.id.no01_validationet1, captcha());
        tap(bind, R.id.no01_getdynamiccodebut);
        type(bind, R.id.no01_dynamicodeet2, sentCode("smsCodes", "mobile", "13900000003"));
        tap(bind, R.id.no01_fastloginbut);
        assertEquals("13900000003", Store.first("users", "userId", "900").get("mobile"));
        // Binding also sets the session user's bind flag, not only the stored mobile.
        assertTrue(ClientController.getController().getUser(app()).isBindmobile());
        assertTrue(bind.isFinishing());
    }

    @Test
    public void bindAPhoneOnTheScreenRecreatedAfterARotation() {
        Store.insert("users", Store.row("userId", "900", "userName", "lisi", "pwd", "123456", "nickName", "李四",
                "isbindmobile", false, "mobile", "", "location", ""));
        login("900");
        // recreate destroys and rebuilds the activity as a rotation does; the test then works only
        // with the new instance.
        NO05_ModifyBindActivity bind = Robolectric.buildActivity(NO05_ModifyBindActivity.class).setup().recreate().get();
        // Runs work queued by the recreated screen before typing into it.
        settle();
        type(bind, R.id.no01_telet2, "13900000003");
        type(bind, R.id.no01_validationet1, captcha());
        tap(bind, R.id.no01_getdynamiccodebut);
        type(bind, R.id.no01_dynamicodeet2, sentCode("smsCodes", "mobile", "13900000003"));
        tap(bind, R.id.no01_fastloginbut);
        assertEquals("13900000003", Store.first("users", "userId", "900").get("mobile"));
    }

    @Test
    public void aPhoneAccountSetsItsPassword() {
        login("101");
        // SET_PWD selects the mode that sets a password for user 101, an account made by phone.
        NO08_SetAccountPwdActivity set = start(NO08_SetAccountPwdActivity.class,
                new Intent().putExtra("type", NO08_SetAccountPwdActivity.SET_PWD));
        type(set, R.id.no08_tv_pwd, "abc123");
        // abc124 differs from abc123 only in its last character, which is enough for the mismatch
        // toast.
        type(set, R.id.no08_tv_repwd, "abc124");
        tap(set, R.id.no09_commit);
        assertEquals("两次输入的密码不一致", toast());

        type(set, R.id.no08_tv_repwd, "abc123");
        tap(set, R.id.no09_commit);
        assertEquals("abc123", Store.first("users", "userId", "101").get("pwd"));
        assertTrue(set.isFinishing());
    }

    @Test
    public void bindingAThirdPartyAskesForTheAccountToBeCompletedFirst() {
        login("100");
        O19_TrdPartyBindActivity third = start(O19_TrdPartyBindActivity.class, null);
        assertEquals("未绑定QQ", text(third, R.id.qqusername));
        // User 100 has nothing bound here; tapping the row shows a toast and starts the
        // complete-info screen instead of binding.
        tap(third, R.id.qqbindlayout);
        assertEquals("请先完善账号信息", toast());
        assertEquals(O20_CompleteInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
