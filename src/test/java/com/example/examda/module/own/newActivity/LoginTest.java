/*
 * Exercises the login screen and the screens reached from it, checking after each path the session
 * kept by ClientController and the settings kept by Allocation. Account login, phone login with an
 * SMS code read back from the Store, account creation for an unknown number, and third-party
 * sign-in are all driven through taps and typed text. The last test follows the msg extra of a
 * third-party login from the complete-info screen through the bind screen into the register link.
 */
package com.example.examda.module.own.newActivity;

import static com.example.examda.TestHost.app;
import static com.example.examda.TestHost.dialogText;
import static com.example.examda.TestHost.nextStarted;
import static com.example.examda.TestHost.start;
import static com.example.examda.TestHost.tap;
import static com.example.examda.TestHost.tapInDialog;
import static com.example.examda.TestHost.text;
import static com.example.examda.TestHost.toast;
import static com.example.examda.module.own.OwnTestSupport.prepare;
import static com.example.examda.module.own.OwnTestSupport.sentCode;
import static com.example.examda.module.own.OwnTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.example.examda.R;
import com.example.examda.module.own.activity.O03_RetrievePasswordActivity;
import com.example.examda.module.own.activity.O04_PublicWebActivity;
import com.example.examda.service.Allocation;
import com.example.examda.service.ClientController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import apiserver.Store;

