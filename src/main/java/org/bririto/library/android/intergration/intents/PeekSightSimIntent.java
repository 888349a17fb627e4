package org.bririto.library.android.intergration.intents;

import android.content.Context;
import android.content.Intent;

/**
 * Builder for the sight simulator intent.
 */
public class PeekSightSimIntent extends Intent {

    /**
     * A constant String action value to use to start the Peek sight simulator,
     * e.g. Intent intent = new Intent(ACTION_SIGHT_SIM). <br/>
     * <p/>
     * Intent should be started with
     * Activity.startActivityForResult(), and the result should be handled in
     * Activity.onActivityResult()
     */
    public static final String ACTION_SIGHT_SIM = "org.bririto.intent.action.SIGHT_SIM";

    /**
     * The given instruction's level should match the instruction's level of the
     * activity completed prior to starting the intent so an unexpected number of
     * instructional screens are not displayed. If a patient has already viewed basic
     * instructions, displaying full instructions with the rendering tool without
     * warning the user may result in confusion about the number of instructional
     * screens to view. If a user has already viewed basic instructions and then
     * starts the rendering test without any instructional screen at all, the
     * user may perform the test incorrectly because they do not have a quick
     * reference of what to when the test starts.
     */
    public static final String INSTRUCTIONS_FULL = "full";

    /**
     * The given instruction's level should match the instruction's level of the
     * activity completed prior to starting the intent so an unexpected number of
     * instructional screens are not displayed. If a patient has already viewed basic
     * instructions, displaying full instructions with the rendering tool without
     * warning the user may result in confusion about the number of instructional
     * screens to view. If a user has already viewed basic instructions and then
     * starts the rendering test without any instructional screen at all, the
     * user may perform the test incorrectly because they do not have a quick
     * reference of what to when the test starts.
     */
    public static final String INSTRUCTIONS_BASIC = "basic";

    /**
     * The given instruction's level should match the instruction's level of the
     * activity completed prior to starting the intent so an unexpected number of
     * instructional screens are not displayed. If a patient has already viewed basic
     * instructions, displaying full instructions with the rendering tool without
     * warning the user may result in confusion about the number of instructional
     * screens to view. If a user has already viewed basic instructions and then
     * starts the rendering test without any instructional screen at all, the
     * user may perform the test incorrectly because they do not have a quick
     * reference of what to when the test starts.
     */
    public static final String INSTRUCTIONS_NONE = "none";

    /**
     * This key is "instructionsLevel", with an s, unlike the "instructionLevel" used by the other
     * intent classes here. Readers must use the matching key.
     */
    private static final String EXTRA_INSTRUCTIONS_LEVEL = "instructionsLevel";
    private static final String EXTRA_LOGMAR = "logMar";

    public PeekSightSimIntent(Intent intent) {
        // Wraps a received intent so that the instance getters can read its extras.
        super(intent);
    }

    public PeekSightSimIntent() {
        super(PeekSightSimIntent.ACTION_SIGHT_SIM);
    }

    @Deprecated
    public PeekSightSimIntent(String instructionsLevel, String logMar) {
        // The text is parsed with Double.parseDouble, so "0.3" becomes 0.3. Non-numeric text
        // throws NumberFormatException, and null throws NullPointerException.
        this(instructionsLevel, Double.parseDouble(logMar));
    }

    /**
     * Create an intent to run a test of Peek.
     *
     * @param instructionsLevel the level of instructions to display during Peek
     * @param logMar           the expected logMar
     */
    public PeekSightSimIntent(String instructionsLevel, final double logMar) {
        super(PeekSightSimIntent.ACTION_SIGHT_SIM);
        this.setInstructionsLevel(instructionsLevel);
        this.setLogMar(logMar);
    }

    public PeekSightSimIntent(Context context, Class<?> activityClass, String instructionsLevel, final double logMar) {
        // This targets an explicit activity and sets no action, unlike the other constructors,
        // which use ACTION_SIGHT_SIM.
        super(context, activityClass);
        this.setInstructionsLevel(instructionsLevel);
        this.setLogMar(logMar);
    }

    /**
     * Sets the level of instructions used in Peek
     *
     * @param level Should be one of INSTRUCTIONS_FULL, INSTRUCTIONS_BASIC, INSTRUCTIONS_NONE
     *              The given instruction's level should match the instruction's level of the
     *              activity completed prior to starting the intent so an unexpected number of
     *              instructional screens are not displayed. If a patient has already viewed basic
     *              instructions, displaying full instructions with the rendering tool without
     *              warning the user may result in confusion about the number of instructional
     *              screens to view. If a user has already viewed basic instructions and then
     *              starts the rendering test without any instructional screen at all, the
     *              user may perform the test incorrectly because they do not have a quick
     *              reference of what to when the test starts.
     */
    public void setInstructionsLevel(String level) {
        this.putExtra(EXTRA_INSTRUCTIONS_LEVEL, level);
    }

    public String getInstructionsLevel() {
        return getStringExtra(EXTRA_INSTRUCTIONS_LEVEL);
    }

    /**
     * Set the logMar to construct the simulator with.
     */
    public void setLogMar(double logMar) {
        // Stored as a double. getLogMar reads only the double form, so a float stored under the
        // same key reads as missing.
        putExtra(EXTRA_LOGMAR, logMar);
    }

    public double getLogMar() {
        // A missing logMar reads as Double.MIN_VALUE, about 4.9e-324. That is a tiny positive
        // value, not a negative one, so absence must be detected by comparing exactly with
        // Double.MIN_VALUE rather than with zero.
        return getDoubleExtra(EXTRA_LOGMAR, Double.MIN_VALUE);
    }
}
