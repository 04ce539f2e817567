package com.mirelix.yadea.shouye;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.mirelix.yadea.R;

/**
 * Asks to switch Bluetooth on. Confirming sends the enable request with request code 1, which
 * MainActivity.onActivityResult handles.
 */
public class BluetoothSwitchDialog extends Dialog {

    private final Activity mActivity;

    public BluetoothSwitchDialog(Context context) {
        super(context);
        // getContext() is a theme wrapper, so the owning Activity is kept for the request.
        mActivity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bluetooth_switch);
        findViewById(R.id.bluetooth_switch_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                mActivity.startActivityForResult(intent, 1);
                dismiss();
            }
        });
        findViewById(R.id.bluetooth_switch_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