/** Login NO01 (account, phone and SMS code, third parties) and the bind screens after a third-party login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() {
        prepare();
    }

    @Test
    public void accountLoginRefusesAnEmptyAccountAndAWrongPasswordAndStoresTheUserOnTheRightOne() {
        // No user is logged in here; each test signs in through the screen itself.
        NO01_UserLoginActivity login = start(NO01_UserLoginActivity.class, null);
        // An empty account is refused first, with a toast rather than a dialog.
        tap(login, R.id.no01_loginbut);
        assertEquals("请输入账号", toast());

        type(login, R.id.no01_accountet, "zhangsan");
        type(login, R.id.no01_pwdet, "654321");
        tap(login, R.id.no01_loginbut);
        // A wrong password comes back as a dialog and leaves no user in the session.
        assertEquals("用户名或密码错误", dialogText());
        assertTrue(ClientController.getController().noUser(app()));

        type(login, R.id.no01_pwdet, "123456");
        tap(login, R.id.no01_loginbut);
        assertEquals("100", ClientController.getController().getUser(app()).getUserId());
        // Besides the session user, the typed account name is remembered in Allocation.
        assertEquals("zhangsan", Allocation.getAllocation(app()).getLoginUser());
        assertTrue(login.isFinishing());
    }

    @Test
    public void phoneLoginChecksTheCodeTheServerSent() {
        NO01_UserLoginActivity login = start(NO01_UserLoginActivity.class, null);
        // no01_tellogin switches the screen to phone login before its fields are used.
        tap(login, R.id.no01_tellogin);
        type(login, R.id.no01_telet2, "13800000002");
        tap(login, R.id.no01_getdynamiccodebut);
        String code = sentCode("smsCodes", "mobile", "13800000002");

        // Appending a digit guarantees a code that differs from the one sent.
        type(login, R.id.no01_dynamicodeet2, code + "1");
        tap(login, R.id.no01_fastloginbut);
        assertEquals("验证码错误", dialogText());

        type(login, R.id.no01_dynamicodeet2, code);
        tap(login, R.id.no01_fastloginbut);
        assertEquals("101", ClientController.getController().getUser(app()).getUserId());
        // A phone login records its login type as tel.
        assertEquals("tel", Allocation.getAllocation(app()).getLoginUserType());
    }

    @Test
    public void aDoubleTapOnGetCodeRunsOneCountdown() {
        NO01_UserLoginActivity login = start(NO01_UserLoginActivity.class, null);
        tap(login, R.id.no01_tellogin);
        type(login, R.id.no01_telet2, "13800000002");
        // The first click uses performClick without the tap helper, so the second tap lands before
        // the first click's queued work has run; the screen must still start only one countdown.
        login.findViewById(R.id.no01_getdynamiccodebut).performClick();
        tap(login, R.id.no01_getdynamiccodebut);
        // Advances the main looper by one simulated second, so the label shows the count after one
        // tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新获取(58)", text(login, R.id.no01_getdynamiccodebut));
    }

    @Test
    public void aNewPhoneNumberMakesItsAccountWhenTheUserGoesOn() {
        NO01_UserLoginActivity login = start(NO01_UserLoginActivity.class, null);
        tap(login, R.id.no01_tellogin);
        // 13900000009 belongs to no seeded user, so after the code the screen asks before making
        // an account.
        type(login, R.id.no01_telet2, "13900000009");
        tap(login, R.id.no01_getdynamiccodebut);
        type(login, R.id.no01_dynamicodeet2, sentCode("smsCodes", "mobile", "13900000009"));
        tap(login, R.id.no01_fastloginbut);

        // The new account's id is assigned by the server, so the test looks it up by the mobile
        // number.
        tapInDialog(R.id.no01_continue);
        String userId = String.valueOf(Store.first("users", "mobile", "13900000009").get("userId"));
        assertEquals(userId, ClientController.getController().getUser(app()).getUserId());
    }

    @Test
    public void thirdPartySignInEndsInTheStandInsCancel() {
        // A package is installed in the shadow package manager so the app finds that third-party
        // app on the device.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        shadowOf(app().getPackageManager()).installPackage(qq);
        NO01_UserLoginActivity login = start(NO01_UserLoginActivity.class, null);
        tap(login, R.id.no01_thirdloginmore);
        tap(login, R.id.no01_qq);
        // The sign-in does not complete, so the screen shows its failure toast.
        assertEquals("登录失败或已取消", toast());
        tap(login, R.id.no01_weibo);
        // The second third party also leaves the session empty and starts no screen.
        assertTrue(ClientController.getController().noUser(app()));
        assertNull(nextStarted());
    }

    @Test
    public void forgotPasswordAndRegisterOpenTheirScreens() {
        NO01_UserLoginActivity login = start(NO01_UserLoginActivity.class, null);
        tap(login, R.id.no01_forgetpwdtv);
        assertEquals(O03_RetrievePasswordActivity.class.getName(), nextStarted().getComponent().getClassName());
        // but_menu opens the register page in the in-app web screen, with the address in the url
        // extra.
        tap(login, R.id.but_menu);
        Intent web = nextStarted();
        assertEquals(O04_PublicWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://passport.studyhub.example/m/register?origin=android", web.getStringExtra("url"));
    }

    @Test
    public void completingAThirdPartyLoginHandsItsDataOnToTheBindAndRegisterScreens() {
        // The msg extra holds query parameters from a third-party login; they reappear unchanged
        // at the end of the register link.
        NO03_CompleteInfoActivity complete = start(NO03_CompleteInfoActivity.class,
                new Intent().putExtra("msg", "&from=qq&accessToken=t&avatar=&OpenId=o1&NickName="));
        // Choosing the existing-user option starts the bind screen, and its intent is passed on so
        // the msg data follows.
        tap(complete, R.id.no02_olduserrbut);
        NO04_AccountBindActivity bind = start(NO04_AccountBindActivity.class, nextStarted());

        type(bind, R.id.no01_accountet, "zhangsan");
        type(bind, R.id.no01_pwdet, "123456");
        tap(bind, R.id.no04_olduserbindbut);
        // Binding is refused in a dialog even with a correct account and password.
        assertEquals("请先使用第三方账号登录", dialogText());

        tap(bind, R.id.no04_but);
        // The register link is the login screen's link with the msg parameters appended.
        assertEquals("http://passport.studyhub.example/m/register?origin=android"
                + "&from=qq&accessToken=t&avatar=&OpenId=o1&NickName=", nextStarted().getStringExtra("url"));
    }
}
