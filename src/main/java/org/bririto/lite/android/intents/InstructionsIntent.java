/*
 * Groups explicit intents for the nested screens of InstructionsActivity, with one Intent subclass
 * per screen. Most of them target a screen by class alone. The patient, intro and full variants
 * also put a Distance under EXTRA_DISTANCE, so the receiving screen can read it back.
 */
package org.bririto.lite.android.intents;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import org.bririto.library.android.acuity.Distance;
import org.bririto.lite.android.activities.InstructionsActivity;

public class InstructionsIntent {

    /**
     * Extra key shared by the three intents that carry a Distance; a receiver must read the extra
     * back with this same public key.
     */
    public static final String EXTRA_DISTANCE = "EXTRA_DISTANCE";

    public static class PerceptionOfLightInstructionsIntent extends Intent {
        public PerceptionOfLightInstructionsIntent(Context packageContext) {
            super(packageContext, InstructionsActivity.PerceptionOfLightInstructionsActivity.class);
        }
    }

    public static class MovementInstructionsIntent extends Intent {
        public MovementInstructionsIntent(Context packageContext) {
            super(packageContext, InstructionsActivity.MovementInstructionsActivity.class);
        }
    }

    public static class CountFingersInstructionsIntent extends Intent {
        public CountFingersInstructionsIntent(Context packageContext) {
            super(packageContext, InstructionsActivity.CountFingersInstructionsActivity.class);
        }
    }

    /**
     * Each of the five distance-named intents differs only in its target class and carries no
     * extra.
     */
    public static class PointThreeMeterDistanceInstructionsIntent extends Intent {
        public PointThreeMeterDistanceInstructionsIntent(Context packageContext) {
            super(packageContext, InstructionsActivity.PointThreeMeterDistanceInstructionsActivity.class);
        }
    }


    public static class OneMeterDistanceInstructionsIntent extends Intent {
        public OneMeterDistanceInstructionsIntent(Context packageContext) {
            super(packageContext, InstructionsActivity.OneMeterDistanceInstructionsActivity.class);
        }
    }

    public static class TwoMeterDistanceInstructionsIntent extends Intent {
        public TwoMeterDistanceInstructionsIntent(Context packageContext) {
            super(packageContext, InstructionsActivity.TwoMeterDistanceInstructionsActivity.class);
        }
    }

    public static class ThreeMeterDistanceInstructionsIntent extends Intent {
        public ThreeMeterDistanceInstructionsIntent(Context packageContext) {
            super(packageContext, InstructionsActivity.ThreeMeterDistanceInstructionsActivity.class);
        }
    }

    public static class FourMeterDistanceInstructionsIntent extends Intent {
        public FourMeterDistanceInstructionsIntent(Context packageContext) {
            super(packageContext, InstructionsActivity.FourMeterDistanceInstructionsActivity.class);
        }
    }

    public static class PatientInstructionsIntent extends Intent {
        public PatientInstructionsIntent(Context packageContext, Distance distance) {
            super(packageContext, InstructionsActivity.PatientInstructionsActivity.class);
            // Distance is stored through the Parcelable overload of putExtra, so the cast throws
            // ClassCastException at runtime if Distance does not implement Parcelable. A null
            // distance passes the cast and is stored as null.
            putExtra(EXTRA_DISTANCE, (Parcelable) distance);
        }
    }

    public static class IntroInstructionsIntent extends Intent {
        public IntroInstructionsIntent(Context packageContext, Distance distance) {
            super(packageContext, InstructionsActivity.IntroInstructionsActivity.class);
            // Uses the same key and cast as PatientInstructionsIntent; only the target screen
            // differs.
            putExtra(EXTRA_DISTANCE, (Parcelable) distance);
        }
    }

    public static class FullInstructionsIntent extends Intent {
        public FullInstructionsIntent(Context packageContext, Distance distance) {
            super(packageContext, InstructionsActivity.FullInstructionsActivity.class);
            putExtra(EXTRA_DISTANCE, (Parcelable) distance);
        }
    }

}
