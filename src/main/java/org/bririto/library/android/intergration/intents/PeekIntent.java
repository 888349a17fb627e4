package org.bririto.library.android.intergration.intents;

import android.content.Context;
import android.content.Intent;

/**
 * Encompasses all constant values used to generate Peek intents and utility functions used to handle
 * Peek intent results.
 */
public abstract class PeekIntent extends Intent {

    /**
     * A base URI prefix used to identify what type of of Peek intent. Any
     * constructed Peek Intent URI should begin with this prefix.
     */
    protected static final String URI_PREFIX = "org.bririto.intent.action.";

    /**
     * A string URI base for the result of a all Peek intent activities. The
     * result of an intent started by another activity will be returned as
     * this URI with some Peek specific extra attached.
     */
    public static final String URI_RESULT = "org.bririto.intent.RESULT";

    /* Constant value used for obtaining result of the intent*/
    protected static final int FALSE = 0;
    /**
     * TRUE and NOT_FOUND are used to read flags that may have been stored as numbers. NOT_FOUND
     * (-1) is the default that means absent.
     */
    protected static final int TRUE = 1;
    protected static final int NOT_FOUND = -1;

    /**
     * Indicates that full level of instructions should be used in Peek.
     */
    public static final String INSTRUCTIONS_FULL = "full";

    /**
     * Indicates that basic level of instructions should be used in Peek.
     */
    public static final String INSTRUCTIONS_BASIC = "basic";

    /**
     * Indicates that no instructions should be used in Peek.
     */
    public static final String INSTRUCTIONS_NONE = "none";

    /**
     * Indicates that Peek should test the user's right eye.
     */
    public static final String EYE_RIGHT = "right";

    /**
     * Indicates that Peek should test the user's left eye.
     */
    public static final String EYE_LEFT = "left";

    /**
     * Indicates that Peek should test the user's both eyes.
     */
    public static final String EYE_BOTH = "both";

    /**
     * Indicates that Peek may test either of the user's eyes.
     */
    public static final String EYE_UNSPECIFIED = "either";

    /*
     * Names of the Intent parameters when generating an intent
     */
    private static final String DISPLAY_RESULT_EXTRA_NAME = "displayResult";
    /**
     * Subclasses of this class share these keys. The other intent classes here use different
     * literal keys.
     */
    private static final String EYE_EXTRA_NAME = "eye";
    private static final String INSTRUCTIONS_EXTRA_NAME = "instructions";

    public PeekIntent(final String uriSuffix) {
        // The argument becomes the intent's action as given. PeekAcuityIntent passes the full
        // action string, prefix included.
        super(uriSuffix);
    }

    public PeekIntent(Context packageContext, Class<?> cls) {
        // This targets an explicit activity and sets no action.
        super(packageContext, cls);
    }

    /**
     * Generates an Peek intent encompassing all shared values of any Peek test intent.
     * <p/>
     * Note that this class is nothing more than a simple Builder for an Intent, using this Intent
     * will not result in any Peek activity. To run a Peek test (i.e. run the acuity test) an activity should be
     * started for result with Activity.startActivityForResult() and result should be handled with
     * Activity.onActivityResult().
     *
     * @param uriSuffix         uri to describe which type of Peek intent is being generated, note the Peek intent
     *                          class constructing this intent should provide this parameter to constructor.
     * @param instructionsLevel level of instructions to be used for this Peek test.
     * @param eyeToTest         describes which eye to test.
     */
    public PeekIntent(final String uriSuffix, final String instructionsLevel, final String eyeToTest,
                      final boolean displayResultScreen) {
        super(uriSuffix);
        this.setInstructionsLevel(instructionsLevel);
        this.setEyeToTest(eyeToTest);
        this.setDisplayResultScreen(displayResultScreen);
    }

    /**
     * Sets the level of instructions used in Peek
     *
     * @param level Should be one of INSTRUCTIONS_FULL, INSTRUCTIONS_BASIC, INSTRUCTIONS_NONE
     * @see #INSTRUCTIONS_FULL
     * @see #INSTRUCTIONS_BASIC
     * @see #INSTRUCTIONS_NONE
     */
    public void setInstructionsLevel(String level) {
        this.putExtra(INSTRUCTIONS_EXTRA_NAME, level);
    }

    /**
     * Sets which eye Peek is to test and display the test result for.
     *
     * @param eyeToTest should be one of EYE_RIGHT, EYE_LEFT, EYE_BOTH
     * @see #EYE_RIGHT
     * @see #EYE_LEFT
     * @see #EYE_BOTH
     */
    public void setEyeToTest(String eyeToTest) {
        this.putExtra(EYE_EXTRA_NAME, eyeToTest);
    }

    /**
     * Specifies if Peek should finish with displaying the result screen
     *
     * @param displayResultScreen true if the result screen should be displayed
     */
    public void setDisplayResultScreen(boolean displayResultScreen) {
        this.putExtra(DISPLAY_RESULT_EXTRA_NAME, displayResultScreen);
    }

    public static String getLevel(Intent intent) {
        return intent.getStringExtra(INSTRUCTIONS_EXTRA_NAME);
    }

    public static String getEye(Intent intent) {
        return intent.getStringExtra(EYE_EXTRA_NAME);
    }

    public static boolean getDisplayResult(Intent intent) {
        // Typed getters return their default on a type mismatch, so the double form is tried, then
        // the int form, then the boolean. For example, int 1 gives true, int 0 gives false, and
        // boolean true gives true. A stored -1 reads as absent.
        double asDouble = intent.getDoubleExtra(
                DISPLAY_RESULT_EXTRA_NAME, NOT_FOUND);
        if (asDouble != NOT_FOUND) {
            return asDouble == TRUE;
        }
        // The flag may also have been stored as an int
        int asInt = intent.getIntExtra(DISPLAY_RESULT_EXTRA_NAME, NOT_FOUND);
        if (asInt != NOT_FOUND) {
            return asInt == TRUE;
        }

        // Falls back to false when the flag is absent in every form.
        return intent.getBooleanExtra(DISPLAY_RESULT_EXTRA_NAME, false);
    }
}
