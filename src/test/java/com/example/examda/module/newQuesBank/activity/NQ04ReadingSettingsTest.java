/*
 * Robolectric test that the practice screen's menu popup changes reading settings and that they
 * outlive the activity. It opens a chapter session and reads the normal heading size. In the popup
 * it picks the big font and clears the auto-skip checkbox, then checks the values stored in the
 * Allocation settings object. A second popup switches the theme. Last, a new practice screen must
 * draw its heading larger.
 */
package com.example.examda.module.newQuesBank.activity;

import static com.example.examda.TestHost.*;
import static com.example.examda.module.newQuesBank.activity.QuesTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.TestHost;
import com.example.examda.service.Allocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The reading settings of NQ04 (font size, auto-skip, theme) are kept in Allocation. */
@RunWith(RobolectricTestRunner.class)
public class NQ04ReadingSettingsTest {
    @Before
    public void setUp() {
        // No login here, unlike the other NQ04 tests; the chapter session opens with only the
        // server started.
        TestHost.startServer();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fontSizeAutoSkipAndThemeAreKeptForTheNextVisit() {
        Intent chapter = new Intent(app(), NQ04_NewExActivity.class).putExtra("examFlag", 2)
                .putExtra("classId", "3001").putExtra("objectId", "ch1");
        NQ04_NewExActivity a = start(NQ04_NewExActivity.class, chapter);
        // This starting heading size is compared at the end with the heading of a fresh activity.
        float normal = ((TextView) page(a).findViewById(R.id.nq03_singlechoice_heading)).getTextSize();

        a.findViewById(R.id.image_menu).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        touch(popup.getContentView().findViewById(R.id.typeface_big_tv));
        assertReads((TextView) popup.getContentView().findViewById(R.id.typeface_big_tv)); // the chosen size
        assertReads((TextView) popup.getContentView().findViewById(R.id.typeface_normal_tv));
        ((CheckBox) popup.getContentView().findViewById(R.id.autoskipckb)).performClick();
        popup.dismiss();
        // Settling after the dismiss lets the popup's pending work run before the stored settings
        // are read.
        TestHost.settle();

        float big = a.getResources().getDimension(R.dimen.dp18);
        Allocation settings = Allocation.getAllocation(app());
        // The stored typeface value begins with the chosen size as a float string, followed by an
        // underscore and more, so only that first part is compared.
        assertEquals(big + "", settings.getTypefaceSize().split("_")[0]);
        assertFalse(settings.getAutoSkipToNext());

        a.findViewById(R.id.image_menu).performClick();
        tap(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.blackthemeiv));
        // Tapping the black theme icon stores theme option 2.
        assertEquals(2, settings.getThemeOption());

        // The same intent starts a second activity, which must take the big font from the stored
        // settings.
        NQ04_NewExActivity again = start(NQ04_NewExActivity.class, chapter);
        TextView heading = (TextView) page(again).findViewById(R.id.nq03_singlechoice_heading);
        assertTrue(heading.getTextSize() > normal);
    }
}
