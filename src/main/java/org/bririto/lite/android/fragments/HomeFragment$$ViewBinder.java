/*
 * Binds the views of a HomeFragment's inflated layout to its four view fields by resource id, and
 * nulls them again on unbind. bind must run before those fields are read. Each lookup is required,
 * so a missing id fails during bind with the quoted field name in the message.
 */
package org.bririto.lite.android.fragments;

import android.view.View;

import butterknife.ButterKnife;

import org.bririto.lite.android.R;

public class HomeFragment$$ViewBinder<T extends org.bririto.lite.android.fragments.HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_list_options, "field 'menu'");
    // castView converts the found view to menu's ListView type, while the three tutorial fields
    // are plain View and take the found view directly.
    target.menu = finder.castView(view, R.id.home_list_options, "field 'menu'");
    view = finder.findRequiredView(source, R.id.home_tutorial_layout, "field 'tutorialLayout'");
    target.tutorialLayout = view;
    view = finder.findRequiredView(source, R.id.home_tutorial_text, "field 'tutorialGotIt'");
    target.tutorialGotIt = view;
    view = finder.findRequiredView(source, R.id.home_tutorial_btn, "field 'tutorialButton'");
    target.tutorialButton = view;
  }

  @Override public void unbind(T target) {
    target.menu = null;
    target.tutorialLayout = null;
    target.tutorialGotIt = null;
    target.tutorialButton = null;
  }
}
