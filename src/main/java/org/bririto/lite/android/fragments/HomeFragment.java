/*
 * Home screen fragment: it inflates the home layout and binds its views, shows or hides a tutorial
 * banner according to stored preferences, and fills a list of three entries that each start a
 * prebuilt Intent when tapped. Options menu items either start calibration or ask the host
 * HomeActivity to swap this fragment for the settings, terms or about fragment. List rows are
 * recycled by keeping a ViewHolder in each row's tag, so each row is inflated and bound only once.
 */
package org.bririto.lite.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import org.bririto.library.android.intergration.intents.PeekSightSimIntent;
import org.bririto.lite.android.R;
import org.bririto.lite.android.activities.HomeActivity;
import org.bririto.lite.android.activities.SightSimActivity;
import org.bririto.lite.android.intents.CalibrationIntent;
import org.bririto.lite.android.intents.InstructionsIntent;
import org.bririto.lite.android.intents.SettingsIntent;
import org.bririto.lite.android.util.Preferences;

/**
 * Fragment showing the primary interface for accessing the main functionalities of the app: {@link
 * SettingsFragment Managing the settings} and {@link CalibrationIntent CalibrationActivity}
 */
public class HomeFragment extends AbstractPeekFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is not called and the home menu items never appear.
		setHasOptionsMenu(true);
	}

	// bound by HomeFragment$$ViewBinder
	ListView menu;
	View tutorialLayout;
	View tutorialGotIt;
	View tutorialButton;

	@Nullable
	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState
	) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		// Must run before menu or the tutorial views are touched, since they stay null until
		// bound.
		ButterKnife.bind(this, view);

		((HomeActivity) requireActivity()).getSupportActionBar()
				.setDisplayUseLogoEnabled(true);

		Preferences preferences = new Preferences(getContext());
		// When promotion is off, the banner is hidden and the start button gets no listener; the
		// got-it listener below is still attached but its view is gone.
		if (!preferences.tutorialPromote()) {
			tutorialLayout.setVisibility(View.GONE);
		} else {
			// The distance is read when the button is tapped, not when the view is created.
			tutorialButton.setOnClickListener(v -> startActivity(new InstructionsIntent.IntroInstructionsIntent(
					getContext(),
					preferences.getDistance()
			)));
		}
		tutorialGotIt.setOnClickListener(v -> {
			// The banner can be dismissed for good only after the tutorial has been shown;
			// otherwise a dialog offers to start it, and cancelling leaves both the banner and the
			// promote flag as they were.
			if (preferences.tutorialShown()) {
				preferences.setTutorialPromote(false);
				tutorialLayout.setVisibility(View.GONE);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
				builder.setMessage(R.string.home_tutorial_incomplete_msg)
						.setTitle(R.string.home_tutorial_incomplete_title)
						.setNegativeButton(
								R.string.cancel,
								(dialog, which) -> dialog.dismiss()
						)
						.setPositiveButton(
								R.string.ok,
								(dialog, which) -> startActivity(new InstructionsIntent.IntroInstructionsIntent(
										getContext(),
										preferences.getDistance()
								))
						);
				builder.show();
			}
		});

		// Entries appear in argument order, so a list position is also the array index. Each
		// Intent is built once here, so the full instructions entry keeps the distance read at
		// view creation, unlike the tutorial button.
		MainMenuAdapter adapter = new MainMenuAdapter(
				new MenuEntry(
						R.string.title_visualacuity,
						R.string.subtitle_visualacuity,
						R.drawable.ic_home_eyesight_test,
						new SettingsIntent(getContext())
				),
				new MenuEntry(
						R.string.title_sightsim,
						R.string.subtitle_sightsim,
						R.drawable.ic_home_sightsim,
						new PeekSightSimIntent(
								getContext(),
								SightSimActivity.class,
								"none",
								0.5d
						)
				),
				new MenuEntry(
						R.string.title_demo,
						R.string.subtitle_demo,
						R.drawable.ic_home_tutorial,
						new InstructionsIntent.FullInstructionsIntent(
								getContext(),
								preferences.getDistance()
						)
				)
		);
		menu.setAdapter(adapter);
		// The clicked position picks the entry whose stored Intent is started; tapping a row twice
		// reuses the same Intent object.
		menu.setOnItemClickListener((parent, v, position, id) -> startActivity(
				adapter
						.getItem(position).intent));

		return view;
	}

	@Override
	public void onCreateOptionsMenu(
			@NonNull Menu menu,
			@NonNull MenuInflater inflater
	) {
		inflater.inflate(R.menu.home, menu);
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		// Returns true for a handled item; false lets other handlers process it.
		int id = item.getItemId();
		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			replaceSelf(new SettingsFragment());
			return true;
		}
		if (id == R.id.action_calibration) {
			startActivity(new CalibrationIntent(getContext()));
			return true;
		}
		if (id == R.id.action_terms) {
			replaceSelf(new TermsFragment());
			return true;
		}
		if (id == R.id.action_about) {
			replaceSelf(new AboutFragment());
			return true;
		}

		return false;
	}

	/**
	 * The swap happens only when the host is a HomeActivity; under any other activity the call
	 * does nothing. Overrides must call super.
	 */
	@CallSuper
	protected void replaceSelf(AbstractPeekFragment fragment) {
		FragmentActivity activity = requireActivity();
		if (activity instanceof HomeActivity) {
			((HomeActivity) activity).replaceFragment(fragment);
		}
	}

	@Override
	public boolean needsElevation() {
		return false;
	}

	public static class MainMenuAdapter extends BaseAdapter {
		/**
		 * Keeps the varargs array as passed; getItem throws ArrayIndexOutOfBoundsException for a
		 * position outside 0 to length minus one.
		 */
		private final MenuEntry[] menuEntries;

		MainMenuAdapter(MenuEntry... menuEntries) {
			this.menuEntries = menuEntries;
		}

		@Override
		public int getCount() {
			return menuEntries.length;
		}

		@Override
		public MenuEntry getItem(int position) {
			return menuEntries[position];
		}

		@Override
		public long getItemId(int position) {
			// Ids equal positions, and they stay stable because the entries array is final and
			// never reordered.
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getView(
				int position,
				View convertView,
				ViewGroup parent
		) {
			ViewHolder holder;
			View rowView = convertView;
			// A null convertView means no recycled row is available, so a new one is inflated and
			// its holder stored in the tag; recycled rows reuse that holder and skip inflating and
			// binding.
			if (convertView == null) {
				holder = new ViewHolder();

				// inflate new view and setup view holder
				rowView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.row_home_menu, parent, false);
				ButterKnife.bind(holder, rowView);
				rowView.setTag(holder);
			} else {
				// view already defined, retrieve view holder
				holder = (ViewHolder) convertView.getTag();
			}

			final MenuEntry item = getItem(position);
			// All three fields are set on every call because a recycled row still shows its
			// previous entry.
			holder.title.setText(item.title);
			holder.subtitle.setText(item.subtitle);
			holder.icon.setImageResource(item.icon);

			return rowView;
		}
	}

	/**
	 * Holds string and drawable resource ids plus the Intent that is started when its row is
	 * tapped.
	 */
	private static class MenuEntry {
		private final int title;
		private final int subtitle;
		private final int icon;
		private final Intent intent;

		MenuEntry(
				@StringRes final int title,
				@StringRes final int subtitle,
				@DrawableRes final int icon,
				final Intent intent
		) {
			this.title = title;
			this.subtitle = subtitle;
			this.icon = icon;
			this.intent = intent;
		}
	}

	// bound by HomeFragment$ViewHolder$$ViewBinder
	public static class ViewHolder {
		TextView title;
		TextView subtitle;
		ImageView icon;
	}
}
