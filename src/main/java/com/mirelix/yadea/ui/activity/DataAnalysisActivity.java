/*
 * Shows one month's ride distance, time and count. onCreate stores the activity in a static field,
 * adds MonthGatherFragment once and selects the current month. setCurrentMonth first sets the
 * figures to zero, then asks VehicleUtils for the monthly totals and fills in the matching entry
 * when the reply arrives. The selected month is kept in mCurrentMonth, which lets a late reply for
 * another month be recognised and ignored.
 */
package com.mirelix.yadea.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.mirelix.tboard.ActivityBase;
import com.mirelix.tboard.util.NumberUtils;
import com.mirelix.yadea.R;
import com.mirelix.yadea.rest.model.response.FetchVehicleDriveMonthDataResponse;
import com.mirelix.yadea.ui.fragments.MonthGatherFragment;
import com.mirelix.yadea.utils.VehicleUtils;

import java.util.Calendar;

/**
 * A month's ride figures. MonthGatherFragment's month strip picks the month through
 * getInstance().setCurrentMonth; the screen opens on the current month.
 */
public class DataAnalysisActivity extends ActivityBase {

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null while no screen is
     * open.
     */
    private static DataAnalysisActivity instance;

    private TextView mTvDistance;
    private TextView mTvTime;
    private TextView mTvCount;
    private int mCurrentMonth;

    public static DataAnalysisActivity getInstance() {
        return instance;
    }

    /**
     * The current month, 0-based as Calendar.MONTH (January is 0).
     */
    public static int getSystemMonth() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_data_analysis);
        initToolbar(getString(R.string.stat_data_analysis));

        mTvDistance = (TextView) findViewById(R.id.data_analysis_distance);
        mTvTime = (TextView) findViewById(R.id.data_analysis_time);
        mTvCount = (TextView) findViewById(R.id.data_analysis_count);
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and adding it again would put a second one in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.data_analysis_month_container, MonthGatherFragment.getInstance())
                    .commit();
        }
        setCurrentMonth(getSystemMonth());
    }

    /**
     * Shows the figures of the month (0-based) from the current year's monthly totals; a month
     * without an entry shows zeros.
     */
    public void setCurrentMonth(final int month) {
        mCurrentMonth = month;
        // Zeros are shown at once so the previous month's figures don't stay on screen while the
        // request runs.
        showMonth(null);
        VehicleUtils.fetchVehicleDriveMonthState(new VehicleUtils.FetchVehicleDriveMonthStateListener() {
            @Override
            public void onSuccess(FetchVehicleDriveMonthDataResponse data) {
                // A reply for a month that is no longer selected is dropped.
                if (month != mCurrentMonth || data == null || data.months == null) {
                    return;
                }
                for (FetchVehicleDriveMonthDataResponse.MonthData monthData : data.months) {
                    // Entries count months from 1 while month is 0-based: picking March passes 2
                    // and matches the entry with month 3. With no matching entry the zeros stay.
                    if (monthData.month == month + 1) {
                        showMonth(monthData);
                    }
                }
            }
        });
    }

    private void showMonth(FetchVehicleDriveMonthDataResponse.MonthData data) {
        // Distance is divided by 1000, and time by 1000, 60 and 60, so a time of 5,400,000 shows
        // as 1.5.
        mTvDistance.setText(NumberUtils.formatNumber(data == null ? 0 : data.distance / 1000f));
        mTvTime.setText(NumberUtils.formatNumber(data == null ? 0 : data.time / 1000f / 60 / 60));
        mTvCount.setText(String.valueOf(data == null ? 0 : data.count));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only while it still points here, so a newer screen that has already replaced it
        // keeps its entry.
        if (instance == this) {
            instance = null;
        }
    }
}
