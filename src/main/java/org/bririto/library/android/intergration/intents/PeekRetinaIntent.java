/*
 * Builds the intent that starts a retina test with the TEST_RETINA action. It stores filename,
 * instruction level, eye and a flag requesting the optic disc ratio as extras under literal keys.
 * Static getters read filename, level and eye back from any intent. getRatio reads the double
 * "ratio" result, but only from an intent whose action is RESULT_ACUITY, and throws otherwise.
 */
package org.bririto.library.android.intergration.intents;

import android.content.Intent;

/**
 * Builder for the Peek retina test intent.
 */
public class PeekRetinaIntent extends Intent {

    /**
     * Values meant for setInstructionsLevel; the setter does not check them.
     */
    public static final String INSTRUCTIONS_FULL = "full";
    public static final String INSTRUCTIONS_BASIC = "basic";
    public static final String INSTRUCTIONS_NONE = "none";

    /**
     * Only single-eye values are defined here.
     */
    public static final String EYE_RIGHT = "right";
    public static final String EYE_LEFT = "left";

    public PeekRetinaIntent() {
        super("org.bririto.intent.action.TEST_RETINA");
    }

    public PeekRetinaIntent(String filename, String instructions, String eye,
                            boolean calcONLR) {
        super("org.bririto.intent.action.TEST_RETINA");
        this.setFilename(filename);
        this.setInstructionsLevel(instructions);
        this.setEyeToTest(eye);
        // The calcONLR argument becomes the calculateOpticDiscRatio boolean extra.
        this.setCalculateOpticDiscRatio(calcONLR);
    }

    public void setInstructionsLevel(String level) {
        this.putExtra("instructionLevel", level);
    }

    public static String getInstructionsLevel(Intent data) {
        return data.getStringExtra("instructionLevel");
    }

    public void setEyeToTest(String eye) {
        this.putExtra("eyeToTest", eye);
    }

    public static String getEyeToTest(Intent data) {
        return data.getStringExtra("eyeToTest");
    }

    /**
     * Sets the calculateOpticDiscRatio boolean variable
     *
     * @param calculateOpticDiscRatio boolean indicating if optic disc is to be
     *                                calculated
     */
    public void setCalculateOpticDiscRatio(boolean calculateOpticDiscRatio) {
        this.putExtra("calculateOpticDiscRatio", calculateOpticDiscRatio);
    }

    public static double getRatio(Intent data)
            throws IllegalArgumentException {
        String action = data.getAction();
        // Any action other than this one throws, even when a "ratio" extra is present.
        if ("org.bririto.intent.RESULT_ACUITY".equals(action)) {
            // -10 is the default for a missing extra, so a stored ratio of exactly -10 is treated
            // as no result and throws.
            double ratio = data.getDoubleExtra("ratio", -10);
            if (ratio == -10) {
                throw new IllegalArgumentException(
                        "No result found in Intent, check activity completed successfully");
            } else {
                return ratio;
            }
        } else {
            throw new IllegalArgumentException(
                    "Invalid intent, must be returned by org.bririto.intent.action.TEST_ACUITY");
        }
    }

    public static String getFilename(Intent data)
            throws IllegalArgumentException {
        // Returns null when no filename extra exists; nothing in the body throws.
        return data.getStringExtra("filename");
    }

    public void setFilename(String filename) {
        this.putExtra("filename", filename);
    }

}
