/*
 * Binds the fragment's required horizontal RecyclerView by id in bind and clears the field in
 * unbind, so the fragment may only use recyclerView between these two calls.
 */
package com.mirelix.yadea.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.mirelix.yadea.R;

public class MonthGatherFragment$$ViewBinder<T extends com.mirelix.yadea.ui.fragments.MonthGatherFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerHorizontalView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerHorizontalView, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
