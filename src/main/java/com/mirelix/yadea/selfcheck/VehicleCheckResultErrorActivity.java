/*
 * Lists every fault held in DeviceFaultModel's groups, going group by group in getGroups order,
 * with one formatted text row for each fault. The summed price is shown below the list. It only
 * reads the shared lists, so it shows whatever was last put into them.
 */
package com.mirelix.yadea.selfcheck;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelix.tboard.ActivityBase;
import com.mirelix.yadea.R;
import com.mirelix.yadea.model.DeviceFaultModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The faults the last self-check found, with their repair prices and the total.
 */
public class VehicleCheckResultErrorActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_result_error);
        initToolbar(getString(R.string.ble_check_result_title));

        // Empty groups add no rows, so when there are no faults the list is empty and the total
        // shows 0.
        List<String> rows = new ArrayList<>();
        for (List<DeviceFaultModel.Fault> group : DeviceFaultModel.getGroups()) {
            for (DeviceFaultModel.Fault fault : group) {
                // Casting the price to int drops any fraction, so 12.5 shows as 12.
                rows.add(getString(R.string.ble_fault_price, fault.name, (int) fault.price));
            }
        }
        ListView list = (ListView) findViewById(R.id.check_result_fault_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        TextView total = (TextView) findViewById(R.id.check_result_total_price);
        // The total is summed as a float and cut to an int only here, so prices of 12.5 and 12.5
        // show 25 rather than 24.
        total.setText(getString(R.string.ble_total_price, (int) DeviceFaultModel.getTotalPrice()));
    }
}
