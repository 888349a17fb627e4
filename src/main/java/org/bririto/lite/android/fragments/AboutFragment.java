/*
 * Shows the about screen: static text with clickable links, a version line, and a fixed title.
 */
package org.bririto.lite.android.fragments;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.bririto.lite.android.R;
import org.bririto.lite.android.activities.AbstractPeekActivity;

public class AboutFragment extends AbstractPeekFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AbstractPeekActivity) requireActivity()).getSupportActionBar().setDisplayUseLogoEnabled(false);
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);

        TextView aboutText = rootView.findViewById(R.id.about_text);
        // Lets links embedded in the about text respond to taps.
        aboutText.setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) rootView.findViewById(R.id.about_version))
                .setText(getString(R.string.about_version, "3.7.0"));

        return rootView;
    }

    @Override
    public int getTitleId() {
        return R.string.title_about;
    }
}
