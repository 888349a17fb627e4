/*
 * Base for yes-or-no test screens. A subclass supplies the drawable, the pass score and an
 * analytics name, and this fragment shows the drawable with two answer buttons. Either answer
 * first sends the time since the screen first appeared. It then tells the host whether the test
 * passed with the subclass's score or failed.
 */
package org.bririto.lite.android.visualacuity.letterview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import org.bririto.library.android.acuity.Score;
import org.bririto.lite.android.R;
import org.bririto.lite.android.util.AnalyticsUtil;

/**
 * Shows a test drawable; the examiner answers whether the patient saw it.
 */
public abstract class AbstractDrawableTestFragment extends Fragment {
    private static final String STATE_START_TIME = "STATE_START_TIME";

    private LetterFragmentListener listener;
    private long startTime;

    public abstract Drawable getTestDrawable(Context context);

    public abstract Score getPassScore();

    public abstract String getTestName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws if the host does not implement the listener. The field is cleared on
        // detach, so the buttons can report only while attached.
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
        // The start time survives recreation, so the timing counts from the first showing and not
        // from the latest recreation.
        startTime = savedInstanceState == null
                ? System.currentTimeMillis() : savedInstanceState.getLong(STATE_START_TIME);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(STATE_START_TIME, startTime);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        // getTestDrawable is called on each view creation, so a subclass may return a different
        // drawable after recreation.
        final View view = inflater.inflate(R.layout.fragment_drawable_test, container, false);

        ((ImageView) view.findViewById(R.id.view_drawable)).setImageDrawable(getTestDrawable(context));

        view.findViewById(R.id.view_correct).setOnClickListener(v -> {
            sendTiming(context);
            listener.notifyLetterTestSucceeded(getPassScore());
        });
        view.findViewById(R.id.view_incorrect).setOnClickListener(v -> {
            sendTiming(context);
            listener.notifyLetterTestFailed();
        });

        return view;
    }

    private void sendTiming(Context context) {
        // For example, a start at 1000 ms and an answer at 4500 ms send 3500 ms.
        AnalyticsUtil.sendTiming(context, this, AnalyticsUtil.CATEGORY_TEST_TIMING, getTestName(),
                System.currentTimeMillis() - startTime);
    }
}
