/*
 * Drives the app's start-up end to end against the test server. The first test walks an empty
 * install from the splash through the welcome, class and area screens to home. It then starts the
 * splash again to check that the stored choices skip those screens. The second test seeds a saved
 * account and checks that the splash logs in, loads the user's classes and registers the user for
 * push. The static helpers startSplash and awaitStarted are also used by E04_CoolViewActivityTest.
 */
package com.example.examda.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import com.example.examda.R;
import com.example.examda.TestHost;
import com.example.examda.entitys.Areas;
import com.example.examda.entitys.GetMarks;
import com.example.examda.service.Allocation;
import com.example.examda.service.ClientController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.Store;

/** The start, from the splash through the first-run choices to home, and the stored login. */
@RunWith(RobolectricTestRunner.class)
public class E01_AccessActivityTest {
	private Application app;

	/** Starts the splash and lets its one-second fade run out. */
	static void startSplash(Intent intent) {
		// A null intent falls back to a plain intent for the splash, so callers can pass a
		// link-built intent or nothing.
		Robolectric.buildActivity(E01_AccessActivity.class, intent != null ? intent
				: new Intent(RuntimeEnvironment.getApplication(), E01_AccessActivity.class)).setup();
		// 1100 ms is 100 ms past the fade, so the splash's delayed start of the next screen has
		// been posted and run before settling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		TestHost.settle();
	}

	/** The next activity the app asks to start, waiting up to 5 s for background work (settling meanwhile). */
	static Intent awaitStarted() {
		// 50 rounds of 100 ms make the 5 s budget. The method returns null when nothing started,
		// and the callers then dereference it.
		for (int i = 0; i < 50; i++) {
			TestHost.settle(100);
			Intent next = TestHost.nextStarted();
			if (next != null) return next;
		}
		return null;
	}

	@Before
	public void setUp() {
		// Runs before each test so the app's requests reach a fresh test server.
		TestHost.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void firstStartAsksClassAndAreaAndTheNextStartGoesHome() {
		startSplash(null);
		// With no stored class, the splash is expected to route to the welcome screen.
		Intent next = awaitStarted();
		assertEquals(E02_WelcomeActivity.class.getName(), next.getComponent().getClassName());

		E02_WelcomeActivity welcome = Robolectric.buildActivity(E02_WelcomeActivity.class, next).setup().get();
		welcome.findViewById(R.id.start_Button).performClick();
		// The click starts the next screen at once, so no waiting is needed here.
		next = TestHost.nextStarted();
		assertEquals(E10_SelectClustersActivity.class.getName(), next.getComponent().getClassName());

		E10_SelectClustersActivity classes = TestHost.start(E10_SelectClustersActivity.class, next);
		TestHost.tap(TestHost.find(classes.getWindow().getDecorView(), "一级建造师"));
		next = TestHost.nextStarted();
		assertEquals(E11_SelectCityActivity.class.getName(), next.getComponent().getClassName());

		E11_SelectCityActivity areas = TestHost.start(E11_SelectCityActivity.class, next);
		TestHost.find(areas.getWindow().getDecorView(), "北京").performClick();
		assertEquals(E03_HomeActivity.class.getName(), TestHost.nextStarted().getComponent().getClassName());
		// Allocation holds the choices made on the class and area screens. The class chosen by
		// name is expected to carry id 3001 and news class n1.
		GetMarks marks = Allocation.getAllocation(app).getMarks();
		Areas area = Allocation.getAllocation(app).getAreas();
		assertEquals("3001", marks.getClassId());
		assertEquals("n1", marks.getNewsClassId());
		assertEquals("北京", area.getAreaName());

		// The next start (a new process: the stored choices stay) goes straight home.
		TestHost.startServer();
		startSplash(null);
		assertEquals(E03_HomeActivity.class.getName(), awaitStarted().getComponent().getClassName());
	}

	@Test
	public void storedAccountLogsInAndRegistersPush() throws InterruptedException {
		// Seeds a stored edition, user name with password, and account type, so the splash finds a
		// saved login to replay.
		Allocation allocation = Allocation.getAllocation(app);
		allocation.setEdition();
		allocation.setLoginUser("zhangsan");
		allocation.setLoginUser("zhangsan", "123456");
		allocation.setLoginUserType("ZHANGHAO");
		ClientController controller = ClientController.getController();

		startSplash(null);
		// Polls for up to 100 × 50 ms for the push-client row of user 100. The sleep lets
		// background threads run, and settle drains what they post to the main thread.
		for (int i = 0; i < 100 && Store.find("pushClients", "userid", "100").isEmpty(); i++) {
			TestHost.settle();
			Thread.sleep(50);
		}

		assertFalse(controller.noUser(app));
		assertEquals("张三", controller.getUser(app).getNickName());
		assertFalse(Store.find("pushClients", "userid", "100").isEmpty());
		// The login brought the user's classes: the default one is the current class.
		assertNotNull(controller.getMarks(app));
		assertEquals("3001", controller.getMarks(app).getClassId());
	}
}
