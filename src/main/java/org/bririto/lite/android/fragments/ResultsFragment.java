/*
 * Shows a vision score in the unit the user picks and can offer a sight simulation for decimal
 * scores. newInstance stores the score and a sight-sim flag in the fragment arguments.
 * onCreateView reads them back, sets the units spinner from Preferences and draws the score
 * through displayScore, which runs again whenever the spinner changes. The Done menu item and the
 * sight-sim button report to the host's Listener, which is looked up through getListener at the
 * moment of each click.
 */
package org.bririto.lite.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import org.bririto.library.android.acuity.Score;
import org.bririto.library.android.util.VaUnitConversion;
import org.bririto.lite.android.R;
import org.bririto.lite.android.util.Preferences;

public class ResultsFragment extends AbstractPeekFragment {
	
	private static final String ARG_SCORE = "score";
	private static final String ARG_SIGHT_SIM = "sightSim";
	
	/**
	 * Use this instead of the constructor: getScore and getSightSim read the arguments Bundle, and
	 * without it getArguments() returns null and they throw.
	 */
	public static ResultsFragment newInstance(Score score, boolean sightSim) {
		Bundle args = new Bundle();
		args.putParcelable(ARG_SCORE, score);
		args.putBoolean(ARG_SIGHT_SIM, sightSim);
		ResultsFragment fragment = new ResultsFragment();
    	fragment.setArguments(args);
    	return fragment;
    }

	/**
	 * resultsDone is fired by the Done menu item; openSightSim gets the raw decimal score that the
	 * button was shown for.
	 */
	public interface Listener {
		void resultsDone();
		void openSightSim(double score);
	}
	
	Context context;
	/**
	 * Read from the arguments in onCreateView and kept here so the spinner listener can redraw the
	 * same score after a unit change.
	 */
	Score score;
		
	TextView resultText;
	Spinner settingsSpinner;
	View sightSimButton;
	View sightSimInclude;
	Preferences prefs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is not called and the Done item never appears.
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.context = inflater.getContext();
		this.prefs = new Preferences(context);
		View view = inflater.inflate(R.layout.fragment_results, container, false);
		resultText = view.findViewById(R.id.view_result);
		sightSimButton = view.findViewById(R.id.view_sight_sim);
		sightSimInclude = view.findViewById(R.id.include_sight_sim);
		settingsSpinner = view.findViewById(R.id.spinner_settings);
		
		String[] unitsOptions = context.getResources().getStringArray(R.array.pref_units);
		UnitsAdapter<String> spinnerAdapter = new UnitsAdapter<>(context, android.R.layout.simple_spinner_item, unitsOptions);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
		settingsSpinner.setAdapter(spinnerAdapter);
		// The spinner position and the stored units code are the same number, so the order of
		// R.array.pref_units must match the codes Preferences uses.
		settingsSpinner.setSelection(prefs.getUnitsCode());
		settingsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// The code is saved before redrawing because displayScore reads the unit back from
				// prefs.getUnits().
				prefs.setUnitsCode(pos);
				displayScore(score);
			}
			@Override public void onNothingSelected(AdapterView<?> parent) {}
		});
				
		score =  getScore();
		displayScore(score);
		
		if (!(score instanceof Score.DecimalScore)) {
			return view;
		}
		
		final double scoreVal = ((Score.DecimalScore) score).getScore();
		// The simulation is offered only when the flag is set and 0 < score <= 1.4; for example,
		// 0.3 shows the button, while 0.0 or 1.5 hides the whole include.
		if (!(getSightSim() && scoreVal > 0.0 && scoreVal <= 1.4)) {
			sightSimInclude.setVisibility(View.GONE);
		} else {
			sightSimButton.setOnClickListener(v -> getListener(Listener.class).openSightSim(scoreVal));
		}
		
		return view;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.done, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		if (menuItem.getItemId() == R.id.menu_done) {
			getListener(Listener.class).resultsDone();
			return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}
	
	private Score getScore() {
		return getArguments().getParcelable(ARG_SCORE);
	}
	
	private boolean getSightSim() {
		return getArguments().getBoolean(ARG_SIGHT_SIM);
	}

	/**
	 * A non-decimal score is shown with toString and hides the sight-sim include; a decimal score
	 * is treated as logMAR and converted to the current unit.
	 */
	private void displayScore(Score score) {
		if (!(score instanceof Score.DecimalScore)) {
			resultText.setText(score.toString());
			sightSimInclude.setVisibility(View.GONE);
			return;
		}
		
		double scoreVal = ((Score.DecimalScore) score).getScore();
		displayLogMar(resultText, scoreVal, prefs.getUnits());
	}
	
	private void displayLogMar(TextView textView, double logMar, VaUnitConversion.UnitType type) {
		String acuity = VaUnitConversion.fromLogMar(context, logMar, type, false);
		textView.setText(acuity);
		// Text containing any letter gets a fixed 24dp size; purely numeric text uses the
		// dimension resource, which getDimension returns in pixels, hence COMPLEX_UNIT_PX.
		if (acuity.matches(".*[a-zA-Z]+.*")) {		
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		} else {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getResources().getDimension(R.dimen.result_text_size));
		}
	}

	@Override
	public int getTitleId() {
		return R.string.resultTitle;
	}
	
	/**
	 * The closed spinner always shows the same button layout whatever the selected position, and
	 * reuses convertView when it can; dropdown rows still come from ArrayAdapter and the dropdown
	 * resource.
	 */
	protected static class UnitsAdapter<T> extends ArrayAdapter<T> {

		UnitsAdapter(Context context, int layoutId, T[] objects) {
			super (context, layoutId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_results_spinner_button, parent, false);
			} else {
				return convertView;
			}
		}
	}

}
