package org.bririto.library.android.intergration.intents;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import org.bririto.library.android.acuity.Distance;
import org.bririto.library.android.acuity.LetterSizes;
import org.bririto.library.android.acuity.OptoType;
import org.bririto.library.android.acuity.Score;

/**
 * Builder for the peek acuity intent. Allow any application on the device to
 * run the acuity test and have the result returned.
 * <p/>
 * Generating an intent for measuring visual acuity
 * PeekAcuityIntent pai = new PeekAcuityIntent();
 * pai.setInstructionsLevel(PeekAcuityIntent.INSTRUCTIONS_FULL);
 * pai.setEyeToTest(PeekAcuityIntent.EYE_BOTH);
 * pai.setDisplayResultScreen(true);
 * <p/>
 * Reading the result of the intent
 * startActivityForResult(pai, 42);
 * ...
 * onActivityResult(int requestCode, int resultCode, Intent data){
 * try {
 * double logMar = PeekAcuityIntent.getLogMar(data);
 * Toast.makeText(MainActivity.this, String.format("%.1f", logMar), Toast.LENGTH_SHORT).show();
 * } catch (IllegalArgumentException e){
 * e.printStackTrace();
 * }
 * }
 */
public class PeekAcuityIntent extends PeekIntent {

    /* Constants for generating the intent */

    private static final String URI_SUFFIX = "TEST_ACUITY";

    /**
     * A constant String action value to use. <br/>
     * <p/>
     * Intent should be started with
     * Activity.startActivityForResult(), and the result should be handled in
     * Activity.onActivityResult()
     *
     * @see #setOptotype(OptoType) to set the optotype to use
     */
    public static final String ACTION_TEST_ACUITY = URI_PREFIX + URI_SUFFIX;

    /**
     * Hides the creator inherited from Intent.
     */
    public static final Parcelable.Creator CREATOR = null;

    /**
     * A String constant value to be used for the progressions provided
     * to setProgression(String progression) method.
     *
     * @see #setProgression(String) to set the progression method to use
     */
    public static final String PROGRESSION_CLINICAL = "clinical";

    /**
     * A String constant value to be used for the progressions provided
     * to setProgression(String progression) method.
     *
     * @see #setProgression(String) to set the progression method to use
     */
    public static final String PROGRESSION_SCREENING = "screening";

    /**
     * A String constant value to be used for the progressions provided
     * to setProgression(String progression) method.
     *
     * @see #setProgression(String) to set the progression method to use
     */
    public static final String PROGRESSION_EXHAUSTIVE = "exhaustive";

    /**
     * The name of the "progression" extra that represents the method to use
     * for determining the next test distance to use (see the
     * progression options above).
     *
     * @see #PROGRESSION_CLINICAL
     * @see #PROGRESSION_EXHAUSTIVE
     * @see #PROGRESSION_SCREENING
     */
    public static final String PROGRESSION_EXTRA_NAME = "progression";

    /* Extra names for the Intent. */
    private static final String EXTRA_INCLUDE_BEYOND_OPTOTYPE_NAME = "beyondOpto";
    /**
     * These key strings are the contract with the app that runs the test. Renaming any of them
     * breaks the exchange in both directions.
     */
    private static final String EXTRA_TEST_DISTANCE_NAME = "testDistance";
    private static final String EXTRA_LOGMAR = "logMar";
    private static final String EXTRA_LETTER_SIZES = "letterSizes";
    private static final String EXTRA_OPTOTYPE = "optotype";
    private static final String EXTRA_PROGRESSION_DISTANCE_ARRAY = "progressionDistanceArray";
    private static final String EXTRA_PROGRESSION_LOGMAR_ARRAY = "progressionLogMarArray";
    private static final String EXTRA_LUX_NAME = "averageLux";
    private static final String EXTRA_PASS_COUNT = "passCount";
    private static final String EXTRA_FAIL_COUNT = "failCount";

    private static final String EXTRA_BUILD_VERSION = "version";

    /**
     * Used to represent logmar value for patients who could not be tested.
     */
    public static final double LOGMAR_NOT_TESTABLE = 5;

