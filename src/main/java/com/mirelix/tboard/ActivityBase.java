package com.mirelix.tboard;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.mirelix.yadea.R;

/**
 * Base of the app's screens: the shared toolbar, the foreground hook and leaving the app.
 */
public class ActivityBase extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        doInForeground();
    }

    /**
     * Called each time the screen comes to the front.
     */
    protected void doInForeground() {
    }

    /**
     * Ends the app: every screen of this task is finished.
     */
    protected void exitAppComplete() {
        finishAffinity();
    }

    /**
     * Shows the title in the layout's toolbar; its back arrow closes the screen.
     */
    protected void initToolbar(String title) {
        TextView titleView = (TextView) findViewById(R.id.toolbar_title);
        if (titleView != null) {
            titleView.setText(title);
        }
        View back = findViewById(R.id.img_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }
}
