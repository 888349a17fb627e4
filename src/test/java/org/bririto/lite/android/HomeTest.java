/*
 * Drives the home screen under Robolectric: the first launch with its terms and analytics dialogs,
 * the saving of the analytics answer, the list entries that start other activities, and the
 * options menu that swaps fragments in place. Start.launch opens the app and Start.print renders
 * the screen as text. follow(activity) is used to get the activity that a screen started. content
 * and answer are package-visible helpers that find the fragment in android.R.id.content and press
 * a dialog button by tag.
 */
package org.bririto.lite.android;

import static org.bririto.lite.android.Ui.click;
import static org.bririto.lite.android.Ui.follow;
import static org.bririto.lite.android.Ui.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.bririto.library.android.intergration.intents.PeekSightSimIntent;
import org.bririto.lite.android.activities.CalibrationActivity;
import org.bririto.lite.android.activities.HomeActivity;
import org.bririto.lite.android.activities.InstructionsActivity;
import org.bririto.lite.android.activities.SettingsActivity;
import org.bririto.lite.android.activities.SightSimActivity;
import org.bririto.lite.android.fragments.AboutFragment;
import org.bririto.lite.android.fragments.HomeFragment;
import org.bririto.lite.android.fragments.SettingsFragment;
import org.bririto.lite.android.fragments.TermsFragment;
import org.bririto.lite.android.util.Preferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void launcherShowsTheHomeMenuAndTheTermsOnTheFirstRun() throws Exception {
        Activity home = Start.launch();
        String screen = Start.print(home);

        assertTrue(home instanceof HomeActivity);
        for (String text : new String[] {"Visual acuity test", "Sight simulator", "Demo",
                "New here? Take the tutorial", "Terms of use", "Accept", "Decline"}) {
            // Quoted, so a label matches only as a whole text in the printed screen and not as
            // part of a longer string.
            assertTrue(text, screen.contains('"' + text + '"'));
        }
        // the terms show above the analytics question; declining them exits the app, so it is not pressed
        assertTrue(screen.indexOf("dialog TermsDialog") > screen.indexOf("dialog AllowAnalyticsDialog"));
    }

    @Test
    public void theAnalyticsAnswerIsTheFeedbackSettingAndNoDialogFollows() throws Exception {
        FragmentActivity home = (FragmentActivity) Start.launch();
        // answer also checks that each dialog is removed once its button is pressed.
        answer(home, "TermsDialog", DialogInterface.BUTTON_POSITIVE);
        answer(home, "AllowAnalyticsDialog", DialogInterface.BUTTON_POSITIVE);

        Preferences preferences = new Preferences(home);
        assertTrue(preferences.getAllowFeedback());
        assertFalse(preferences.firstRun());
        // A second launch after both answers shows no dialog at all.
        assertFalse(Start.print(Start.launch()).contains("dialog "));
    }

    @Test
    public void theMenuEntriesOpenSettingsTheSightSimulatorAndTheFullTutorial() throws Exception {
        Activity home = Start.launch();
        ListView menu = home.findViewById(R.id.home_list_options);

        // List positions 0, 1 and 2 open settings, the sight simulator at logMAR 0.5, and the full
        // tutorial.
        shadowOf(menu).performItemClick(0);
        assertTrue(follow(home) instanceof SettingsActivity);
        shadowOf(menu).performItemClick(1);
        Activity sightSim = follow(home);
        assertTrue(sightSim instanceof SightSimActivity);
        assertEquals(0.5, new PeekSightSimIntent(sightSim.getIntent()).getLogMar(), 0);
        shadowOf(menu).performItemClick(2);
        assertTrue(follow(home) instanceof InstructionsActivity.FullInstructionsActivity);
    }

    @Test
    public void theOptionsMenuShowsScreensInPlaceAndBackReturnsHome() throws Exception {
        HomeActivity home = (HomeActivity) Start.launch();
        // Each row gives the menu id, the fragment expected in the content area, the title, and a
        // text from the printed screen.
        Object[][] screens = {
                {R.id.action_settings, SettingsFragment.class, "Settings", "#text_version \"3.7.0\""},
                {R.id.action_terms, TermsFragment.class, "Terms of use", "#text_terms \"This app is a screening tool"},
                {R.id.action_about, AboutFragment.class, "About", "#about_version \"Version 3.7.0\""}};
        for (Object[] screen : screens) {
            shadowOf(home).clickMenuItem((Integer) screen[0]);
            idle();
            assertEquals(screen[1], content(home).getClass());
            assertEquals(screen[2], home.getTitle());
            assertTrue(Start.print(home).contains((String) screen[3]));

            // Back pops the shown fragment, and HomeFragment returns to the content area of the
            // same activity.
            home.onBackPressed();
            idle();
            assertEquals(HomeFragment.class, content(home).getClass());
        }

        // Calibration, unlike the other entries, starts a separate activity.
        shadowOf(home).clickMenuItem(R.id.action_calibration);
        assertTrue(follow(home) instanceof CalibrationActivity);
    }

    static Object content(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    static void answer(FragmentActivity activity, String dialogTag, int button) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(dialogTag);
        click(((AlertDialog) dialog.getDialog()).getButton(button));
        // Pressing the button must dismiss the dialog and remove its fragment, so a lookup by the
        // same tag then gives null.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(dialogTag));
    }
}
