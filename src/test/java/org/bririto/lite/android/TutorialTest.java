/*
 * Robolectric tests of the tutorial screens. They start activities with the Ui helpers and move
 * through pages by clicking each page's next view. The practice page is driven with swipes and a
 * shake and checked through its message and heading texts. Other tests cover skip and back, the
 * home banner and its dialog, and patient instructions that get shorter as the stored test count
 * rises. The helpers find the shown page as a fragment nested in the activity's content fragment
 * and read which way the drawn patient points from the drawable's source resource.
 */
package org.bririto.lite.android;

import static org.bririto.lite.android.Ui.addSensors;
import static org.bririto.lite.android.Ui.click;
import static org.bririto.lite.android.Ui.clickId;
import static org.bririto.lite.android.Ui.follow;
import static org.bririto.lite.android.Ui.idle;
import static org.bririto.lite.android.Ui.shake;
import static org.bririto.lite.android.Ui.start;
import static org.bririto.lite.android.Ui.swipe;
import static org.bririto.lite.android.Ui.wrong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.bririto.library.android.acuity.Distance;
import org.bririto.lite.android.activities.HomeActivity;
import org.bririto.lite.android.activities.InstructionsActivity;
import org.bririto.lite.android.fragments.InstructionFragment;
import org.bririto.lite.android.fragments.PracticeFragment;
import org.bririto.lite.android.intents.InstructionsIntent;
import org.bririto.lite.android.util.Preferences;
import org.bririto.lite.android.visualacuity.letterview.LetterDrawable;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    /**
     * The tests write preferences through this object before starting activities and read it
     * afterwards to check what the screens stored.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Preferences preferences = new Preferences(context);

    @Before
    public void setUp() {
        // Runs before each test so the sensor manager holds a light sensor and an accelerometer
        // before any activity starts.
        addSensors();
    }

    @Test
    public void theDemoWalksEveryPageAndItsPractice() {
        HomeActivity home = start(HomeActivity.class, new android.content.Intent());
        // Clicking list item 2 makes the home screen start the demo, and follow builds that
        // started activity.
        shadowOf((ListView) home.findViewById(R.id.home_list_options)).performItemClick(2);
        Activity demo = follow(home);

        List<String> titles = new ArrayList<>();
        // Every page up to practice adds its title before next is clicked, so the four expected
        // titles show four pages came first.
        while (!(page(demo) instanceof PracticeFragment)) {
            titles.add(String.valueOf(demo.getTitle()));
            next(demo);
        }
        assertEquals("[Instructions, 1 of 3, 2 of 3, 3 of 3]", titles.toString());
        assertEquals("Practice", demo.getTitle());

        // a wrong swipe shows the incorrect message, then the patient is followed to the small letter
        View practice = page(demo).getView();
        // wrong returns the orientation after the patient's in enum order, so this swipe never
        // matches the patient.
        swipe(practice.findViewById(R.id.view_letter), wrong(patient(practice)));
        assertEquals(context.getString(R.string.message_incorrect), message(practice));
        // Correct swipes go on until the heading asks about a letter too small to see; the bound
        // of 20 keeps the loop finite if it never does, and the assertion after it then fails.
        for (int i = 0; i < 20 && !heading(practice).equals(context.getString(R.string.demo_cant_see_it_heading)); i++) {
            swipe(practice.findViewById(R.id.view_letter), patient(practice));
        }
        assertEquals(context.getString(R.string.demo_cant_see_it), ((TextView) practice.findViewById(R.id.textview_speech)).getText().toString());
        // a swipe is not what the patient who can't see asks for: a shake is
        swipe(practice.findViewById(R.id.view_letter), LetterDrawable.Orientation.UP);
        assertEquals(context.getString(R.string.message_incorrect_shake), message(practice));
        // shake advances the clock three seconds and sends one strong accelerometer reading, which
        // the page takes as the answer it asked for.
        shake();
        assertEquals(context.getString(R.string.message_correct), message(practice));
        assertEquals("", heading(practice));
        // One more correct swipe leaves practice, so the pager must have moved to another page.
        swipe(practice.findViewById(R.id.view_letter), patient(practice));
        assertFalse(page(demo) instanceof PracticeFragment);

        titles.clear();
        // The last page's next finishes the activity, which ends the loop. A page that sets no
        // title adds "null", because String.valueOf prints a null title that way.
        while (!demo.isFinishing()) {
            titles.add(String.valueOf(demo.getTitle()));
            next(demo);
        }
        assertEquals("[null, null, 1 of 4, 2 of 4, 3 of 4, 4 of 4, null, 1 of 2, 2 of 2]", titles.toString());
        // Only walking the demo to its end marks the tutorial shown; the skip test below checks
        // that skipping does not.
        assertTrue(preferences.tutorialShown());
        assertEquals(Activity.RESULT_OK, shadowOf(demo).getResultCode());
    }

    @Test
    public void skipEndsTheTutorialAndBackOnTheFirstPageLeavesIt() {
        Activity demo = start(InstructionsActivity.FullInstructionsActivity.class,
                new InstructionsIntent.FullInstructionsIntent(context, Distance.TWO_METERS));
        next(demo);
        // Back on the second page returns to the first; idle runs the page change before the title
        // is read.
        demo.onBackPressed();
        idle();
        assertEquals("Instructions", demo.getTitle());
        // Back on the first page finishes the activity with RESULT_CANCELED instead of going to an
        // earlier page.
        demo.onBackPressed();
        assertTrue(demo.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(demo).getResultCode());

        demo = start(InstructionsActivity.FullInstructionsActivity.class,
                new InstructionsIntent.FullInstructionsIntent(context, Distance.TWO_METERS));
        next(demo);
        // Skip finishes with RESULT_OK, yet the tutorial is still not marked shown.
        shadowOf(demo).clickMenuItem(R.id.menu_skip);
        assertTrue(demo.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(demo).getResultCode());
        assertFalse(preferences.tutorialShown());
    }

    @Test
    public void theBannerOpensTheIntroTutorialAndGotItHidesItOnceTheTutorialWasShown() {
        HomeActivity home = start(HomeActivity.class, new android.content.Intent());
        clickId(home, R.id.home_tutorial_btn);
        assertTrue(follow(home) instanceof InstructionsActivity.IntroInstructionsActivity);

        // The banner text does not open the tutorial directly: it shows a dialog, and its positive
        // button does.
        clickId(home, R.id.home_tutorial_text);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(follow(home) instanceof InstructionsActivity.IntroInstructionsActivity);
        assertTrue(home.findViewById(R.id.home_tutorial_layout).isShown());

        // Once the tutorial has been shown, the same text hides the banner, turns promotion off,
        // and a newly started home keeps the banner hidden.
        preferences.setTutorialShown(true);
        clickId(home, R.id.home_tutorial_text);
        assertFalse(home.findViewById(R.id.home_tutorial_layout).isShown());
        assertFalse(preferences.tutorialPromote());
        assertFalse(start(HomeActivity.class, new android.content.Intent()).findViewById(R.id.home_tutorial_layout).isShown());
    }

    @Test
    public void thePatientInstructionsShortenWithTheTestCount() {
        // Each row holds a stored test count, the class of the first page and the number of pages;
        // with 10 tests the solo distance page is the only one, so one next click finishes.
        Object[][] counts = {
                {0, InstructionFragment.SitDownDescriptionFragment.class, 4},
                {5, InstructionFragment.DistanceIntermediateFragment.class, 4},
                {10, InstructionFragment.DistanceSoloFragment.class, 1}};
        for (Object[] count : counts) {
            preferences.setTestCount((Integer) count[0]);
            Activity instructions = start(InstructionsActivity.PatientInstructionsActivity.class,
                    new InstructionsIntent.PatientInstructionsIntent(context, Distance.THREE_METERS));
            assertEquals(count[1], page(instructions).getClass());
            int pages = 0;
            // Each pass clicks next once, so pages ends equal to the number of pages shown before
            // finishing.
            while (!instructions.isFinishing()) {
                pages++;
                next(instructions);
            }
            assertEquals(count[2], pages);
            assertEquals(Activity.RESULT_OK, shadowOf(instructions).getResultCode());
        }
        // The test count is still 10 from the last row, so this starts on the solo page, whose
        // caption shows the three-meter distance.
        Activity solo = start(InstructionsActivity.PatientInstructionsActivity.class,
                new InstructionsIntent.PatientInstructionsIntent(context, Distance.THREE_METERS));
        assertEquals("3 m", ((TextView) page(solo).getView().findViewById(R.id.view_caption)).getText().toString());
    }

    /** The page the pager shows. */
    private static Fragment page(Activity activity) {
        // Pages live in the content fragment's child manager under the pager's id, not in the
        // activity's own manager.
        Fragment content = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.content);
        return content.getChildFragmentManager().findFragmentById(R.id.view_pager);
    }

    private static void next(Activity activity) {
        // Each page inflates its own next view, so it is looked up on the current page each time.
        click(page(activity).getView().findViewById(R.id.view_next));
    }

    /** The way the patient on the practice page points. */
    private static LetterDrawable.Orientation patient(View practice) {
        // getCreatedFromResId gives the drawable resource the image was loaded from, which is how
        // the pointing direction is read.
        int image = shadowOf(((ImageView) practice.findViewById(R.id.view_patient)).getDrawable()).getCreatedFromResId();
        int[] images = {R.drawable.patient_standing_up, R.drawable.patient_standing_down,
                R.drawable.patient_standing_left, R.drawable.patient_standing_right};
        // Index i maps to Orientation.values()[i], so the images must be listed in the enum's
        // declaration order.
        for (int i = 0; i < images.length; i++) {
            if (images[i] == image) {
                return LetterDrawable.Orientation.values()[i];
            }
        }
        throw new AssertionError("the patient does not point");
    }

    private static String message(View practice) {
        // The message text is the first child of the message container; a container holding
        // another view first would fail the cast.
        return ((TextView) ((android.view.ViewGroup) practice.findViewById(R.id.view_message)).getChildAt(0)).getText().toString();
    }

    private static String heading(View practice) {
        return ((TextView) practice.findViewById(R.id.textview_heading)).getText().toString();
    }
}