    /**
     * Used to represent logmar value for patients when they can see light, limit of poor vision.
     */
    public static final double LOGMAR_PERCEPTION_OF_LIGHT = 3.0;

    /**
     * Used to represent logmar value for patients when they can not see light, limit of poor vision.
     */
    public static final double LOGMAR_NO_PERCEPTION_OF_LIGHT = 4.0;

    /**
     * Used to represent logmar value for patients when they can identify the hand wave.
     */
    public static final double LOGMAR_HAND_MOVEMENTS = 2.5;

    /**
     * Used to represent logmar value for patients when they can identify the finger count.
     */
    public static final double LOGMAR_COUNTS_FINGERS = 1.8;

    /**
     * A value that can be used by when reading constructing a score object.
     */
    private static final String EXTRA_SCORE_DECIMAL = "EXTRA_SCORE_DECIMAL";

    /**
     * A value that can be used by when reading constructing a score object.
     */
    private static final String EXTRA_SCORE_FRACTIONAL_NUMERATOR = "EXTRA_SCORE_FRACTIONAL_NUMERATOR";

    /**
     * A value that can be used by when reading constructing a score object.
     */
    private static final String EXTRA_SCORE_FRACTIONAL_DENOMINATOR = "EXTRA_SCORE_FRACTIONAL_DENOMINATOR";


    /**
     * Default constructor for the Peek Intent
     */
    public PeekAcuityIntent() {
        // The action is URI_PREFIX followed by TEST_ACUITY. getLogMar accepts only intents that
        // carry this exact action.
        super(ACTION_TEST_ACUITY);
    }

    /**
     * This targets an explicit activity and sets no action. getLogMar rejects such an intent
     * unless an action equal to ACTION_TEST_ACUITY is set on it later.
     */
    public PeekAcuityIntent(Context context, Class<?> activityClass) {
        super(context, activityClass);
    }

    /**
     * Constructor to use for generating an intent for retrieving acuity.
     *
     * @param optotype              the type of optotype to use in testing
     * @param progression           one of the PROGRESSION_ constants
     * @param levelOfInstructions   the level of instructions to use in the intent
     * @param eyeToTest             which eye to test
     * @param showResultPage        true if the result screen should be displayed
     * @param letterSizes           the letter sizes to use
     * @param levelOfBeyondOptotype if true, Peek will allow the user to continue testing beyond
     *                              the typical limit of the optotype.
     */
    public PeekAcuityIntent(final OptoType optotype,
                            final String progression, final String levelOfInstructions, final String eyeToTest,
                            final boolean showResultPage, LetterSizes[] letterSizes, boolean levelOfBeyondOptotype) {
        // optotype and progression must be non-null. setProgression throws
        // IllegalArgumentException for any string outside the three PROGRESSION_ constants.
        super(ACTION_TEST_ACUITY, levelOfInstructions, eyeToTest, showResultPage);
        setOptotype(optotype);
        setProgression(progression);
        setLetterSizes(letterSizes);
        setIncludeBeyondOptotype(levelOfBeyondOptotype);
    }

    @Deprecated
    public PeekAcuityIntent(final OptoType optotype,
                            final String progression, final String levelOfInstructions, final String eyeToTest,
                            final boolean includeBeyondOptotype, final LetterSizes[] letterSizes) {
        // This variant always turns the result screen off.
        super(ACTION_TEST_ACUITY, levelOfInstructions, eyeToTest, false);
        setOptotype(optotype);
        setProgression(progression);
        setLetterSizes(letterSizes);
        setIncludeBeyondOptotype(includeBeyondOptotype);
    }

    @Deprecated
    public PeekAcuityIntent(final OptoType optotype,
                            final String progression, final String levelOfInstructions, final String eyeToTest,
                            final double[] logMarProgression, final int[] distanceProgression) {
        super(ACTION_TEST_ACUITY, levelOfInstructions, eyeToTest, false);
        setOptotype(optotype);
        setProgression(progression);
        // The two arrays are paired by index. getDistanceProgression and getLogMarProgression read
        // them back that way, so they should be the same length.
        putExtra(EXTRA_PROGRESSION_DISTANCE_ARRAY, distanceProgression);
        putExtra(EXTRA_PROGRESSION_LOGMAR_ARRAY, logMarProgression);
    }

