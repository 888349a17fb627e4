/*
 * Binds the light warning dialog's diagram container, message text and next button to its fields
 * and nulls all three on unbind. Each lookup fails if its id is absent or the view has another
 * type, so the dialog's layout must hold all three views.
 */
package org.bririto.lite.android.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.bririto.lite.android.R;

public class LightSensorInstructionFragment$LuxWarningInstructionDialog$$ViewBinder<T extends LightSensorInstructionFragment.LuxWarningInstructionDialog>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_diagram, "field 'diagram'");
    target.diagram = (ViewGroup) finder.castView(view, R.id.view_diagram, "field 'diagram'");
    view = finder.findRequiredView(source, R.id.view_message, "field 'message'");
    target.message = (TextView) finder.castView(view, R.id.view_message, "field 'message'");
    view = finder.findRequiredView(source, R.id.view_next, "field 'next'");
    target.next = (Button) finder.castView(view, R.id.view_next, "field 'next'");
  }

  @Override
  public void unbind(T target) {
    target.diagram = null;
    target.message = null;
    target.next = null;
  }
}
