/*
 * Listens to the default light sensor while resumed, keeps a running mean of the lux readings, and
 * shows a warning dialog once when a single reading passes the limit. The shown flag is saved in
 * the instance state, so the dialog does not appear again after the fragment is recreated.
 * Subclasses can supply their own dialog by overriding getLuxWarningDialog.
 */
package org.bririto.library.android.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.caldelio.library.android.R;

public class LightSensorFragment extends Fragment implements SensorEventListener {
    private static final String STATE_WARNING_SHOWN = "STATE_WARNING_SHOWN";

    /**
     * Only a reading strictly above this value triggers the warning.
     */
    private static final int LUX_MAX = 600;

    private SensorManager sensorManager;
    private float averageLux;
    private int count = 0;
    private boolean warningShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no saved state, the flag keeps its default of false.
        if (savedInstanceState != null) {
            warningShown = savedInstanceState.getBoolean(STATE_WARNING_SHOWN, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_WARNING_SHOWN, warningShown);
    }

    public void onResume() {
        super.onResume();
        sensorManager = (SensorManager)getActivity().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            final Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public void onPause() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
        super.onPause();
    }

    public void onSensorChanged(SensorEvent event) {
        final int type = event.sensor.getType();
        // Events that arrive while the fragment is not added are dropped, because showing the
        // dialog needs its fragment manager.
        if (!isAdded()) {
            return;
        }
        if (event.values.length <= 0) {
            return;
        }

        switch(type) {
        case Sensor.TYPE_LIGHT:
            onLux(event.values[0]);
            break;
        }
    }

    private void onLux(float lux) {
        // The local count is the number of readings before this one, and this.count now includes
        // this reading.
        final int count = this.count++;

        if (count == 0) {
            averageLux = lux;
        }
        else {
            // Incremental mean over n readings: new = old - old/n + lux/n. For example, a mean of
            // 100 after one reading and lux 200 give 100 - 50 + 100 = 150.
            averageLux = averageLux - (averageLux / (float)this.count) + (lux / (float)this.count);
        }

        // Compares the raw reading, not the average, so one bright sample is enough to warn.
        if (!warningShown && lux > LUX_MAX) {
            LuxWarningDialogInterface dialog = getLuxWarningDialog();
            FragmentManager fragmentManager = getFragmentManager();
            // Skips showing the dialog when one with the same tag is already present, such as one
            // the fragment manager has restored.
            if (dialog.find(fragmentManager) == null) {
                dialog.show(fragmentManager);
            }
            // Set even when an existing dialog was found, so later readings do not show another
            // one.
            warningShown = true;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    public float getAverageLux() {
        return averageLux;
    }

    protected LuxWarningDialogInterface getLuxWarningDialog() {
        return new LuxWarningDialog();
    }

    /**
     * Lets a subclass return its own dialog type, which onLux can still find and show through the
     * fragment manager.
     */
    public interface LuxWarningDialogInterface extends DialogInterface {
        Fragment find(FragmentManager fragmentManager);
        void show(FragmentManager fragmentManager);
    }

    public static class LuxWarningDialog extends DialogFragment implements LuxWarningDialogInterface {
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_lux_warning)
                .setMessage(R.string.lux_warning)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        }

        public void show(FragmentManager fragmentManager) {
            // show and find use the same class-name tag, which is what the duplicate check in
            // onLux relies on.
            super.show(fragmentManager, LuxWarningDialog.class.getSimpleName());
        }

        public Fragment find(FragmentManager fragmentManager) {
            return fragmentManager.findFragmentByTag(LuxWarningDialog.class.getSimpleName());
        }

        public void cancel() {}
    }
}
