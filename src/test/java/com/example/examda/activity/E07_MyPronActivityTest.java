/*
 * Exercises the Me tab's rows against the test server. The first test has no user and checks that
 * the head and the member-only rows lead to the login screen, while the cache and settings rows
 * open directly. The second test logs in first and checks the user's nickname and the screen
 * behind each row. Targets are compared as fully qualified class-name strings.
 */
package com.example.examda.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.example.examda.TestHost;
import com.example.examda.R;
import com.example.examda.networking.ClientOwn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Me tab opens its screens, through the login when one needs a user. */
@RunWith(RobolectricTestRunner.class)
public class E07_MyPronActivityTest {

	@Before
	public void setUp() {
		// No login happens here, so each test chooses its own user state.
		TestHost.startServer();
	}

	/**
	 * Finds the row by its label text and clicks the label's parent, the row itself. It then
	 * returns the class name of the activity that click started.
	 */
	private static String open(E07_MyPronActivity me, String row) {
		((View) TestHost.find(me.findViewById(R.id.e07_rows), row).getParent()).performClick();
		return TestHost.nextStarted().getComponent().getClassName();
	}

	@Test
	public void loggedOutRowsAskForTheLoginExceptCacheAndSettings() {
		E07_MyPronActivity me = Robolectric.buildActivity(E07_MyPronActivity.class).setup().get();
		// Without a user, the name field shows the login prompt string.
		assertEquals(me.getString(R.string.e07_string_login), ((TextView) me.findViewById(R.id.e07_name)).getText());
		String login = "com.example.examda.module.own.newActivity.NO01_UserLoginActivity";
		me.findViewById(R.id.e07_head).performClick();
		assertEquals(login, TestHost.nextStarted().getComponent().getClassName());
		assertEquals(login, open(me, "我的订单"));
		assertEquals(login, open(me, "消息中心"));
		// These two rows work without a user, unlike the rows above.
		assertEquals("com.example.examda.module.down.activity.D04_CachePublicActivity", open(me, "离线缓存"));
		assertEquals("com.example.examda.module.own.activity.O05_SettingsActivity", open(me, "设置"));
	}

	@Test
	public void loggedInShowsTheUserAndOpensTheScreens() {
		// Logs in through the network client before the screen is built, so the screen reads the
		// user when it is created.
		new ClientOwn().login(RuntimeEnvironment.getApplication(), "zhangsan", "123456");
		E07_MyPronActivity me = Robolectric.buildActivity(E07_MyPronActivity.class).setup().get();
		assertEquals("张三", ((TextView) me.findViewById(R.id.e07_name)).getText().toString());
		me.findViewById(R.id.e07_head).performClick();
		// With a user, the head opens the personal center instead of the login screen.
		assertEquals("com.example.examda.module.own.activity.O09_PersonalCenterActivity", TestHost.nextStarted().getComponent().getClassName());
		assertEquals("com.example.examda.module.own.activity.O14_MsgCenter", open(me, "消息中心"));
		assertEquals("com.example.examda.module.own.activity.O24_YHQActivity", open(me, "我的优惠券"));
		assertEquals("com.example.examda.module.review.newActivity.NR07_CourseRecordActivity", open(me, "课程记录"));
		assertEquals("com.example.examda.module.integral.activity.I02_integralDetails", open(me, "我的积分"));
		assertEquals("com.example.examda.module.consult.activity.C21_InformationCollectionActivity", open(me, "我的收藏"));
		assertEquals("com.example.examda.module.consult.activity.C23_MyComments", open(me, "我的评论"));
	}
}
