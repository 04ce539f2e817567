/*
 * Connects the vehicle lock screen's layout to VehicleLockActivity. For each of four view ids,
 * bind looks up the required view and routes its clicks to the matching activity method; three of
 * those views are also stored in the activity's image fields. bind must run before the activity
 * reads those fields, and unbind clears the three fields so the activity stops holding the views.
 */
package com.mirelix.yadea.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirelix.yadea.R;

public class VehicleLockActivity$$ViewBinder<T extends com.mirelix.yadea.ui.activity.VehicleLockActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and the method that need this id, and it appears in
    // the error the finder raises when the layout lacks the view.
    view = finder.findRequiredView(source, R.id.vehicle_lock, "field 'mImgLock' and method 'setLocked'");
    target.mImgLock = finder.castView(view, R.id.vehicle_lock, "field 'mImgLock'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setLocked();
      }
    });
    view = finder.findRequiredView(source, R.id.vehicle_alarm, "field 'mImgAlarm' and method 'setAlarm'");
    target.mImgAlarm = finder.castView(view, R.id.vehicle_alarm, "field 'mImgAlarm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setAlarm();
      }
    });
    view = finder.findRequiredView(source, R.id.vehicle_engine, "field 'mImgEngine' and method 'startEngine'");
    target.mImgEngine = finder.castView(view, R.id.vehicle_engine, "field 'mImgEngine'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startEngine();
      }
    });
    // The back image only gets a click handler and is stored in no field, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.img_back, "method 'onBackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mImgLock = null;
    target.mImgAlarm = null;
    target.mImgEngine = null;
  }
}
