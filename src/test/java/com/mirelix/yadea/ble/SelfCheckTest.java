/*
 * Checks fault pricing, the health mark and the two fault screens. faultTotalsAndMark feeds fault
 * name lists to FaultMapping and reads DeviceFaultModel's total, mark and group sizes. The
 * DeviceStatusActivity tests set faults on the simulated vehicle, press the check button and read
 * the total row, the score view and the grouped tree. The VehicleSelfCheckActivity tests wait for
 * the result layout, run eleven more seconds of looper time, and compare each item icon's pixel
 * with the ok and bad drawables. The failure cases remove the controller and expect 100 or the
 * Bluetooth notice.
 */
package com.mirelix.yadea.ble;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelix.yadea.R;
import com.mirelix.yadea.TestSupport;
import com.mirelix.yadea.model.DeviceFaultModel;
import com.mirelix.yadea.model.FaultMapping;
import com.mirelix.yadea.selfcheck.VehicleCheckResultErrorActivity;
import com.mirelix.yadea.selfcheck.VehicleSelfCheckActivity;
import com.mirelix.yadea.ui.activity.DeviceStatusActivity;
import com.mirelix.yadea.ui.widget.TreeView;
import com.mirelix.yadea.utils.BitmapUtils;
import com.rokyinfo.ble.toolbox.protocol.custom.SimulatedVehicle;
import com.rokyinfo.ble.toolbox.protocol.model.YadeaFault;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.IntUnaryOperator;
import java.util.stream.IntStream;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelfCheckTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn();
        TestSupport.installVehicle();
    }

    /**
     * Maps group indices 0 to 6 and formats the results like "[1, 0, 0, 0, 0, 0, 0]", so all seven
     * counts compare as a single string.
     */
    private static String sizes(IntUnaryOperator group) {
        return Arrays.toString(IntStream.range(0, 7).map(group).toArray());
    }

    private static String groupSizes() {
        return sizes(i -> DeviceFaultModel.getGroups().get(i).size());
    }

    /** Runs the status check; returns the total shown. */
    private static String check(DeviceStatusActivity activity) {
        activity.findViewById(R.id.device_state_btn_check).performClick();
        ListAdapter list = ((ListView) activity.findViewById(R.id.device_state_list_view)).getAdapter();
        // The total is read from the adapter's last row. It must read "0" straight after the
        // click. The method then waits for any other text and returns it as shown.
        TextView total = (TextView) list.getView(list.getCount() - 1, null, null).findViewById(R.id.total_price);
        assertEquals("0", total.getText().toString());
        TestSupport.idleUntil(() -> !"0".equals(total.getText().toString()));
        return total.getText().toString();
    }

    private static float score(DeviceStatusActivity activity) {
        // mValue is a private field of the score view, read by reflection. The generic result is
        // unboxed to float by the return type.
        return ReflectionHelpers.getField(activity.findViewById(R.id.device_state_view), "mValue");
    }

    @Test
    public void faultTotalsAndMark() {
        FaultMapping.mapping(new YadeaFault(YadeaFault.NAMES));
        // Worked totals: every name in YadeaFault.NAMES gives 2085 and mark 0, spread over groups
        // as 2+2+2+2+2+1+1 = 12 faults. motorFault alone gives 800 and mark 74. No faults gives
        // mark 100.
        assertEquals(2085f, DeviceFaultModel.getTotalPrice(), 0);
        assertEquals(0, DeviceFaultModel.getStatusMark());
        assertEquals("[2, 2, 2, 2, 2, 1, 1]", groupSizes());
        FaultMapping.mapping(new YadeaFault(Collections.singletonList("motorFault")));
        assertEquals(800f, DeviceFaultModel.getTotalPrice(), 0);
        assertEquals(74, DeviceFaultModel.getStatusMark());
        assertEquals("[1, 0, 0, 0, 0, 0, 0]", groupSizes());
        FaultMapping.mapping(new YadeaFault(Collections.<String>emptyList()));
        assertEquals(100, DeviceFaultModel.getStatusMark());
    }

    @Test
    public void statusCheckScoresAndListsTheGroups() {
        // The expected 840 is motorFault's 800 from the test above plus 40 for tailLightFault. The
        // two faults fall into tree groups 0 and 2, and the score for this pair is 63.
        SimulatedVehicle.setFaults("motorFault", "tailLightFault");
        DeviceStatusActivity activity = Robolectric.buildActivity(DeviceStatusActivity.class).setup().get();
        assertEquals("840", check(activity));
        assertEquals(63f, score(activity), 0);
        ExpandableListAdapter tree = ((TreeView) activity.findViewById(R.id.device_state_list_view)).getExpandableListAdapter();
        assertEquals(7, tree.getGroupCount());
        assertEquals("[1, 0, 1, 0, 0, 0, 0]", sizes(tree::getChildrenCount));
        assertEquals("电机（1项故障）", ((TextView) tree.getGroupView(0, true, null, null)).getText().toString());
    }

    @Test
    public void failedStatusReadShows100() {
        // With the controller removed, the check is expected to end with both the total and the
        // score at 100.
        SimulatedVehicle.install(null, null);
        DeviceStatusActivity activity = Robolectric.buildActivity(DeviceStatusActivity.class).setup().get();
        assertEquals("100", check(activity));
        assertEquals(100f, score(activity), 0);
    }

    /** The colour of the i-th item's icon. */
    private static int item(VehicleSelfCheckActivity activity, int i) {
        // Item views are named vehicle_status_item_1 to _7 and looked up by name, so i is
        // zero-based here but one-based in the id.
        int id = activity.getResources().getIdentifier("vehicle_status_item_" + (i + 1), "id", activity.getPackageName());
        // The pixel at (20, 20) stands in for the icon's colour. The icon must be a
        // BitmapDrawable, or the cast fails.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap().getPixel(20, 20);
    }

    private static VehicleSelfCheckActivity runSelfCheck() {
        VehicleSelfCheckActivity activity = Robolectric.buildActivity(VehicleSelfCheckActivity.class).setup().get();
        // The result layout turning visible marks the status read as done. Eleven more seconds of
        // looper time then run the delayed frames that mark the items.
        TestSupport.idleUntil(() -> activity.findViewById(R.id.check_result_layout).getVisibility() == View.VISIBLE);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        return activity;
    }

    /** Only the item at faulty shows the bad icon. */
    private static void assertItems(VehicleSelfCheckActivity activity, int faulty) {
        int ok = BitmapUtils.readBitMap(activity, R.drawable.vehicle_status_ok).getPixel(20, 20);
        int bad = BitmapUtils.readBitMap(activity, R.drawable.vehicle_status_bad).getPixel(20, 20);
        // Every one of the seven items is checked. Index faulty must match the bad icon's pixel
        // and each other index the ok icon's.
        for (int i = 0; i < 7; i++) {
            assertEquals(i == faulty ? bad : ok, item(activity, i));
        }
    }

    @Test
    public void selfCheckMarksItemsAndOpensTheFaults() {
        // The seventh item is marked on the last frame, from its own group.
        SimulatedVehicle.setFaults("brakeFault");
        // brakeFault marks index 6, the seventh item, while hornFault marks index 3.
        assertItems(runSelfCheck(), 6);
        SimulatedVehicle.setFaults("hornFault");
        VehicleSelfCheckActivity activity = runSelfCheck();
        assertItems(activity, 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vehicle_check_result_icon).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.result_ok_icon).getVisibility());
        // With a fault present, tapping the result icon starts VehicleCheckResultErrorActivity and
        // finishes this screen. goodSelfCheckShowsOkAndStays taps the same icon with no fault and
        // the screen stays.
        activity.findViewById(R.id.vehicle_check_result_icon).performClick();
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VehicleCheckResultErrorActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        VehicleCheckResultErrorActivity result = Robolectric.buildActivity(VehicleCheckResultErrorActivity.class, next).setup().get();
        ListView faults = (ListView) result.findViewById(R.id.check_result_fault_list);
        assertEquals(1, faults.getAdapter().getCount());
        // The single list line is the horn fault with its ¥25 repair cost, and the total line
        // repeats ¥25.
        assertEquals("喇叭故障　维修费 ￥25", faults.getAdapter().getItem(0));
        assertEquals("维修总价：￥25", ((TextView) result.findViewById(R.id.check_result_total_price)).getText().toString());
    }

    @Test
    public void comingBackRunsTheWholeCheckAgain() {
        SimulatedVehicle.setFaults("hornFault");
        ActivityController<VehicleSelfCheckActivity> check = Robolectric.buildActivity(VehicleSelfCheckActivity.class).setup();
        TestSupport.idleUntil(() -> check.get().findViewById(R.id.check_result_layout).getVisibility() == View.VISIBLE);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        SimulatedVehicle.setFaults("brakeFault");
        // Stop and restart with new faults must redo the whole read. After settling and another
        // eleven seconds, the brake item at index 6 is the bad one, not the horn item from the
        // first run.
        check.pause().stop().restart().resume();
        TestSupport.settle();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertItems(check.get(), 6);
    }

    @Test
    public void goodSelfCheckShowsOkAndStays() {
        VehicleSelfCheckActivity activity = runSelfCheck();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.result_ok_icon).getVisibility());
        activity.findViewById(R.id.vehicle_check_result_icon).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void failedSelfCheckReadShowsTheNotice() {
        SimulatedVehicle.install(null, null);
        Robolectric.buildActivity(VehicleSelfCheckActivity.class).setup();
        // inDialog only looks at the latest dialog, and only while it is showing.
        TestSupport.idleUntil(() -> !VehicleLockActivityTest.inDialog("请检查车辆蓝牙是否已连接！").isEmpty());
        ShadowDialog.getLatestDialog().dismiss();
        // Left before the read fails: no notice.
        synchronized (SimulatedVehicle.class) {
            Robolectric.buildActivity(VehicleSelfCheckActivity.class).setup().get().onBackPressed();
        }
        TestSupport.settle();
        // The first notice was dismissed, so an empty result here means no new notice appeared
        // after the screen was left.
        assertTrue(VehicleLockActivityTest.inDialog("请检查车辆蓝牙是否已连接！").isEmpty());
    }
}
