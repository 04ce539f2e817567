/*
 * Settings screen with one action, signing out: the click posts LogoutEvent on the default
 * EventBus and then closes this screen.
 */
package com.mirelix.yadea.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mirelix.tboard.ActivityBase;
import com.mirelix.yadea.R;
import com.mirelix.yadea.event.LogoutEvent;
import com.mirelix.yadea.support.GlobalContext;

import de.greenrobot.event.EventBus;

/**
 * The settings tab's third entry: signing out posts LogoutEvent, on which MainActivity returns to
 * LoginActivity.
 */
public class SettingActivity extends ActivityBase {

    public static Intent newIntent() {
        return new Intent(GlobalContext.getGlobalContext(), SettingActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initToolbar(getString(R.string.home_setting_title));
        findViewById(R.id.setting_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new LogoutEvent());
                // finish only closes this screen; any move to another screen is left to whoever
                // handles LogoutEvent.
                finish();
            }
        });
    }
}
