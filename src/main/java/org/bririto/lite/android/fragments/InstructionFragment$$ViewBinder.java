/*
 * Binds the instruction fragment's views from a layout source into its fields, wires the next
 * button, and clears those fields again on unbind. The diagram, heading and message views are
 * optional and may be left null. The next view is required, so a layout without it fails at bind
 * time.
 */
package org.bririto.lite.android.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.bririto.lite.android.R;

public class InstructionFragment$$ViewBinder<T extends org.bririto.lite.android.fragments.InstructionFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.view_diagram, null);
    target.diagram = (ViewGroup) finder.castView(view, R.id.view_diagram, "field 'diagram'");
    view = finder.findOptionalView(source, R.id.view_heading, null);
    target.heading = (TextView) finder.castView(view, R.id.view_heading, "field 'heading'");
    view = finder.findOptionalView(source, R.id.view_message, null);
    target.message = (TextView) finder.castView(view, R.id.view_message, "field 'message'");
    view = finder.findRequiredView(source, R.id.view_next, "field 'next' and method 'next'");
    target.next = (Button) finder.castView(view, R.id.view_next, "field 'next'");
    // ButterKnife's debouncing listener drops rapid repeat taps and forwards a click to the
    // fragment's next() method.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.next();
        }
      });
  }

  @Override public void unbind(T target) {
    target.diagram = null;
    target.heading = null;
    target.message = null;
    target.next = null;
  }
}
