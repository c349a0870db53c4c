/*
 * Checks which embedded tab screen E03_HomeActivity shows. The start tab depends on the chosen
 * class, and each radio button swaps the hosted activity. Every test sets Beijing as the area and
 * starts the test server first.
 */
package com.example.examda.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.RadioButton;

import com.example.examda.R;
import com.example.examda.TestHost;
import com.example.examda.entitys.Areas;
import com.example.examda.service.ClientController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home tabs switch, each showing its screen; a class without news opens on another tab. */
@RunWith(RobolectricTestRunner.class)
public class E03_HomeActivityTest {
	private Application app;

	@Before
	public void setUp() {
		TestHost.startServer();
		app = RuntimeEnvironment.getApplication();
		// An area is stored up front so home has one when it opens.
		ClientController.getController().setAreas(app, new Areas("1", "北京", 1, "1"));
	}

	/**
	 * Home hosts its tabs through a LocalActivityManager, so the tab now shown is its current
	 * activity, compared by simple class name.
	 */
	private static String current(E03_HomeActivity home) {
		return home.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName();
	}

	@Test
	public void tabsSwitchToTheirScreens() {
		// Class 3001 is expected to open on the information tab.
		TestHost.chooseClass("3001");
		E03_HomeActivity home = TestHost.start(E03_HomeActivity.class, null);
		assertEquals("IF01_InformationActivity", current(home));
		// Clicking each button is enough to switch screens. The last check confirms the clicked
		// button also becomes checked.
		home.findViewById(R.id.radio_button4).performClick();
		assertEquals("E07_MyPronActivity", current(home));
		home.findViewById(R.id.radio_button3).performClick();
		assertEquals("NQ01_NewQuestionDbActivity", current(home));
		home.findViewById(R.id.radio_button2).performClick();
		assertEquals("NL08_LessonHomeActivity", current(home));
		assertTrue(((RadioButton) home.findViewById(R.id.radio_button2)).isChecked());
	}

	@Test
	public void classWithoutNewsOrQuestionsOpensOnCourses() {
		// Class 3004 skips the news and question tabs and opens straight on courses.
		TestHost.chooseClass("3004");
		E03_HomeActivity home = TestHost.start(E03_HomeActivity.class, null);
		assertEquals("NL08_LessonHomeActivity", current(home));
	}
}
