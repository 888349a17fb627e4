/*
 * Shows one instruction screen per subclass, where each subclass only chooses resource ids: outer
 * layout, diagram layout, heading, message, caption, button label and title. onCreateView inflates
 * the outer layout, binds fields through ButterKnife, then inflates the diagram layout into the
 * diagram container and finds the caption there. onActivityCreated writes the texts, so the id
 * getters run after the views exist and the fragment is attached. The next button and the skip or
 * done menu items report to the host through Listener, unless the activity is finishing. Distance
 * subclasses read a Distance from fragment arguments that newInstance puts there.
 */
package org.bririto.lite.android.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.bririto.library.android.acuity.Distance;
import org.bririto.lite.android.R;
import org.bririto.lite.android.util.Preferences;

public abstract class InstructionFragment extends AbstractPeekFragment {

  /**
   * Host callbacks, fetched through getListener on each event by next() and onOptionsItemSelected
   * rather than kept in a field.
   */
  public interface Listener {
    /** Invoked when the user skips the test. */
    void skip();
    /** Invoked when the user moves to the next fragment. */
    void next();
  }

  // Bound by InstructionFragment$$ViewBinder; caption is looked up inside the inflated diagram.
  Button next;
  /**
   * Null when the chosen layout has no view_diagram; then no diagram is inflated and caption stays
   * null too.
   */
  ViewGroup diagram;
  TextView caption;
  TextView heading;
  TextView message;

