/*
 * Runs a visual acuity test as a chain of test stages. onCreate builds the chain from the
 * launching intent: explicit letter sizes, a screening preset, or sizes fitted to the screen's
 * physical size. It shows the first letter stage, then the calibration and eye-choice screens,
 * whose results come back through onActivityResult and lead to the instructions. Fragment
 * callbacks advance the chain: a failure moves test to its next stage and swaps in the matching
 * fragment, while success, or running past the end, returns a score as the activity result and
 * finishes. While resumed, the screen is forced to full brightness with automatic brightness off.
 */
package org.bririto.lite.android.visualacuity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bririto.library.android.acuity.Distance;
import org.bririto.library.android.acuity.LetterSizes;
import org.bririto.library.android.acuity.OptoType;
import org.bririto.library.android.acuity.Score;
import org.bririto.library.android.fragments.ShakeDetectorFragment;
import org.bririto.library.android.intergration.intents.PeekAcuityIntent;
import org.bririto.library.android.intergration.intents.PeekIntent;
import org.bririto.library.android.progression.Clinical;
import org.bririto.library.android.progression.Exhaustive;
import org.bririto.library.android.progression.LetterSizeTable;
import org.bririto.library.android.progression.Progression;
import org.bririto.library.android.progression.Rapid;
import org.bririto.library.android.progression.Test;
import org.bririto.library.android.util.Feedback;
import org.bririto.library.android.util.FeedbackSoundPool;
import org.bririto.library.android.util.FeedbackVibrator;
import org.bririto.lite.android.R;
import org.bririto.lite.android.domain.setup.Item;
import org.bririto.lite.android.domain.setup.Setup;
import org.bririto.lite.android.drawable.DensityAwareDrawable;
import org.bririto.lite.android.fragments.LightSensorInstructionFragment;
import org.bririto.lite.android.intents.CalibrationIntent;
import org.bririto.lite.android.intents.InstructionsIntent;
import org.bririto.lite.android.intents.ResultsIntent;
import org.bririto.lite.android.intents.SetupIntent;
import org.bririto.lite.android.intents.SetupResultsIntent;
import org.bririto.lite.android.util.AnalyticsUtil;
import org.bririto.lite.android.util.Preferences;
import org.bririto.lite.android.visualacuity.letterview.FingersFragment;
import org.bririto.lite.android.visualacuity.letterview.LetterFragment;
import org.bririto.lite.android.visualacuity.letterview.LetterFragmentListener;
import org.bririto.lite.android.visualacuity.letterview.LightPerceptionFragment;
import org.bririto.lite.android.visualacuity.letterview.MovementFragment;

