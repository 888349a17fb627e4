package org.bririto.library.android.intergration.intents;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * This extends Intent directly and uses its own literal keys, not those in PeekIntent.
 */
public class PeekDiscGradingIntent extends Intent {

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
     * Test distance of 200 for the disc grading system.
     */
    public static final int TEST_DISTANCE_200 = 200;

    /**
     * Test distance of 30 for the disc grading system.
     */
    public static final int TEST_DISTANCE_30 = 30;

    /**
     * Default constructor for the Peek Intent
     */
    public PeekDiscGradingIntent() {
        super("org.bririto.intent.action.GRADE_DISC");
    }

    public PeekDiscGradingIntent(String instructions, String filename,
                                 boolean displayResultScreen) {
        super("org.bririto.intent.action.GRADE_DISC");
        this.setInstructionsLevel(instructions);
        this.setFilename(filename);
        this.setDisplayResultScreen(displayResultScreen);
    }

    public PeekDiscGradingIntent(String instructions, String filename,
                                 Bitmap bitmap, boolean displayResultScreen) {
        super("org.bririto.intent.action.GRADE_DISC");
        this.setInstructionsLevel(instructions);
        this.setFilename(filename);
        // The bitmap goes in as a Parcelable extra. A large bitmap can exceed the Binder
        // transaction size limit when the intent is sent.
        this.setBitmap(bitmap);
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
        this.putExtra("instructionLevel", level);
    }

    public void setFilename(String filename) {
        this.putExtra("filename", filename);
    }

    public void setBitmap(Bitmap bitmap) {
        this.putExtra("bitmap", bitmap);
    }

    /**
     * Specifies if Peek should finish with displaying the result screen
     *
     * @param displayResultScreen true if the result screen should be displayed
     */
    public void setDisplayResultScreen(boolean displayResultScreen) {
        this.putExtra("displayResult", displayResultScreen);
    }

    /**
     * Set the supplied cup and disc values
     *
     * @param cup  the cup value
     * @param disc the disc value
     */
    public void setResult(int cup, int disc) {
        // getRatio needs both values, so cup and disc are always written together.
        this.putExtra("cup", cup);
        this.putExtra("disc", disc);
    }

    public static int getCup(Intent data) throws IllegalArgumentException {

        // -1 marks a missing value. A stored -1 throws as if absent.
        int cup = data.getIntExtra("cup", -1);
        if (cup == -1) {
            throw new IllegalArgumentException(
                    "No result found in Intent, check activity completed successfully");
        } else {
            return cup;
        }
    }

    public static int getDisc(Intent data) throws IllegalArgumentException {

        int disc = data.getIntExtra("disc", -1);
        if (disc == -1) {
            throw new IllegalArgumentException(
                    "No result found in Intent, check activity completed successfully");

        } else {
            return disc;
        }
    }

    public static double getRatio(Intent data) throws IllegalArgumentException {

        // The ints are widened to double so the division is not integer division: cup 3 and disc
        // 10 give 0.3, not 0. A disc of 0 gives Infinity, or NaN when cup is also 0.
        double cup = data.getIntExtra("cup", -1);
        double disc = data.getIntExtra("disc", -1);
        // If either value is absent, this throws instead of returning a partial ratio.
        if (cup == -1 || disc == -1) {
            throw new IllegalArgumentException(
                    "No result found in Intent, check activity completed successfully");
        } else {
            return cup / disc;
        }
    }

    public static Bitmap getBitmap(Intent intent) {
        // Returns null when no bitmap extra is present.
        return intent.getParcelableExtra("bitmap");
    }

    public static String getFilenae(Intent intent) {
        return intent.getStringExtra("filename");
    }

    public static boolean getDisplayResult(Intent intent) {
        // Only the boolean form is read here, unlike PeekIntent.getDisplayResult, which also
        // accepts numbers.
        return intent.getBooleanExtra("displayResult", false);
    }
}