    @Deprecated
    public PeekAcuityIntent(final OptoType optotype, final String progression, final Distance initialDistance,
                            final String levelOfInstructions, final String eyeToTest,
                            final boolean includeBeyondOptotype, final boolean showResultPage) {
        super(ACTION_TEST_ACUITY, levelOfInstructions, eyeToTest, showResultPage);
        // initialDistance must be non-null, because its label is read at once.
        setInitialTestDistance(initialDistance);
        setOptotype(optotype);
        setProgression(progression);
        setIncludeBeyondOptotype(includeBeyondOptotype);
    }

    /**
     * Sets the initial test distance to start testing at. Calling this initial
     * test distance will override the selected distance to the given
     * distance at the start of testing. This method should be used if
     * the patient is seated at a comfortable distance different then the
     * distance that they should be positioned when using Peek.
     *
     * @param distance the distance that the test should be initialized.
     */
    public void setInitialTestDistance(Distance distance) {
        // Only the label string is stored. getInitialTestDistance turns it back through
        // Distance.fromString, so every label must map back to its Distance.
        putExtra(EXTRA_TEST_DISTANCE_NAME, distance.getLabel());
    }

    /**
     * Sets the type of optotype to use
     *
     * @param optotype the optotype to use
     */
    public void setOptotype(OptoType optotype) {
        // The optotype is stored as its ordinal. Reordering or inserting OptoType constants
        // changes what stored values mean to both sender and reader.
        putExtra(EXTRA_OPTOTYPE, optotype.ordinal());
    }

    /**
     * Sets the progression method
     *
     * @param progression choices should be one of PROGRESSION_CLINICAL, PROGRESSION_SCREENING,
     *                    PROGRESSION_EXHAUSTIVE constants.
     * @see #PROGRESSION_CLINICAL
     * @see #PROGRESSION_EXHAUSTIVE
     * @see #PROGRESSION_SCREENING
     */
    public void setProgression(String progression) {
        // The match is exact and case-sensitive, so "Clinical" is rejected. A null progression
        // throws NullPointerException.
        if (!( progression.equals(PROGRESSION_CLINICAL)
                || progression.equals(PROGRESSION_SCREENING)
                || progression.equals(PROGRESSION_EXHAUSTIVE))) {
            throw new IllegalArgumentException(
                    "Invalid argument, please use progression from PROGRESSION_ constants");
        }
        putExtra(PROGRESSION_EXTRA_NAME, progression);
    }

    /**
     * Set the given logMar as the visual acuity result to be returned in Activity.onActivityResult()
     */
    public void setLogMar(double logMar) {
        // getLogMar treats -10 as "no result". A stored value of exactly -10 therefore cannot be
        // read back.
        putExtra(EXTRA_LOGMAR, logMar);
    }

    /**
     * Set the logMar progression shown to the user.
     */
    private void setLogMarProgression(double[] progression) {
        putExtra(EXTRA_PROGRESSION_LOGMAR_ARRAY, progression);
    }

    /**
     * Indicates if the test can continue beyond the typical limit of an optotype.
     */
    public void setIncludeBeyondOptotype(boolean includeBeyondOptotype) {
        // This is written as a boolean. The reader also accepts the flag stored as a double or an
        // int.
        putExtra(EXTRA_INCLUDE_BEYOND_OPTOTYPE_NAME, includeBeyondOptotype);
    }

    /**
     * The measured average brightness during the visual acuity test.
     */
    public void setAverageBrightnessLux(float lux) {
        putExtra(EXTRA_LUX_NAME, lux);
    }

    /**
     * The number of letters the patient correctly answer.
     */
    private void setPassCount(int passCount){
        putExtra(EXTRA_PASS_COUNT, passCount);
    }

