/*
 * Supplies a light-sensor fragment whose low-light warning is a full-width instruction dialog with
 * a diagram, a message, an OK button, and sound and vibration feedback. The base
 * LightSensorFragment gets the dialog from getLuxWarningDialog. show and find use the same tag, so
 * a dialog shown by one can be found by the other.
 */
package org.bririto.lite.android.fragments;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import org.bririto.library.android.fragments.LightSensorFragment;
import org.bririto.library.android.util.Feedback;
import org.bririto.library.android.util.FeedbackSoundPool;
import org.bririto.library.android.util.FeedbackVibrator;
import org.bririto.lite.android.R;

public class LightSensorInstructionFragment extends LightSensorFragment {

  @Override
  protected LuxWarningDialogInterface getLuxWarningDialog() {
    // Returns a new instance on each call.
    return new LuxWarningInstructionDialog();
  }

  public static class LuxWarningInstructionDialog extends DialogFragment
      implements LuxWarningDialogInterface, View.OnClickListener {

    ViewGroup diagram;

    TextView message;

    Button next;

    Feedback feedback;

    public LuxWarningInstructionDialog() {}

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup rootParent, Bundle savedInstanceState) {
      View rootView =
          inflater.inflate(R.layout.fragment_instruction_full_width, rootParent, false /* attach to root */);

      ButterKnife.bind(this, rootView);

      // Inflates the light diagram into the bound container and attaches it there, so bind must
      // run first.
      inflater.inflate(R.layout.fragment_instruction_light, diagram);

      message.setText(R.string.message_light);
      next.setText(R.string.ok);
      next.setOnClickListener(this);

      // set up feedback
      feedback = new Feedback.FeedbackGroup(
          new FeedbackSoundPool(requireActivity()), new FeedbackVibrator(requireActivity()));

      return rootView;
    }

    @Override
    public void onResume() {
      super.onResume();
      // wait a second before the warning feedback
      SystemClock.sleep(1000);
      // Plays after the one-second sleep above, each time the dialog resumes.
      feedback.incorrect();
    }

    @Override
    public void show(FragmentManager manager) {
      // Tagged with LuxWarningDialog's simple name, which is the tag find looks up.
      super.show(manager, LuxWarningDialog.class.getSimpleName());
    }

    @Override
    public Fragment find(FragmentManager manager) {
      return manager.findFragmentByTag(LuxWarningDialog.class.getSimpleName());
    }

    @Override
    public void cancel() {}

    @Override
    public void onClick(View view) {
      dismiss();
    }

    @Override
    public void onDestroyView() {
      super.onDestroyView();
      // Released together with the view; onCreateView builds a new one each time.
      feedback.release();
      feedback = null;
    }
  }
}
