/*
 * Sends Google Analytics hits through the tracker that PeekApplication.tracker returns for the
 * given context. Every public method first sets the tracker's screen name, which stays on the
 * tracker and applies to the hits sent after it. It then sends a screen view, a timing or an
 * event. Activities report under their canonical class name, while timings report under the
 * fragment's class name.
 */
package org.bririto.lite.android.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.bririto.lite.android.PeekApplication;

public class AnalyticsUtil {
    private static final String TAG = "AnalyticsUtil";

    /**
     * CATEGORY_TEST and CATEGORY_CALIBRATION are used by the event senders below. The other
     * constants are values callers can pass to sendTiming as the category and the variable name.
     */
    public static final String CATEGORY_TEST = "Test";
    public static final String CATEGORY_CALIBRATION = "Calibration";
    public static final String CATEGORY_TEST_TIMING = "TestTiming";

    public static final String NAME_LIGHT_PERCEPTION = "LightPerception";
    public static final String NAME_MOVEMENT = "Movement";
    public static final String NAME_COUNT_FINGERS = "CountFingers";
    public static final String NAME_OPTOTYPE = "Optotype";

    public static final String ACTION_STARTED = "Started";
    public static final String ACTION_COMPLETE = "Complete";
    public static final String ACTION_CONFIRMED = "Confirmed";

    public static void sendScreenView(Activity activity) {
        Log.d(TAG, "sendScreenView: " + activity.getClass().getCanonicalName());
        Tracker tracker = PeekApplication.tracker(activity);
        tracker.setScreenName(activity.getClass().getCanonicalName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Reports the fragment's canonical class name as the screen, so timings are attributed to the
     * fragment rather than to its hosting activity; the context is used only to locate the
     * tracker.
     */
    public static void sendTiming(Context activity, Fragment fragment, String category, String name, long value) {
        sendTiming(activity, fragment.getClass().getCanonicalName(), category, name, value);
    }

    private static void sendTiming(Context activity, String screenName, String category, String name, long value) {
        Log.d(TAG, "sendTiming: " + screenName);
        Tracker tracker = PeekApplication.tracker(activity);
        tracker.setScreenName(screenName);
        // In the timing hit, the category and variable name label the measurement, and the value
        // is the elapsed time, which Analytics treats as milliseconds.
        tracker.send(new HitBuilders.TimingBuilder()
                .setCategory(category)
                .setVariable(name)
                .setValue(value)
                .build());
        // A screen view follows, so the fragment's screen name is also recorded as viewed.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void sendTestStarted(Activity activity) {
        Log.d(TAG, "sendTestStarted: " + activity.getClass().getCanonicalName());
        Tracker tracker = PeekApplication.tracker(activity);
        tracker.setScreenName(activity.getClass().getCanonicalName());
        // Event hits carry only a category and an action; no label or value is set.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(CATEGORY_TEST)
                .setAction(ACTION_STARTED)
                .build());
    }

    public static void sendTestComplete(Activity activity) {
        Log.d(TAG, "sendTestComplete: " + activity.getClass().getCanonicalName());
        Tracker tracker = PeekApplication.tracker(activity);
        tracker.setScreenName(activity.getClass().getCanonicalName());
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(CATEGORY_TEST)
                .setAction(ACTION_COMPLETE)
                .build());
    }

    public static void sendCalibrationConfirmed(Activity activity) {
        Log.d(TAG, "sendCalibrationConfirmed: " + activity.getClass().getCanonicalName());
        Tracker tracker = PeekApplication.tracker(activity);
        tracker.setScreenName(activity.getClass().getCanonicalName());
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(CATEGORY_CALIBRATION)
                .setAction(ACTION_CONFIRMED)
                .build());
    }
}
