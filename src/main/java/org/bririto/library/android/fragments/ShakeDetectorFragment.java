/*
 * Detects shakes from the accelerometer while resumed and notifies the nearest Listener: the host
 * context, or else the closest parent fragment that implements it. Each reading goes into a
 * 128-slot ring buffer. A shake is reported when the mean of readings from the last half second is
 * above the threshold, at most once every two seconds.
 */
package org.bririto.library.android.fragments;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.fragment.app.Fragment;

public class ShakeDetectorFragment extends Fragment implements SensorEventListener {
    /**
     * Compared with the mean of |x|+|y|+|z| in m/s^2; at rest, gravity alone adds about 9.8.
     */
    private static final int SHAKE_THRESHOLD = 30;
    private static final long SHAKE_TIMEOUT = 2000;
    private static final long SHAKE_WINDOW = 500;

    /**
     * These are parallel arrays: a slot holds one reading's time and magnitude. accHead is the
     * next slot to overwrite, so the oldest entry is replaced first.
     */
    private final long[] accTimes = new long[128];
    private final float[] accs = new float[accTimes.length];
    private int accHead = 0;
    private long lastShake;
    private SensorManager sensorManager;

    public interface Listener {
        void onShake();
    }

    /**
     * Checks the context first, then parent fragments from the nearest outward. It throws when
     * none implements Listener, so it never returns null.
     */
    private Listener getListener() {
        Context context = getContext();
        if (context instanceof Listener) {
            return (Listener)context;
        }

        Fragment fragment = getParentFragment();
        while (fragment != null) {
            if (fragment instanceof Listener) {
                return (Listener)fragment;
            }
            fragment = fragment.getParentFragment();
        }

        throw new RuntimeException("no listener found");
    }

    public void onResume() {
        super.onResume();
        sensorManager = (SensorManager)getContext().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            final Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void onPause() {
        super.onPause();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        final int type = event.sensor.getType();
        if (event.values.length < 3) {
            return;
        }
        switch(type) {
        case Sensor.TYPE_ACCELEROMETER:
            onAcceleration(event.values);
            break;
        }
    }

    private void onAcceleration(float[] acceleration) {
        final float accel = Math.abs(acceleration[0]) + Math.abs(acceleration[1]) + Math.abs(acceleration[2]);
        final long now = System.currentTimeMillis();
        accTimes[accHead] = now;
        accs[accHead] = accel;
        // Wraps back to 0 after slot 127.
        accHead = (accHead + 1) % accs.length;

        final long limit = now - SHAKE_WINDOW;
        float sum = 0;
        int count = 0;
        for (int i = 0; i < accs.length; i++) {
            // Unwritten slots keep time 0 and fall outside the window. The reading just stored is
            // always inside it, so count is at least 1.
            if (accTimes[i] > limit) {
                sum += accs[i];
                count++;
            }
        }

        // For example, readings of 40, 35 and 30 in the window average 35, which is above 30, and
        // this fires if the last shake was more than 2000 ms ago. lastShake starts at 0, so the
        // first qualifying shake always fires.
        if (lastShake < now - SHAKE_TIMEOUT && sum / count > SHAKE_THRESHOLD) {
            lastShake = now;
            Listener listener = getListener();
            if (listener != null) {
                listener.onShake();
            }
        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {}
}
