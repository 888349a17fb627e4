/*
 * Inflates the terms screen with clickable links in its text, hides the action bar logo while
 * building it, and supplies the terms title through getTitleId.
 */
package org.bririto.lite.android.fragments;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import org.bririto.lite.android.R;
import org.bririto.lite.android.activities.AbstractPeekActivity;

public class TermsFragment extends AbstractPeekFragment {

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Disable the logo
        ActionBar actionBar = ((AbstractPeekActivity) requireActivity()).getSupportActionBar();
        actionBar.setDisplayUseLogoEnabled(false);

        View root = inflater.inflate(R.layout.fragment_terms, container, false);

        // Make the links actually clickable
        TextView text = root.findViewById(R.id.text_terms);
        // Without a movement method, links in the text would not respond to taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());

        return root;
    }

    @Override
    public int getTitleId() {
        return R.string.title_terms;
    }
}
