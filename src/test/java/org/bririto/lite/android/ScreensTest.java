/*
 * Exercises the app's screens under Robolectric: settings, calibration, the eye choice before a
 * test, and results, plus the preference and unit-conversion mappings they use. Each test reads or
 * writes a Preferences object over the application context and expects the activities to see the
 * same stored values. Screens are started, clicked and followed with the Ui helpers. Analytics
 * hits are read back from log entries under the GoogleAnalytics tag, collected by ShadowLog.
 */
package org.bririto.lite.android;

import static org.bririto.lite.android.Ui.click;
import static org.bririto.lite.android.Ui.clickId;
import static org.bririto.lite.android.Ui.follow;
import static org.bririto.lite.android.Ui.giveResult;
import static org.bririto.lite.android.Ui.idle;
import static org.bririto.lite.android.Ui.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.bririto.library.android.acuity.Distance;
import org.bririto.library.android.acuity.Score;
import org.bririto.library.android.intergration.intents.PeekAcuityIntent;
import org.bririto.library.android.intergration.intents.PeekSightSimIntent;
import org.bririto.library.android.util.VaUnitConversion;
import org.bririto.lite.android.activities.CalibrationActivity;
import org.bririto.lite.android.activities.ResultsActivity;
import org.bririto.lite.android.activities.SettingsActivity;
import org.bririto.lite.android.activities.SetupActivity;
import org.bririto.lite.android.activities.SightSimActivity;
import org.bririto.lite.android.intents.ResultsIntent;
import org.bririto.lite.android.intents.SettingsIntent;
import org.bririto.lite.android.util.Preferences;
import org.bririto.lite.android.visualacuity.VisualAcuityActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Preferences preferences = new Preferences(context);

    @Test
    public void settingsAreKeptAndTheirDoneStartsTheTest() {
        // Seeded so the reset below has a count to clear and can be seen turning tutorial
        // promotion back on.
        preferences.setTestCount(7);
        preferences.setTutorialPromote(false);
        SettingsActivity settings = start(SettingsActivity.class, new SettingsIntent(context));

        ((Spinner) settings.findViewById(R.id.spinner_distance)).setSelection(0);
        ((Spinner) settings.findViewById(R.id.spinner_units)).setSelection(2);
        // idle lets the spinners' posted selection callbacks run before the preferences are read.
        idle();
        // Position 0 is 4 m and position 2 is Snellen imperial, matching the order of the resource
        // arrays.
        assertEquals(Distance.FOUR_METERS, preferences.getDistance());
        assertEquals(VaUnitConversion.UnitType.SNELLEN_IMPERIAL, preferences.getUnits());
        assertEquals("3.7.0", text(settings, R.id.text_version));

        assertEquals("7", text(settings, R.id.text_test_count));
        clickId(settings, R.id.image_reset_test_count);
        // Reset asks for confirmation; the positive button zeroes the count and turns tutorial
        // promotion back on.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("0", text(settings, R.id.text_test_count));
        assertEquals(0, preferences.getTestCount());
        assertTrue(preferences.tutorialPromote());

        // Done finishes settings and starts the acuity test with the basic level, both flags on,
        // no eye chosen yet, and the saved 4 m distance.
        shadowOf(settings).clickMenuItem(R.id.menu_done);
        VisualAcuityActivity test = (VisualAcuityActivity) follow(settings);
        assertTrue(settings.isFinishing());
        assertEquals("basic", PeekAcuityIntent.getLevel(test.getIntent()));
        assertTrue(PeekAcuityIntent.getIncludeBeyondOptotype(test.getIntent()));
        assertTrue(PeekAcuityIntent.getDisplayResult(test.getIntent()));
        assertNull(test.eyeToTest);
        assertEquals(Distance.FOUR_METERS, test.test.distance());
    }

    @Test
    public void theFeedbackBoxTurnsAnalyticsOnAndOff() {
        SettingsActivity settings = start(SettingsActivity.class, new SettingsIntent(context));
        // Feedback is off at first, so opening settings logs no hit.
        assertTrue(analyticsLog().isEmpty());

        clickId(settings, R.id.checkbox_feedback);
        assertTrue(preferences.getAllowFeedback());
        start(SettingsActivity.class, new SettingsIntent(context));
        // With feedback on, each screen start logs one hit that names the activity; after the box
        // is cleared the count stays at one.
        assertEquals(1, analyticsLog().size());
        assertTrue(analyticsLog().get(0).msg.contains("screen=" + SettingsActivity.class.getCanonicalName()));

        clickId(settings, R.id.checkbox_feedback);
        assertFalse(preferences.getAllowFeedback());
        start(SettingsActivity.class, new SettingsIntent(context));
        assertEquals(1, analyticsLog().size());
    }

    @Test
    public void calibrationStatesTheRangeAndKeepsTheConfirmation() {
        preferences.setAllowFeedback(true);
        CalibrationActivity calibration = start(CalibrationActivity.class, new Intent());
        // 30 mm, give or take 5 %
        assertTrue(text(calibration, R.id.view_instructions).contains("between 28 mm and 32 mm"));
        // The expected range is 30 mm plus or minus 5 %, shown in both texts.
        assertTrue(text(calibration, R.id.view_confirmation).contains("between 28 mm and 32 mm"));
        // The confirm button stays hidden until the confirmation box is ticked.
        assertEquals(View.GONE, calibration.findViewById(R.id.view_confirm).getVisibility());

        // Ticking and then confirming saves the flag, returns RESULT_OK, finishes the screen and
        // logs a Calibration event.
        clickId(calibration, R.id.view_confirmation);
        clickId(calibration, R.id.view_confirm);
        assertTrue(preferences.getCalibrationConfirmed());
        assertEquals(Activity.RESULT_OK, shadowOf(calibration).getResultCode());
        assertTrue(calibration.isFinishing());
        assertTrue(analyticsLog().get(analyticsLog().size() - 1).msg.contains("category=Calibration"));

        calibration = start(CalibrationActivity.class, new Intent());
        // Once confirmed, a new calibration screen shows confirm at once; unticking clears the
        // stored flag and hides the button again.
        assertEquals(View.VISIBLE, calibration.findViewById(R.id.view_confirm).getVisibility());
        clickId(calibration, R.id.view_confirmation);
        assertFalse(preferences.getCalibrationConfirmed());
        assertEquals(View.GONE, calibration.findViewById(R.id.view_confirm).getVisibility());
    }

    @Test
    public void theEyeChoiceComesBackToTheTestAndCancelEndsIt() {
        // Calibration is marked confirmed before the test starts, and the first screen the test
        // then starts is SetupActivity.
        preferences.setCalibrationConfirmed(true);
        int[] options = {R.id.setup_eye_left, R.id.setup_eye_right, R.id.setup_eye_both};
        String[] eyes = {"left", "right", "both"};
        for (int i = 0; i < options.length; i++) {
            VisualAcuityActivity test = start(VisualAcuityActivity.class, new PeekAcuityIntent());
            Activity setup = follow(test);
            assertTrue(setup instanceof SetupActivity);
            assertEquals("Which eye will be tested?", ((TextView) ((android.view.ViewGroup)
                    setup.findViewById(R.id.view_setup)).getChildAt(0)).getText().toString());
            clickId(setup, options[i]);
            clickId(setup, R.id.view_ok);
            // giveResult passes the setup's result back to the test, which stores the chosen eye
            // as a word.
            giveResult(test, setup);
            assertEquals(eyes[i], test.eyeToTest);
        }

        VisualAcuityActivity test = start(VisualAcuityActivity.class, new PeekAcuityIntent());
        Activity setup = follow(test);
        // Cancel returns RESULT_CANCELED, and the test finishes once it receives that result.
        clickId(setup, R.id.view_cancel);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(setup).getResultCode());
        giveResult(test, setup);
        assertTrue(test.isFinishing());
    }

    @Test
    public void resultsShowTheScoreInTheChosenUnitsAndOpenTheSightSimulator() {
        // The boolean allows the sight simulator link; logMAR 0.3 is first shown as plain "0.3".
        ResultsActivity results = start(ResultsActivity.class, new ResultsIntent(context, new Score.DecimalScore(0.3), true));
        assertEquals("Result", results.getTitle());
        assertEquals("0.3", text(results, R.id.view_result));
        Spinner units = results.findViewById(R.id.spinner_settings);
        units.setSelection(1);
        idle();
        // Changing units reformats the result at once: logMAR 0.3 is 6/12 metric and 20/40
        // imperial, and the choice is saved as code 2.
        assertEquals("6/12", text(results, R.id.view_result));
        units.setSelection(2);
        idle();
        assertEquals("20/40", text(results, R.id.view_result));
        assertEquals(2, preferences.getUnitsCode());

        clickId(results, R.id.view_sight_sim);
        Activity sightSim = follow(results);
        assertTrue(sightSim instanceof SightSimActivity);
        // The simulator opens at the result's logMAR.
        assertEquals(0.3, new PeekSightSimIntent(sightSim.getIntent()).getLogMar(), 0);

        shadowOf(results).clickMenuItem(R.id.menu_done);
        assertTrue(results.isFinishing());
    }

    @Test
    public void resultsShowWordsBeyondLettersAndTheSightSimulatorOnlyForItsRange() {
        // Scores of 2.5, 3.0 and 4.0 become words; the simulator link is hidden for them, for 0.0,
        // when the flag is false, and for a fractional score.
        Object[][] cases = {
                {new Score.DecimalScore(2.5), true, "Hand movements"},
                {new Score.DecimalScore(3.0), true, "Perception of light"},
                {new Score.DecimalScore(4.0), true, "No perception of light"},
                {new Score.DecimalScore(0.0), true, "0.0"},
                {new Score.DecimalScore(0.3), false, "0.3"},
                {new Score.FractionalScore(7, 9), true, "7/9"}};
        for (Object[] c : cases) {
            ResultsActivity results = start(ResultsActivity.class, new ResultsIntent(context, (Score) c[0], (Boolean) c[1]));
            assertEquals(c[2], text(results, R.id.view_result));
            assertEquals(View.GONE, results.findViewById(R.id.include_sight_sim).getVisibility());
        }
    }

    @Test
    public void preferencesMapUnitsAndDistances() {
        // Codes 0 to 2 map in order, and code 3, which has no entry of its own, also gives logMAR.
        VaUnitConversion.UnitType[] units = {VaUnitConversion.UnitType.LOGMAR,
                VaUnitConversion.UnitType.SNELLEN_METRIC, VaUnitConversion.UnitType.SNELLEN_IMPERIAL,
                VaUnitConversion.UnitType.LOGMAR};
        for (int code = 0; code < units.length; code++) {
            preferences.setUnitsCode(code);
            assertEquals(units[code], preferences.getUnits());
        }

        // With no stored distance, the default is 2 m.
        assertEquals(Distance.TWO_METERS, preferences.getDistance());
        String[] labels = context.getResources().getStringArray(R.array.pref_distances);
        for (int i = 0; i < labels.length; i++) {
            // Each label maps to the Distance at the same ordinal.
            preferences.setDistanceStr(labels[i]);
            assertEquals(Distance.values()[i], preferences.getDistance());
        }
    }

    @Test
    public void unitConversionFindsTheNearestUnit() {
        // Values take the nearest step: 0.21 gives 0.2 logMAR or 6/9.5, 0.16 gives 20/30, and -1
        // gives 6/3; the false argument drops the unit suffix.
        assertEquals("0.2 logMAR", VaUnitConversion.fromLogMar(context, 0.21, VaUnitConversion.UnitType.LOGMAR));
        assertEquals("0.2", VaUnitConversion.fromLogMar(context, 0.21, VaUnitConversion.UnitType.LOGMAR, false));
        assertEquals("6/9.5", VaUnitConversion.fromLogMar(context, 0.21, VaUnitConversion.UnitType.SNELLEN_METRIC));
        assertEquals("20/30", VaUnitConversion.fromLogMar(context, 0.16, VaUnitConversion.UnitType.SNELLEN_IMPERIAL));
        assertEquals("6/3", VaUnitConversion.fromLogMar(context, -1, VaUnitConversion.UnitType.SNELLEN_METRIC));
        // Values beyond the letter range become words, and 5.0, beyond those as well, gives
        // Unknown.
        assertEquals("Hand movements", VaUnitConversion.fromLogMar(context, 2.4, VaUnitConversion.UnitType.SNELLEN_METRIC));
        assertEquals("No perception of light", VaUnitConversion.fromLogMar(context, 4.0, VaUnitConversion.UnitType.LOGMAR));
        assertEquals("Unknown", VaUnitConversion.fromLogMar(context, 5.0, VaUnitConversion.UnitType.LOGMAR));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The analytics assertions rely on the hits being logged under this tag.
     */
    static java.util.List<ShadowLog.LogItem> analyticsLog() {
        return ShadowLog.getLogsForTag("GoogleAnalytics");
    }
}
