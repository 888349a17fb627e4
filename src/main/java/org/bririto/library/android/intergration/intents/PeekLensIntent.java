/*
 * Builds the intent that starts a lens test with the TEST_LENS action. It carries filename,
 * instruction level and eye as string extras under literal keys. Each setter has a static getter
 * that reads the same key from any intent and returns null when the key is absent.
 */
package org.bririto.library.android.intergration.intents;

import android.content.Intent;

/**
 * Builder for the Peek lens test intent.
 */
public class PeekLensIntent extends Intent {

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

    public PeekLensIntent() {
        super("org.bririto.intent.action.TEST_LENS");
    }

    public PeekLensIntent(String filename, String instructions, String eye) {
        super("org.bririto.intent.action.TEST_LENS");
        this.setFilename(filename);
        this.setInstructionsLevel(instructions);
        this.setEyeToTest(eye);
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

    public static String getFilename(Intent data) throws IllegalArgumentException {
        // Returns null when no filename extra exists; nothing in the body throws.
        return data.getStringExtra("filename");
    }

    public void setFilename(String filename) {
        this.putExtra("filename", filename);
    }

}
