/*
 * Runs an optotype test one letter at a time. Each letter gets a random orientation, and a swipe
 * over it is checked against that orientation. The result goes to the test's progression. While
 * the progression has a further step, the next letter is shown. Otherwise the test time goes to
 * analytics, and the host gets the score, or hears that the test failed when there is none. The
 * orientation and start time are saved, so recreation shows the same letter and keeps the timing.
 */
package org.bririto.lite.android.visualacuity.letterview;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.Random;

import org.bririto.library.android.acuity.Score;
import org.bririto.library.android.progression.Progression;
import org.bririto.library.android.progression.Test;
import org.bririto.lite.android.util.AnalyticsUtil;

/**
 * Shows the letters of an optotype test one after the other, as its progression chooses them,
 * and reports how the patient did.
 */
public class LetterFragment extends Fragment implements LetterView.SwipeListener {
    private static final String ARG_TEST = "ARG_TEST";
    private static final String STATE_ORIENTATION = "STATE_ORIENTATION";
    private static final String STATE_START_TIME = "STATE_START_TIME";

    private final Random random = new Random();

    private Test.OptoType test;
    private LetterFragmentListener listener;
    private LetterView letter;
    private LetterDrawable.Orientation orientation;
    private long startTime;

    public static LetterFragment newInstance(Test.OptoType test) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_TEST, test);
        LetterFragment fragment = new LetterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement LetterFragmentListener or the cast throws; the field is null
        // after detach.
        listener = (LetterFragmentListener) context;
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        test = (Test.OptoType) requireArguments().getSerializable(ARG_TEST);
        if (savedInstanceState == null) {
            startTime = System.currentTimeMillis();
        } else {
            startTime = savedInstanceState.getLong(STATE_START_TIME);
            // If the saved orientation is null, onCreateView picks a new one at random.
            orientation = (LetterDrawable.Orientation) savedInstanceState.getSerializable(STATE_ORIENTATION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        letter = new LetterView(inflater.getContext());
        letter.setSwipeListener(this);
        showLetter(orientation == null ? randomOrientation() : orientation);
        return letter;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(STATE_START_TIME, startTime);
        outState.putSerializable(STATE_ORIENTATION, orientation);
    }

    private LetterDrawable.Orientation randomOrientation() {
        LetterDrawable.Orientation[] orientations = LetterDrawable.Orientation.values();
        // Each of the four is equally likely, so the same orientation can come twice in a row.
        return orientations[random.nextInt(orientations.length)];
    }

    private void showLetter(LetterDrawable.Orientation orientation) {
        this.orientation = orientation;
        letter.setLetter(test.optoType(), orientation, test.size(), Color.BLACK);
    }

    @Override
    public void onSwipe(LetterDrawable.Orientation swipe) {
        boolean correct = swipe == orientation;
        if (!correct) {
            // A wrong swipe tells the host before the result is reported.
            listener.notifyLetterGrow();
        }
        notifyLetterResult(correct);
    }

    /** Reports a letter to the progression, then shows the next one or ends the test. */
    public void notifyLetterResult(boolean correct) {
        Progression<?> progression = test.progression();
        progression.report(correct);
        // The second hasNext check comes after the advance. A new letter is shown only if it is
        // still true; otherwise the test ends here.
        if (progression.hasNext()) {
            progression.next();
        }

        if (progression.hasNext()) {
            showLetter(randomOrientation());
            return;
        }

        // requireContext throws if the fragment is detached, so this must run while attached.
        AnalyticsUtil.sendTiming(requireContext(), this, AnalyticsUtil.CATEGORY_TEST_TIMING,
                AnalyticsUtil.NAME_OPTOTYPE, System.currentTimeMillis() - startTime);

        Score score = progression.score();
        // A null score counts as a failed test.
        if (score != null) {
            listener.notifyLetterTestSucceeded(score);
        } else {
            listener.notifyLetterTestFailed();
        }
    }
}
