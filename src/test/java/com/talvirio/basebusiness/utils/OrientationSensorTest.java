/*
 * Feeds angles straight into OrientationSensor.onOrientationChanged and records the listener's
 * callbacks in order. It checks which angle ranges map to which screen orientation constant, and
 * that a callback fires only when the orientation changes.
 */
package com.talvirio.basebusiness.utils;

import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The device angle to screen orientation rule the video players rotate by. */
@RunWith(RobolectricTestRunner.class)
public class OrientationSensorTest {

    /**
     * Each entry is "land" or "port" plus the orientation constant passed, in call order.
     */
    private final List<String> calls = new ArrayList<>();

    private OrientationSensor sensor() {
        return new OrientationSensor(RuntimeEnvironment.getApplication(), new OrientationSensor.OnOrientationListener() {
            @Override
            public void onLandScape(int orientation) {
                calls.add("land " + orientation);
            }

            @Override
            public void onPortrait(int orientation) {
                calls.add("port " + orientation);
            }
        });
    }

    @Test
    public void eachQuarterTurnReportsItsOrientationOnce() {
        OrientationSensor sensor = sensor();
        sensor.onOrientationChanged(350);
        // 5 degrees is still portrait, so no second portrait entry is added.
        sensor.onOrientationChanged(5);
        // 90 gives reverse landscape, 180 reverse portrait and 270 landscape: five angles, four
        // entries.
        sensor.onOrientationChanged(90);
        sensor.onOrientationChanged(180);
        sensor.onOrientationChanged(270);
        assertEquals(List.of(
                "port " + ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                "land " + ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
                "port " + ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT,
                "land " + ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE), calls);
    }

    @Test
    public void anglesBetweenTheRangesAndAFlatDeviceKeepTheLastOrientation() {
        OrientationSensor sensor = sensor();
        // 265, 45 and 230 fall outside every range, and ORIENTATION_UNKNOWN is ignored, so nothing
        // is reported until 280 gives landscape.
        sensor.onOrientationChanged(265);
        sensor.onOrientationChanged(45);
        sensor.onOrientationChanged(230);
        sensor.onOrientationChanged(OrientationEventListener.ORIENTATION_UNKNOWN);
        sensor.onOrientationChanged(280);
        assertEquals(List.of("land " + ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE), calls);
    }
}
