/*
 * Draws the ring half full into a 200 × 200 bitmap and checks two pixels: one low in the middle,
 * inside the circle and below the water line, and one in the corner, outside the circle.
 */
package com.bravoza.library.view.custom;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The ring of the assessment report (Q26): the water is drawn inside the circle, the corners stay clear. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SinkingViewTest {

	@Test
	public void drawsTheWaterInsideTheRing() {
		SinkingView ring = new SinkingView(RuntimeEnvironment.getApplication());
		ring.setPercent(0.5f);
		ring.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		ring.layout(0, 0, 200, 200);
		Bitmap screen = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// As on a device, the canvas follows the app's target SDK.
		int hostVersion = ReflectionHelpers.getStaticField(Canvas.class, "sCompatibilityVersion");
		setCanvasVersion(RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion);
		try {
			ring.draw(new Canvas(screen));
		} finally {
			// Restored in finally because the canvas version is static and would otherwise carry
			// over into later tests in the same process.
			setCanvasVersion(hostVersion);
		}
		// At 0.5 the water fills the lower half, so (100, 190) must carry the water colour.
		assertEquals(Color.parseColor("#ec5a42"), screen.getPixel(100, 190));
		// 0 is fully transparent: nothing may be painted outside the circle.
		assertEquals(0, screen.getPixel(2, 2));
	}

	private static void setCanvasVersion(int version) {
		ReflectionHelpers.callStaticMethod(Canvas.class, "setCompatibilityVersion", ClassParameter.from(int.class, version));
	}
}
