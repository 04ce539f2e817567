/*
 * Wires the service-center layout to ServiceCenterFragment. For each of six menu entries, it finds
 * an area view and sends its clicks to a fragment method, then finds the matching icon view and
 * sends its touch events to another fragment method. ButterKnife.bind in the fragment calls bind
 * once, with the inflated view as source. No fields are assigned, so the fragment keeps no
 * references to these views and unbind has nothing to clear.
 */
package com.mirelix.yadea.ui.fragments;

import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirelix.yadea.R;

public class ServiceCenterFragment$$ViewBinder<T extends ServiceCenterFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is not found under source, and puts the quoted description
    // in the error. So all twelve ids bound here must exist in the inflated layout.
    view = (View) finder.findRequiredView(source, R.id.check_real_area, "method 'OnClickCheckReal'");
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, which damps fast double taps on the same entry.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickCheckReal(p0);
      }
    });
    // Same pattern as the entry above: required area view, debounced click, forwarded to the
    // fragment with the clicked view.
    view = (View) finder.findRequiredView(source, R.id.yadea_home_area, "method 'OnClickHome'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickHome(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.yadea_market_area, "method 'OnClickMarket'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickMarket(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.yadea_contact_us_area, "method 'OnClickContact'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickContact(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.yadea_ack_area, "method 'OnClickAck'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickAck(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.yadea_service_area, "method 'OnClickService'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickService(p0);
      }
    });
    // Touch listeners return whatever the fragment returns. The fragment's handlers return false,
    // so the icon does not consume the event and normal dispatch continues.
    view = (View) finder.findRequiredView(source, R.id.check_real_icon, "method 'OnTouchCheckReal'");
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.OnTouchCheckReal(p0, p1);
      }
    });
    // Each icon gets its own handler, but all six handlers share the fragment's lastImageView
    // state.
    view = (View) finder.findRequiredView(source, R.id.yadea_home_icon, "method 'OnTouchYadeaHome'");
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.OnTouchYadeaHome(p0, p1);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.yadea_market_icon, "method 'OnTouchYadeaMarket'");
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.OnTouchYadeaMarket(p0, p1);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.yadea_contact_us_icon, "method 'OnTouchYadeaContactUs'");
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.OnTouchYadeaContactUs(p0, p1);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.yadea_ack_icon, "method 'OnTouchYadeaAck'");
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.OnTouchYadeaAck(p0, p1);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.yadea_service_icon, "method 'OnTouchYadeaService'");
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.OnTouchYadeaService(p0, p1);
      }
    });
  }

  /**
   * Nothing to release, because bind stored no view references on the target.
   */
  @Override
  public void unbind(T target) {
  }
}
