/*
 * Robolectric tests of the daily exercise screen and its shake-to-draw screen. The first test
 * opens the daily list from the home tile and finds the date tab whose list has loaded. It taps
 * that tab's first entry and checks that practice starts with examFlag 3 on a session for chapter
 * chA1. The second test registers a shadow accelerometer before starting the daily screen, then
 * opens the shake screen from the menu. It feeds two accelerometer readings to draw an exercise,
 * which can be opened, or left for the daily list.
 */
package com.example.examda.module.newQuesBank.activity;

import static com.example.examda.TestHost.*;
import static com.example.examda.module.newQuesBank.activity.QuesbankTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.examda.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import apiserver.Store;

/** The daily exercise (NQ10, a date tab NQ27 each) and shaking for a question (NQ28, from NQ10's menu). */
@RunWith(RobolectricTestRunner.class)
public class NQ10DailyExerciseTest {
    @Test
    public void todaysExerciseOfAChapterIsExtracted() {
        student();
        NQ10_DailyExerciseActivity daily = fromHome(R.id.nq01_layout02, NQ10_DailyExerciseActivity.class);

        // The pager holds several date tabs, so the loaded list is searched for rather than looked
        // up by id.
        View first = row(loadedList(daily.getWindow().getDecorView()), 0);
        assertEquals("一级建造师 第一节 会计概念与目标", text(first, R.id.nq02_item02_papertitle));
        tap(first.findViewById(R.id.layout));
        Intent exercise = started(NQ04_NewExActivity.class);
        assertEquals(3, exercise.getIntExtra("examFlag", 0));
        Map<String, Object> session = Store.first("exams", "md5", exercise.getStringExtra("md5"));
        assertEquals("chA1", session.get("objectId"));
    }

    @Test
    public void shakingThePhoneDrawsAnExerciseToDo() throws Exception {
        student();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before any activity starts, so it exists when the shake
        // screen looks for a sensor.
        shadow.addSensor(accelerometer);
        NQ10_DailyExerciseActivity daily = start(NQ10_DailyExerciseActivity.class, null);
        tap(daily, R.id.image_menu);
        NQ28_ShakeQuesActivity shake = follow(NQ28_ShakeQuesActivity.class);

        // A reading of 0 on every axis followed by 40 on every axis is the jump the shake screen
        // must treat as a shake. The short sleeps put real time between the two readings.
        for (float g : new float[] { 0f, 40f }) {
            shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { g, g, g }).build());
            Thread.sleep(100);
        }
        settle();
        assertEquals(View.VISIBLE, shake.findViewById(R.id.yyyResultlayout).getVisibility());
        assertEquals("一级建造师 第一节 会计概念与目标", text(shake.getWindow().getDecorView(), R.id.subjectName));
        touch(shake, "更多每日一练");
        started(NQ10_DailyExerciseActivity.class);
        touch(shake, "一级建造师 第一节 会计概念与目标");
        // The drawn entry starts practice with its chapter id passed as dailyId.
        assertEquals("chA1", started(NQ04_NewExActivity.class).getStringExtra("dailyId"));
    }

    /** The list of the date tab that loaded (the pager keeps its neighbours, which load only when shown). */
    private static ListView loadedList(View root) {
        // Only a ListView with the daily list's id and at least one row matches; a neighbour tab
        // that has not loaded is skipped.
        if (root instanceof ListView && root.getId() == R.id.dailyexercise_lv && ((ListView) root).getCount() > 0) {
            return (ListView) root;
        }
        // Depth-first search through the children, returning the first match found.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = loadedList(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        // null when no loaded daily list is anywhere in the tree.
        return null;
    }
}
