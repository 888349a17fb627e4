/*
 * Builds the intent that asks for a contrast test and reads its numeric result. The constructors
 * set the TEST_CONTRAST action and store instruction level, eye, colour and a result-screen flag
 * as extras under literal keys. getResult is static and works on the intent returned to the
 * caller. It accepts only the RESULT_CONTRAST action and returns the integer "result" extra,
 * throwing when that extra is absent.
 */
package org.bririto.library.android.intergration.intents;

import android.content.Intent;

public class PeekContrastIntent extends Intent {

    /**
     * Values meant for setInstructionsLevel; the setter stores any string without checking it.
     */
    public static final String INSTRUCTIONS_FULL = "full";
    public static final String INSTRUCTIONS_BASIC = "basic";
    public static final String INSTRUCTIONS_NONE = "none";

    public static final String EYE_RIGHT = "right";
    public static final String EYE_LEFT = "left";
    public static final String EYE_BOTH = "both";

    /**
     * Values meant for setColor; the setter stores any string without checking it.
     */
    public static final String COLOR_RED = "COLOR_RED";
    public static final String COLOR_BLACK = "COLOR_BLACK";

    /**
     * Copies an existing intent, so getColor can read the extras of an intent received from
     * elsewhere.
     */
    public PeekContrastIntent(Intent intent) {
        super(intent);
    }

    public PeekContrastIntent() {
        super("org.bririto.intent.action.TEST_CONTRAST");
    }

    public PeekContrastIntent(String instructions, String eye, String color,
                              boolean displayResultScreen) {
        super("org.bririto.intent.action.TEST_CONTRAST");
        this.setInstructionsLevel(instructions);
        this.setEyeToTest(eye);
        this.setColor(color);
        this.setDisplayResultScreen(displayResultScreen);
    }

    public String getColor() {
        return this.getStringExtra("color");
    }

    public void setInstructionsLevel(String level) {
        this.putExtra("instructionLevel", level);
    }

    public void setEyeToTest(String eyeToTest) {
        this.putExtra("eyeToTest", eyeToTest);
    }

    public void setDisplayResultScreen(boolean displayResultScreen) {
        this.putExtra("displayResult", displayResultScreen);
    }

    public void setColor(String color) {
        this.putExtra("color", color);
    }

    public static int getResult(Intent data) throws IllegalArgumentException {
        String action = data.getAction();
        // Only this result action is accepted; any other action throws, even when a "result" extra
        // is present.
        if ("org.bririto.intent.RESULT_CONTRAST".equals(action)) {
            // -10 is the default for a missing extra, so a stored result of exactly -10 also
            // throws.
            int result = data.getIntExtra("result", -10);
            if (result == -10) {
                throw new IllegalArgumentException(
                        "No result found in Intent, check activity completed successfully");
            } else {
                return result;
            }
        } else {
            throw new IllegalArgumentException(
                    "Invalid intent, must be returned by org.bririto.intent.action.TEST_ACUITY");
        }
    }

}
