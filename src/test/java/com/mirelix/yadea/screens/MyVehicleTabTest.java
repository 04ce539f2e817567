package com.mirelix.yadea.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelix.tboard.util.NumberUtils;
import com.mirelix.yadea.R;
import com.mirelix.yadea.TestSupport;
import com.mirelix.yadea.selfcheck.VehicleSelfCheckActivity;
import com.mirelix.yadea.ui.activity.DataAnalysisActivity;
import com.mirelix.yadea.ui.activity.DriveStatActivity;
import com.mirelix.yadea.ui.activity.MainActivity;
import com.mirelix.yadea.utils.RikyInfoBtUtils;
import com.mirelix.yadea.utils.VehicleUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyVehicleTabTest {
    private final boolean[] saved = {RikyInfoBtUtils.mIsBtOpen, VehicleUtils.mLocked, VehicleUtils.mKeyInSide,
            VehicleUtils.mEngineStart, VehicleUtils.mCanLocked};
    private final int mode = VehicleUtils.mPreviousMode;
    private ActivityController<MainActivity> main;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        VehicleUtils.resetVehicleBean();
        TestSupport.signIn();
        TestSupport.installVehicle();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        main.pause().stop().destroy();
        RikyInfoBtUtils.mIsBtOpen = saved[0];
        VehicleUtils.mLocked = saved[1];
        VehicleUtils.mKeyInSide = saved[2];
        VehicleUtils.mEngineStart = saved[3];
        VehicleUtils.mCanLocked = saved[4];
        VehicleUtils.mPreviousMode = mode;
        VehicleUtils.setHasInitRikySDK(false);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Clicks; idling lets ButterKnife's debouncing take the next click. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ridingFiguresAndBatteryExchangeCountAreShown() {
        // With Bluetooth off the home tab reads the cloud status, which has the count.
        RikyInfoBtUtils.mIsBtOpen = false;
        main.pause().resume();
        TestSupport.idleUntil(() -> VehicleUtils.vehicleBean.batteryExchangeCount > 0);
        click(activity.findViewById(R.id.btn_drive));
        assertEquals("6", text(activity, R.id.my_vehicle_battery_exchange_history));
        // The data file's 15 rides: 130.1 km in 580 minutes; today's two: 11.6 km in 53 minutes.
        TestSupport.idleUntil(() -> text(activity, R.id.my_vehicle_total_distance_value).equals("130.1"));
        assertEquals("9.7", text(activity, R.id.my_vehicle_total_time_value));
        assertEquals("11.6", text(activity, R.id.my_vehicle_ride_distance));
        assertEquals("0.9", text(activity, R.id.my_vehicle_ride_time));
    }

    @Test
    public void selfCheckOpensOnlyWithTheEngineOn() {
        click(activity.findViewById(R.id.btn_drive));
        click(activity.findViewById(R.id.device_status_area));
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        TextView notice = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("车辆开机并连接蓝牙后才能进行自检！", notice.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        boolean[] on = new boolean[1];
        RikyInfoBtUtils.powerOn(result -> on[0] = result);
        TestSupport.idleUntil(() -> on[0]);
        click(activity.findViewById(R.id.device_status_area));
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(VehicleSelfCheckActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void statisticsShowTheRideHistoryAndMonthFigures() {
        click(activity.findViewById(R.id.btn_drive));
        click(activity.findViewById(R.id.my_vehicle_total_stat_image));
        ActivityController<DriveStatActivity> stat = Robolectric.buildActivity(DriveStatActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        ListView list = (ListView) stat.get().findViewById(R.id.drive_stat_list);
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 5);
        // Newest first: today's 07:10 ride, 5.2 km in 25 minutes.
        assertEquals(stat.get().getString(R.string.stat_drive_row, LocalDate.now() + " 07:10", "5.2", "25"),
                list.getAdapter().getItem(0));
        click(stat.get().findViewById(R.id.drive_stat_analysis));
        Intent next = shadowOf(stat.get()).getNextStartedActivity();
        stat.pause().stop().destroy();
        // The data file holds 15 rides, so page 3 of five is empty.
        ActivityController<DriveStatActivity> empty = Robolectric.buildActivity(DriveStatActivity.class,
                DriveStatActivity.newIntent(3)).setup();
        TestSupport.idleUntil(() -> empty.get().findViewById(R.id.drive_stat_empty).getVisibility() == View.VISIBLE);
        empty.pause().stop().destroy();

        ActivityController<DataAnalysisActivity> analysis =
                Robolectric.buildActivity(DataAnalysisActivity.class, next).setup();
        DataAnalysisActivity screen = analysis.get();
        int month = LocalDate.now().getMonthValue() - 1;
        expectMonth(screen, month);
        RecyclerView months = (RecyclerView) screen.findViewById(R.id.recyclerHorizontalView);
        // The strip's items are three blanks, then the months 1 to 12.
        int other = month > 0 ? month - 1 : month + 1;
        TestSupport.idleUntil(() -> months.findViewHolderForAdapterPosition(other + 3) != null);
        click(months.findViewHolderForAdapterPosition(other + 3).itemView);
        expectMonth(screen, other);
        analysis.pause().stop().destroy();
    }

    /** Waits for the month's (0-based) ride count and distance as the data file gives them. */
    private static void expectMonth(Activity screen, int month) {
        int[][] rides = {{0, 6400}, {0, 5200}, {1, 8300}, {2, 7600}, {4, 4100}, {9, 9800}, {16, 6900},
                {27, 7200}, {38, 15600}, {52, 6600}, {75, 9100}, {110, 18200}, {160, 7000}, {230, 11300}, {300, 6800}};
        int count = 0;
        long distance = 0;
        for (int[] ride : rides) {
            LocalDate day = LocalDate.now().minusDays(ride[0]);
            if (day.getYear() == LocalDate.now().getYear() && day.getMonthValue() == month + 1) {
                count++;
                distance += ride[1];
            }
        }
        String figures = count + " " + NumberUtils.formatNumber(distance / 1000f);
        TestSupport.idleUntil(() -> figures.equals(text(screen, R.id.data_analysis_count) + " "
                + text(screen, R.id.data_analysis_distance)));
    }
}
