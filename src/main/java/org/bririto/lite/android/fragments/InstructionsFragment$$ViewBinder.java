/*
 * Binds the view_pager view from an InstructionsFragment layout to its viewPager field and clears
 * that field on unbind; the lookup fails when the id is absent or the view is not a BoringPager.
 */
package org.bririto.lite.android.fragments;

import android.view.View;

import butterknife.ButterKnife;

import org.bririto.lite.android.R;
import org.bririto.lite.android.view.BoringPager;

public class InstructionsFragment$$ViewBinder<T extends InstructionsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = (BoringPager) finder.castView(view, R.id.view_pager, "field 'viewPager'");
  }

  @Override
  public void unbind(T target) {
    target.viewPager = null;
  }
}
