/*
 * Shows four colour buttons, where entry i of BUTTON_IDS goes with entry i of COLORS. A press
 * first stores that colour as the last one selected, then asks VehicleUtils to set the emotion
 * light. A toast reports success or failure by the result it gets back.
 */
package com.mirelix.yadea.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.mirelix.tboard.ActivityBase;
import com.mirelix.yadea.R;
import com.mirelix.yadea.support.GlobalContext;
import com.mirelix.yadea.utils.RikyInfoBtUtils;
import com.mirelix.yadea.utils.VehicleUtils;

/**
 * Picks the emotion light's colour and sends it to the vehicle.
 */
public class EmotionLightActivity extends ActivityBase {

    /**
     * Must stay the same length as COLORS, because the loop reads both arrays with the same index.
     */
    private static final int[] BUTTON_IDS = {R.id.emotion_red, R.id.emotion_green, R.id.emotion_blue, R.id.emotion_yellow};
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    public static Intent newIntent() {
        return new Intent(GlobalContext.getGlobalContext(), EmotionLightActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emotion_light);
        initToolbar(getString(R.string.home_emotion_light));
        // Read first, so a colour change resends the vehicle's light timing as it stands.
        RikyInfoBtUtils.getLightCustParams(lightParameter -> {
        });
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            // Copied into a final local so that each listener keeps its own colour.
            final int color = COLORS[i];
            findViewById(BUTTON_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VehicleUtils.setLastSelectedEmotionColor(color);
                    VehicleUtils.setEmotionLight(new VehicleUtils.OnEmotionLightSettingListener() {
                        @Override
                        public void onResult(int value) {
                            // Any result other than EMOTION_LIGHT_SETTING_OK shows the failure
                            // text.
                            Toast.makeText(EmotionLightActivity.this, value == VehicleUtils.EMOTION_LIGHT_SETTING_OK
                                    ? R.string.home_light_set_ok : R.string.home_light_set_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }
}
