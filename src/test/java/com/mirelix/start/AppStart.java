package com.mirelix.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.mirelix.tboard.launcher.LaunchActivity;
import com.mirelix.yadea.R;
import com.mirelix.yadea.TestSupport;
import com.mirelix.yadea.rest.model.BindedVehicle;
import com.mirelix.yadea.utils.VehicleUtils;
import com.rokyinfo.ble.toolbox.protocol.custom.SimulatedVehicle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the backend replacement, launches LaunchActivity on a phone
 * with BLE and Bluetooth on, follows the screens it opens and writes the last one to
 * target/start-screen.png. With -Daccount=ID it signs that account in through LoginActivity, with
 * the selected vehicle's controller stand-in running, and shows the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.startBackend();
        Activity screen = follow(Robolectric.buildActivity(LaunchActivity.class).setup().get());
        String account = System.getProperty("account", "");
        if (!account.isEmpty()) {
            ((EditText) screen.findViewById(R.id.login_account)).setText(account);
            screen.findViewById(R.id.login_btn).performClick();
            final Activity login = screen;
            TestSupport.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
            BindedVehicle vehicle = VehicleUtils.getCurrentSelectedVehicle();
            if (vehicle != null) {
                SimulatedVehicle.install(vehicle.controllerAddress, vehicle.controllerPassword);
            }
            screen = follow(screen);
            // The main screen's first Bluetooth poll runs three seconds after it shows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            TestSupport.settle();
        }
        View view = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + screen.getClass().getSimpleName() + " written to " + file.getAbsolutePath());
        BackendServer.stop();
    }

    @SuppressWarnings("unchecked")
    private static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
