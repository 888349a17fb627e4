/*
 * Connects CalibrationFragment's view fields to views in its inflated layout, and clears them
 * again. Bind must run after inflation and before the fields are read; unbind runs from the
 * fragment's onDestroyView. The fields are package-private so this class can assign them.
 */
package org.bririto.lite.android.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.bririto.lite.android.R;

public class CalibrationFragment$$ViewBinder<T extends org.bririto.lite.android.fragments.CalibrationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails if the layout lacks this id, with the field name in the message.
    view = finder.findRequiredView(source, R.id.view_instructions, "field 'instructions'");
    target.instructions = finder.castView(view, R.id.view_instructions, "field 'instructions'");
    view = finder.findRequiredView(source, R.id.view_confirmation, "field 'confirmation'");
    target.confirmation = finder.castView(view, R.id.view_confirmation, "field 'confirmation'");
    view = finder.findRequiredView(source, R.id.view_confirm, "field 'confirm'");
    // Stored without a cast because the field is a plain View.
    target.confirm = view;
    view = finder.findRequiredView(source, R.id.view_website, "field 'website'");
    target.website = finder.castView(view, R.id.view_website, "field 'website'");
    view = finder.findRequiredView(source, R.id.view_calibration, "field 'calibration'");
    target.calibration = finder.castView(view, R.id.view_calibration, "field 'calibration'");
  }

  /**
   * Clearing the fields keeps the fragment from holding views after its view is destroyed.
   */
  @Override public void unbind(T target) {
    target.instructions = null;
    target.confirmation = null;
    target.confirm = null;
    target.website = null;
    target.calibration = null;
  }
}
