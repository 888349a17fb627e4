/*
 * Asks the user whether to allow feedback collection and stores the answer through Preferences.
 * The preferences wrapper is created in onActivityCreated, so that step must have run before any
 * button click reaches onClick.
 */
package org.bririto.lite.android.fragments.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.bririto.lite.android.R;
import org.bririto.lite.android.util.Preferences;

public class AllowAnalyticsDialog extends DialogFragment implements DialogInterface.OnClickListener {
    private Preferences preferences;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hold a reference to our user settings
        preferences = new Preferences(requireActivity());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.title_feedback)
                .setMessage(R.string.feedback_first_message)
                .setNegativeButton(R.string.no, this)
                .setPositiveButton(R.string.yes, this)
                .create();
    }

    /**
     * Both buttons share this listener: Yes stores true and No stores false. Dismissing the dialog
     * without pressing a button stores nothing, so Preferences.firstRun() keeps returning true.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Feedback is allowed only when the positive button was pressed
        preferences.setAllowFeedback(which == DialogInterface.BUTTON_POSITIVE);
    }

    public void show(FragmentManager manager) {
        super.show(manager, "AllowAnalyticsDialog");
    }

}
