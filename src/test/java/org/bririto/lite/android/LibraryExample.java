/*
 * Uses the library the way another app would and prints what each step yields instead of asserting
 * it. An acuity request and a result each go through a Parcel before being read with the static
 * readers, so the output shows what a receiver sees; a read of a foreign intent prints the refusal
 * message. Sight simulator, contrast, lens, retina and disc grading intents are then built and
 * read, and a form validator runs and prints its problem dialog. throughParcel is the only shared
 * step.
 */
package org.bririto.lite.android;

import android.content.Intent;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

import org.bririto.library.android.acuity.Distance;
import org.bririto.library.android.acuity.LetterSizes;
import org.bririto.library.android.acuity.OptoType;
import org.bririto.library.android.acuity.Score;
import org.bririto.library.android.intergration.intents.PeekAcuityIntent;
import org.bririto.library.android.intergration.intents.PeekContrastIntent;
import org.bririto.library.android.intergration.intents.PeekDiscGradingIntent;
import org.bririto.library.android.intergration.intents.PeekLensIntent;
import org.bririto.library.android.intergration.intents.PeekRetinaIntent;
import org.bririto.library.android.intergration.intents.PeekSightSimIntent;
import org.bririto.library.android.util.Validator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The library called as another app calls it: run with mvn -q test-compile exec:java -Dexec.args=example
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    @Test
    public void example() throws Exception {
        // ask for an acuity test
        PeekAcuityIntent request = new PeekAcuityIntent(OptoType.E, PeekAcuityIntent.PROGRESSION_CLINICAL,
                PeekAcuityIntent.INSTRUCTIONS_FULL, PeekAcuityIntent.EYE_RIGHT, true,
                new LetterSizes[] {new LetterSizes(Distance.TWO_METERS, new double[] {1.0, 0.5, 0.3})}, true);
        // Sent through a Parcel, so the reads below see what a receiving app sees and not the
        // original objects.
        Intent sent = throughParcel(request);
        // Only one LetterSizes at two metres was sent, so it sits at index 0.
        LetterSizes sizes = PeekAcuityIntent.getLetterSizes(sent)[0];
        System.out.println("acuity request: action=" + sent.getAction()
                + " eye=" + PeekAcuityIntent.getEye(sent)
                + " level=" + PeekAcuityIntent.getLevel(sent)
                + " optotype=" + PeekAcuityIntent.getOptoType(sent)
                + " progression=" + PeekAcuityIntent.getProgression(sent)
                + " letterSizes=" + sizes.getDistance() + Arrays.toString(sizes.getLogMar())
                + " beyondOptotype=" + PeekAcuityIntent.getIncludeBeyondOptotype(sent)
                + " displayResult=" + PeekAcuityIntent.getDisplayResult(sent));

        // read its result
        PeekAcuityIntent result = new PeekAcuityIntent();
        // A result is a no-argument PeekAcuityIntent with logMar and score set; it also passes
        // through a Parcel before reading.
        result.setLogMar(0.3);
        result.setScore(new Score.DecimalScore(0.3));
        Intent received = throughParcel(result);
        System.out.println("acuity result: logMar=" + PeekAcuityIntent.getLogMar(received)
                + " score=" + PeekAcuityIntent.getScore(received));
        // Reading the result of an intent with another action throws IllegalArgumentException, and
        // its message is printed.
        try {
            PeekAcuityIntent.getLogMar(new Intent("other"));
        } catch (IllegalArgumentException e) {
            System.out.println("acuity result of another action: " + e.getMessage());
        }

        // The sight simulator intent is read with instance getters rather than static readers.
        PeekSightSimIntent sightSim = new PeekSightSimIntent(PeekSightSimIntent.INSTRUCTIONS_BASIC, 0.6);
        System.out.println("sight sim: level=" + sightSim.getInstructionsLevel() + " logMar=" + sightSim.getLogMar());

        PeekContrastIntent contrast = new PeekContrastIntent(PeekContrastIntent.INSTRUCTIONS_NONE,
                PeekContrastIntent.EYE_BOTH, PeekContrastIntent.COLOR_RED, true);
        // A contrast result is a plain Intent with the RESULT_CONTRAST action and an int result
        // extra, which getResult accepts.
        Intent contrastResult = new Intent("org.bririto.intent.RESULT_CONTRAST").putExtra("result", 7);
        System.out.println("contrast: color=" + contrast.getColor()
                + " result=" + PeekContrastIntent.getResult(contrastResult));

        PeekLensIntent lens = new PeekLensIntent("lens.jpg", PeekLensIntent.INSTRUCTIONS_BASIC, PeekLensIntent.EYE_LEFT);
        System.out.println("lens: level=" + PeekLensIntent.getInstructionsLevel(lens)
                + " eye=" + PeekLensIntent.getEyeToTest(lens) + " file=" + PeekLensIntent.getFilename(lens));

        PeekRetinaIntent retina = new PeekRetinaIntent("retina.jpg", PeekRetinaIntent.INSTRUCTIONS_FULL,
                PeekRetinaIntent.EYE_RIGHT, true);
        System.out.println("retina: level=" + PeekRetinaIntent.getInstructionsLevel(retina)
                + " eye=" + PeekRetinaIntent.getEyeToTest(retina) + " file=" + PeekRetinaIntent.getFilename(retina));

        PeekDiscGradingIntent disc = new PeekDiscGradingIntent(PeekDiscGradingIntent.INSTRUCTIONS_NONE, "disc.jpg", true);
        // A cup of 3 over a disc of 10 gives a ratio of three tenths.
        disc.setResult(3, 10);
        System.out.println("disc grading: displayResult=" + PeekDiscGradingIntent.getDisplayResult(disc)
                + " ratio=" + PeekDiscGradingIntent.getRatio(disc));

        // validate a form
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The name is left empty and the birth date is after the limit, so valid returns false and
        // the dialog lists two problems.
        EditText name = new EditText(activity);
        EditText born = new EditText(activity);
        born.setText("01/01/2030");
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        boolean valid = new Validator<>()
                .notEmpty("Name", name)
                .before("Date of birth", born, format, format.parse("10/12/2026"))
                .valid(activity.getSupportFragmentManager());
        // The dialog is added through a fragment transaction, so it exists only after the main
        // looper runs.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ValidatorDialogFragment");
        System.out.println("validator: valid=" + valid + "\n"
                + ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText());
    }

    /**
     * Writes, rewinds and rebuilds the intent, then sets the library's class loader so Parcelable
     * extras such as LetterSizes can be rebuilt on read; the parcel is recycled in finally even if
     * rebuilding throws.
     */
    private static Intent throughParcel(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            copy.setExtrasClassLoader(LetterSizes.class.getClassLoader());
            return copy;
        } finally {
            parcel.recycle();
        }
    }
}
