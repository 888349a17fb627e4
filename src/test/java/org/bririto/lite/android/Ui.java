/*
 * Static helpers that act as the user and the device in Robolectric tests. Every helper that
 * changes the screen runs the main looper afterwards, so work posted by the app has run before the
 * caller asserts. Activities are started through Robolectric's controller, and started intents are
 * followed into new activities. Taps are plain performClick calls, swipes are synthetic touch
 * sequences, and light and shake readings are sensor events sent to registered listeners. The
 * helpers share the application, its sensor manager and the shadow clock.
 */
package org.bririto.lite.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.bririto.lite.android.visualacuity.letterview.LetterDrawable;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The user's and the device's part in the tests: starting screens, touching them, moving the phone. */
public final class Ui {
    private Ui() {
    }

    public static void idle() {
        // Runs the main looper's queued tasks that are due now, without advancing the clock.
        ShadowLooper.idleMainLooper();
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup drives create through resume, and visible attaches the window so isShown and
        // clicks behave as on a screen.
        T activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        idle();
        return activity;
    }

    /** Starts, as Android would, the activity that from started last. */
    public static Activity follow(Activity from) {
        // The shadow hands out each started intent once, so calling follow twice does not start
        // the same activity twice; with none started, intent is null and the next line fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The same intent is passed on, so the new activity sees the extras its starter put
            // in.
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the result of a finished activity back to the one that started it. */
    public static void giveResult(Activity parent, Activity child) {
        // The child's own intent is what the parent started it with, and the shadow uses it to
        // find the request the result answers.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        idle();
    }

    public static void click(View view) {
        // performClick calls the click listener without touch events, then idle lets posted work
        // and started screens settle.
        view.performClick();
        idle();
    }

    public static void clickId(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** The first visible text view under root showing the text. */
    public static TextView findText(View root, String text) {
        // Only the text view's own visibility is checked, not its parents'; contentEquals compares
        // the characters even when the text is a styled CharSequence.
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView
                && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // The search is depth first in child order, so the first match in that order wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void swipe(View view, LetterDrawable.Orientation orientation) {
        // The finger moves 200 pixels along the orientation: LEFT gives dx -200 and dy 0, so it
        // goes from (300, 300) to (100, 300).
        float dx = orientation == LetterDrawable.Orientation.RIGHT ? 200 : orientation == LetterDrawable.Orientation.LEFT ? -200 : 0;
        float dy = orientation == LetterDrawable.Orientation.DOWN ? 200 : orientation == LetterDrawable.Orientation.UP ? -200 : 0;
        long time = SystemClock.uptimeMillis();
        // Down, a move halfway and up, ten milliseconds apart with the same down time, form one
        // gesture the view can read as a swipe.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 300, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 300 + dx / 2, 300 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
        idle();
    }

    /** A way other than the given one. */
    public static LetterDrawable.Orientation wrong(LetterDrawable.Orientation orientation) {
        // The next orientation in enum order, wrapping after the fourth: ordinal 3 gives ordinal
        // 0, so the result always differs from the input.
        return LetterDrawable.Orientation.values()[(orientation.ordinal() + 1) % 4];
    }

    /** Adds the light sensor and accelerometer that the activities look for. */
    public static void addSensors() {
        SensorManager sensors = sensorManager();
        // Sensors added here are what getDefaultSensor returns in sense, so addSensors must run
        // before light or shake.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    public static void light(float lux) {
        // The light level in lux is the first value of a light event; the other two are zero.
        sense(Sensor.TYPE_LIGHT, lux, 0, 0);
    }

    /** A strong shake, some seconds after any other. */
    public static void shake() {
        // The clock moves before each shake, so two shakes in one test are at least three seconds
        // apart in system time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        sense(Sensor.TYPE_ACCELEROMETER, 40, 40, 40);
        idle();
    }

    private static void sense(int type, float... values) {
        SensorManager sensors = sensorManager();
        // The event goes to every listener registered with the sensor manager, stamped with the
        // elapsed time that any clock advance has already moved.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(type))
                .setValues(values)
                .setTimestamp(SystemClock.elapsedRealtimeNanos())
                .build());
    }

    private static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }
}
