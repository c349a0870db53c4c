/*
 * Feeds push payloads straight into PushReceiver and reads the screen each notification would
 * open. The target comes from the saved intent inside the notification's PendingIntent. The type
 * and specialFlag fields of the payload pick news details, a special topic, or the splash when no
 * type is given. A missing system notification sound must not stop the notification. A last test
 * creates ExamdaService and waits for it to register the device, with no user, on the test server.
 */
package com.example.examda.broadcastAndService.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.example.examda.TestHost;
import com.example.examda.broadcastAndService.ExamdaService;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import apiserver.Store;

/** A push message becomes a notification that opens its screen; the service registers the device. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
	private Application app;

	@Before
	public void setUp() {
		TestHost.startServer();
		app = RuntimeEnvironment.getApplication();
		// The device's notification sound, which the notification plays.
		Settings.System.putString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND,
				"content://media/internal/audio/media/1");
	}

	/**
	 * Wraps the JSON as bytes under action 10001 and calls onReceive directly. It then advances
	 * the main looper 6 s so any delayed notification is posted. The first notification is read,
	 * so a push that posts none fails at get(0).
	 */
	private Intent receive(String payload) {
		Intent push = new Intent().putExtra("action", 10001).putExtra("payload", payload.getBytes());
		new PushReceiver().onReceive(app, push);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void newsPushOpensThePushedNews() {
		// Type 8 with specialFlag 0 opens news details with the typeId as id and type 1.
		Intent target = receive("{\"type\":8,\"typeId\":\"77\",\"content\":\"报名开始\",\"data\":{\"specialFlag\":0}}");
		assertEquals("com.example.examda.module.consult.activity.C20_NewsDetails",
				target.getComponent().getClassName());
		assertEquals("77", target.getStringExtra("id"));
		assertEquals(1, target.getIntExtra("type", 0));
	}

	@Test
	public void specialPushOpensTheSpecialWithItsTitle() {
		// Changing specialFlag to 1 switches the target to the special screen and passes content
		// as its title.
		Intent target = receive("{\"type\":8,\"typeId\":\"112\",\"content\":\"一级建造师考试专题\",\"data\":{\"specialFlag\":1}}");
		assertEquals("com.example.examda.module.consult.activity.C18_Special", target.getComponent().getClassName());
		assertEquals("112", target.getStringExtra("id"));
		assertEquals("一级建造师考试专题", target.getStringExtra("title"));
	}

	@Test
	public void pushWithoutTypeOpensTheApp() {
		Intent target = receive("{\"content\":\"你好\"}");
		assertEquals("com.example.examda.activity.E01_AccessActivity", target.getComponent().getClassName());
	}

	@Test
	public void pushOnADeviceWithoutNotificationSoundStillNotifies() {
		// Clears the sound that setUp stored, so the receiver runs with no notification sound set.
		Settings.System.putString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND, null);
		Intent target = receive("{\"content\":\"你好\"}");
		assertEquals("com.example.examda.activity.E01_AccessActivity", target.getComponent().getClassName());
	}

	@Test
	public void serviceRegistersTheDeviceForPush() throws InterruptedException {
		// Only create is called. The registration runs in the background, so the loop waits up to
		// 80 × 100 ms for a pushClients row.
		ServiceController<ExamdaService> service = Robolectric.buildService(ExamdaService.class).create();
		for (int i = 0; i < 80 && Store.table("pushClients").isEmpty(); i++) {
			Thread.sleep(100);
		}
		service.destroy();
		assertFalse(Store.table("pushClients").isEmpty());
		// With no user logged in, the device is registered under userid "0".
		assertEquals("0", Store.table("pushClients").get(0).get("userid"));
		// Creating the service also asks for another service to be started.
		assertTrue(shadowOf(app).getNextStartedService() != null);
	}
}
