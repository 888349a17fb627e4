package org.bririto.lite.android.visualacuity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.bririto.library.android.intergration.intents.PeekAcuityIntent;
import org.bririto.lite.android.R;
import org.bririto.lite.android.activities.CalibrationActivity;
import org.bririto.lite.android.activities.HomeActivity;
import org.bririto.lite.android.activities.InstructionsActivity;
import org.bririto.lite.android.activities.ResultsActivity;
import org.bririto.lite.android.activities.SettingsActivity;
import org.bririto.lite.android.activities.SetupActivity;
import org.bririto.lite.android.util.Preferences;
import org.bririto.lite.android.visualacuity.letterview.LetterFragment;
import org.bririto.lite.android.visualacuity.letterview.LetterView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListView;

import android.widget.ListView;

import static org.bririto.lite.android.Ui.*;

@RunWith(RobolectricTestRunner.class)
public class AcuityTest {

    @Before
    public void setUp() {
        addSensors();
    }

    @Test
    public void fromHomeTheUserRunsTheTest() {
        HomeActivity home = start(HomeActivity.class, new Intent());
        shadowOf((ListView) home.findViewById(R.id.home_list_options)).performItemClick(0);
        Activity settings = follow(home);
        assertTrue(settings instanceof SettingsActivity);
        shadowOf(settings).clickMenuItem(R.id.menu_done);
        VisualAcuityActivity test = (VisualAcuityActivity) follow(settings);

        Activity calibration = follow(test);
        assertTrue(calibration instanceof CalibrationActivity);
        clickId(calibration, R.id.view_confirmation);
        clickId(calibration, R.id.view_confirm);
        giveResult(test, calibration);

        Activity setup = follow(test);
        assertTrue(setup instanceof SetupActivity);
        clickId(setup, R.id.setup_eye_left);
        clickId(setup, R.id.view_ok);
        giveResult(test, setup);
        assertEquals("left", test.eyeToTest);

        Activity instructions = follow(test);
        assertTrue(instructions instanceof InstructionsActivity.PatientInstructionsActivity);

        int letters = 0;
        while (!test.isFinishing() && letters++ < 100) {
            Fragment fragment = test.getSupportFragmentManager().findFragmentByTag("test");
            LetterView letter = (LetterView) fragment.getView();
            swipe(letter, letter.getLetter().getOrientation());
        }
        Intent result = shadowOf(test).getResultIntent();
        System.out.println("letters " + letters + " logmar " + PeekAcuityIntent.getLogMar(result));
        assertEquals(1, new Preferences(test).getTestCount());
        Activity results = follow(test);
        assertTrue(results instanceof ResultsActivity);
    }
}