@SuppressWarnings("ConstantConditions")
public class VisualAcuityActivity extends FragmentActivity
        implements LetterFragmentListener, ShakeDetectorFragment.Listener {
    /**
     * Bundle keys for the test stage and the chosen eye, so a recreated activity resumes the same
     * stage instead of building a new chain.
     */
    private static final String STATE_TEST = "STATE_TEST";
    private static final String STATE_EYE = "STATE_EYE";

    private static final String TAG = "VisualAcuityActivity";
    /**
     * Request codes for startActivityForResult; instruction screens use 0, and onActivityResult
     * finishes the activity when any of these requests returns a result other than RESULT_OK.
     */
    private static final int REQUEST_CHOOSE_EYE = 1;
    private static final int REQUEST_CALIBRATION = 2;

    /**
     * Default logMAR sequences from largest to smallest letter, one per unit preference, chosen by
     * getLogmars; the density-aware builder splits each sequence across viewing distances.
     */
    private static final double[] ACUITIES_LOGMAR = { 1.3, 1.0, 0.9, 0.8, .7, .6, .5, .4, .3, .2, .1, 0 };
    private static final double[] ACUITIES_IMPERIAL = { 1.3, 1.0, 0.9, 0.8, .7, .6, .47, .4, .3, .17, .1, 0 };
    private static final double[] ACUITIES_METRIC = { 1.3, 1, 0.9, 0.8, .7, .6, .47, .4, .3, .17, .1, 0 };
    /**
     * Fixed size sets for the Guatemala intent action: three logMAR levels at two meters followed
     * by one at one meter.
     */
    private static final double[] ACUITIES_GAUTEMALA_2m = { 1, .47, .3 };
    private static final double[] ACUITIES_GAUTEMALA_1m = { 1.3 };

    private Feedback feedback;

    /**
     * Current stage of the chain; notifyLetterTestFailed replaces it with the next stage, and
     * onSaveInstanceState serializes it.
     */
    public Test test;
    /**
     * One of "left", "right", "both" or "either" when set from the eye chooser; a null value makes
     * showChooseEyeDialog ask for it.
     */
    public String eyeToTest;

    /**
     * Brightness mode read by configureBrightness and checked in onPause; Integer.MAX_VALUE marks
     * a failed read, which never equals the automatic mode, so onPause leaves the setting alone.
     */
    public static int BRIGHTNESS_MODE = 0;

    private Preferences prefs;

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        hideSystemUi();

        setContentView(R.layout.activity_acuity);
        prefs = new Preferences(getApplicationContext());

        feedback = new Feedback.FeedbackGroup(
                new FeedbackVibrator(this),
                new FeedbackSoundPool(this));

        // After recreation only the test and eye are restored; the fragment manager restores the
        // fragments itself, so none are added again and the calibration and eye dialogs are not
        // reopened.
        if (inState != null) {
            test = (Test) inState.getSerializable(STATE_TEST);
            eyeToTest = inState.getString(STATE_EYE);

        } else {
            test = getTest(getIntent());
            eyeToTest = PeekIntent.getEye(getIntent());

            AnalyticsUtil.sendTestStarted(this);

            // The first stage is cast to Test.OptoType because the chain starts with a letter
            // stage.
            setTestFragment(LetterFragment.newInstance((Test.OptoType) test));

            // These helper fragments have no container and are tagged with their simple class
            // names, which getFragment uses later to find them, for example for the average lux in
            // showResultDialog.
            addFragment(new LightSensorInstructionFragment());
            addFragment(new ShakeDetectorFragment());

            // Calibration runs first until it has been confirmed; its RESULT_OK reply leads to
            // showChooseEyeDialog in onActivityResult.
            if (!prefs.getCalibrationConfirmed()) {
                startActivityForResult(new CalibrationIntent(this), REQUEST_CALIBRATION);

            } else {
                showChooseEyeDialog();
            }
        }
    }

    /**
     * Called from onCreate and again on every onResume, because the system can bring back the bars
     * while the activity is away.
     */
    private void hideSystemUi() {
        // immersive fullscreen flags; the navigation bar is also hidden when soft keys are present
        int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | (hasSoftKeys() ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : 0);

        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * Compares the full physical display size with the size available to apps; any gap is taken as
     * space used by on-screen navigation keys. For example, a real height of 1920 against an app
     * height of 1794 returns true.
     */
    public boolean hasSoftKeys() {
        Display d = getWindowManager().getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_TEST, test);
        outState.putString(STATE_EYE, eyeToTest);
    }

    /**
     * The tag "test" lets getTestFragment find the current stage's fragment; replace ensures only
     * one stage fragment occupies the content view.
     */
    private void setTestFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.acuity_content, fragment, "test")
                .commit();
    }

    private Fragment getTestFragment() {
        return getSupportFragmentManager().findFragmentByTag("test");
    }

    private void addFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(fragment, fragment.getClass().getSimpleName())
                .commit();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T getFragment(Class<T> clazz) {
        return (T) getSupportFragmentManager().findFragmentByTag(clazz.getSimpleName());
    }

    /**
     * Chooses how the stage chain is built: explicit letter sizes win, then the "screening"
     * progression builds a Rapid2m test, and anything else is fitted to the screen by
     * buildDensityAwareTest.
     */
    private Test getTest(Intent intent) {
        if ("org.bririto.intent.action.TEST_ACUITY_GUATEMALA".equals(intent.getAction())) {
            LetterSizes[] sizes = new LetterSizes[] {
                    new LetterSizes(Distance.TWO_METERS, ACUITIES_GAUTEMALA_2m),
                    new LetterSizes(Distance.ONE_METER, ACUITIES_GAUTEMALA_1m)
            };

            // The Guatemala action is turned into a regular acuity intent with a clinical
            // progression and the fixed sizes, and setIntent makes later getIntent calls, such as
            // the display-result and instruction-level checks, read this new intent.
            Intent newIntent = new PeekAcuityIntent(
                    PeekAcuityIntent.getOptoType(intent),
                    "clinical",
                    "none",
                    "either",
                    true,
                    sizes,
                    true);

            setIntent(newIntent);
            intent = newIntent;
        }

        LetterSizes[] sizes = PeekAcuityIntent.getLetterSizes(intent);
        String progressionName = PeekAcuityIntent.getProgression(intent);
        OptoType type = PeekAcuityIntent.getOptoType(intent);

        if (sizes != null && sizes.length > 0) {
            return buildLetterSizesTest(intent);

        } else if ("screening".equals(progressionName)) {
            return new Test.Rapid2m(type, getExtraTests(intent));
        }

        return buildDensityAwareTest(intent);
    }

    /**
     * The progression name picks the size-stepping rule; "exhaustive" ignores the pass and fail
     * counts, and any other name, including null, gives a Clinical progression.
     */
    private Progression<Double> getProgression(Intent intent, double[] sizes, int pass, int fail) {
        String progressionName = PeekAcuityIntent.getProgression(intent);

        if ("exhaustive".equals(progressionName)) {
            return new Exhaustive(sizes);

        } else if ("screening".equals(progressionName)) {
            return new Rapid(asList(sizes), pass, fail);

        } else {
            return new Clinical(asList(sizes), pass, fail);
        }
    }

    private List<Double> asList(double[] sizes) {
        List<Double> list = new ArrayList<Double>(sizes.length);
        for (double size : sizes) {
            list.add(size);
        }

        return list;
    }

    /**
     * Returns the stage placed after the last letter stage, or null so the chain ends there.
     */
    private Test getExtraTests(Intent intent) {
        if (PeekAcuityIntent.getIncludeBeyondOptotype(intent)) {
            return new Test.BeyondOptoType();
        }

        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the vibrator and sound pool built in onCreate.
        feedback.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Brightness is set on every resume because onPause may have switched automatic brightness
        // back on.
        configureBrightness();
        hideSystemUi();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Restores automatic brightness only when configureBrightness found it on, so a user's
        // manual setting is never rewritten.
        if (BRIGHTNESS_MODE == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, BRIGHTNESS_MODE);
        }
    }

    /**
     * Saves the system brightness mode, switches automatic mode to manual so the sensor cannot dim
     * the screen during the test, then sets the window's own brightness to full. Any failure to
     * read or write the setting is caught, and only the window override is applied.
     */
    private void configureBrightness() {
        try {
            BRIGHTNESS_MODE = Settings.System.getInt(
                    getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);

            if (BRIGHTNESS_MODE == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(
                        getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
        } catch (Exception e) {
            BRIGHTNESS_MODE = Integer.MAX_VALUE;
        }

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        getWindow().setAttributes(lp);
    }

    private void showChooseEyeDialog() {
        // An eye given in the launching intent skips the chooser and goes straight to the
        // instructions.
        if (eyeToTest == null) {
            startActivityForResult(
                    new SetupIntent(this, new Setup.Builder()
                            .addItem(new Item.Builder(R.id.setup_eye, R.string.whichEye)
                                    .addOption(R.string.leftEye, R.id.setup_eye_left)
                                    .addOption(R.string.rightEye, R.id.setup_eye_right)
                                    .addOption(R.string.bothEyes, R.id.setup_eye_both)
                                    .build())
                            .build()),
                    REQUEST_CHOOSE_EYE);

        } else {
            showInitialInstructions(test.distance());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result ends the activity, including back presses on calibration, eye choice
        // and instruction screens started with request code 0.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CHOOSE_EYE) {
                // The chooser returns a map from item id to the chosen option id; an option
                // outside the three known ids becomes "either".
                Integer result = new SetupResultsIntent(data).getResults().get(R.id.setup_eye);
                switch (result) {
                case R.id.setup_eye_left:
                    eyeToTest = "left";
                    break;
                case R.id.setup_eye_right:
                    eyeToTest = "right";
                    break;
                case R.id.setup_eye_both:
                    eyeToTest = "both";
                    break;
                default:
                    eyeToTest = "either";
                    break;
                }

                showInitialInstructions(test.distance());

            } else if (requestCode == REQUEST_CALIBRATION) {
                showChooseEyeDialog();
            }

        } else {
            finish();
        }
    }

    /**
     * Builds the result intent with the score, the average light level from the light-sensor
     * fragment and, for decimal scores, the logMAR value, then sets it as the activity result
     * before finishing.
     */
    private void showResultDialog(Score score) {
        LightSensorInstructionFragment light =
                getFragment(LightSensorInstructionFragment.class);

        PeekAcuityIntent intent = new PeekAcuityIntent();
        intent.setScore(score);
        intent.setAverageBrightnessLux(light.getAverageLux());
        intent.setVersion("3.7.0");

        if (score instanceof Score.DecimalScore) {
            intent.setLogMar(((Score.DecimalScore) score).getScore());
        }

        setResult(RESULT_OK, intent);

        // The results screen is shown only when the launching intent asks for it; the last
        // argument is true when the activity was not started for a result.
        if (PeekAcuityIntent.getDisplayResult(getIntent())) {
            startActivity(new ResultsIntent(this, score, getCallingActivity() == null));
        }

        prefs.setTestCount(prefs.getTestCount() + 1);
        AnalyticsUtil.sendTestComplete(this);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the volume keys, so pressing them during the test has no effect.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void notifyLetterTestFailed() {
        // The completion feedback is played for the letter stage being left, before test moves on.
        if (test instanceof Test.OptoType) {
            feedback.complete();
        }

        // failed() gives the next stage in the chain, and the type of that stage picks the
        // instructions and fragment shown; a stage of no listed type, such as the end of the
        // chain, scores the patient as not testable.
        test = test.failed();

        if (test instanceof Test.OptoType) {
            showOptoTypeInstructions(eyeToTest, test.distance());
            setTestFragment(LetterFragment.newInstance((Test.OptoType) test));

        } else if (test instanceof Test.Fingers) {
            startActivity(new InstructionsIntent.CountFingersInstructionsIntent(this));
            setTestFragment(new FingersFragment());

        } else if (test instanceof Test.Movement) {
            startActivity(new InstructionsIntent.MovementInstructionsIntent(this));
            setTestFragment(new MovementFragment());

        } else if (test instanceof Test.Light) {
            startActivity(new InstructionsIntent.PerceptionOfLightInstructionsIntent(this));
            setTestFragment(new LightPerceptionFragment());

        } else {
            showResultDialog(new Score.DecimalScore(PeekAcuityIntent.LOGMAR_NOT_TESTABLE));
        }
    }

    /**
     * Starts the instruction screen for the stage's viewing distance; the result comes back to
     * onActivityResult with request code 0 and finishes the activity if it is not RESULT_OK.
     */
    private void showOptoTypeInstructions(String eyeToUse, Distance distance) {
        switch (distance) {
        case FOUR_METERS:
            startActivityForResult(new InstructionsIntent.FourMeterDistanceInstructionsIntent(this), 0);
            break;

        case THREE_METERS:
            startActivityForResult(new InstructionsIntent.ThreeMeterDistanceInstructionsIntent(this), 0);
            break;

        case TWO_METERS:
            startActivityForResult(new InstructionsIntent.TwoMeterDistanceInstructionsIntent(this), 0);
            break;

        case ONE_METER:
            startActivityForResult(new InstructionsIntent.OneMeterDistanceInstructionsIntent(this), 0);
            break;

        case POINT_THREE_METER:
            startActivityForResult(new InstructionsIntent.PointThreeMeterDistanceInstructionsIntent(this), 0);
            break;
        }
    }

    /**
     * "full" and "basic" levels show general instructions for the starting distance, and any other
     * level goes straight to the distance instructions.
     */
    private void showInitialInstructions(Distance distance) {
        String level = PeekIntent.getLevel(getIntent());
        if ("full".equals(level)) {
            startActivityForResult(new InstructionsIntent
                    .FullInstructionsIntent(this, distance), 0);

        } else if ("basic".equals(level)) {
            startActivityForResult(new InstructionsIntent
                    .PatientInstructionsIntent(this, distance), 0);

        } else {
            showOptoTypeInstructions(eyeToTest, distance);
        }
    }

    @Override
    public void notifyLetterTestSucceeded(Score score) {
        if (test instanceof Test.OptoType) {
            feedback.complete();
        }

        showResultDialog(score);
    }

    @Override
    public void notifyLetterGrow() {
        feedback.incorrect();
    }

    /**
     * A shake while a letter is shown counts as a wrong answer: the fragment records the failure
     * and the incorrect feedback plays.
     */
    @Override
    public void onShake() {
        Fragment fragment = getTestFragment();
        if (fragment instanceof LetterFragment) {
            ((LetterFragment) fragment).notifyLetterResult(false);
            notifyLetterGrow();
        }
    }

    /**
     * Links the stages from the last size set back to the first, so each stage's next is the one
     * after it in the intent. For example, with the Guatemala sets, the chain is a two-meter
     * stage, then a one-meter stage, then the extra stage or null.
     */
    private Test buildLetterSizesTest(Intent intent) {
        LetterSizes[] sizes = PeekAcuityIntent.getLetterSizes(intent);
        OptoType optoType = PeekAcuityIntent.getOptoType(intent);
        Test next = getExtraTests(intent);

        for (int i = sizes.length - 1; i >= 0; i--) {
            next = new Test.OptoType(
                    sizes[i].getDistance(),
                    optoType,
                    getProgression(
                            intent,
                            sizes[i].getLogMar(),
                            sizes[i].getPassScore(),
                            sizes[i].getFailScore()),
                    next);
        }
        return next;
    }

    private Test buildDensityAwareTest(Intent intent) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The smaller of the screen's physical width and height in inches. For example, 1080 px at
        // 420 dpi is about 2.57 inches, and a letter must be smaller than that.
        double diameterInInches = Math.min(metrics.widthPixels / metrics.xdpi,
                                         metrics.heightPixels / metrics.ydpi);

        OptoType optoType = PeekAcuityIntent.getOptoType(intent);
        Distance initialDistance = PeekAcuityIntent.getInitialTestDistance(intent);

        // A distance given in the intent takes precedence over the saved preference.
        if (initialDistance == null) {
            initialDistance = prefs.getDistance();
        }

        double[] logmars;
        if (PeekAcuityIntent.getLogMarProgression(intent) != null) {
            logmars = PeekAcuityIntent.getLogMarProgression(intent);
        } else {
            logmars = getLogmars();
        }
        int pass = PeekAcuityIntent.getPassCount(intent);
        int fail = PeekAcuityIntent.getFailCount(intent);

        Map<Distance, int[]> indexMap = new HashMap<Distance, int[]>();

        // For each logMAR value, picks the viewing distance nearest, by enum order, to the initial
        // one at which the letter's physical size is positive and fits the screen. On a tie the
        // distance declared first wins, because only a strictly smaller difference replaces the
        // current choice.
        for (int i = 0; i < logmars.length; i++) {
            Distance distance = null;
            int currentDistanceDiff = Integer.MAX_VALUE;

            for (Distance option : Distance.values()) {
                double mmSize = LetterSizeTable.getSize(logmars[i], option);
                double inchSize = DensityAwareDrawable.Unit.MM.toInch(mmSize);

                // pick the distance closest to the initial one at which
                // the letter fits on the screen
                if (inchSize < diameterInInches && inchSize > 0) {
                    int distanceDiff = Math.abs(
                            initialDistance.ordinal() - option.ordinal());

                    if (distance == null || distanceDiff < currentDistanceDiff) {
                        currentDistanceDiff = distanceDiff;
                        distance = option;
                    }
                }
            }

            // For each distance, keeps the lowest and highest index of the values assigned to it;
            // the stage later receives the whole span between those indexes.
            if (distance != null) {
                int[] indexes = indexMap.get(distance);
                if (indexes == null) {
                    indexMap.put(distance, indexes = new int[2]);
                    indexes[0] = indexes[1] = i;

                } else {
                    indexes[0] = Math.min(indexes[0], i);
                    indexes[1] = Math.max(indexes[1], i);
                }

            } else {
                // A value that fits at no distance is logged and left out of every stage unless it
                // lies inside another distance's span.
                Log.w(TAG, String.format("can't find a distance for %f logmar letter on a %f inch display", logmars[i], diameterInInches));
            }
        }

        Test next = getExtraTests(intent);

        // Walks the distances in reverse declaration order so the head of the chain is the
        // earliest-declared distance that has values, with the extra stage or null at the tail.
        for (int i = Distance.values().length - 1; i >= 0; i--) {
            Distance distance = Distance.values()[i];
            int[] indexes = indexMap.get(distance);

            if (indexes != null) {
                // Copies the contiguous span from the lowest to the highest index. For example,
                // indexes 3 and 7 copy five values.
                double[] subset = new double[indexes[1] - indexes[0] + 1];
                System.arraycopy(logmars, indexes[0], subset, 0, subset.length);

                Progression<Double> progression;

                // Custom pass and fail counts are used only when both are non-zero; otherwise
                // Clinical's own defaults apply.
                if (pass != 0 && fail != 0) {
                    progression = new Clinical(asList(subset), pass, fail);

                } else {
                    progression = new Clinical(subset);
                }

                next = new Test.OptoType(
                        distance,
                        optoType,
                        progression,
                        next);
            }
        }

        return next;
    }

    /**
     * Chooses the default logMAR sequence from the saved units preference; any unit other than the
     * two Snellen ones uses the plain logMAR sequence.
     */
    private double[] getLogmars() {
        switch (new Preferences(this).getUnits()) {
        case SNELLEN_METRIC:
            return ACUITIES_METRIC;

        case SNELLEN_IMPERIAL:
            return ACUITIES_IMPERIAL;

        default:
            return ACUITIES_LOGMAR;
        }
    }
}
