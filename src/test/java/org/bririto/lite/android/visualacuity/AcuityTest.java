/*
 * Robolectric tests that drive VisualAcuityActivity through whole flows and check what it hands
 * back. Each flow follows the activity the test starts next (calibration, setup or instructions),
 * acts on it and returns its result with giveResult; the test then reacts by starting the next
 * step. Letters are answered by swiping the LetterView inside the fragment tagged "test" until
 * that fragment is replaced or the activity finishes. The result intent is then read through
 * PeekAcuityIntent, and the results screen is checked where one is started. Preferences written
 * through the application context are what the activities under test read.
 */
package org.bririto.lite.android.visualacuity;

import static org.bririto.lite.android.Ui.addSensors;
import static org.bririto.lite.android.Ui.clickId;
import static org.bririto.lite.android.Ui.follow;
import static org.bririto.lite.android.Ui.giveResult;
import static org.bririto.lite.android.Ui.idle;
import static org.bririto.lite.android.Ui.light;
import static org.bririto.lite.android.Ui.shake;
import static org.bririto.lite.android.Ui.start;
import static org.bririto.lite.android.Ui.swipe;
import static org.bririto.lite.android.Ui.wrong;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.bririto.library.android.acuity.Distance;
import org.bririto.library.android.acuity.LetterSizes;
import org.bririto.library.android.acuity.OptoType;
import org.bririto.library.android.acuity.Score;
import org.bririto.library.android.intergration.intents.PeekAcuityIntent;
import org.bririto.library.android.progression.Test.BeyondOptoType;
import org.bririto.lite.android.R;
import org.bririto.lite.android.activities.CalibrationActivity;
import org.bririto.lite.android.activities.HomeActivity;
import org.bririto.lite.android.activities.InstructionsActivity;
import org.bririto.lite.android.activities.ResultsActivity;
import org.bririto.lite.android.activities.SetupActivity;
import org.bririto.lite.android.util.Preferences;
import org.bririto.lite.android.visualacuity.letterview.FingersFragment;
import org.bririto.lite.android.visualacuity.letterview.LetterDrawable;
import org.bririto.lite.android.visualacuity.letterview.LetterFragment;
import org.bririto.lite.android.visualacuity.letterview.LetterView;
import org.bririto.lite.android.visualacuity.letterview.LightPerceptionFragment;
import org.bririto.lite.android.visualacuity.letterview.MovementFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AcuityTest {
    private static final long[] VIBRATE_GROW = {0L, 200L, 100L, 400L};

    /**
     * The application context, so that preferences set here are the ones the started activities
     * see.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Preferences preferences = new Preferences(context);

    @Before
    public void setUp() {
        addSensors();
    }

    @Test
    public void fromHomeTheUserCalibratesChoosesTheEyeAndReadsTheLetters() {
        preferences.setAllowFeedback(true);
        HomeActivity home = start(HomeActivity.class, new Intent());
        // The first home option leads to a settings screen, and its Done menu item starts the
        // test.
        shadowOf((ListView) home.findViewById(R.id.home_list_options)).performItemClick(0);
        Activity settings = follow(home);
        shadowOf(settings).clickMenuItem(R.id.menu_done);
        VisualAcuityActivity test = (VisualAcuityActivity) follow(settings);

        // Calibration is not confirmed in this test, unlike in startTest, so the test first starts
        // the calibration activity.
        Activity calibration = follow(test);
        assertTrue(calibration instanceof CalibrationActivity);
        clickId(calibration, R.id.view_confirmation);
        clickId(calibration, R.id.view_confirm);
        // Hands the calibration result back to the test, which then moves on to the eye setup.
        giveResult(test, calibration);

        Activity setup = follow(test);
        assertTrue(setup instanceof SetupActivity);
        clickId(setup, R.id.setup_eye_right);
        clickId(setup, R.id.view_ok);
        giveResult(test, setup);

        Activity instructions = follow(test);
        assertTrue(instructions instanceof InstructionsActivity.PatientInstructionsActivity);
        // Skipping the patient instructions takes the test straight to the letters.
        shadowOf(instructions).clickMenuItem(R.id.menu_skip);
        giveResult(test, instructions);

        light(100);
        light(300);
        LetterView letter = letterView(test);
        // One wrong answer before all the right ones, so that the vibration pattern can be
        // checked.
        swipe(letter, wrong(letter.getLetter().getOrientation()));
        assertArrayEquals(VIBRATE_GROW, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        readAll(test, true);

        Intent result = shadowOf(test).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(test).getResultCode());
        double logMar = PeekAcuityIntent.getLogMar(result);
        // The score in the result is a decimal score that equals the reported logMAR.
        assertEquals(logMar, ((Score.DecimalScore) PeekAcuityIntent.getScore(result)).getScore(), 0);
        // Even with the one wrong swipe, reading the rest correctly keeps the logMAR at 0.1 or
        // better.
        assertTrue(logMar <= 0.1);
        assertEquals(200f, PeekAcuityIntent.getAverageBrightnessLux(result), 0.01);
        assertEquals("3.7.0", PeekAcuityIntent.getVersion(result));
        // The one completed test is counted in the preferences.
        assertEquals(1, preferences.getTestCount());
        // Each logged hit is a sorted map printed as key=value pairs, so each expected hit is
        // looked for as a substring of all the log lines joined together.
        String analytics = ShadowLog.getLogsForTag("GoogleAnalytics").toString();
        for (String hit : new String[] {"action=Started", "variable=Optotype", "action=Complete"}) {
            assertTrue(hit, analytics.contains(hit));
        }

        Activity results = follow(test);
        assertTrue(results instanceof ResultsActivity);
        // The results screen shows the logMAR rounded to one decimal; for example, 0.04 shows as
        // "0.0".
        assertEquals(String.format("%.1f", logMar), ((TextView) results.findViewById(R.id.view_result)).getText().toString());
    }

    @Test
    public void failingEveryLetterLeadsToCountFingersHandMovementThenLightPerception() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        VisualAcuityActivity test = startTest(new PeekAcuityIntent(OptoType.E, PeekAcuityIntent.PROGRESSION_CLINICAL,
                PeekAcuityIntent.INSTRUCTIONS_NONE, PeekAcuityIntent.EYE_LEFT, true, null, true));

        // Without letter sizes in the intent, a clinical test begins at two metres.
        instructions(test, InstructionsActivity.TwoMeterDistanceInstructionsActivity.class, "2 m");
        // wrong swipes and shakes fail the letters
        for (int i = 0; i < 3; i++) {
            shake();
            LetterView letter = letterView(test);
            swipe(letter, wrong(letter.getLetter().getOrientation()));
        }
        // After the third failed letter at two metres, the test moves to one metre.
        instructions(test, InstructionsActivity.OneMeterDistanceInstructionsActivity.class, "1 m");
        // Failing every letter at one metre ends the letters and starts counting fingers.
        readAll(test, false);

        instructions(test, InstructionsActivity.CountFingersInstructionsActivity.class, null);
        assertTrue(testFragment(test) instanceof FingersFragment);
        // Each wrong answer here moves down one step: fingers, then hand movement, then light
        // perception.
        clickId(test, R.id.view_incorrect);
        instructions(test, InstructionsActivity.MovementInstructionsActivity.class, null);
        assertTrue(testFragment(test) instanceof MovementFragment);
        clickId(test, R.id.view_incorrect);
        instructions(test, InstructionsActivity.PerceptionOfLightInstructionsActivity.class, null);
        assertTrue(testFragment(test) instanceof LightPerceptionFragment);
        Camera camera = ((LightPerceptionFragment) testFragment(test)).getCamera();
        assertTrue(shadowOf(camera).isPreviewing());
        assertTrue(camera.getParameters().getSupportedFocusModes().contains(camera.getParameters().getFocusMode()));
        // Seeing the light ends the test with the perception of light result.
        clickId(test, R.id.view_correct);

        assertEquals(PeekAcuityIntent.LOGMAR_PERCEPTION_OF_LIGHT, PeekAcuityIntent.getLogMar(shadowOf(test).getResultIntent()), 0);
        Activity results = follow(test);
        assertEquals("Perception of light", ((TextView) results.findViewById(R.id.view_result)).getText().toString());
    }

    @Test
    public void anotherAppGetsTheResultOfEachProgression() {
        // Each case gives a progression, the letter sizes at one metre and the score expected when
        // every letter is read correctly; the exhaustive case reports a fractional score rather
        // than a decimal one.
        Object[][] cases = {
                {PeekAcuityIntent.PROGRESSION_CLINICAL, new double[] {1.0, 0.5, 0.3}, new Score.DecimalScore(0.3)},
                {PeekAcuityIntent.PROGRESSION_SCREENING, new double[] {1.0, 0.3}, new Score.DecimalScore(0.3)},
                {PeekAcuityIntent.PROGRESSION_EXHAUSTIVE, new double[] {1.0, 0.5}, new Score.FractionalScore(6, 6)}};
        for (Object[] c : cases) {
            // Sizes are given only for one metre, so the first instructions are the one metre
            // ones.
            LetterSizes[] sizes = {new LetterSizes(Distance.ONE_METER, (double[]) c[1])};
            VisualAcuityActivity test = startTest(new PeekAcuityIntent(OptoType.C, (String) c[0],
                    PeekAcuityIntent.INSTRUCTIONS_NONE, PeekAcuityIntent.EYE_BOTH, false, sizes, false));
            instructions(test, InstructionsActivity.OneMeterDistanceInstructionsActivity.class, "1 m");
            assertTrue(letterView(test).getLetter() instanceof LetterDrawable.CDrawable);
            readAll(test, true);

            assertEquals(Activity.RESULT_OK, shadowOf(test).getResultCode());
            // Scores are compared through their text form.
            assertEquals(c[2].toString(), PeekAcuityIntent.getScore(shadowOf(test).getResultIntent()).toString());
            // Unlike the flows above, no results screen follows; the result goes only to the
            // calling app.
            assertNull(shadowOf(test).getNextStartedActivity());
        }
    }

    @Test
    public void theGuatemalaTestEndsWithTheResultScreenAndACancelledTestWithNoResult() {
        Intent guatemala = new Intent("org.bririto.intent.action.TEST_ACUITY_GUATEMALA");
        VisualAcuityActivity test = startTest(guatemala);
        // The Guatemala action alone sets the eye and a two metre test that fails over to one
        // metre and then to the tests beyond letters.
        assertEquals("either", test.eyeToTest);
        assertEquals(Distance.TWO_METERS, test.test.distance());
        assertEquals(Distance.ONE_METER, test.test.failed().distance());
        assertTrue(test.test.failed().failed() instanceof BeyondOptoType);
        instructions(test, InstructionsActivity.TwoMeterDistanceInstructionsActivity.class, "2 m");
        readAll(test, true);
        // Reading every letter correctly at two metres gives a logMAR of 0.3.
        assertEquals(0.3, PeekAcuityIntent.getLogMar(shadowOf(test).getResultIntent()), 1e-9);
        Activity results = follow(test);
        assertFalse(results.findViewById(R.id.view_sight_sim).isShown());

        test = startTest(new PeekAcuityIntent(OptoType.E, PeekAcuityIntent.PROGRESSION_CLINICAL,
                PeekAcuityIntent.INSTRUCTIONS_NONE, PeekAcuityIntent.EYE_LEFT, true, null, true));
        Activity instructions = follow(test);
        // Backing out of the first instructions cancels the whole test.
        instructions.onBackPressed();
        giveResult(test, instructions);
        assertTrue(test.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(test).getResultCode());
        // The count stays at one: the completed Guatemala test counted, and the cancelled one did
        // not.
        assertEquals(1, preferences.getTestCount());
    }

    @Test
    public void theUsersAutomaticBrightnessComesBackWheneverTheTestPauses() {
        // Starts from automatic brightness so that the test can check that it is restored.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        preferences.setCalibrationConfirmed(true);
        ActivityController<VisualAcuityActivity> test = Robolectric.buildActivity(VisualAcuityActivity.class,
                new PeekAcuityIntent(context, VisualAcuityActivity.class)).setup();
        // While the test runs, brightness is manual, and resuming switches it back to manual after
        // a pause.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, brightnessMode());
        test.pause().resume();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, brightnessMode());
        test.pause();
        // The automatic mode the user had returns once the test pauses for good.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, brightnessMode());
    }

    @Test
    public void aLightOver600LuxShowsTheWarningOnce() {
        VisualAcuityActivity test = startTest(new PeekAcuityIntent(OptoType.E, PeekAcuityIntent.PROGRESSION_CLINICAL,
                PeekAcuityIntent.INSTRUCTIONS_NONE, PeekAcuityIntent.EYE_LEFT, true, null, true));
        // 500 lux is under the threshold; idle lets any posted work run before the dialog is
        // looked up.
        light(500);
        idle();
        assertNull(warning(test));

        light(700);
        idle();
        DialogFragment warning = warning(test);
        assertNotNull(warning);
        assertEquals(context.getString(R.string.message_light),
                ((TextView) warning.getView().findViewById(R.id.view_message)).getText().toString());
        // Dismissing with the next button removes the dialog from the fragment manager.
        warning.getView().findViewById(R.id.view_next).performClick();
        idle();
        assertNull(warning(test));

        // A later reading above the threshold does not bring the warning back.
        light(900);
        idle();
        assertNull(warning(test));
    }

    @Test
    public void withoutLetterSizesTheDistancesFitTheScreenNearestTheSetting() {
        // With no letter sizes and the default setting, the chain is two metres and then one
        // metre.
        assertEquals("[2m, 1m]", distances(startTest(new PeekAcuityIntent())));
        preferences.setDistanceStr("4m");
        // With 4m set, the default screen falls back through three metres before one.
        assertEquals("[4m, 3m, 1m]", distances(startTest(new PeekAcuityIntent())));
    }

    @Test
    @Config(qualifiers = "w600dp-h900dp")
    public void withoutLetterSizesALargerScreenKeepsMoreLettersAtTheSetting() {
        preferences.setDistanceStr("4m");
        // The larger screen qualifier fits enough letters at four metres that the chain goes
        // straight to one metre.
        assertEquals("[4m, 1m]", distances(startTest(new PeekAcuityIntent())));
    }

    @Test
    public void swipesGoTheWayTheFingerMoves() {
        LetterView view = new LetterView(context);
        List<LetterDrawable.Orientation> swipes = new ArrayList<>();
        // Each recognised swipe is recorded, so the list shows the orientation reported for each
        // gesture in turn.
        view.setSwipeListener(swipes::add);
        for (LetterDrawable.Orientation orientation : LetterDrawable.Orientation.values()) {
            swipe(view, orientation);
        }
        // Every orientation is reported as swiped, in the order of values().
        assertEquals(List.of(LetterDrawable.Orientation.values()), swipes);
    }

    /** A test started by another app, calibrated and with the eye chosen unless the intent leaves it. */
    private VisualAcuityActivity startTest(Intent intent) {
        // Marking calibration as confirmed keeps the calibration activity from starting first.
        preferences.setCalibrationConfirmed(true);
        // The intent gets an explicit component, because intents such as the Guatemala action name
        // none.
        intent.setComponent(new ComponentName(context, VisualAcuityActivity.class));
        ActivityController<VisualAcuityActivity> controller = Robolectric.buildActivity(VisualAcuityActivity.class, intent);
        // A calling activity makes getCallingActivity() return a component, as when another app
        // starts the test for a result.
        shadowOf(controller.get()).setCallingActivity(new ComponentName("org.example.caller", "org.example.caller.Main"));
        // Creates, starts and resumes the activity and makes it visible, so that its views are
        // attached before idle runs pending work.
        controller.setup().visible();
        idle();
        return controller.get();
    }

    /** Opens the instructions the test started, checks them and returns to the test with Done. */
    private static void instructions(VisualAcuityActivity test, Class<?> expected, String caption) {
        // The instructions must be the next activity the test started.
        Activity instructions = follow(test);
        assertEquals(expected, instructions.getClass());
        if (caption != null) {
            assertEquals(caption, ((TextView) instructions.findViewById(R.id.view_caption)).getText().toString());
        }
        // Done must finish the instructions with RESULT_OK before that result is handed back to
        // the test.
        clickId(instructions, R.id.view_next);
        assertEquals(Activity.RESULT_OK, shadowOf(instructions).getResultCode());
        assertTrue(instructions.isFinishing());
        giveResult(test, instructions);
    }

    /** Answers every letter of the current optotype test, right or wrong. */
    private static void readAll(VisualAcuityActivity test, boolean right) {
        Fragment letters = testFragment(test);
        for (int i = 0; i < 100 && testFragment(test) == letters && !test.isFinishing(); i++) {
            LetterView letter = letterView(test);
            LetterDrawable.Orientation shown = letter.getLetter().getOrientation();
            // A right answer swipes the shown orientation, and a wrong one swipes what wrong()
            // returns for it.
            swipe(letter, right ? shown : wrong(shown));
        }
        assertTrue(testFragment(test) != letters || test.isFinishing());
    }

    private static Fragment testFragment(VisualAcuityActivity test) {
        return test.getSupportFragmentManager().findFragmentByTag("test");
    }

    private static LetterView letterView(VisualAcuityActivity test) {
        // Fails unless letters are on screen, because the fragment's root view is the LetterView.
        assertTrue(testFragment(test) instanceof LetterFragment);
        return (LetterView) testFragment(test).getView();
    }

    private static DialogFragment warning(VisualAcuityActivity test) {
        // Null when the light warning is not shown or has been dismissed.
        return (DialogFragment) test.getSupportFragmentManager().findFragmentByTag("LuxWarningDialog");
    }

    private int brightnessMode() {
        // -1 when the setting has never been written.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1);
    }

    private static String distances(VisualAcuityActivity test) {
        List<String> distances = new ArrayList<>();
        // Follows failed() from the first test until it returns null, listing each distance label
        // in order; for example, "[4m, 3m, 1m]".
        for (org.bririto.library.android.progression.Test t = test.test; t != null; t = t.failed()) {
            distances.add(t.distance().getLabel());
        }
        return distances.toString();
    }
}
