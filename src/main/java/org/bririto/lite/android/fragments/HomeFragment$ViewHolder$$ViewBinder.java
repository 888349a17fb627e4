/*
 * Fills a menu row ViewHolder's title, subtitle and icon from a row layout by id, casting each to
 * its field type; HomeFragment's adapter calls bind once for each newly inflated row.
 */
package org.bririto.lite.android.fragments;

import android.view.View;

import butterknife.ButterKnife;

import org.bririto.lite.android.R;

public class HomeFragment$ViewHolder$$ViewBinder<T extends org.bririto.lite.android.fragments.HomeFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_menu_title, "field 'title'");
    target.title = finder.castView(view, R.id.home_menu_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.home_menu_subtitle, "field 'subtitle'");
    target.subtitle = finder.castView(view, R.id.home_menu_subtitle, "field 'subtitle'");
    view = finder.findRequiredView(source, R.id.home_menu_image, "field 'icon'");
    target.icon = finder.castView(view, R.id.home_menu_image, "field 'icon'");
  }

  /**
   * Clearing the fields drops the holder's references to the row's views, so they are null until
   * bind runs again.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.subtitle = null;
    target.icon = null;
  }
}
