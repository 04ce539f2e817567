/*
 * Walks from MainActivity's settings tab into the emotion-light and smart-light screens and checks
 * what each writes to the simulated vehicle's light parameters. The values are read back through
 * VehicleUtilsBleTest.readLight. Each test starts a fresh backend, signs in and installs the
 * simulated vehicle. It also clears the cached light parameters, so a screen has to fetch them
 * again before the test acts.
 */
package com.mirelix.yadea.ble;

import android.content.Intent;
import android.graphics.Color;
import android.widget.NumberPicker;

import com.mirelix.yadea.R;
import com.mirelix.yadea.TestSupport;
import com.mirelix.yadea.my.EmotionLightActivity;
import com.mirelix.yadea.my.SmartLightActivity;
import com.mirelix.yadea.ui.activity.MainActivity;
import com.mirelix.yadea.utils.RikyInfoBtUtils;
import com.mirelix.yadea.utils.VehicleUtils;
import com.rokyinfo.ble.toolbox.protocol.custom.SimulatedVehicle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static com.mirelix.yadea.ble.VehicleUtilsBleTest.readLight;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LightSettingsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn();
        TestSupport.installVehicle();
        // With this static reset to null, the emotion test can wait for it to be filled again,
        // which proves the screen has read the vehicle.
        RikyInfoBtUtils.mLightParamter = null;
    }

    /** Opens the settings tab and taps one of its entries, which opens the screen. */
    private static Intent fromSettingsTab(int entry, Class<?> screen) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.btn_mine).performClick();
        shadowOf(getMainLooper()).idle();
        // Tag "3" is the fragment shown after tapping btn_mine. The entry is looked up inside that
        // fragment's view rather than the whole activity.
        main.get().getSupportFragmentManager().findFragmentByTag("3").getView().findViewById(entry).performClick();
        shadowOf(getMainLooper()).idle();
        Intent next;
        // Started intents that carry an action are skipped. The loop stops at the first one whose
        // action is null, and the method presumes such an intent is among those started.
        do {
            next = shadowOf(main.get()).getNextStartedActivity();
        } while (next.getAction() != null);
        main.pause().stop().destroy();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void emotionLightSendsTheColourAndShowsTheOutcome() {
        Intent intent = fromSettingsTab(R.id.emotion_light_layout, EmotionLightActivity.class);
        ActivityController<EmotionLightActivity> controller = Robolectric.buildActivity(EmotionLightActivity.class, intent).setup();
        // Waiting until the cleared cache is set again means the current light parameters are
        // known before the red colour is tapped.
        TestSupport.idleUntil(() -> RikyInfoBtUtils.mLightParamter != null);
        controller.get().findViewById(R.id.emotion_red).performClick();
        TestSupport.idleUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        RikyInfoBtUtils.LightParameter light = readLight();
        // The red tap changes only the colour. Start 18 and end 23 are the same window the
        // smart-light pickers show at first.
        assertEquals(Color.RED, (int) light.color);
        assertEquals(18, light.start);
        assertEquals(23, light.end);
        // With the controller removed, the blue tap is expected to end in the failure toast rather
        // than the success one.
        SimulatedVehicle.install(null, null);
        controller.get().findViewById(R.id.emotion_blue).performClick();
        TestSupport.idleUntil(() -> "设置失败".equals(ShadowToast.getTextOfLatestToast()));
        controller.pause().stop().destroy();
    }

    @Test
    public void smartLightShowsTheVehicleWindowAndSendsTheNewOne() {
        Intent intent = fromSettingsTab(R.id.smart_light_layout, SmartLightActivity.class);
        ActivityController<SmartLightActivity> controller = Robolectric.buildActivity(SmartLightActivity.class, intent).setup();
        SmartLightActivity activity = controller.get();
        NumberPicker begin = (NumberPicker) activity.findViewById(R.id.smart_light_begin);
        NumberPicker end = (NumberPicker) activity.findViewById(R.id.smart_light_end);
        // The pickers only reach 18 and 23 once the vehicle's window has been read, so the test
        // waits for both before editing them.
        TestSupport.idleUntil(() -> begin.getValue() == 18 && end.getValue() == 23);
        assertEquals(5, ((NumberPicker) activity.findViewById(R.id.smart_light_delay)).getValue());
        begin.setValue(20);
        end.setValue(22);
        activity.findViewById(R.id.smart_light_save).performClick();
        // The toast is checked straight after the click, before the vehicle answers. The stored
        // begin time reaching 20 marks the write as done.
        assertEquals("设置已发送", ShadowToast.getTextOfLatestToast());
        TestSupport.idleUntil(() -> VehicleUtils.getmSmartLightBeginTime() == 20);
        RikyInfoBtUtils.LightParameter light = readLight();
        assertEquals(22, light.end);
        // After the save, the read-back colour is green, the same opaque 0xff00ff00 that
        // VehicleUtilsBleTest expects from setmSmartLightTime.
        assertEquals(Color.GREEN, (int) light.color);
        controller.pause().stop().destroy();
    }
}
