/*
 * Runs a practice round in which the user swipes in the direction the patient image points for a
 * letter E, then shakes the device when the patient cannot see a small letter. A private
 * PracticeProgression holds the round's state: a shuffled order of orientations, an attempt
 * counter, a run of consecutive correct answers and a shake counter. onSwipe and onShake report to
 * the progression, advance it, and redraw the letter, patient image, speech and message from it. A
 * ShakeDetectorFragment child is attached only while a shake is awaited, and the host
 * InstructionFragment.Listener gets next when the round is done.
 */
package org.bririto.lite.android.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import java.util.Objects;
import java.util.Random;

import org.bririto.library.android.acuity.OptoType;
import org.bririto.library.android.acuity.Score;
import org.bririto.library.android.fragments.ShakeDetectorFragment;
import org.bririto.library.android.progression.Progression;
import org.bririto.library.android.util.Feedback;
import org.bririto.library.android.util.FeedbackSoundPool;
import org.bririto.library.android.util.FeedbackVibrator;
import org.bririto.lite.android.R;
import org.bririto.lite.android.view.AnimationDrawableImageView;
import org.bririto.lite.android.visualacuity.letterview.LetterDrawable;
import org.bririto.lite.android.visualacuity.letterview.LetterView;

public class PracticeFragment extends AbstractPeekFragment
    implements LetterView.SwipeListener, ShakeDetectorFragment.Listener {

  ViewGroup message;

  LetterView letter;

  AnimationDrawableImageView patient;

  TextView speech;

  TextView heading;

  TextView subheading;

  private Feedback feedback;
  /**
   * Holds all round state and is saved in onSaveInstanceState, so a recreated view resumes at the
   * same attempt, including a pending shake.
   */
  private PracticeProgression progression;

  public PracticeFragment() {}

  private static final String STATE_PROGRESSION = "STATE_PROGRESSION";

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable(STATE_PROGRESSION, progression);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup rootParent, Bundle savedInstanceState) {
    // Throws NullPointerException if the view is created without a parent container.
    Context context = Objects.requireNonNull(rootParent).getContext();

    View rootView = inflater.inflate(R.layout.fragment_practice, rootParent, false);

    ButterKnife.bind(this, rootView);

    // A fresh round with a new shuffle on first creation; otherwise the saved one, so the
    // orientations are not reshuffled when the view is recreated.
    if (savedInstanceState == null) {
      progression = new PracticeProgression();
    } else {
      progression = (PracticeProgression) savedInstanceState.getSerializable(STATE_PROGRESSION);
    }

    letter.setSwipeListener(this);
    letter.setLetter(OptoType.E, LetterDrawable.Orientation.RIGHT, Color.BLACK);
    // Locks landscape while practising; onDestroyView undoes this only when the fragment is being
    // removed.
    requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    // set up feedback
    feedback = new Feedback.FeedbackGroup(
        new FeedbackSoundPool(context), new FeedbackVibrator(context));

    letter.setLetter(OptoType.E, progression.orientation(), progression.current(), Color.BLACK);
    patient.setImageResource(getPatientImage(progression.patientOrientation()));
    speech.setText(getSpeechResource(progression.patientOrientation()));
    message.removeAllViews();
    // The patient's orientation matters here only before the first answer, when it selects the
    // swipe hint.
    message.addView(getMessageView(progression.patientOrientation()));

    return rootView;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Removed while paused; onResume adds it again if a shake is still awaited.
    removeShakeDetection();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (progression.awaitShake()) {
      addShakeDetection();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // isRemoving is false on a configuration change, so landscape survives recreation and is
    // cleared only when the fragment leaves.
    if (isRemoving()) {
      requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    if (feedback != null) {
      feedback.release();
      feedback = null;
    }
  }

  @Override
  public void onSwipe(LetterDrawable.Orientation swipeOrientation) {
    // While a shake is awaited, any swipe counts as wrong: it uses up an attempt, stays in the
    // shake phase and leaves the detector attached.
    if (progression.awaitShake()) {
      giveFeedback(false);
      progression.nextShake();
      letter.setLetter(OptoType.E, progression.orientation(), LetterView.SIZE_SMALL, Color.BLACK);
      patient.setImageResource(R.drawable.patient_shaking_head);
      ((AnimationDrawable) patient.getDrawable()).start();
      speech.setText(R.string.demo_cant_see_it);
      message.removeAllViews();
      message.addView(getMessageViewShake(false));
      return;
    }

    // Compares the swipe with the patient's direction, not the letter's, so on attempts where the
    // two differ the user must follow the patient.
    boolean correct = swipeOrientation == progression.patientOrientation();
    progression.report(correct);
    // go to next letter if progress
    if (progression.hasNext()) {
      // hasNext stays true until at least four attempts and a run of three correct answers; at
      // attempts 4 with correct 3, for example, the round moves on to the shake phase.
      giveFeedback(correct);
      progression.next();
      letter.setLetter(OptoType.E, progression.orientation(), progression.current(), Color.BLACK);
      patient.setImageResource(getPatientImage(progression.patientOrientation()));
      speech.setText(getSpeechResource(progression.patientOrientation()));
      message.removeAllViews();
      message.addView(getMessageView(null));
    } else if (progression.hasShake()) {
      // Reached once the swiping goal is met and no shake has been counted yet: the letter turns
      // small, the patient shakes its head, and the detector is attached for onShake.
      giveFeedback(correct);
      progression.nextShake();
      letter.setLetter(OptoType.E, progression.orientation(), LetterView.SIZE_SMALL, Color.BLACK);
      patient.setImageResource(R.drawable.patient_shaking_head);
      ((AnimationDrawable) patient.getDrawable()).start();
      speech.setText(R.string.demo_cant_see_it);
      message.removeAllViews();
      message.addView(getMessageView(null));

      heading.setText(R.string.demo_cant_see_it_heading);
      subheading.setText(R.string.demo_cant_see_it_subheading);
      addShakeDetection();
    } else {
      // finish if done
      if (feedback != null) {
        // Plays the completion feedback and waits one second before the host is told to move on.
        feedback.complete();

        SystemClock.sleep(1000);
      }
      getListener(InstructionFragment.Listener.class).next();
    }
  }

  private void giveFeedback(boolean correct) {
    if (feedback != null) {
      if (correct) {
        feedback.correct();
      } else {
        feedback.incorrect();
      }
    }
  }

  private int getPatientImage(LetterDrawable.Orientation orientation) {
    // Picks the standing image that matches the patient's direction; any other orientation throws.
    switch (orientation) {
      case UP:
        return R.drawable.patient_standing_up;
      case DOWN:
        return R.drawable.patient_standing_down;
      case RIGHT:
        return R.drawable.patient_standing_right;
      case LEFT:
        return R.drawable.patient_standing_left;
      default:
        throw new RuntimeException("PracticeFragment.getPatientImage() invalid orientation: " + orientation);
    }
  }

  /**
   * Mirrored: RIGHT maps to demo_point_left and LEFT to demo_point_right, while UP and DOWN keep
   * their own.
   */
  private int getSpeechResource(LetterDrawable.Orientation orientation) {
    switch (orientation) {
      case UP:
        return R.string.demo_point_up;
      case DOWN:
        return R.string.demo_point_down;
      case RIGHT:
        return R.string.demo_point_left;
      case LEFT:
        return R.string.demo_point_right;
      default:
        throw new RuntimeException("PracticeFragment.getSpeechResource() invalid orientation: " + orientation);
    }
  }

  private View getMessageView(LetterDrawable.Orientation orientation) {
    int messageResource;

    // Once an attempt is counted, the message shows the last result (incorrect while the correct
    // run is 0) and the argument is ignored, which is why later callers pass null. Before that,
    // the argument picks the swipe hint, and null falls through to swipe_right.
    if (progression.isStarted() && progression.isPrevWrong()) {
      messageResource = R.layout.view_message_incorrect;
    } else if (progression.isStarted() && !progression.isPrevWrong()) {
      messageResource = R.layout.view_message_correct;
    } else if (orientation == LetterDrawable.Orientation.UP) {
      messageResource = R.layout.view_message_swipe_up;
    } else if (orientation == LetterDrawable.Orientation.DOWN) {
      messageResource = R.layout.view_message_swipe_down;
    } else if (orientation == LetterDrawable.Orientation.LEFT) {
      messageResource = R.layout.view_message_swipe_left;
    } else {
      messageResource = R.layout.view_message_swipe_right;
    }

    return LayoutInflater.from(message.getContext()).inflate(messageResource, message, false);
  }

  private View getMessageViewShake(boolean isCorrect) {
    return LayoutInflater.from(message.getContext())
        .inflate(isCorrect ? R.layout.view_message_correct : R.layout.view_message_incorrect_shake,
            message, false);
  }

  private void addShakeDetection() {
    // Added under a fixed tag so removeShakeDetection can find it.
    getChildFragmentManager()
        .beginTransaction()
        .add(new ShakeDetectorFragment(), "ShakeDetectorFragment")
        .commit();
  }

  private void removeShakeDetection() {
    Fragment fragment = getChildFragmentManager().findFragmentByTag("ShakeDetectorFragment");
    if (fragment != null) {
      getChildFragmentManager()
          .beginTransaction()
          .detach(fragment)
          .remove(fragment)
          .commit();
    }
  }

  @Override
  public void onShake() {
    // Removed first, so the detector cannot fire again while this shake is handled.
    removeShakeDetection();
    progression.reportShake(true);
    giveFeedback(true);
    // With SHAKE_CORRECT_REQD at 1, reportShake(true) makes correctShake 1, so hasShake is false
    // and the else branch goes back to swiping.
    if (progression.hasShake()) {
      progression.nextShake();
      letter.setLetter(OptoType.E, progression.orientation(), LetterView.SIZE_SMALL, Color.BLACK);
      patient.setImageResource(R.drawable.patient_shaking_head);
      ((AnimationDrawable) patient.getDrawable()).start();
      speech.setText(R.string.demo_cant_see_it);
      message.removeAllViews();
      message.addView(getMessageViewShake(true));
      addShakeDetection();
    } else {
      // The letter returns to the size current gives, and the heading and subheading set for the
      // shake phase are cleared.
      progression.next();
      letter.setLetter(OptoType.E, progression.orientation(), progression.current(), Color.BLACK);
      patient.setImageResource(getPatientImage(progression.patientOrientation()));
      speech.setText(getSpeechResource(progression.patientOrientation()));
      heading.setText(null);
      subheading.setText(null);
      message.removeAllViews();
      message.addView(getMessageView(null));
    }
  }

  @Override
  public int getTitleId() {
    return R.string.title_practice;
  }

  private static class PracticeProgression extends Progression<Double> {

    private static final int SHAKE_CORRECT_REQD = 1;

    /**
     * Shuffled copy of the enum values; attempts modulo its length picks the letter's orientation.
     */
    private final LetterDrawable.Orientation[] orientations;
    private int attempts = 0;
    /**
     * A run of consecutive correct swipes; report resets it to 0 on a wrong one.
     */
    private int correct = 0;
    private int correctShake = 0;
    /**
     * Set by nextShake and cleared by reportShake once enough shakes are counted; it controls
     * shake detection and how onSwipe treats a swipe.
     */
    private boolean awaitShake = false;

    private PracticeProgression() {
      Random rng = new Random();

      orientations = LetterDrawable.Orientation.values().clone();

      // Swaps each slot with a randomly chosen slot, which may be itself.
      for (int ii = 0; ii < orientations.length; ii++) {
        int otherIndex = rng.nextInt(orientations.length);

        LetterDrawable.Orientation tmp = orientations[ii];
        orientations[ii] = orientations[otherIndex];
        orientations[otherIndex] = tmp;
      }
    }

    @Override
    public boolean hasNext() {
      // Continues while fewer than four attempts have been made or the run is below three;
      // attempts 5 with correct 2, for example, still continues.
      return attempts < 4 || correct < 3;
    }

    @Override
    public Double next() {
      attempts++;
      return current();
    }

    @Override
    public Double current() {
      // Large for attempts 0 and 1, then small on even counts and large on odd ones: 0 L, 1 L, 2
      // S, 3 L, 4 S.
      return attempts < 2 || attempts % 2 != 0 ? LetterView.SIZE_LARGE : LetterView.SIZE_SMALL;
    }

    public LetterDrawable.Orientation orientation() {
      return orientations[attempts % orientations.length];
    }

    private LetterDrawable.Orientation patientOrientation() {
      // At attempts 3, 6, 9 and so on, the patient points two slots further along the shuffled
      // order than the letter; with four orientations at attempts 3, the letter uses index 3 and
      // the patient uses index 1.
      return attempts < 3 || attempts % 3 != 0
          ? orientation()
          : orientations[(attempts + 2) % orientations.length];
    }

    @Override
    public int attempts() {
      return attempts;
    }

    @Override
    public void report(boolean wasCorrect) {
      if (wasCorrect) {
        correct++;
      } else {
        // A wrong answer restarts the run instead of subtracting one.
        correct = 0;
      }
    }

    @Override
    public Score score() {
      return null;
    }

    private boolean isStarted() {
      return attempts > 0;
    }

    private boolean isPrevWrong() {
      // True once an attempt has been made while the correct run is 0.
      return isStarted() && correct == 0;
    }

    private boolean hasShake() {
      return correctShake < SHAKE_CORRECT_REQD;
    }

    private void nextShake() {
      // Counts the shake step as an attempt, so orientation() moves to the next shuffled
      // direction.
      attempts++;
      awaitShake = true;
    }

    private void reportShake(boolean wasCorrect) {
      correctShake = wasCorrect ? correctShake + 1 : 0;
      // A failed shake resets the count; awaitShake stays true until SHAKE_CORRECT_REQD shakes
      // have been counted.
      awaitShake = correctShake < SHAKE_CORRECT_REQD;
    }

    private boolean awaitShake() {
      return awaitShake;
    }
  }
}
