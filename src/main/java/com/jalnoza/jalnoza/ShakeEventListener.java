/*
 * Turns accelerometer readings into shake reports for one listener. Each reading is scaled to
 * multiples of standard gravity and its length compared with the threshold. The first reading over
 * the threshold reports a shake, and any further strong readings within the slop of that report
 * are dropped.
 */
package com.jalnoza.jalnoza;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports a shake when the accelerometer reads more than SHAKE_THRESHOLD times gravity. Readings
 * within SHAKE_SLOP_MS of a reported shake belong to that same shake.
 */
public class ShakeEventListener implements SensorEventListener {
    private static final float SHAKE_THRESHOLD = 2.5f;
    private static final int SHAKE_SLOP_MS = 500;

    private OnShakeListener mShakeListener;
    private long mShakeTimestamp;

    public void setOnShakeListener(OnShakeListener listener) {
        mShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Without a listener, readings are ignored and the timestamp stays unchanged.
        if (mShakeListener == null) {
            return;
        }
        // Dividing by standard gravity gives each axis in g, so a phone at rest reads about 1.
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // For readings 30, 0 and 9.8 this is about sqrt(3.06² + 1.0²), which is about 3.2, over
        // the threshold.
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        if (gForce > SHAKE_THRESHOLD) {
            long now = System.currentTimeMillis();
            // The timestamp starts at 0, so the first shake always passes; a reading 300 ms after
            // a report is dropped, one 600 ms after is reported.
            if (mShakeTimestamp + SHAKE_SLOP_MS > now) {
                return;
            }
            mShakeTimestamp = now;
            mShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}
