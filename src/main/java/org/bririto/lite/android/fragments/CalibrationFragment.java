/*
 * Lets the user check that the screen scale is correct by comparing a drawn letter against a
 * physical size and confirming it. The letter's size and the accepted range come from integer
 * resources. The confirmed state is stored in preferences. Unchecking clears it. Ticking the box
 * reveals a confirm button, which saves the confirmation and notifies a Listener found on the
 * parent fragment or activity.
 */
package org.bririto.lite.android.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.bririto.lite.android.R;
import org.bririto.lite.android.util.Preferences;
import org.bririto.lite.android.visualacuity.letterview.LetterDrawable;

public class CalibrationFragment extends AbstractPeekFragment {

    /**
     * These fields are set by the ButterKnife binder in onCreateView and cleared in onDestroyView,
     * so they are only valid between those calls.
     */
    TextView instructions;
    CheckBox confirmation;
    View confirm;
    TextView website;
    ImageView calibration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Context context = getContext();
        Resources res = getResources();

        Preferences preferences = new Preferences(context.getApplicationContext());

        View view = inflater.inflate(R.layout.fragment_calibration, container, false);
        ButterKnife.bind(this, view);

        final boolean calibrationConfirmed = preferences.getCalibrationConfirmed();
        final int size = getSize();
        final float sizef = size;
        // Tolerance is a fraction of the size; for example, size 50 with 2 percent gives 1, so the
        // range shown is 49 to 51.
        final int plusMinus = Math.round(getTolerance() * sizef);
        final int minSize = size - plusMinus;
        final int maxSize = size + plusMinus;

        // Only unchecking writes to preferences; checking just shows the confirm button, which the
        // user must still press.
        CompoundButton.OnCheckedChangeListener checkedChangeListener = (compoundButton, isChecked) -> {
            if (!isChecked) {
                preferences.setCalibrationConfirmed(false);
            }
            confirm.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        };

        instructions.setText(res.getString(R.string.calibration_instructions, minSize, maxSize));
        confirmation.setText(res.getString(R.string.calibration_confirmation, minSize, maxSize));
        // Runs before the listener is attached, so restoring the box does not fire it.
        confirmation.setChecked(calibrationConfirmed);
        website.setMovementMethod(LinkMovementMethod.getInstance());

        // Draws the calibration letter at the configured size, pointing right, in black.
        calibration.setImageDrawable(new LetterDrawable.EDrawable(
                context,
                sizef,
                LetterDrawable.Orientation.RIGHT,
                Color.BLACK,
                false
        ));

        // Applies the initial visibility of the confirm button by calling the listener directly;
        // the null button is never read.
        checkedChangeListener.onCheckedChanged(null, calibrationConfirmed);
        confirmation.setOnCheckedChangeListener(checkedChangeListener);
        confirm.setOnClickListener(v -> {
            preferences.setCalibrationConfirmed(true);
            // Throws if neither the parent fragment nor the activity implements Listener.
            getListener(Listener.class).onCalibrationConfirmed(true);
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields so they do not outlive the destroyed view.
        ButterKnife.unbind(this);
    }

    private int getSize() {
        return getResources().getInteger(R.integer.calibration_width);
    }

    private float getTolerance() {
        // Turns a whole percentage into a fraction, e.g. 5 becomes 0.05.
        return (float) getResources().getInteger(R.integer.calibration_tolerance_percent) / 100.0f;
    }

    @Override
    public int getTitleId() {
        return R.string.title_calibration;
    }

    public interface Listener {
        void onCalibrationConfirmed(boolean confirmed);
    }
}