    /**
     * The number of letters the patient incorrectly answer.
     */
    private void setFailCount(int failCount){
        putExtra(EXTRA_FAIL_COUNT, failCount);
    }

    public void setLetterSizes(final LetterSizes[] letterSizes) {
        // The array is stored as Parcelable[]. getLetterSizes casts its elements back one at a
        // time.
        putExtra(EXTRA_LETTER_SIZES, letterSizes);
    }

    public void setVersion(String version) {
        putExtra(EXTRA_BUILD_VERSION, version);
    }

    /*
     * Utilities for handling the new Intent.
     */

    /**
     * Indicates if the user should be allowed to continue testing past the typical limit of an optotype.
     */
    public static boolean getIncludeBeyondOptotype(Intent intent) {

        // The flag may also have been stored as a double
        double asDouble = intent.getDoubleExtra(EXTRA_INCLUDE_BEYOND_OPTOTYPE_NAME, NOT_FOUND);
        // Typed getters return their default when the stored type differs, so each form is tried
        // in turn. A number counts as true only when it equals TRUE (1): 1 gives true, while 0 or
        // 2 give false. A stored -1 cannot be told apart from "absent" and falls through to the
        // next form.
        if (asDouble != NOT_FOUND) {
            return asDouble == TRUE;
        }

        // The flag may also have been stored as an int
        int asInt = intent.getIntExtra(EXTRA_INCLUDE_BEYOND_OPTOTYPE_NAME, NOT_FOUND);
        if (asInt != NOT_FOUND) {
            return asInt == TRUE;
        }

        // When neither number form is present, the boolean extra is read, and false is returned if
        // it is absent.
        return intent.getBooleanExtra(EXTRA_INCLUDE_BEYOND_OPTOTYPE_NAME, false);
    }

    /**
     * Reads from the given intent for a double value representing the
     * measured visual acuity.
     * <p/>
     * The given intent needs to carry the ACTION_TEST_ACUITY action.
     *
     * @param intent to read the acuity value from
     * @return the double value representing the user's visual acuity.
     * @throws IllegalArgumentException if the given intent is not from the result of a Peek acuity test
     */
    public static double getLogMar(Intent intent) throws IllegalArgumentException {

        // Check that the correct intent has been returned
        if (!ACTION_TEST_ACUITY.equals(intent.getAction())) {
            // The action is checked before the value, so a wrong intent fails even if it carries a
            // logMar extra.
            throw new IllegalArgumentException(
                    "Invalid intent, intent should be returned from Peek");
        }

        // -10 marks a missing extra. An extra stored under this key with a type other than double
        // also reads as -10 and throws.
        final double logMar = intent.getDoubleExtra(EXTRA_LOGMAR, -10);
        if (logMar == -10) {
            throw new IllegalArgumentException(
                    "No result found in Intent, check activity completed successfully");
        }
        return logMar;
    }

    /**
     * Get the optotype of from an intent to check what type of optotype was used in the test.
     *
     * @param intent intent returned from Peek acuity test
     * @return the type of optotype used in the acuity test
     */
    public static OptoType getOptoType(Intent intent) {
        // A missing extra gives the first OptoType. An ordinal outside values() throws
        // ArrayIndexOutOfBoundsException.
        return OptoType.values()[intent.getIntExtra(EXTRA_OPTOTYPE, 0)];
    }

    /**
     * Get the progression method used in the test from an intent.
     *
     * @param intent intent returned from Peek acuity test
     * @return the progression method used in the acuity test
     */
    public static String getProgression(Intent intent) {
        return intent.getStringExtra(PROGRESSION_EXTRA_NAME);
    }

    /**
     * Get the test distance the test was initialized to from an intent.
     *
     * @param intent intent returned from Peek acuity test
     * @return the test distance the test initialize to
     */
    public static Distance getInitialTestDistance(Intent intent) {
        // When the extra is absent, null is passed to Distance.fromString.
        return Distance.fromString(intent.getStringExtra(EXTRA_TEST_DISTANCE_NAME));
    }

