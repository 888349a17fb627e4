/*
 * Shows a list of validation problems in an alert dialog. newInstance stores the Problem array in
 * the fragment arguments, and onCreateDialog reads it back, formats each problem from its string
 * resource and arguments, and joins them one per line. The dialog has a fixed title and a single
 * OK button. show adds the fragment using the class's simple name as its tag.
 */
package org.bririto.library.android.fragments.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.caldelio.library.android.R;
import org.bririto.library.android.util.Validator;

/**
 * Validator dialog fragment.
 *
 */

public class ValidatorDialogFragment extends DialogFragment {

    /**
     * Bundle key that newInstance writes and getProblems reads; both must use this same key.
     */
    private static final String ARG_PROBLEMS = "ARG_PROBLEMS";

    /**
     * The problems travel in the arguments bundle instead of a field, so the fragment manager
     * keeps them when it recreates the fragment.
     */
    public static ValidatorDialogFragment newInstance(Validator.Problem[] problems) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_PROBLEMS, problems);
        ValidatorDialogFragment fragment = new ValidatorDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Each problem gets its own line, so two problems give "first\nsecond\n", with a trailing
        // line break.
        final StringBuilder message = new StringBuilder();
        final Validator.Problem[] problems = getProblems();
        for (Validator.Problem problem : problems) {
            message.append(toString(problem));
            message.append('\n');
        }
        // The neutral button has a null listener, so pressing OK only dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.message_validator_title)
                .setMessage(message)
                .setNeutralButton(android.R.string.ok, null)
                .create();
    }


    /**
     * Relies on the arguments that newInstance set.
     */
    private Validator.Problem[] getProblems() {
        final Bundle args = getArguments();
        return (Validator.Problem[]) args.getSerializable(ARG_PROBLEMS);
    }

    private String toString(Validator.Problem problem) {
        // getMessage supplies a string resource id, and getArgs supplies the values for its format
        // placeholders.
        return getContext().getString(problem.getMessage(), (Object[]) problem.getArgs());
    }

    public void show(FragmentManager fragmentManager) {
        // The tag is the runtime class's simple name, so subclasses get their own tag.
        this.show(fragmentManager, getClass().getSimpleName());
    }
}
