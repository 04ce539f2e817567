/*
 * Fills the home tab from VehicleUtils.vehicleBean and from EventBus events. onCreateView binds
 * the views, sets placeholder speed and mode, registers for events and draws the current battery
 * state. onResume asks VehicleUtils for status and mode each time the tab shows. Status events
 * redraw the battery, the mileage and the gradient bar, while speed and mode events update their
 * texts. mLastProgress carries the bar's last target from one redraw to the next.
 */
package com.mirelix.yadea.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelix.tboard.ui.view.GradientProgressBar;
import com.mirelix.tboard.util.NumberUtils;
import com.mirelix.yadea.R;
import com.mirelix.yadea.event.FetchVehicleRTStatusEvent;
import com.mirelix.yadea.event.ModeFetchEvent;
import com.mirelix.yadea.event.SpeedFetchEvent;
import com.mirelix.yadea.ui.activity.DeviceStatusActivity;
import com.mirelix.yadea.ui.activity.MainActivity;
import com.mirelix.yadea.utils.VehicleUtils;

import de.greenrobot.event.EventBus;

/**
 * Home tab: battery, remaining mileage, speed and mode of the selected vehicle, and the ways to the
 * map page and the vehicle status check.
 */
public class NewHomeFragment extends Fragment {

    /** The progress bar's default sweepAngle: its progress runs from 0 to this many degrees. */
    private static final int SWEEP_ANGLE = 250;

    private GradientProgressBar mProgressBar;
    private TextView mTvBattery;
    private TextView mTvMileage;
    private TextView mTvSpeed;
    private TextView mTvMode;
    private ImageView mImgBattery;
    private ImageView mImgMileage;
    /**
     * The bar's last target in degrees, used to decide whether to animate and from where.
     */
    private int mLastProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_home, container, false);
        mProgressBar = (GradientProgressBar) view.findViewById(R.id.home_battery_progress);
        mTvBattery = (TextView) view.findViewById(R.id.home_battery_value);
        mTvMileage = (TextView) view.findViewById(R.id.home_mileage_value);
        mTvSpeed = (TextView) view.findViewById(R.id.home_speed_value);
        mTvMode = (TextView) view.findViewById(R.id.home_mode_value);
        mImgBattery = (ImageView) view.findViewById(R.id.home_battery_img);
        mImgMileage = (ImageView) view.findViewById(R.id.home_mileage_img);
        view.findViewById(R.id.home_map_entry).setOnClickListener(new View.OnClickListener() {
            // The host activity must be MainActivity for the cast in this handler.
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).changeFirstTab(true);
            }
        });
        view.findViewById(R.id.home_device_status_entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DeviceStatusActivity.class));
            }
        });
        mTvSpeed.setText(getString(R.string.home_speed_format, 0));
        mTvMode.setText(getString(R.string.home_mode_unknown));
        // onCreateView can run again for the same fragment, while registration lasts until
        // onDestroy; the check keeps it to one registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A new view starts with an empty bar, so the first showStatus animates from zero.
        mLastProgress = 0;
        showStatus();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the tab, so the figures refresh without reopening it.
        VehicleUtils.fetchVehicleStatus();
        VehicleUtils.fetchMode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * greenrobot EventBus calls onEventMainThread methods on the main thread, so these handlers
     * can touch views directly.
     */
    public void onEventMainThread(FetchVehicleRTStatusEvent event) {
        showStatus();
    }

    public void onEventMainThread(SpeedFetchEvent event) {
        mTvSpeed.setText(getString(R.string.home_speed_format, event.speed));
    }

    public void onEventMainThread(ModeFetchEvent event) {
        // A negative mode shows the unknown text; any other value fills home_mode_format with the
        // mode number.
        mTvMode.setText(event.mode < 0 ? getString(R.string.home_mode_unknown)
                : getString(R.string.home_mode_format, event.mode));
    }

    private void showStatus() {
        // Clamped to 0..100: a reading of 120 shows 100, and -5 shows 0.
        int battery = Math.max(0, Math.min(100, VehicleUtils.vehicleBean.batteryRest));
        mTvBattery.setText(getString(R.string.home_battery_format, battery));
        VehicleUtils.setBatteryImage(mImgBattery, battery);
        // Metres to kilometres.
        mTvMileage.setText(NumberUtils.formatNumber(VehicleUtils.vehicleBean.batteryDistanceRest / 1000f));
        VehicleUtils.setMileageImage(mImgMileage, battery);
        // Integer arithmetic: 60% gives 150 degrees, and 37% gives 9250 / 100 = 92.
        int progress = battery * SWEEP_ANGLE / 100;
        // An unchanged value starts no animation; a running one goes on to the new value when it
        // ends. The bar animates upwards from the segment given; a lower value redraws from the
        // start.
        if (progress != mLastProgress) {
            mProgressBar.setProgress(progress > mLastProgress ? mProgressBar.getDrawCount() : 0, progress);
            mLastProgress = progress;
        }
    }
}
