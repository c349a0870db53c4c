package com.bravoza.library.view.animation;

import static com.example.examda.TestHost.touch;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The views that shrink while pressed: a listener set in code makes a tap click them. */
@RunWith(RobolectricTestRunner.class)
public class AnimationViewTest {

	@Test
	public void aTapClicksAnImageThatWasGivenAListener() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(1, taps(screen, new AnimationImageView(screen)).size());
	}

	@Test
	public void aTapClicksATextThatWasGivenAListener() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		AnimationTextView text = new AnimationTextView(screen);
		text.setText("确定");
		assertEquals(1, taps(screen, text).size());
	}

	/** Shows the view, sets its listener and touches it; what the listener heard. */
	private static List<View> taps(Activity screen, View view) {
		final List<View> clicked = new ArrayList<View>();
		screen.setContentView(view, new ViewGroup.LayoutParams(200, 100));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicked.add(v);
			}
		});
		touch(view);
		return clicked;
	}
}
