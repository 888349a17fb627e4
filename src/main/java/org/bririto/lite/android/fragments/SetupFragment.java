/*
 * Builds a radio-button form from the Setup in the arguments and hands the chosen option values to
 * the host activity. For each Item it adds a title, an optional subtitle and a RadioGroup whose
 * view id is the item id, filled with buttons whose view ids are the option values. On OK,
 * getResults finds each group by that id and reads its checked button id, so ids carry the
 * answers. The host activity must implement Listener, which is bound in onAttach and cleared in
 * onDetach.
 */
package org.bririto.lite.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.bririto.lite.android.R;
import org.bririto.lite.android.domain.setup.Item;
import org.bririto.lite.android.domain.setup.Option;
import org.bririto.lite.android.domain.setup.Results;
import org.bririto.lite.android.domain.setup.Setup;

public class SetupFragment extends AbstractPeekFragment {

	private final static String ARG_SETUP = "ARG_SETUP";

	private Listener listener;

	public interface Listener {
		void setupDone(Results results);
		void setupAborted();
	}

	public static SetupFragment newInstance(Setup setup) {
		Bundle arguments = new Bundle();
		arguments.putParcelable(ARG_SETUP, setup);
		SetupFragment fragment = new SetupFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setup, container, false);
		final Setup setup = getSetup();
		final ViewGroup form = view.findViewById(R.id.view_setup);
		for (Item item : setup.items()) {
			TextView title = (TextView)inflater.inflate(R.layout.include_setup_title, form, false);
			title.setText(item.title());
			form.addView(title);

			if (item.hasSubtitle()) {
				TextView subtitle = (TextView)inflater.inflate(R.layout.include_setup_subtitle, form, false);
				subtitle.setText(item.subtitle());
				form.addView(subtitle);
			}

			RadioGroup optionsGroup = (RadioGroup)inflater.inflate(R.layout.include_setup_options, form, false);
			// Item ids double as view ids, and getResults relies on that lookup, so they must be
			// unique within the form.
			optionsGroup.setId(item.id());
			form.addView(optionsGroup);

			for (Option option : item.options()) {
				RadioButton optionButton = (RadioButton)inflater.inflate(R.layout.include_setup_option, optionsGroup, false);
				// The button id is the option value, so getCheckedRadioButtonId later returns the
				// value directly; values must differ within one item.
				optionButton.setId(option.value());
				optionButton.setText(option.title());
				// initialize radio buttons. default = true for first button in group
				if (optionsGroup.getChildCount() == 0) {
					optionButton.setChecked(true);
				}
				optionsGroup.addView(optionButton);
			}
		}

		view.findViewById(R.id.view_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.setupAborted();
			}
		});
		view.findViewById(R.id.view_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Results results = getResults(setup, form);
				if (results != null) {
					listener.setupDone(results);
				}
			}
		});

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the activity does not implement Listener.
		listener = (Listener)activity;
	}

	@Override
	public void onDetach() {
		listener = null;
		super.onDetach();

	}

	private Setup getSetup() {
		return getArguments().getParcelable(ARG_SETUP);
	}

	/**
	 * Gives one entry per item, keyed by item id, whose value is the checked button's id, which is
	 * the chosen option value.
	 */
	private Results getResults(Setup setup, ViewGroup form) {
		Results results = new Results();
		for (Item item : setup.items()) {
			RadioGroup radioGroup = form.findViewById(item.id());
			results.set(item.id(), radioGroup.getCheckedRadioButtonId());
		}
		return results;
	}

	@Override
	public int getTitleId() {
		return R.string.title_setup;
	}
}
