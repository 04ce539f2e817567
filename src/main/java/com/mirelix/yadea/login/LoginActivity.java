/*
 * Reads the typed account id when the button is pressed and refuses an empty one with a toast.
 * Otherwise it saves the id and fetches the account's bound vehicles behind a progress dialog.
 * When the fetch reports back, the dialog closes, MainActivity starts and this screen finishes;
 * the list that arrives is not read here.
 */
package com.mirelix.yadea.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mirelix.tboard.ActivityBase;
import com.mirelix.yadea.R;
import com.mirelix.yadea.rest.model.BindedVehicle;
import com.mirelix.yadea.ui.activity.MainActivity;
import com.mirelix.yadea.utils.DialogUtils;
import com.mirelix.yadea.utils.LocalStorage;
import com.mirelix.yadea.utils.VehicleUtils;

import java.util.List;

/**
 * Signs an account in: stores its id, fetches its bound vehicles and opens MainActivity, which
 * marks the session signed in.
 */
public class LoginActivity extends ActivityBase {

    private EditText mEtAccount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mEtAccount = (EditText) findViewById(R.id.login_account);
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
    }

    private void login() {
        // Trimming means an id made only of spaces counts as empty and is refused.
        String id = mEtAccount.getText().toString().trim();
        if (TextUtils.isEmpty(id)) {
            Toast.makeText(this, R.string.home_login_account_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        LocalStorage.setAccountId(id);
        // The dialog is final so the fetch callback can dismiss it once the reply comes.
        final ProgressDialog dialog = DialogUtils.createProgressDialog(getString(R.string.home_login_waiting), this);
        dialog.show();
        VehicleUtils.fetchBindedVehicles(new VehicleUtils.FetchBindedVehiclesCallback() {
            @Override
            public void onBindedVehiclesFetched(List<BindedVehicle> vehicles) {
                dialog.dismiss();
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                // Finishing removes the login screen, so going back from MainActivity does not
                // return here.
                finish();
            }
        });
    }
}
