/*
 * Builds three number pickers and fills them from the begin, end and delay values VehicleUtils
 * keeps. It then reads the vehicle's light parameters and, if some arrive, writes them over the
 * pickers. Saving sends the three picker values through VehicleUtils.setmSmartLightTime and shows
 * a toast saying they were sent.
 */
package com.mirelix.yadea.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.mirelix.tboard.ActivityBase;
import com.mirelix.yadea.R;
import com.mirelix.yadea.support.GlobalContext;
import com.mirelix.yadea.utils.RikyInfoBtUtils;
import com.mirelix.yadea.utils.VehicleUtils;

/**
 * Sets the smart light's on window (hours) and its switch-off delay.
 */
public class SmartLightActivity extends ActivityBase {

    private NumberPicker mBegin;
    private NumberPicker mEnd;
    private NumberPicker mDelay;

    public static Intent newIntent() {
        return new Intent(GlobalContext.getGlobalContext(), SmartLightActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_light);
        initToolbar(getString(R.string.home_smart_light));
        // Begin and end run from 0 to 24; the delay runs from 0 to 60.
        mBegin = initPicker(R.id.smart_light_begin, 24, VehicleUtils.getmSmartLightBeginTime());
        mEnd = initPicker(R.id.smart_light_end, 24, VehicleUtils.getmSmartLightEndTime());
        mDelay = initPicker(R.id.smart_light_delay, 60, VehicleUtils.getmSmartLightDelayTime());
        // The vehicle's current light parameters are read first: the save resends their colour.
        RikyInfoBtUtils.getLightCustParams(new RikyInfoBtUtils.LightListener() {
            @Override
            public void OnLightListener(RikyInfoBtUtils.LightParameter lightParameter) {
                // A null reply leaves the values from the VehicleUtils getters in the pickers.
                if (lightParameter != null) {
                    mBegin.setValue(lightParameter.start);
                    mEnd.setValue(lightParameter.end);
                    mDelay.setValue(lightParameter.delay);
                }
            }
        });
        findViewById(R.id.smart_light_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No result comes back from the vehicle; the getters follow once it accepts.
                VehicleUtils.setmSmartLightTime(mBegin.getValue(), mEnd.getValue(), mDelay.getValue());
                Toast.makeText(SmartLightActivity.this, R.string.home_light_sent, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Min and max are set before the value, so the value is checked against the new range.
     */
    private NumberPicker initPicker(int id, int max, int value) {
        NumberPicker picker = (NumberPicker) findViewById(id);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setValue(value);
        return picker;
    }
}
