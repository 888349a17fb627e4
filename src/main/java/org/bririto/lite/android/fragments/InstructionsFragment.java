/*
 * Shows a sequence of instruction pages in a BoringPager and tells the host Listener when the user
 * steps back before the first page or forward past the last. onCreateView inflates the layout,
 * binds viewPager, and hands the pager the list each subclass builds in getInstructions. back,
 * next and skip then move the pager and refresh the title, which getTitleId takes from the page on
 * screen. One subclass picks its pages by how many tests have been counted, and the other two give
 * fixed tutorial sequences that include a practice page.
 */
package org.bririto.lite.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bririto.library.android.acuity.Distance;
import org.bririto.lite.android.R;
import org.bririto.lite.android.util.Preferences;
import org.bririto.lite.android.view.BoringPager;

public abstract class InstructionsFragment extends AbstractPeekFragment
    implements InstructionFragment.Listener {

  /**
   * Filled by ButterKnife.bind in onCreateView, so getTitleId and the navigation methods need the
   * view to exist first.
   */
  BoringPager viewPager;

  @Override
  public int getTitleId() {
    // Delegates to the page on screen; -1 means that page is not an AbstractPeekFragment and so
    // has no title of its own.
    Fragment page = viewPager.getCurrentPage();
    if (page instanceof AbstractPeekFragment) {
      return ((AbstractPeekFragment) page).getTitleId();
    }
    return -1;
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_instructions, container, false);

    // Must run before setPages, because it is what fills viewPager.
    ButterKnife.bind(this, rootView);

    // getInstructions runs here and the subclasses call getDistance inside it, so the host
    // Listener must already be reachable when the view is created.
    viewPager.setPages(getChildFragmentManager(), getInstructions());

    return rootView;
  }

  public void back() {
    // When the pager reports it could not step back, the host is told to cancel; the title is
    // refreshed in either case.
    if (!viewPager.prev()) {
      getListener(Listener.class).cancel();
    }

    updateTitle();
  }

  @Override
  public void next() {
    // Same pattern forward: when the pager cannot advance, the sequence is finished and the host
    // gets done.
    if (!viewPager.next()) {
      getListener(Listener.class).done();
    }

    updateTitle();
  }

  @Override
  public void skip() {
    // Ends the whole sequence at once, without moving the pager or refreshing the title.
    getListener(Listener.class).done();
  }

  protected Distance getDistance() {
    return getListener(Listener.class).getDistance();
  }

  /**
   * Builds new page fragments on each call; onCreateView calls it once per view.
   */
  public abstract List<? extends Fragment> getInstructions();

  /**
   * Implemented by the host; getDistance supplies the value passed to the distance pages.
   */
  public interface Listener {

    void cancel();

    void done();

    Distance getDistance();
  }

  public static class PatientInstructionsFragment extends InstructionsFragment {

    /**
     * A count below 5 gets the four beginner pages, 5 to 9 the intermediate set, and 10 or more
     * only the single distance page; a count of 7, for example, fails the first check and passes
     * the second.
     */
    private static final int INSTRUCTIONS_THRESHOLD_BEGINNER = 5;
    private static final int INSTRUCTIONS_THRESHOLD_INTERMEDIATE = 10;

    @Override
    public List<? extends Fragment> getInstructions() {

      Preferences prefs = new Preferences(getContext());
      if (prefs.getTestCount() < INSTRUCTIONS_THRESHOLD_BEGINNER) {
        return Arrays.asList(
            new InstructionFragment.SitDownDescriptionFragment(),
            new InstructionFragment.EyeLevelDescriptionFragment(),
            InstructionFragment.DistanceDescriptionFragment.newInstance(InstructionFragment.DistanceDescriptionFragment.class, getDistance()),
            new InstructionFragment.CoverEyeDoneFragment()
        );
      }

      if(prefs.getTestCount() < INSTRUCTIONS_THRESHOLD_INTERMEDIATE){
        return Arrays.asList(
                InstructionFragment.DistanceIntermediateFragment.newInstance(InstructionFragment.DistanceIntermediateFragment.class, getDistance()),
                new InstructionFragment.IntroductionIntermediateFragment(),
                new InstructionFragment.AvoidLightDescriptionFragment(),
                new InstructionFragment.DontTiltDescriptionFragment()
        );
      }

      return Collections.singletonList(
            InstructionFragment.DistanceSoloFragment.newInstance(InstructionFragment.DistanceSoloFragment.class, getDistance())
        );
    }
  }

  public static class IntroInstructionsFragment extends InstructionsFragment {

    @Override
    public List<? extends Fragment> getInstructions() {
      // Tutorial pages followed by the test instructions, ending on CoverEyeCompletedFragment.
      return Arrays.asList(
          // general instruction screens
          new InstructionFragment.InstructionsIntroFragment(),
          new InstructionFragment.OptoTypeDescriptionFragment(),
          new InstructionFragment.PointingDescriptionFragment(),
          new InstructionFragment.SwipeDescriptionFragment(),
          new PracticeFragment(),
          new InstructionFragment.EndDescriptionFragment(),

          // test instruction screens
          new InstructionFragment.IntroductionPatientInstructionsFragment(),
          new InstructionFragment.SitDownDescriptionFragment(),
          new InstructionFragment.EyeLevelDescriptionFragment(),
            InstructionFragment.DistanceDescriptionFragment.newInstance(InstructionFragment.DistanceDescriptionFragment.class, getDistance()),
          new InstructionFragment.CoverEyeCompletedFragment());
    }
  }

  public static class FullInstructionsFragment extends InstructionsFragment {
    @Override
    public List<? extends Fragment> getInstructions() {
      // Same opening as the intro sequence, but after the cover-eye step it goes on to three more
      // test screens.
      return Arrays.asList(
          // general instruction screens
          new InstructionFragment.InstructionsIntroFullFragment(),
          new InstructionFragment.OptoTypeDescriptionFragment(),
          new InstructionFragment.PointingDescriptionFragment(),
          new InstructionFragment.SwipeDescriptionFragment(),
          new PracticeFragment(),
          new InstructionFragment.EndDescriptionFragment(),

          // test instruction screens
          new InstructionFragment.IntroductionPatientInstructionsFragment(),
          new InstructionFragment.SitDownDescriptionFragment(),
          new InstructionFragment.EyeLevelDescriptionFragment(),
          InstructionFragment.DistanceDescriptionFragment.newInstance(InstructionFragment.DistanceDescriptionFragment.class, getDistance()),
          new InstructionFragment.CoverEyeDescriptionFragment(),
          new InstructionFragment.IntroductionGetMoreFragment(),
          new InstructionFragment.AvoidLightDescriptionFragment(),
          new InstructionFragment.DontTiltCompletedFragment());
    }
  }
}
