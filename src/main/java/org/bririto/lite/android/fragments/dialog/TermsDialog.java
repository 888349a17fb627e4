/*
 * Shows the terms text with Accept and Decline buttons; declining closes the activity and ends the
 * process, while accepting only dismisses the dialog.
 */
package org.bririto.lite.android.fragments.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.bririto.lite.android.R;

public class TermsDialog extends DialogFragment implements DialogInterface.OnClickListener {
    /**
     * Kept from onCreateDialog so that onStart can reach the message view.
     */
    AlertDialog dialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.title_terms)
                .setMessage(R.string.terms_text)
                .setNegativeButton(R.string.decline, this)
                .setPositiveButton(R.string.accept, this)
                .create();
        return dialog;
    }

    @Override
    public void onStart() {
        // This runs after super.onStart, which shows the dialog, so the message view is in place
        // before its links are made clickable.
        super.onStart();

        // Enable html links
        ((TextView)dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only Decline acts here: it finishes the activity, then System.exit(0) ends the whole
        // process. Accept falls through and the dialog simply closes.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            requireActivity().finish();
            System.exit(0);
        }
    }

    public void show(FragmentManager manager) {
        super.show(manager, "TermsDialog");
    }
}
