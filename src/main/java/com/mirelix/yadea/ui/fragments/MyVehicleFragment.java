/*
 * Shows the vehicle's total and today's riding figures, a battery exchange count and entry points
 * for the stats screen and a self-check. When the view is created, the fragment zeroes the texts
 * and asks VehicleUtils to fetch riding stats. The figures are filled in when a FetchTodayEvent
 * arrives on the main thread through EventBus, and they are read from the shared
 * VehicleUtils.vehicleBean. The battery count is re-read from the same bean on each resume. The
 * self-check first reads the vehicle status over Bluetooth.
 */
package com.mirelix.yadea.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirelix.tboard.util.NumberUtils;
import com.mirelix.yadea.R;
import com.mirelix.yadea.event.FetchTodayEvent;
import com.mirelix.yadea.selfcheck.VehicleSelfCheckActivity;
import com.mirelix.yadea.ui.activity.DriveStatActivity;
import com.mirelix.yadea.utils.LogUtils;
import com.mirelix.yadea.utils.RikyInfoBtUtils;
import com.mirelix.yadea.utils.VehicleUtils;

import de.greenrobot.event.EventBus;

public class MyVehicleFragment extends Fragment {
    private final String TAG = MyVehicleFragment.class.getSimpleName();

    @Bind(R.id.my_vehicle_total_distance_value)
    TextView mTvTotalRideDistance; //总行驶里程

    @Bind(R.id.my_vehicle_total_time_value)
    TextView mTvTotalTimeValue; //总行驶时间

    @Bind(R.id.my_vehicle_rank_value)
    TextView mTvRankValue; //排名

    @Bind(R.id.my_vehicle_ride_distance)
    TextView mTvTodayRideDistance; // 今日行驶里程

    @Bind(R.id.my_vehicle_ride_time)
    TextView mTvTodayRideTime; //今日行驶时间

    @Bind(R.id.my_vehicle_battery_exchange_history)
    TextView mTvBatteryExchangeHistory; //历史换电记录

    @Bind(R.id.my_vehicle_self_check)
    TextView mTvSelfCheck; //车辆自检

    @Bind(R.id.my_vehicle_total_stat_image)
    RelativeLayout mTotalRideStat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the layout's root are not resolved
        // against a container.
        View view = inflater.inflate(R.layout.fragment_my_vehicle, null);
        ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyView, with the views it updates. The
        // isRegistered check there keeps that call from failing if registration never happened.
        EventBus.getDefault().register(this);

        // Zeros are set before the fetch starts, so they show until the FetchTodayEvent handler
        // writes the real values.
        resetData();
        fetchVehicleRidingStat();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setBatteryCount();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void fetchVehicleRidingStat() {
        VehicleUtils.fetchVehicleRidingStat();
    }

    @OnClick(R.id.my_vehicle_battery_exchange_history_area)
    void onClickHistory() {
    }

    @OnClick(R.id.device_status_area)
    public void onClickSelfCheck(View view) {
        LogUtils.d(TAG, "OnClickSelfCheck");
        VehicleUtils.fetchVehicleStatusByBle(new RikyInfoBtUtils.OnResultListener() {
            @Override
            public void onResult(boolean result) {
                // A fragment left while the read ran has no activity to start or show anything.
                if (!isAdded()) {
                    return;
                }
                // Both the read result and the engine flag must hold; a successful read with the
                // engine off still shows the dialog.
                if (result && VehicleUtils.mEngineStart) {
                    Intent i = new Intent(getActivity(), VehicleSelfCheckActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(i);
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("提示")
                            .setMessage("车辆开机并连接蓝牙后才能进行自检！")
                            .setPositiveButton("确定", null)
                            .show();
                }
            }
        });
    }


    /**
     * EventBus finds this method by its onEventMainThread name and calls it on the UI thread,
     * which the setText calls in setData require.
     */
    public void onEventMainThread(FetchTodayEvent event) {
        Log.d(TAG, "OnEvent FetchTodayEvent");
        setTotalTodayData();
    }

    private void setTotalTodayData() {
        // Distances are divided by 1000 and times by 3,600,000; for example totalMileage 12500
        // gives 12.5 and totalTime 5400000 gives 1.5.
        float totalDistance = VehicleUtils.vehicleBean.totalMileage / 1000f;
        float totalTime = VehicleUtils.vehicleBean.totalTime / 1000f / 60 / 60;
        float todayDistance = VehicleUtils.vehicleBean.todayDistance / 1000f;
        float todayTime = VehicleUtils.vehicleBean.todayTime / 1000f / 60 / 60;

        setData(totalDistance, totalTime, todayDistance, todayTime);
    }

    private void setData(float totalDistance, float totalTime, float todayDistance, float todayTime) {

        mTvTotalRideDistance.setText(NumberUtils.formatNumber(totalDistance));
        mTvTotalTimeValue.setText(NumberUtils.formatNumber(totalTime));
        mTvTodayRideDistance.setText(NumberUtils.formatNumber(todayDistance));
        mTvTodayRideTime.setText(NumberUtils.formatNumber(todayTime));
    }

    private void setBatteryCount() {
        // Only onResume calls this; the FetchTodayEvent handler does not refresh the count.
        setBatteryExchangeCount(VehicleUtils.vehicleBean.batteryExchangeCount);
    }

    private void setBatteryExchangeCount(int count) {
        mTvBatteryExchangeHistory.setText(String.valueOf(count));
    }

    private void resetData() {
        setData(0f, 0f, 0f, 0f);
        setBatteryExchangeCount(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering before ButterKnife.unbind means no event can reach setData after the
        // TextView fields are set to null.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.my_vehicle_total_stat_image)
    void onClickStat() {
        startActivity(DriveStatActivity.newIntent(0));
    }
}
