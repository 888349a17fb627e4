/*
 * Hosts one instructions fragment, chosen by each nested subclass through createFragment, and acts
 * as that fragment's listener. The fragment drives the flow: its done, next and skip calls end the
 * activity with RESULT_OK, and cancel ends it with RESULT_CANCELED. getDistance hands the fragment
 * the distance passed in the starting intent. Back goes first to an InstructionsFragment, so it
 * can handle the step back itself.
 */
package org.bririto.lite.android.activities;

import android.os.Bundle;

import org.bririto.library.android.acuity.Distance;
import org.bririto.lite.android.fragments.AbstractPeekFragment;
import org.bririto.lite.android.fragments.InstructionFragment;
import org.bririto.lite.android.fragments.InstructionsFragment;
import org.bririto.lite.android.intents.InstructionsIntent;

/**
 * Shows instructions: a pager of them, or a single one. Done, next and skip finish with RESULT_OK,
 * cancel with RESULT_CANCELED. Each kind of instructions is one of the nested activities.
 */
public abstract class InstructionsActivity extends AbstractPeekActivity
        implements InstructionsFragment.Listener, InstructionFragment.Listener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // Runs only on a fresh start; after recreation the fragment manager restores the
            // fragment, so createFragment is not called again.
            setFragment(createFragment());
        }
    }

    /**
     * Each subclass returns the fragment to show; it is called only from onCreate on a fresh
     * start.
     */
    protected abstract AbstractPeekFragment createFragment();

    @Override
    public void onBackPressed() {
        AbstractPeekFragment fragment = getFragment();
        // An InstructionsFragment takes back itself. Any other fragment, or none, gets the default
        // behaviour, which closes the activity because no transaction here uses the back stack.
        if (fragment instanceof InstructionsFragment) {
            ((InstructionsFragment) fragment).back();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Done, next and skip all give RESULT_OK, so the caller cannot tell them apart by the result
     * code alone.
     */
    @Override
    public void done() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void next() {
        done();
    }

    @Override
    public void skip() {
        done();
    }

    @Override
    public Distance getDistance() {
        // Returns null when the starting intent carries no distance extra.
        return getIntent().getParcelableExtra(InstructionsIntent.EXTRA_DISTANCE);
    }

    /**
     * This one and the next two show an InstructionsFragment, so back is passed to the fragment.
     */
    public static class PatientInstructionsActivity extends InstructionsActivity {
        @Override
        protected AbstractPeekFragment createFragment() {
            return new InstructionsFragment.PatientInstructionsFragment();
        }
    }

    public static class IntroInstructionsActivity extends InstructionsActivity {
        @Override
        protected AbstractPeekFragment createFragment() {
            return new InstructionsFragment.IntroInstructionsFragment();
        }
    }

    public static class FullInstructionsActivity extends InstructionsActivity {
        @Override
        protected AbstractPeekFragment createFragment() {
            return new InstructionsFragment.FullInstructionsFragment();
        }
    }

    /**
     * This one and the next two show a single InstructionFragment, so back takes the default path.
     */
    public static class PerceptionOfLightInstructionsActivity extends InstructionsActivity {
        @Override
        protected AbstractPeekFragment createFragment() {
            return new InstructionFragment.PerceptionOfLightInstructionFragment();
        }
    }

    public static class MovementInstructionsActivity extends InstructionsActivity {
        @Override
        protected AbstractPeekFragment createFragment() {
            return new InstructionFragment.MovementInstructionFragment();
        }
    }

    public static class CountFingersInstructionsActivity extends InstructionsActivity {
        @Override
        protected AbstractPeekFragment createFragment() {
            return new InstructionFragment.CountFingersInstructionFragment();
        }
    }

    /**
     * Each distance subclass passes newInstance a description fragment class and the distance it
     * describes, here POINT_THREE_METER.
     */
    public static class PointThreeMeterDistanceInstructionsActivity extends InstructionsActivity {
        @Override
        protected AbstractPeekFragment createFragment() {
            return InstructionFragment.DistanceDescriptionFragment.newInstance(
                    InstructionFragment.PointThreeMeterDistanceDescriptionFragment.class, Distance.POINT_THREE_METER);
        }
    }

    /**
     * The ONE_METER screen uses DistanceSoloFragment instead of a description fragment of its own.
     */
    public static class OneMeterDistanceInstructionsActivity extends InstructionsActivity {
        @Override
        protected AbstractPeekFragment createFragment() {
            return InstructionFragment.DistanceDescriptionFragment.newInstance(
                    InstructionFragment.DistanceSoloFragment.class, Distance.ONE_METER);
        }
    }

    public static class TwoMeterDistanceInstructionsActivity extends InstructionsActivity {
        @Override
        protected AbstractPeekFragment createFragment() {
            return InstructionFragment.DistanceDescriptionFragment.newInstance(
                    InstructionFragment.TwoMeterDistanceDescriptionFragment.class, Distance.TWO_METERS);
        }
    }

    public static class ThreeMeterDistanceInstructionsActivity extends InstructionsActivity {
        @Override
        protected AbstractPeekFragment createFragment() {
            return InstructionFragment.DistanceDescriptionFragment.newInstance(
                    InstructionFragment.ThreeMeterDistanceDescriptionFragment.class, Distance.THREE_METERS);
        }
    }

    public static class FourMeterDistanceInstructionsActivity extends InstructionsActivity {
        @Override
        protected AbstractPeekFragment createFragment() {
            return InstructionFragment.DistanceDescriptionFragment.newInstance(
                    InstructionFragment.FourMeterDistanceDescriptionFragment.class, Distance.FOUR_METERS);
        }
    }
}
