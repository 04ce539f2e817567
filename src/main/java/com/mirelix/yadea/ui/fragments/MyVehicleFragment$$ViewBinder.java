/*
 * Links the vehicle fragment's text fields and stat area to views found by id and throws if any is
 * missing. It also routes clicks on three areas to the fragment's handlers. The stat image is both
 * a field and a click target, while the history and device status areas get only listeners.
 */
package com.mirelix.yadea.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirelix.yadea.R;

public class MyVehicleFragment$$ViewBinder<T extends com.mirelix.yadea.ui.fragments.MyVehicleFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_vehicle_total_distance_value, "field 'mTvTotalRideDistance'");
    target.mTvTotalRideDistance = finder.castView(view, R.id.my_vehicle_total_distance_value, "field 'mTvTotalRideDistance'");
    view = finder.findRequiredView(source, R.id.my_vehicle_total_time_value, "field 'mTvTotalTimeValue'");
    target.mTvTotalTimeValue = finder.castView(view, R.id.my_vehicle_total_time_value, "field 'mTvTotalTimeValue'");
    view = finder.findRequiredView(source, R.id.my_vehicle_rank_value, "field 'mTvRankValue'");
    target.mTvRankValue = finder.castView(view, R.id.my_vehicle_rank_value, "field 'mTvRankValue'");
    view = finder.findRequiredView(source, R.id.my_vehicle_ride_distance, "field 'mTvTodayRideDistance'");
    target.mTvTodayRideDistance = finder.castView(view, R.id.my_vehicle_ride_distance, "field 'mTvTodayRideDistance'");
    view = finder.findRequiredView(source, R.id.my_vehicle_ride_time, "field 'mTvTodayRideTime'");
    target.mTvTodayRideTime = finder.castView(view, R.id.my_vehicle_ride_time, "field 'mTvTodayRideTime'");
    view = finder.findRequiredView(source, R.id.my_vehicle_battery_exchange_history, "field 'mTvBatteryExchangeHistory'");
    target.mTvBatteryExchangeHistory = finder.castView(view, R.id.my_vehicle_battery_exchange_history, "field 'mTvBatteryExchangeHistory'");
    view = finder.findRequiredView(source, R.id.my_vehicle_self_check, "field 'mTvSelfCheck'");
    target.mTvSelfCheck = finder.castView(view, R.id.my_vehicle_self_check, "field 'mTvSelfCheck'");
    // One view both fills the field and gets the click listener, so the stat area's field and its
    // handler always refer to the same view.
    view = finder.findRequiredView(source, R.id.my_vehicle_total_stat_image, "field 'mTotalRideStat' and method 'onClickStat'");
    target.mTotalRideStat = finder.castView(view, R.id.my_vehicle_total_stat_image, "field 'mTotalRideStat'");
    // DebouncingOnClickListener lets one click through and ignores further clicks until the main
    // thread has run again, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClickStat();
      }
    });
    view = finder.findRequiredView(source, R.id.my_vehicle_battery_exchange_history_area, "method 'onClickHistory'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClickHistory();
      }
    });
    view = finder.findRequiredView(source, R.id.device_status_area, "method 'onClickSelfCheck'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        // Only this handler receives the clicked view; the other two take no arguments.
        target.onClickSelfCheck(p0);
      }
    });
  }

  /**
   * Only the eight field references are dropped; the three click listeners stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.mTvTotalRideDistance = null;
    target.mTvTotalTimeValue = null;
    target.mTvRankValue = null;
    target.mTvTodayRideDistance = null;
    target.mTvTodayRideTime = null;
    target.mTvBatteryExchangeHistory = null;
    target.mTvSelfCheck = null;
    target.mTotalRideStat = null;
  }
}
