/*
 * Opens E12_InformationActivity for class 3001 with Beijing as the area. It checks the contents of
 * the latest-news block and the special topic with its tag. It also checks the eight tiles and
 * what the answers tile sends when clicked. Every value comes from the test server's data for that
 * class.
 */
package com.example.examda.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.TestHost;
import com.example.examda.entitys.Areas;
import com.example.examda.service.ClientController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The old news home shows the class's latest news, a course and its tiles, each opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class E12_InformationActivityTest {

	@Test
	public void showsTheNewsACourseAndTheTilesOfTheClass() {
		TestHost.startServer();
		TestHost.chooseClass("3001");
		ClientController.getController().setAreas(TestHost.app(), new Areas("1", "北京", 1, "1"));
		E12_InformationActivity home = TestHost.start(E12_InformationActivity.class, null);
		// In the latest block, child 0 is the newest news item and child 2 the course item.
		ViewGroup latest = (ViewGroup) home.findViewById(R.id.e12_addnews_line);
		assertEquals("2027年一级建造师考试报名时间公布", TestHost.text(latest.getChildAt(0), R.id.imfor_text_title));
		assertEquals("一级建造师精品班", TestHost.text(latest.getChildAt(2), R.id.e12_listen_title));
		// The layout check confirms the latest block sits wholly above the special view.
		assertTrue("newest news above the special", latest.getBottom() <= home.findViewById(R.id.e12_special_view).getTop());
		TextView special = (TextView) home.findViewById(R.id.e12_special_title_biaoqian);
		assertEquals("一级建造师考试专题", TestHost.text(home, R.id.e12_special_title));
		assertEquals(View.VISIBLE, special.getVisibility());
		assertEquals("专题", special.getText().toString());

		GridView tiles = (GridView) home.findViewById(R.id.e12_mygridview);
		assertEquals(8, tiles.getAdapter().getCount());
		// The tile view is built straight from the adapter at position 2, without any scrolling.
		// Its click starts a screen whose objectName joins the class name and 203.
		View answers = tiles.getAdapter().getView(2, null, tiles);
		assertEquals("报考答疑", TestHost.text(answers, R.id.e12_griditem_title));
		answers.performClick();
		assertEquals("一级建造师_203", TestHost.nextStarted().getStringExtra("objectName"));
	}
}
