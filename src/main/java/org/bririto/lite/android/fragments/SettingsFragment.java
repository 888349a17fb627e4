/*
 * Builds the settings screen, tying each control straight to Preferences: a distance spinner, a
 * units spinner, the test counter with a reset dialog, and a feedback checkbox that also switches
 * analytics opt-out. All wiring happens in onCreateView, and each listener writes its change at
 * once, with no separate save step. Creating the view also records that settings were shown and
 * turns off the action bar logo.
 */
package org.bririto.lite.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.bririto.lite.android.PeekApplication;
import org.bririto.lite.android.R;
import org.bririto.lite.android.activities.AbstractPeekActivity;
import org.bririto.lite.android.util.Preferences;

public class SettingsFragment extends AbstractPeekFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_settings, container, false);
		
		final Context context = container.getContext();
		final Preferences prefs = new Preferences(context);
		// Set every time the view is created, not only on the first visit.
		prefs.setSettingsShown(true);
		
		((AbstractPeekActivity)requireActivity()).getSupportActionBar().setDisplayUseLogoEnabled(false);
		
		final Spinner distanceSpinner = view.findViewById(R.id.spinner_distance);
		final String[] distances = context.getResources().getStringArray(R.array.pref_distances);
		ArrayAdapter<String> distanceAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, distances);
		distanceAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
		distanceSpinner.setAdapter(distanceAdapter);
		// Distance is stored as its display string, so it is matched back to a position and falls
		// back to 0 when there is no match.
		distanceSpinner.setSelection(getDistanceSelection(distances, prefs.getDistanceStr()));
		distanceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Stores the string itself, unlike the units spinner, which stores its position.
				prefs.setDistanceStr(distances[pos]);
			}
			@Override public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		final TextView distanceText = view.findViewById(R.id.text_distance);
		// Tapping the label opens the spinner's dropdown as if the spinner itself were tapped.
		distanceText.setOnClickListener(v -> distanceSpinner.performClick());

		final Spinner unitsSpinner = view.findViewById(R.id.spinner_units);
		final String[] unitsOptions = context.getResources().getStringArray(R.array.pref_units);
		ArrayAdapter<String> unitsAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, unitsOptions);
		unitsAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
		unitsSpinner.setAdapter(unitsAdapter);
		// Units are stored as the position code, the same code ResultsFragment uses to set its own
		// spinner.
		unitsSpinner.setSelection(prefs.getUnitsCode());
		unitsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				prefs.setUnitsCode(pos);
			}
			@Override public void onNothingSelected(AdapterView<?> parent) {}
		});

		final TextView unitsText = view.findViewById(R.id.text_units);
		unitsText.setOnClickListener(v -> unitsSpinner.performClick());
		
		final TextView testCountText = view.findViewById(R.id.text_test_count);
		testCountText.setText(String.valueOf(prefs.getTestCount()));
		
		final ImageView resetCountImg = view.findViewById(R.id.image_reset_test_count);
		resetCountImg.setOnClickListener(v -> {
			AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
			builder.setMessage(R.string.pref_tests_dialog_msg)
				.setTitle(R.string.pref_tests_dialog_title)
				.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
				.setPositiveButton(R.string.ok, (dialog, which) -> {
					// Resetting also re-enables and promotes the tutorial; the label is then
					// refreshed from prefs, so it shows the stored value.
					prefs.setTestCount(0);
					prefs.setTutorialShown(false);
					prefs.setTutorialPromote(true);
					testCountText.setText(String.valueOf(prefs.getTestCount()));
				});
			builder.show();
		});
		
		CheckBox feedbackCheckBox = view.findViewById(R.id.checkbox_feedback);
		feedbackCheckBox.setChecked(prefs.getAllowFeedback());
		feedbackCheckBox.setOnCheckedChangeListener((v, isChecked) -> {
			prefs.setAllowFeedback(isChecked);
			// Analytics opt-out is the inverse of the checkbox: checked means feedback is allowed,
			// so it is not opted out.
			PeekApplication.analytics(context).setAppOptOut(!isChecked);
		});
	
		((TextView)view.findViewById(R.id.text_version)).setText("3.7.0");
		
		return view;
	}
	
	/**
	 * Linear search for an exact string match; a null distanceStr or options array, or no match,
	 * returns 0. For example, options ["a","b"] with "b" gives 1, and "c" gives 0.
	 */
	private int getDistanceSelection(String[] options, String distanceStr) { 
		for (int i = 0; distanceStr != null && options != null && i < options.length; i++) {
			if (options[i].equals(distanceStr)) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public int getTitleId() {
		return R.string.title_settings;
	}
}
