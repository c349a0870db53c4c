/*
 * Robolectric tests of ThirdParties share and pay flows and of WXEntryActivity, run on a bare
 * Activity with the TestHost server started. Results are read from ClientController, the latest
 * dialog and a pay callback.
 */
package com.example.examda.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Message;

import com.example.examda.R;
import com.example.examda.TestHost;
import com.example.examda.service.ClientController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Sharing ends in the stand-ins' cancel, paying ends unpaid, WeChat's results reach the app. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartiesTest {
	private Activity activity;

	@Before
	public void setUp() {
		TestHost.startServer();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void shareToQqEndsCancelledAndWithoutTheAppSaysSo() {
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		// Registers the QQ package with the shadow package manager, so the share takes the
		// installed-QQ branch.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
		new ThirdParties().showDialog(activity, "标题", "摘要", "http://www.studyhub.example/n/1", "", null, false);
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_by_share_qq).performClick();
		// The QQ share sets the isTencent flag and closes the share dialog.
		assertTrue(ClientController.getController().isTencent);
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());

		// WeChat is not installed: the share stops at a prompt.
		new ThirdParties().showDialog(activity, "标题", "摘要", "http://www.studyhub.example/n/1", "", null, false);
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_by_share_weixin).performClick();
		assertEquals(activity.getString(R.string.errcode_app02), TestHost.dialogText());
	}

	@Test
	public void alipayEndsUnpaid() {
		// A one-slot array lets the anonymous callback store its message, since a local variable
		// it captures must be effectively final.
		final Message[] result = new Message[1];
		new ThirdParties().zhifu(activity, new ThirdParties.OnZhiFuBaoEnd() {
			@Override
			public void end(Message message, String resultInfo) {
				result[0] = message;
			}
		}, "partner=\"1\"&out_trade_no=\"1001\"");
		// The pay result comes back asynchronously, so the test settles in steps of 200 for at
		// most 50 rounds, stopping early once the callback has fired.
		for (int i = 0; i < 50 && result[0] == null; i++) {
			TestHost.settle(200);
		}
		assertNotNull(result[0]);
		// PayTask answers status 6001, and the callback message carries it as what.
		assertEquals(6001, result[0].what);
	}

	@Test
	public void weChatSignInResultGivesTheCode() {
		// errCode 0 with a code extra stands for a successful WeChat sign-in, and WXEntryActivity
		// stores the code on ClientController.
		Intent result = new Intent(activity, WXEntryActivity.class).putExtra("errCode", 0).putExtra("code", "wx-code");
		Robolectric.buildActivity(WXEntryActivity.class, result).setup();
		assertEquals("wx-code", ClientController.getController().getCode());
	}
}
