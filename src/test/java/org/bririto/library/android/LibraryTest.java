/*
 * Checks the library's intent wrappers, parcelable acuity types, form validator and byte formatter
 * under Robolectric, so Android classes such as Intent, Parcel and EditText run on the JVM. Each
 * test builds values through the public constructors and setters, reads them back through the
 * static readers, and asserts the result. Two helpers carry the shared steps. copy writes a
 * Parcelable into a fresh Parcel, rewinds it and rebuilds the value through its CREATOR, the way a
 * value is handed between processes. expectRefused passes only when a call throws
 * IllegalArgumentException, which is how the readers and setters reject a missing result or a bad
 * argument.
 */
package org.bririto.library.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Parcel;
import android.os.Parcelable;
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
import org.bririto.library.android.util.FileSystemUtil;
import org.bririto.library.android.util.Validator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Day-first pattern fixed to Locale.US, so parsing the limit dates and the typed fields does
     * not depend on the default locale of the machine running the tests.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

    @Test
    public void theIntentsReadBackWhatTheyWrite() {
        // Seven-argument form: optotype, progression, starting distance, instruction level, eye,
        // then two flags; the asserts below show the first flag is read by
        // getIncludeBeyondOptotype and the second by getDisplayResult.
        PeekAcuityIntent acuity = new PeekAcuityIntent(OptoType.C, PeekAcuityIntent.PROGRESSION_SCREENING,
                Distance.THREE_METERS, PeekAcuityIntent.INSTRUCTIONS_BASIC, PeekAcuityIntent.EYE_LEFT, true, false);
        assertEquals(PeekAcuityIntent.ACTION_TEST_ACUITY, acuity.getAction());
        assertEquals(OptoType.C, PeekAcuityIntent.getOptoType(acuity));
        // PROGRESSION_SCREENING reads back as the word "screening", and the level and eye
        // constants likewise read back as "basic" and "left"; since no letter sizes were given,
        // getLetterSizes returns null rather than an empty array.
        assertEquals("screening", PeekAcuityIntent.getProgression(acuity));
        assertEquals(Distance.THREE_METERS, PeekAcuityIntent.getInitialTestDistance(acuity));
        assertEquals("basic", PeekAcuityIntent.getLevel(acuity));
        assertEquals("left", PeekAcuityIntent.getEye(acuity));
        assertTrue(PeekAcuityIntent.getIncludeBeyondOptotype(acuity));
        assertFalse(PeekAcuityIntent.getDisplayResult(acuity));
        assertNull(PeekAcuityIntent.getLetterSizes(acuity));
        // This form has no distance and takes a letter-size array last; the cast tells the
        // compiler which overload the null argument is meant for, and with no display flag given,
        // getDisplayResult reads false.
        PeekAcuityIntent beyond = new PeekAcuityIntent(OptoType.E, PeekAcuityIntent.PROGRESSION_CLINICAL,
                PeekAcuityIntent.INSTRUCTIONS_NONE, PeekAcuityIntent.EYE_LEFT, true, (LetterSizes[]) null);
        assertTrue(PeekAcuityIntent.getIncludeBeyondOptotype(beyond));
        assertFalse(PeekAcuityIntent.getDisplayResult(beyond));

        PeekLensIntent lens = new PeekLensIntent("lens.jpg", PeekLensIntent.INSTRUCTIONS_FULL, PeekLensIntent.EYE_RIGHT);
        assertEquals("full", PeekLensIntent.getInstructionsLevel(lens));
        assertEquals("right", PeekLensIntent.getEyeToTest(lens));
        PeekRetinaIntent retina = new PeekRetinaIntent("retina.jpg", PeekRetinaIntent.INSTRUCTIONS_BASIC, PeekRetinaIntent.EYE_LEFT, true);
        assertEquals("basic", PeekRetinaIntent.getInstructionsLevel(retina));
        assertEquals("retina.jpg", PeekRetinaIntent.getFilename(retina));
        // The three- and four-argument disc constructors both take the display flag last; a null
        // third argument in the four-argument form still leaves it true.
        assertTrue(PeekDiscGradingIntent.getDisplayResult(new PeekDiscGradingIntent("none", "disc.jpg", true)));
        assertTrue(PeekDiscGradingIntent.getDisplayResult(new PeekDiscGradingIntent("none", "disc.jpg", null, true)));
        assertFalse(PeekDiscGradingIntent.getDisplayResult(new PeekDiscGradingIntent("none", "disc.jpg", false)));
        // getColor is an instance method, unlike the static readers, and here yields the string
        // COLOR_BLACK.
        assertEquals("COLOR_BLACK", new PeekContrastIntent("none", "both", PeekContrastIntent.COLOR_BLACK, false).getColor());
    }

    @Test
    public void theResultReadersRefuseIntentsWithoutAResult() {
        // The no-argument PeekAcuityIntent is the result form; reading logMar before setLogMar
        // throws instead of returning a default value.
        PeekAcuityIntent result = new PeekAcuityIntent();
        expectRefused(() -> PeekAcuityIntent.getLogMar(result));
        result.setLogMar(0.4);
        assertEquals(0.4, PeekAcuityIntent.getLogMar(result), 0);
        // A plain Intent carrying a logMar extra is still refused, so the reader needs more than
        // the extra; an unknown progression word is refused by the setter as well.
        expectRefused(() -> PeekAcuityIntent.getLogMar(new Intent("org.bririto.intent.RESULT").putExtra("logMar", 0.4)));
        expectRefused(() -> new PeekAcuityIntent().setProgression("fastest"));

        // The contrast reader refuses both the result action without an extra and a result extra
        // under another action.
        expectRefused(() -> PeekContrastIntent.getResult(new Intent("org.bririto.intent.RESULT_CONTRAST")));
        expectRefused(() -> PeekContrastIntent.getResult(new Intent("other").putExtra("result", 3)));
        // The retina ratio reader accepts the RESULT_ACUITY action; without a ratio extra it
        // throws, and with one it returns the stored value.
        expectRefused(() -> PeekRetinaIntent.getRatio(new Intent("org.bririto.intent.RESULT_ACUITY")));
        assertEquals(0.3, PeekRetinaIntent.getRatio(new Intent("org.bririto.intent.RESULT_ACUITY").putExtra("ratio", 0.3)), 0);

        PeekDiscGradingIntent disc = new PeekDiscGradingIntent();
        assertEquals("org.bririto.intent.action.GRADE_DISC", disc.getAction());
        expectRefused(() -> PeekDiscGradingIntent.getRatio(disc));
        expectRefused(() -> PeekDiscGradingIntent.getCup(disc));
        // setResult takes cup then disc: the ratio is 2 / 8 = 0.25, and getDisc returns the second
        // number, 8.
        disc.setResult(2, 8);
        assertEquals(0.25, PeekDiscGradingIntent.getRatio(disc), 0);
        assertEquals(8, PeekDiscGradingIntent.getDisc(disc));
    }

    @Test
    public void theFlagsAreReadAsDoubleIntOrBoolean() {
        // Flags may arrive as double, int or boolean: 1.0 and 1 read true, while 0.0 and the int 2
        // read false, so an int counts only when it is 1; a missing extra reads false.
        assertTrue(PeekAcuityIntent.getDisplayResult(new Intent().putExtra("displayResult", 1.0)));
        assertFalse(PeekAcuityIntent.getDisplayResult(new Intent().putExtra("displayResult", 0.0)));
        assertTrue(PeekAcuityIntent.getDisplayResult(new Intent().putExtra("displayResult", 1)));
        assertFalse(PeekAcuityIntent.getDisplayResult(new Intent().putExtra("displayResult", 2)));
        assertTrue(PeekAcuityIntent.getDisplayResult(new Intent().putExtra("displayResult", true)));
        assertFalse(PeekAcuityIntent.getDisplayResult(new Intent()));
        // The beyondOpto flag follows the same rules for double and int values.
        assertTrue(PeekAcuityIntent.getIncludeBeyondOptotype(new Intent().putExtra("beyondOpto", 1.0)));
        assertTrue(PeekAcuityIntent.getIncludeBeyondOptotype(new Intent().putExtra("beyondOpto", 1)));
        assertFalse(PeekAcuityIntent.getIncludeBeyondOptotype(new Intent().putExtra("beyondOpto", 0)));
    }

    @Test
    public void sizesDistancesAndScoresSurviveAParcel() {
        // LetterSizes must keep its distance, its pass and fail scores, and its logMAR array in
        // order across a Parcel.
        LetterSizes sizes = copy(new LetterSizes(Distance.POINT_THREE_METER, 4, 2, new double[] {1.3, 0.5}), LetterSizes.CREATOR);
        assertEquals(Distance.POINT_THREE_METER, sizes.getDistance());
        assertEquals(4, sizes.getPassScore());
        assertEquals(2, sizes.getFailScore());
        assertEquals("[1.3, 0.5]", Arrays.toString(sizes.getLogMar()));
        // assertSame shows these CREATORs return the existing constants rather than new objects.
        assertSame(Distance.ONE_METER, copy(Distance.ONE_METER, Distance.CREATOR));
        assertSame(OptoType.C, copy(OptoType.C, OptoType.CREATOR));
        assertEquals(0.7, copy(new Score.DecimalScore(0.7), Score.DecimalScore.CREATOR).getScore(), 0);
        assertEquals("5/9", copy(new Score.FractionalScore(5, 9), Score.FractionalScore.CREATOR).toString());
        // fromString ignores case, so "0.3M" matches, but it returns null for a distance that is
        // not listed, such as "5m".
        assertNull(Distance.fromString("5m"));
        assertEquals(Distance.POINT_THREE_METER, Distance.fromString("0.3M"));

        PeekAcuityIntent acuity = new PeekAcuityIntent();
        // The second entry uses the two-argument constructor, which takes no pass or fail scores.
        acuity.setLetterSizes(new LetterSizes[] {sizes, new LetterSizes(Distance.ONE_METER, new double[] {0.2})});
        acuity.setScore(new Score.FractionalScore(3, 4));
        // The whole intent goes through a Parcel, so the letter-size array and the score must
        // survive with it.
        Parcel parcel = Parcel.obtain();
        acuity.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // The rebuilt extras are given the library's class loader, so LetterSizes and Score can be
        // recreated when the extras are read.
        received.setExtrasClassLoader(LetterSizes.class.getClassLoader());
        assertEquals(Distance.ONE_METER, PeekAcuityIntent.getLetterSizes(received)[1].getDistance());
        assertEquals("3/4", PeekAcuityIntent.getScore(received).toString());
    }

    @Test
    public void theValidatorMarksFailedFieldsAndListsTheirProblems() throws Exception {
        // A real activity supplies the context for the fields and the fragment manager that shows
        // the problem dialog.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EditText name = new EditText(activity);
        // Kept so the test can check that marking wraps this exact drawable and that a later pass
        // puts it back.
        Drawable original = name.getBackground();
        EditText born = new EditText(activity);
        born.setText("01/01/2030");
        EditText visit = new EditText(activity);
        visit.setText("tomorrow");

        // Each rule fails for a different reason: the name is empty, the birth date is after the
        // limit, and "tomorrow" does not parse with FORMAT.
        Validator<?> validator = new Validator<>()
                .notEmpty("Name", name)
                .before("Date of birth", born, FORMAT, FORMAT.parse("10/12/2026"))
                .before("Visit", visit, FORMAT, FORMAT.parse("10/12/2026"));
        assertFalse(validator.valid(activity.getSupportFragmentManager()));
        // A failed field gets a LayerDrawable with a GradientDrawable in the invalid colour at
        // index 0, the bottom layer, and the original background at index 1, on top.
        LayerDrawable marked = (LayerDrawable) name.getBackground();
        assertEquals(activity.getColor(org.caldelio.library.android.R.color.invalid),
                ((android.graphics.drawable.GradientDrawable) marked.getDrawable(0)).getColor().getDefaultColor());
        assertSame(original, marked.getDrawable(1));
        // The dialog is shown through a fragment transaction, so the main looper must run before
        // it can be found by its tag.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ValidatorDialogFragment");
        String problems = ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString();
        // Problems are listed one per line in the order the rules were added; only the start of
        // the format message is compared.
        assertTrue(problems, problems.startsWith("Name must not be empty\nDate of birth must be before 10/12/2026\nVisit must be a date like "));

        name.setText("Ana");
        born.setText("01/01/2000");
        assertTrue(new Validator<>().notEmpty("Name", name).before("Date of birth", born, FORMAT, FORMAT.parse("10/12/2026"))
                .optional(visit).valid(activity.getSupportFragmentManager()));
        // After a passing run, the name has its original background back and the fields marked by
        // the first run are no longer wrapped.
        assertSame(original, name.getBackground());
        assertFalse(born.getBackground() instanceof LayerDrawable);
        assertFalse(visit.getBackground() instanceof LayerDrawable);
        // before rejects a null format and limit when the rule is added, before valid is ever
        // called.
        expectRefused(() -> new Validator<>().before("Visit", visit, null, null));
    }

    @Test
    public void bytesReadForHumans() {
        // Units step by 1024: below that the count is given whole in bytes, and above it up to two
        // decimals with trailing zeros dropped; 9 * MEGA * 256 is 2304 Mb, or 2.25 Gb, and
        // Long.MAX_VALUE shows as 8 Eb.
        assertEquals("0 byte", FileSystemUtil.bytesToHuman(0));
        assertEquals("1023 byte", FileSystemUtil.bytesToHuman(1023));
        assertEquals("1 Kb", FileSystemUtil.bytesToHuman(1024));
        assertEquals("1.5 Kb", FileSystemUtil.bytesToHuman(1536));
        assertEquals("5 Mb", FileSystemUtil.bytesToHuman(5 * FileSystemUtil.MEGA));
        assertEquals("2.25 Gb", FileSystemUtil.bytesToHuman(9 * FileSystemUtil.MEGA * 256));
        assertEquals("8 Eb", FileSystemUtil.bytesToHuman(Long.MAX_VALUE));
    }

    /**
     * Writing leaves the parcel position at the end, so it is set back to 0 before the CREATOR
     * reads.
     */
    private static <T extends Parcelable> T copy(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    /**
     * Only IllegalArgumentException counts as a refusal; a normal return reaches fail, and any
     * other exception propagates and fails the test.
     */
    private static void expectRefused(Runnable call) {
        try {
            call.run();
            fail("not refused");
        } catch (IllegalArgumentException expected) {
            // refused
        }
    }
}
