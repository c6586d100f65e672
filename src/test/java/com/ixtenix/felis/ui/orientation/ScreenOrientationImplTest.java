/*
 * Feeds synthetic accelerometer readings to ScreenOrientationImpl, started on a Robolectric
 * activity, and checks the DeviceOrientation values its callback receives. tilt turns an angle
 * into the x and y values that stand for it, and sends them to every listener on the shadowed
 * SensorManager. The expected list holds one entry per change of band. Repeats, readings between
 * bands and the starting portrait add nothing.
 */
package com.ixtenix.felis.ui.orientation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;

import screenorientation.ScreenOrientation.DeviceOrientation;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ScreenOrientationImplTest {

    @Test
    public void sensorAnglesMapToOrientationsOfANaturallyPortraitDevice() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        // The SensorManager needs an accelerometer registered before start, so that listeners can
        // attach to it and receive the events sent by tilt.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        List<DeviceOrientation> reported = new ArrayList<>();

        // reported::add collects each orientation passed to the callback, in the order it arrives.
        new ScreenOrientationImpl().start(activity, activity, reported::add);
        // 10: still portrait, the assumed start; 50: between the bands, ignored; 344: portrait band.
        for (int angle : new int[] {10, 90, 100, 50, 180, 270, 344, 0}) {
            // Each angle is sent as one accelerometer event.
            tilt(sensors, angle);
        }

        // 90 gives ReverseLandscape, and 100, in the same band, is not reported again. 180 and 270
        // give ReversePortrait and Landscape. 344 gives Portrait, and 0 after it adds nothing.
        assertEquals(List.of(
                DeviceOrientation.ReverseLandscape,
                DeviceOrientation.ReversePortrait,
                DeviceOrientation.Landscape,
                DeviceOrientation.Portrait), reported);
    }

    /** Accelerometer values for which OrientationEventListener reports the given angle. */
    private static void tilt(ShadowSensorManager sensors, int angle) {
        // Worked values: angle 90 gives radians 0 and values (-1, 0, 0). Angle 0 gives radians of
        // a quarter turn and values (0, 1, 0), the reading this test treats as portrait.
        double radians = Math.toRadians(90 - angle);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {(float) -Math.cos(radians), (float) Math.sin(radians), 0f})
                .build());
    }
}