    /**
     * Get a list of distances that were shown to the user. These distances
     * match the progression provided by logMar by the same indexes.
     */
    public static int[] getDistanceProgression(Intent intent) {
        // Returns null when absent. Index i matches index i of getLogMarProgression.
        return intent.getIntArrayExtra(EXTRA_PROGRESSION_DISTANCE_ARRAY);
    }

    /**
     * Get a list of logMar values displayed to the user. These logMar values
     * match the progress by distance by the same indexes.
     */
    public static double[] getLogMarProgression(Intent intent) {
        return intent.getDoubleArrayExtra(EXTRA_PROGRESSION_LOGMAR_ARRAY);
    }

    /**
     * The average brightness in lux during the vision test.
     */
    public static float getAverageBrightnessLux(Intent intent) {
        // Float.MIN_VALUE is the smallest positive float, about 1.4e-45, not a negative number. A
        // missing reading must therefore be detected by comparing with Float.MIN_VALUE, not by
        // testing for zero or below.
        return intent.getFloatExtra(EXTRA_LUX_NAME, Float.MIN_VALUE);
    }

    /**
     * The number of optotypes/letters the user correct answers on the test.
     */
    public static int getPassCount(Intent intent){
        // An absent count reads as 0, the same as a real count of zero.
        return intent.getIntExtra(EXTRA_PASS_COUNT, 0);
    }

    /**
     * The number of optotypes/letters the user incorrectly answered on the test.
     */
    public static int getFailCount(Intent intent){
        return intent.getIntExtra(EXTRA_FAIL_COUNT, 0);
    }

    /**
     * The build version of Peek with which the acuity was measured.
     */
    public static String getVersion(Intent intent){
        return intent.getStringExtra(EXTRA_BUILD_VERSION);
    }

    /**
     * Get letter sizes from acuity test.
     */
    public static LetterSizes[] getLetterSizes(final Intent intent) {

        final Parcelable[] parcelables = intent.getParcelableArrayExtra(EXTRA_LETTER_SIZES);

        // Both a missing extra and an empty array give null, never an empty array.
        if (parcelables == null || parcelables.length <= 0) {
            return null;
        }

        final LetterSizes[] letterSizes = new LetterSizes[parcelables.length];

        for (int i = 0; i < letterSizes.length; i++) {
            // An array read back from an intent has runtime type Parcelable[] and cannot be cast
            // to LetterSizes[] as a whole, so each element is cast. An element of another type
            // throws ClassCastException.
            letterSizes[i] = (LetterSizes) parcelables[i];
        }
        return letterSizes;
    }

    public void setScore(Score score){
        // Only the two known Score subclasses are written. A fractional score uses two extras. Any
        // other subclass, or null, writes nothing.
        if (score instanceof Score.DecimalScore){
            putExtra(EXTRA_SCORE_DECIMAL, ((Score.DecimalScore) score).getScore());
        }
        else if (score instanceof Score.FractionalScore) {
            final Score.FractionalScore fractionalScore = (Score.FractionalScore) score;
            putExtra(EXTRA_SCORE_FRACTIONAL_NUMERATOR, fractionalScore.getNumerator());
            putExtra(EXTRA_SCORE_FRACTIONAL_DENOMINATOR, fractionalScore.getDenominator());
        }
    }

    public static Score getScore(final Intent intent){
        // The decimal form wins if both forms are present. The fractional form needs both parts,
        // and anything else gives null.
        if (intent.hasExtra(EXTRA_SCORE_DECIMAL)){
            return new Score.DecimalScore(intent.getDoubleExtra(EXTRA_SCORE_DECIMAL, Double.MAX_VALUE));
        }
        else if(intent.hasExtra(EXTRA_SCORE_FRACTIONAL_NUMERATOR) && intent.hasExtra(EXTRA_SCORE_FRACTIONAL_DENOMINATOR)) {
            return new Score.FractionalScore(intent.getIntExtra(EXTRA_SCORE_FRACTIONAL_NUMERATOR, Integer.MAX_VALUE),
                    intent.getIntExtra(EXTRA_SCORE_FRACTIONAL_DENOMINATOR, Integer.MAX_VALUE));
        }
        return null;
    }

}