  /** Construct a new fragment. */
  public InstructionFragment() {
    super();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Needed for onCreateOptionsMenu to be called at all; subclasses that override that method
    // with an empty body keep this flag but add no menu items.
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    View view = inflater.inflate(getLayout(), container, false);
    // Fills next, diagram, heading and message; the last three stay null when the layout lacks
    // them.
    ButterKnife.bind(this, view);
    if (diagram != null) {
      // The diagram layout is attached inside the diagram container, and caption is looked up only
      // there, so it is null when that diagram has no view_caption.
      inflater.inflate(getDiagramLayout(), diagram);
      caption = diagram.findViewById(R.id.view_caption);
    }
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // A zero id means no caption; the base returns zero, so the caption keeps its layout text
    // unless a subclass supplies an id.
    if (caption != null && getCaption() != 0) {
      caption.setText(getCaption());
    }
    // The heading is set and made visible only when both heading and message views exist and the
    // id is non-zero. For example, AvoidLightDescriptionFragment returns heading_light, so its
    // heading shows and the message is centred horizontally, while OptoTypeDescriptionFragment
    // leaves both as its layout defines them.
    if (heading != null && message != null && getHeading() != 0) {
      heading.setText(getHeading());
      heading.setVisibility(View.VISIBLE);
      message.setGravity(Gravity.CENTER_HORIZONTAL);
    }
    if (message != null) {
      // Set whenever the message view exists, using whatever id getMessage returns.
      message.setText(getMessage());
    }
    // next comes from a required binding, so it is non-null here; the label defaults to
    // label_next.
    next.setText(getButtonLabel());
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Adds the skip menu; subclasses that show no menu override this with an empty body instead of
    // clearing the options-menu flag.
    inflater.inflate(R.menu.skip, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_skip:
      // menu_done falls through to the same skip path as menu_skip.
      case R.id.menu_done:
        // The listener is not called while the activity is finishing, but the item is still
        // reported as handled by returning true.
        if (!requireActivity().isFinishing()) {
          getListener(Listener.class).skip();
        }
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Target of the next button's click listener set up by the view binder; it uses the same
   * finishing guard as skip.
   */
  public void next() {
    if (!requireActivity().isFinishing()) {
      getListener(Listener.class).next();
    }
  }

  public int getButtonLabel() {
    return R.string.label_next;
  }

  /**
   * Zero by default; only a layout with a diagram container uses this id.
   */
  public int getDiagramLayout() {
    return 0;
  }

  /**
   * Outer layout used unless a subclass chooses the intro or full-width variants.
   */
  public int getLayout() {
    return R.layout.fragment_instruction;
  }

  /**
   * Zero means no caption; onActivityCreated checks for it before calling setText.
   */
  public int getCaption() {
    return 0;
  }

  /**
   * Zero means the heading is left untouched and the message keeps its layout gravity.
   */
  public int getHeading() {
    return 0;
  }

  public int getMessage() {
    return 0;
  }

  /**
   * Redeclared abstract so every concrete subclass must supply its own title id.
   */
  @Override
  public abstract int getTitleId();

  /** Fragment introducing how to get more information. */
  public static class IntroductionGetMoreFragment extends InstructionFragment {
    /** Construct a new fragment. */
    public IntroductionGetMoreFragment() {
      super();
    }

    @Override
    public int getHeading() {
      return R.string.message_intro_get_more_1;
    }

    @Override
    public int getLayout() {
      // Shares this layout and getTitleId value with IntroductionPatientInstructionsFragment; only
      // the heading and message strings differ.
      return R.layout.fragment_instruction_intro_patient;
    }

    @Override
    public int getMessage() {
      return R.string.message_intro_get_more_3;
    }

    @Override
    public int getTitleId() {
      return -1;
    }
  }

  /**
   * Inherits layout, message and title from IntroductionGetMoreFragment and changes only the
   * heading.
   */
  public static class IntroductionIntermediateFragment extends IntroductionGetMoreFragment {
    /** Construct a new fragment. */
    public IntroductionIntermediateFragment() {
      super();
    }

    @Override
    public int getHeading() {
      return R.string.message_intro_intermediate_1;
    }
  }

  /** Fragment introducing the patient instructions. */
  public static class IntroductionPatientInstructionsFragment extends InstructionFragment {
    /** Construct a new fragment. */
    public IntroductionPatientInstructionsFragment() {
      super();
    }

    @Override
    public int getHeading() {
      return R.string.message_intro_patient_1;
    }

    @Override
    public int getLayout() {
      return R.layout.fragment_instruction_intro_patient;
    }

    @Override
    public int getMessage() {
      return R.string.message_intro_patient_3;
    }

    @Override
    public int getTitleId() {
      return -1;
    }
  }

  /** Fragment introducing the instructions. */
  public static class InstructionsIntroFragment extends InstructionFragment {
    /** Construct a new fragment. */
    public InstructionsIntroFragment() {
      super();
    }

    @Override
    public int getButtonLabel() {
      // Start label with the intro layout and no message or heading id, so only the label and
      // title differ from the base.
      return R.string.label_start;
    }

    @Override
    public int getLayout() {
      return R.layout.fragment_instruction_intro;
    }

    @Override
    public int getTitleId() {
      return R.string.title_instructions;
    }

    /**
     * Empty body, so this screen adds no skip item even though onCreate still turns on the options
     * menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }
  }

  /** Fragment introducing the instructions, using the full layout. */
  public static class InstructionsIntroFullFragment extends InstructionFragment {
    /** Construct a new fragment. */
    public InstructionsIntroFullFragment() {
      super();
    }

    @Override
    public int getButtonLabel() {
      return R.string.label_start;
    }

    @Override
    public int getLayout() {
      return R.layout.fragment_instruction_intro_full;
    }

    @Override
    public int getTitleId() {
      return R.string.title_instructions;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }
  }

  /** Fragment for describing the Optotype interaction. */
  public static class OptoTypeDescriptionFragment extends InstructionFragment {
    /** Construct a new fragment. */
    public OptoTypeDescriptionFragment() {
      super();
    }

    @Override
    public int getDiagramLayout() {
      return R.layout.fragment_instruction_optotype;
    }

    @Override
    public int getLayout() {
      // Full-width layout with the optotype diagram; no heading id, so heading visibility and
      // message gravity stay as the layout sets them.
      return R.layout.fragment_instruction_full_width;
    }

    @Override
    public int getMessage() {
      return R.string.message_optotype;
    }

    @Override
    public int getTitleId() {
      return R.string.title_1of3;
    }
  }

  /** Fragment for describing the Pointing interaction. */
  public static class PointingDescriptionFragment extends InstructionFragment {
    /** Construct a new fragment. */
    public PointingDescriptionFragment() {
      super();
    }

    @Override
    public int getDiagramLayout() {
      // Keeps the default fragment_instruction layout, with the pointing diagram inflated into its
      // container.
      return R.layout.fragment_instruction_point;
    }

    @Override
    public int getMessage() {
      return R.string.message_point;
    }

    @Override
    public int getTitleId() {
      return R.string.title_2of3;
    }
  }

  /** Fragment for describing the Swipe interaction. */
  public static class SwipeDescriptionFragment extends InstructionFragment {
    /** Construct a new fragment. */
    public SwipeDescriptionFragment() {
      super();
    }

    @Override
    public int getButtonLabel() {
      // The practice label replaces label_next on the last of the three interaction screens.
      return R.string.label_practice;
    }

    @Override
    public int getDiagramLayout() {
      return R.layout.fragment_instruction_swipe;
    }

    @Override
    public int getMessage() {
      return R.string.message_swipe;
    }

    @Override
    public int getTitleId() {
      return R.string.title_3of3;
    }
  }

  /** Fragment for describing a final test result. */
  public static class EndDescriptionFragment extends InstructionFragment {
    /** Construct a new fragment. */
    public EndDescriptionFragment() {
      super();
    }

    @Override
    public int getCaption() {
      // Called from onActivityCreated while attached, so getContext is available. LOGMAR and
      // SNELLEN_METRIC have their own strings, and any other unit falls through to the imperial
      // Snellen caption.
      switch (new Preferences(getContext()).getUnits()) {
        case LOGMAR:
          return R.string.message_end_result_logmar;
        case SNELLEN_METRIC:
          return R.string.message_end_result_snellen_metric;
        default:
          return R.string.message_end_result_snellen_imperial;
      }
    }

    @Override
    public int getDiagramLayout() {
      // The caption chosen above goes into the view_caption inside this end-result diagram.
      return R.layout.fragment_instruction_end;
    }

    @Override
    public int getMessage() {
      return R.string.message_end;
    }

    @Override
    public int getTitleId() {
      return -1;
    }
  }

  /** Fragment for describing how to avoid light in front of the screen. */
  public static class AvoidLightDescriptionFragment extends InstructionFragment {
    /** Construct a new fragment. */
    public AvoidLightDescriptionFragment() {
      super();
    }

    @Override
    public int getDiagramLayout() {
      return R.layout.fragment_instruction_light;
    }

    @Override
    public int getHeading() {
      // A non-zero heading on the full-width layout makes the heading visible and centres the
      // message.
      return R.string.heading_light;
    }

    @Override
    public int getLayout() {
      return R.layout.fragment_instruction_full_width;
    }

    @Override
    public int getMessage() {
      return R.string.message_light;
    }

    @Override
    public int getTitleId() {
      return R.string.title_1of2;
    }
  }

  /** Fragment for describing how to hold the device to avoid tilting the screen. */
  public static class DontTiltDescriptionFragment extends InstructionFragment {
    /** Construct a new fragment. */
    public DontTiltDescriptionFragment() {
      super();
    }

    @Override
    public int getButtonLabel() {
      // Done label and an empty menu; the Completed subclass below additionally records the
      // tutorial as shown.
      return R.string.label_done;
    }

    @Override
    public int getDiagramLayout() {
      return R.layout.fragment_instruction_tilt;
    }

    @Override
    public int getHeading() {
      return R.string.heading_tilt;
    }

    @Override
    public int getLayout() {
      return R.layout.fragment_instruction_full_width;
    }

    @Override
    public int getMessage() {
      return R.string.message_tilt;
    }

    @Override
    public int getTitleId() {
      return R.string.title_2of2;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }
  }

  /** Tilt description that also marks the tutorial as shown. */
  public static class DontTiltCompletedFragment extends DontTiltDescriptionFragment {
    /** Construct a new fragment. */
    public DontTiltCompletedFragment() {
      super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The flag is written as soon as the fragment is created, before the user presses done, and
      // again whenever the fragment is created anew.
      new Preferences(getContext()).setTutorialShown(true);
    }
  }

  /** Fragment for describing the eye level */
  public static class EyeLevelDescriptionFragment extends InstructionFragment {
    /** Construct a new fragment. */
    public EyeLevelDescriptionFragment() {
      super();
    }

    @Override
    public int getDiagramLayout() {
      return R.layout.fragment_instruction_eyelevel;
    }

    @Override
    public int getHeading() {
      // Heading with the default-free full-width layout, so the heading shows and the message is
      // centred.
      return R.string.heading_eyelevel;
    }

    @Override
    public int getLayout() {
      return R.layout.fragment_instruction_full_width;
    }

    @Override
    public int getMessage() {
      return R.string.message_eyelevel;
    }

    @Override
    public int getTitleId() {
      return R.string.title_2of4;
    }
  }

  /** Fragment for describing how to sit down in front of the device. */
  public static class SitDownDescriptionFragment extends InstructionFragment {
    /** Construct a new fragment. */
    public SitDownDescriptionFragment() {
      super();
    }

    @Override
    public int getDiagramLayout() {
      // Uses the default fragment_instruction layout, unlike the other headed screens in this
      // group.
      return R.layout.fragment_instruction_sitdown;
    }

    @Override
    public int getHeading() {
      return R.string.heading_sitdown;
    }

    @Override
    public int getMessage() {
      return R.string.message_sitdown;
    }

    @Override
    public int getTitleId() {
      return R.string.title_1of4;
    }
  }

  /** Fragment for describing the distance to the device, taken from its arguments. */
  public static class DistanceDescriptionFragment extends InstructionFragment {
    /**
     * Bundle key shared by newInstance, which writes the distance, and getDistance, which reads
     * it.
     */
    private static final String ARG_DISTANCE = "ARG_DISTANCE";

    public static <T extends DistanceDescriptionFragment> T newInstance(Class<T> cls, Distance distance) {
      T t;
      try {
        // Reflection needs a public no-argument constructor on cls; any failure is rethrown
        // unchecked so callers need no checked exception handling.
        t = cls.newInstance();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
      Bundle arguments = new Bundle();
      // Kept in the arguments Bundle, which the framework restores when it recreates the fragment,
      // so the distance survives recreation.
      arguments.putParcelable(ARG_DISTANCE, distance);
      t.setArguments(arguments);
      return t;
    }

    /** Construct a new fragment. */
    public DistanceDescriptionFragment() {
      super();
    }

    private Distance getDistance() {
      Bundle bundle = getArguments();
      if (bundle != null) {
        // Both a missing Bundle and a missing value end in the RuntimeException below, so
        // getMessage and getCaption fail on an instance not built through newInstance.
        Distance d = (Distance) bundle.get(ARG_DISTANCE);
        if (d != null) {
          return d;
        }
      }
      throw new RuntimeException(String.format("distance argument missing from %s", getClass().getName()));
    }

    @Override
    public int getDiagramLayout() {
      return R.layout.fragment_instruction_distance;
    }

    @Override
    public int getHeading() {
      return R.string.heading_distance;
    }

    @Override
    public int getLayout() {
      return R.layout.fragment_instruction_full_width;
    }

    @Override
    public int getMessage() {
      // For example, TWO_METERS gives message_distance_2m; any constant not listed falls through
      // to the 30 cm message.
      switch (getDistance()) {
        case ONE_METER:
          return R.string.message_distance_1m;
        case TWO_METERS:
          return R.string.message_distance_2m;
        case THREE_METERS:
          return R.string.message_distance_3m;
        case FOUR_METERS:
          return R.string.message_distance_4m;
        default:
          return R.string.message_distance_03m;
      }
    }

    @Override
    public int getCaption() {
      // Same mapping as getMessage, for the caption in the distance diagram; for example,
      // FOUR_METERS shows _4m and an unlisted value shows _30cm.
      switch (getDistance()) {
        case ONE_METER:
          return R.string._1m;
        case TWO_METERS:
          return R.string._2m;
        case THREE_METERS:
          return R.string._3m;
        case FOUR_METERS:
          return R.string._4m;
        default:
          return R.string._30cm;
      }
    }

    @Override
    public int getTitleId() {
      return R.string.title_3of4;
    }
  }

  /** Distance description shown on its own, with a done button and no skip menu. */
  public static class DistanceSoloFragment extends DistanceDescriptionFragment {
    /** Construct a new fragment. */
    public DistanceSoloFragment() {
      super();
    }

    @Override
    public int getButtonLabel() {
      // Built with newInstance(DistanceSoloFragment.class, THREE_METERS), this screen shows
      // heading_distance, message_distance_3m, caption _3m, the done label and title_1of1.
      return R.string.label_done;
    }

    @Override
    public int getTitleId() {
      return R.string.title_1of1;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }
  }

  /** Distance description without a title. */
  public static class DistanceIntermediateFragment extends DistanceDescriptionFragment {
    /** Construct a new fragment. */
    public DistanceIntermediateFragment() {
      super();
    }

    @Override
    public int getTitleId() {
      // Only the title changes; the distance argument is still read for the message and caption.
      return -1;
    }
  }

  /** Fragment for describing a distance of two meters. */
  public static class TwoMeterDistanceDescriptionFragment extends DistanceDescriptionFragment {
    /** Construct a new fragment. */
    public TwoMeterDistanceDescriptionFragment() {
      super();
    }

    @Override
    public int getButtonLabel() {
      return R.string.label_done;
    }

    /**
     * Overriding both getCaption and getMessage means getDistance is never called, so this class
     * works without a distance argument. Heading and full-width layout still come from
     * DistanceDescriptionFragment.
     */
    @Override
    public int getCaption() {
      return R.string._2m;
    }

    @Override
    public int getDiagramLayout() {
      // Uses a diagram layout of its own; the three- and four-meter and 30 cm classes keep the
      // shared distance diagram.
      return R.layout.fragment_instruction_distance_2m;
    }

    @Override
    public int getMessage() {
      return R.string.message_distance_2m;
    }

    @Override
    public int getTitleId() {
      return R.string.title_instructions;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }
  }

  /** Fragment for describing a distance of three meters. */
  public static class ThreeMeterDistanceDescriptionFragment extends DistanceDescriptionFragment {
    /** Construct a new fragment. */
    public ThreeMeterDistanceDescriptionFragment() {
      super();
    }

    @Override
    public int getMessage() {
      // Logged each time the message id is read, which onActivityCreated does once per view
      // creation.
      Log.d("ThreeMeterDistDescFgmt", "getMessage()");
      return R.string.message_distance_3m;
    }

    @Override
    public int getButtonLabel() {
      return R.string.label_done;
    }

    @Override
    public int getCaption() {
      // As with the other fixed-distance classes, fixed caption and message ids make the distance
      // argument unnecessary.
      return R.string._3m;
    }

    @Override
    public int getDiagramLayout() {
      return R.layout.fragment_instruction_distance;
    }

    @Override
    public int getTitleId() {
      return R.string.title_instructions;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }
  }

  /** Fragment for describing a distance of four meters. */
  public static class FourMeterDistanceDescriptionFragment extends DistanceDescriptionFragment {
    /** Construct a new fragment. */
    public FourMeterDistanceDescriptionFragment() {
      super();
    }

    @Override
    public int getButtonLabel() {
      return R.string.label_done;
    }

    @Override
    public int getCaption() {
      // Fixed four-meter caption and message, so no distance argument is read.
      return R.string._4m;
    }

    @Override
    public int getDiagramLayout() {
      return R.layout.fragment_instruction_distance;
    }

    @Override
    public int getMessage() {
      return R.string.message_distance_4m;
    }

    @Override
    public int getTitleId() {
      return R.string.title_instructions;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }
  }

  /** Fragment for describing a distance of 30 centimeters. */
  public static class PointThreeMeterDistanceDescriptionFragment extends DistanceDescriptionFragment {
    /** Construct a new fragment. */
    public PointThreeMeterDistanceDescriptionFragment() {
      super();
    }

    @Override
    public int getButtonLabel() {
      return R.string.label_done;
    }

    @Override
    public int getCaption() {
      // Fixed 30 cm caption and message, so no distance argument is read.
      return R.string._30cm;
    }

    @Override
    public int getDiagramLayout() {
      return R.layout.fragment_instruction_distance;
    }

    @Override
    public int getMessage() {
      return R.string.message_distance_03m;
    }

    @Override
    public int getTitleId() {
      return R.string.title_instructions;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }
  }

  /** Fragment for describing how to cover one eye. */
  public static class CoverEyeDescriptionFragment extends InstructionFragment {
    /** Construct a new fragment. */
    public CoverEyeDescriptionFragment() {
      super();
    }

    @Override
    public int getDiagramLayout() {
      return R.layout.fragment_instruction_covereye;
    }

    @Override
    public int getHeading() {
      // Heading on the default layout, so the heading shows and the message is centred.
      return R.string.heading_cover_eye;
    }

    @Override
    public int getMessage() {
      return R.string.message_cover_eye;
    }

    @Override
    public int getTitleId() {
      return R.string.title_4of4;
    }
  }

  /** Cover eye description with a done button and no skip menu. */
  public static class CoverEyeDoneFragment extends CoverEyeDescriptionFragment {
    /** Construct a new fragment. */
    public CoverEyeDoneFragment() {
      super();
    }

    @Override
    public int getButtonLabel() {
      // Only the label and the empty menu differ from CoverEyeDescriptionFragment; heading,
      // message, diagram and title are inherited.
      return R.string.label_done;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }
  }

  /** Cover eye description that also marks the tutorial as shown. */
  public static class CoverEyeCompletedFragment extends CoverEyeDoneFragment {
    /** Construct a new fragment. */
    public CoverEyeCompletedFragment() {
      super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Marks the tutorial shown at creation time, exactly as DontTiltCompletedFragment does.
      new Preferences(getContext()).setTutorialShown(true);
    }
  }

  /** Fragment for describing the instructions for moving a bar. */
  public static class MovementInstructionFragment extends InstructionFragment {
    /** Construct a new fragment. */
    public MovementInstructionFragment() {
      super();
    }

    @Override
    public int getButtonLabel() {
      return R.string.label_done;
    }

    @Override
    public int getDiagramLayout() {
      return R.layout.fragment_instruction_movement;
    }

    @Override
    public int getLayout() {
      // Full-width layout without a heading id, so the message keeps the gravity its layout
      // defines.
      return R.layout.fragment_instruction_full_width;
    }

    @Override
    public int getMessage() {
      return R.string.movingBarInfo;
    }

    @Override
    public int getTitleId() {
      return R.string.title_instructions;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }
  }

  /** Fragment for describing the instructions for counting fingers from a bar. */
  public static class CountFingersInstructionFragment extends InstructionFragment {
    /** Construct a new fragment. */
    public CountFingersInstructionFragment() {
      super();
    }

    @Override
    public int getButtonLabel() {
      return R.string.label_done;
    }

    @Override
    public int getDiagramLayout() {
      return R.layout.fragment_instruction_countfingers;
    }

    @Override
    public int getLayout() {
      return R.layout.fragment_instruction_full_width;
    }

    @Override
    public int getMessage() {
      // Same shape as MovementInstructionFragment, with the count-fingers diagram and message.
      return R.string.countBarsInfo;
    }

    @Override
    public int getTitleId() {
      return R.string.title_instructions;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }
  }

  /** Fragment for describing the instructions for the perception of light test. */
  public static class PerceptionOfLightInstructionFragment extends InstructionFragment {
    /** Construct a new fragment. */
    public PerceptionOfLightInstructionFragment() {
      super();
    }

    @Override
    public int getButtonLabel() {
      return R.string.label_done;
    }

    @Override
    public int getDiagramLayout() {
      // Default fragment_instruction layout with the perception-of-light diagram, done label and
      // no menu items.
      return R.layout.fragment_instruction_perceptionoflight;
    }

    @Override
    public int getMessage() {
      return R.string.lightPerceptionInfo;
    }

    @Override
    public int getTitleId() {
      return R.string.title_instructions;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }
  }
}
