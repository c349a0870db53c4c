/*
 * Tests the class and area pickers against a logged-in user. Setup logs in and loads the user's
 * class tags from the server, so 3001 starts as the current class. The first test sets a new
 * default, then uses the title button to change the class list, and finally types a pinyin filter.
 * Each step is checked both in the controller and in the server's userTags rows for user 100. The
 * second test picks an area from the title-bar mode.
 */
package com.example.examda.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.example.examda.R;
import com.example.examda.TestHost;
import com.example.examda.networking.ClientNewQuesBank;
import com.example.examda.networking.ClientOwn;
import com.example.examda.service.ClientController;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.Store;

/** Choosing exam classes (default, add, delete, pinyin filter) and the area. */
@RunWith(RobolectricTestRunner.class)
public class E10_SelectClustersActivityTest {
	private Application app;
	private ClientController controller;

	@Before
	public void setUp() {
		TestHost.startServer();
		app = RuntimeEnvironment.getApplication();
		controller = ClientController.getController();
		// The login must come before userlabels so the tags are fetched for user 100.
		new ClientOwn().login(app, "zhangsan", "123456");
		new ClientNewQuesBank().userlabels(app);
	}

	private E10_SelectClustersActivity open() {
		// Both tests open the screens with type 1.
		return TestHost.start(E10_SelectClustersActivity.class, new Intent().putExtra("type", 1));
	}

	private void click(E10_SelectClustersActivity activity, String text) throws InterruptedException {
		TestHost.find(activity.getWindow().getDecorView(), text).performClick();
		// The screen ignores a second tap within 500 ms.
		Thread.sleep(600);
		// Settling after the sleep runs whatever the tap posted to the main thread, such as the
		// server reply.
		TestHost.settle();
	}

	/**
	 * Returns the userTags row of user 100 for the class, or null when the server holds none.
	 */
	private static Map<String, Object> tag(String classId) {
		for (Map<String, Object> t : Store.find("userTags", "userId", "100")) {
			if (classId.equals(t.get("classId"))) return t;
		}
		return null;
	}

	@Test
	public void setsDefaultAddsDeletesAndFilters() throws InterruptedException {
		assertEquals("3001", controller.getMarks(app).getClassId());

		// One tap on a class makes it the default both locally and on the server, and closes the
		// screen.
		E10_SelectClustersActivity activity = open();
		click(activity, "二级建造师");
		assertEquals("3002", controller.getMarks(app).getClassId());
		assertTrue(activity.isFinishing());
		assertEquals(Boolean.TRUE, tag("3002").get("isDefault"));
		assertEquals(Boolean.FALSE, tag("3001").get("isDefault"));

		activity = open();
		// After the title button, a tap on 会计从业资格 is expected to leave no server tag for 3003. A
		// tap on 注册会计师 is expected to create one for 3004.
		activity.findViewById(R.id.title_but).performClick();
		click(activity, "会计从业资格");
		assertNull(tag("3003"));
		click(activity, "注册会计师");
		assertEquals("3004", tag("3004").get("classId"));
		List<String> stored = classIds(controller);
		assertTrue(stored.contains("3004") && !stored.contains("3003"));

		((EditText) activity.findViewById(R.id.e08_ev)).setText("zhuce");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.filter_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.data_layout).getVisibility());
		View filtered = TestHost.find(activity.findViewById(R.id.filter_layout), "注册会计师");
		assertTrue(filtered != null && TestHost.find(activity.findViewById(R.id.filter_layout), "会计从业资格") == null);
	}

	@Test
	public void areaChosenFromTheTitleBarIsStored() {
		// In type 1 the area is stored and the screen closes without starting a new one.
		E11_SelectCityActivity activity = TestHost.start(E11_SelectCityActivity.class, new Intent().putExtra("type", 1));
		TestHost.find(activity.getWindow().getDecorView(), "上海").performClick();
		assertEquals("上海", controller.getAreas(app).getAreaName());
		assertTrue(activity.isFinishing());
		assertNull(TestHost.nextStarted());
	}

	/**
	 * Collects the class ids of every class the controller has stored locally.
	 */
	private static List<String> classIds(ClientController controller) {
		List<String> ids = new java.util.ArrayList<String>();
		for (com.example.examda.entitys.GetMarks m : controller.getGetMarks(RuntimeEnvironment.getApplication())) {
			ids.add(m.getClassId());
		}
		return ids;
	}
}
