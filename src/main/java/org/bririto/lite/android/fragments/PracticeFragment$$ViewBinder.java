/*
 * Binds six views of the practice layout to PracticeFragment: the message container, the letter
 * view, the animated patient image, the speech text, and the heading and subheading texts. Each
 * lookup throws if its id is absent or its view has the wrong type, so the layout must provide all
 * six before the fragment uses them. unbind nulls every field, so the fragment holds no views once
 * its layout is gone.
 */
package org.bririto.lite.android.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.bririto.lite.android.R;
import org.bririto.lite.android.view.AnimationDrawableImageView;
import org.bririto.lite.android.visualacuity.letterview.LetterView;

public class PracticeFragment$$ViewBinder<T extends PracticeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Typed as a ViewGroup because the fragment swaps inflated message layouts into it.
    view = finder.findRequiredView(source, R.id.view_message, "field 'message'");
    target.message = (ViewGroup) finder.castView(view, R.id.view_message, "field 'message'");
    view = finder.findRequiredView(source, R.id.view_letter, "field 'letter'");
    target.letter = (LetterView) finder.castView(view, R.id.view_letter, "field 'letter'");
    view = finder.findRequiredView(source, R.id.view_patient, "field 'patient'");
    target.patient = (AnimationDrawableImageView) finder.castView(view, R.id.view_patient, "field 'patient'");
    view = finder.findRequiredView(source, R.id.textview_speech, "field 'speech'");
    target.speech = (TextView) finder.castView(view, R.id.textview_speech, "field 'speech'");
    view = finder.findRequiredView(source, R.id.textview_heading, "field 'heading'");
    target.heading = (TextView) finder.castView(view, R.id.textview_heading, "field 'heading'");
    view = finder.findRequiredView(source, R.id.textview_subheading, "field 'subheading'");
    target.subheading = (TextView) finder.castView(view, R.id.textview_subheading, "field 'subheading'");
  }

  @Override
  public void unbind(T target) {
    target.message = null;
    target.letter = null;
    target.patient = null;
    target.speech = null;
    target.heading = null;
    target.subheading = null;
  }
}
