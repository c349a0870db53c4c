package com.example.examda.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.example.examda.R;
import com.example.examda.TestHost;
import com.example.examda.entitys.Areas;
import com.example.examda.service.Allocation;
import com.example.examda.service.ClientController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The picture viewer opened from a page, and the web link that starts the app on a class. */
@RunWith(RobolectricTestRunner.class)
public class E04_CoolViewActivityTest {
	private Application app;

	@Before
	public void setUp() {
		TestHost.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void viewerShowsThePicturesFromTheChosenOne() {
		// A bare Activity stands in as the page the viewer is started from.
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		// Index 1 of the two URLs given makes the pager open on the second picture.
		E04_CoolViewActivity.startCoolViewActivity(page, "图片", 1, "http://img.studyhub.example/news/101.png",
				"http://img.studyhub.example/course/101.png");
		E04_CoolViewActivity viewer = TestHost.start(E04_CoolViewActivity.class, TestHost.nextStarted());
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.hackyViewPager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals("图片", TestHost.text(viewer, R.id.title));
		for (int i = 0; i < 2; i++) {
			// Each page's ImageView must hold a decoded bitmap, so both URLs were fetched from the
			// test server.
			assertNotNull(((BitmapDrawable) ((ImageView) pager.getChildAt(i)).getDrawable()).getBitmap());
		}
	}

	@Test
	public void webLinkStartsTheAppOnItsClass() {
		// With an edition and an area already stored, the splash is expected to go straight home
		// rather than through the first-run screens.
		Allocation.getAllocation(app).setEdition();
		ClientController.getController().setAreas(app, new Areas("1", "北京", 1, "1"));
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("examda://start?classId=3002"));
		Robolectric.buildActivity(E09_WebStartActivity.class, link).setup();
		Intent next = TestHost.nextStarted();
		// The web start hands the splash an intent with fromType 9, which is how that route is
		// marked.
		assertEquals(9, next.getIntExtra("fromType", 0));

		// The splash is started with that intent and is expected to apply classId 3002 from the
		// link.
		E01_AccessActivityTest.startSplash(next);
		assertEquals(E03_HomeActivity.class.getName(), E01_AccessActivityTest.awaitStarted().getComponent().getClassName());
		assertEquals("3002", ClientController.getController().getMarks(app).getClassId());
	}
}
