/*
 * Robolectric tests of the timed exam screen on paper p1. They cover the countdown and pause, and
 * handing in through a confirmation dialog. They also cover the two-digit code answer, the
 * back-key dialog, the settings popup and battle mode's count-up. Countdown tests use real sleeps
 * or poll with waitForSeconds, settling the main looper before reading the seconds label. Battle
 * mode is instead advanced with the Robolectric looper clock. Results are checked in the server
 * Store's session and answers for the extracted md5.
 */
package com.example.examda.module.newQuesBank.activity;

import static com.example.examda.TestHost.*;
import static com.example.examda.module.newQuesBank.activity.QuesTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.TestHost;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The timed exam in NQ09: countdown, pause, hand-in with a score; battle mode counts up. */
@RunWith(RobolectricTestRunner.class)
public class NQ09ExamTest {
    @Before
    public void setUp() {
        TestHost.startServer();
        login("u1");
    }

    @Test
    public void countsDownPausesAndHandsInScored() throws Exception {
        String md5 = extract(1, "p1");
        NQ09_NewExamActivity a = start(NQ09_NewExamActivity.class, paperIntent(NQ09_NewExamActivity.class, md5, "p1"));
        // waitForSeconds polls for up to five seconds of real time until the label reads 58.
        waitForSeconds(a, "58");         // one minute paper, counting down

        tap(a, R.id.time_stop_ll);    // pause
        // A real 1.5-second sleep while paused; the label must still read 58 afterwards.
        Thread.sleep(1500);
        TestHost.settle();
        assertEquals("58", seconds(a));
        // Pausing stores status 2 on the session; handing in below changes it to 1.
        assertEquals(2L, ((Number) exam(md5).get("status")).longValue());

        tapOption(a, 1);                 // B, right
        a.findViewById(R.id.nq03_choice_answerll).performClick();  // 交卷
        // The hand-in dialog's confirm button is found by its q_03model text.
        tapInDialog(a.getString(R.string.q_03model));

        assertEquals(1L, ((Number) exam(md5).get("status")).longValue());
        // One right single choice out of the paper scores 2.0.
        assertEquals(2.0, ((Number) exam(md5).get("score")).doubleValue(), 0.001);
        assertEquals(NQ06_QuesResultActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aCustomCodeAnswerJoinsBothDigits() {
        String md5 = extract(1, "p1");
        NQ09_NewExamActivity a = start(NQ09_NewExamActivity.class, paperIntent(NQ09_NewExamActivity.class, md5, "p1"));
        goTo(a, 4);
        goTo(a, 3);
        goTo(a, 4);                      // a second visit makes the buttons afresh
        RadioGroup first = (RadioGroup) page(a).findViewById(R.id.nq04_codeswitch_01);
        RadioGroup second = (RadioGroup) page(a).findViewById(R.id.nq04_codeswitch_02);
        // Child 0 of the first group and child 9 of the second should together give the answer 09.
        first.check(first.getChildAt(0).getId());
        View nine = second.getChildAt(9);
        // The tenth button must have a width and fit inside its group, and the group must fit the
        // window, or the tap could miss it.
        assertTrue("9 ends at " + nine.getRight() + " of " + second.getWidth(), nine.getWidth() > 0
                && nine.getRight() <= second.getWidth() && second.getWidth() <= a.getWindow().getDecorView().getWidth());
        tap(nine);
        goTo(a, 5);                      // leaving the page saves its answer
        a.findViewById(R.id.nq03_choice_answerll).performClick();
        tapInDialog(a.getString(R.string.q_03model));

        // The answer joins the two picked digits in group order, first group then second.
        assertEquals("09", answer(md5, "e1005").get("userAnswer"));
    }

    @Test
    public void theBackKeyOffersToContinueLaterOrHandInAndKeepsTheExamOpen() {
        String md5 = extract(1, "p1");
        NQ09_NewExamActivity a = start(NQ09_NewExamActivity.class, paperIntent(NQ09_NewExamActivity.class, md5, "p1"));
        tapOption(a, 1);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestHost.settle();

        // The back key opens a dialog and leaves the activity open behind it.
        assertFalse(a.isFinishing());
        tapInDialog(a.getString(R.string.nq04_string_nexttime_continue));
        // Choosing to continue later saves the answer given before back was pressed.
        assertEquals("B", answer(md5, "e1001").get("userAnswer"));
    }

    @Test
    public void theSettingsShowTheTimeLeftAndAThemeChangeKeepsCountingDown() throws Exception {
        String md5 = extract(1, "p1");
        NQ09_NewExamActivity a = start(NQ09_NewExamActivity.class, paperIntent(NQ09_NewExamActivity.class, md5, "p1"));
        waitForSeconds(a, "58");
        a.findViewById(R.id.menuicon).performClick();
        View settings = shadowOf(app()).getLatestPopupWindow().getContentView();
        // The popup shows the same seconds as the screen's timer.
        assertEquals(seconds(a), text(settings, R.id.counttime_second));

        tap(settings.findViewById(R.id.blackthemeiv));
        String shown = seconds(a);
        Thread.sleep(1500);
        TestHost.settle();
        // After the theme change, real time still moves the label, so the countdown kept running.
        assertNotEquals(shown, seconds(a));
    }

    @Test
    public void battleModeCountsUp() {
        String md5 = extract(6, "p1");
        NQ09_NewExamActivity a = start(NQ09_NewExamActivity.class, paperIntent(NQ09_NewExamActivity.class, md5, "p1").putExtra("examFlag", 6));
        String before = seconds(a);
        // 2.5 seconds of looper time must add exactly two to the seconds label, counting up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(Integer.parseInt(before) + 2, Integer.parseInt(seconds(a)));
    }

    /**
     * Reads the seconds part of the timer label as text.
     */
    private static String seconds(NQ09_NewExamActivity a) {
        return ((TextView) a.findViewById(R.id.counttime_second)).getText().toString();
    }

    private static void waitForSeconds(NQ09_NewExamActivity a, String value) throws InterruptedException {
        // A real-time deadline, since the countdown moves with wall-clock time. Each pass sleeps
        // and then runs the main looper's pending work.
        long end = System.currentTimeMillis() + 5000;
        while (!value.equals(seconds(a)) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            TestHost.settle();
        }
        assertTrue("countdown shows " + seconds(a), value.equals(seconds(a)));
    }
}
