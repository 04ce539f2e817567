/*
 * Sends the user on at startup: onCreate asks the session whether someone is logged in, starts the
 * main screen or the login screen, and finishes this activity. The pause, resume and destroy hooks
 * pause, restart and release an optional video view, guarded by null checks and a paused flag.
 */
package com.mirelix.tboard.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mirelix.yadea.R;
import com.mirelix.yadea.login.LoginActivity;
import com.mirelix.yadea.ui.activity.MainActivity;
import com.mirelix.yadea.utils.SessionUtils;
import com.yqritc.scalablevideoview.ScalableVideoView;

public class LaunchActivity extends AppCompatActivity {

    private ScalableVideoView mVideoView;
    private boolean videoPlayed;
    private boolean videoPaused;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The next screen is started before the layout is set; finish() does not end onCreate, so
        // setContentView still runs on an activity that is already finishing.
        jump();
        setContentView(R.layout.activity_launch);
    }


    private void jump(){
        // A logged-in session goes to MainActivity and any other state to LoginActivity; both
        // branches fall through to finish(), so Back does not return to this screen.
        if(SessionUtils.isLoggedIn()) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onPause() {
        try {
            if(mVideoView!=null){
                mVideoView.pause();
            }
        } catch (Exception e){
            //ignore
        }
        // The flag is set even when there is no video view; onResume checks the view again before
        // acting on it.
        videoPaused = true;
        super.onPause();

    }

    @Override
    protected void onResume() {
        // A restart needs all three conditions: a pause happened, a view exists, and it is not
        // already playing. The flag is cleared only when a restart actually happens.
        if(videoPaused && mVideoView!=null && !mVideoView.isPlaying()){
            mVideoView.start();
            videoPaused = false;
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        try {
            // Stop and release run only while the video is playing, and any exception from them is
            // swallowed so super.onDestroy() is always reached.
            if(mVideoView!=null &&mVideoView.isPlaying()) {
                mVideoView.stop();
                mVideoView.release();
            }
        } catch (Exception e){
            //ignore
        }
        super.onDestroy();
    }

}
