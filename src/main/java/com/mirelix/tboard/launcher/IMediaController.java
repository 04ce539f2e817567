package com.mirelix.tboard.launcher;

import android.view.View;
import android.widget.MediaController;

/**
 * Controls for a MediaPlayer, anchored to a view.
 */
public interface IMediaController {

    /**
     * Set the view that acts as the anchor for the control view.
     * This can for example be a VideoView, or your Activity's main view.
     * @param view The view to which to anchor the controller when it is visible.
     */
    void setAnchorView(View view);

    /**
     * Control the action when the seekbar dragged by user
     *
     * @param enabled The boolean to enable/disable seekbar when dragged
     */
    void setEnabled(boolean enabled);

    /**
     * Show the controller on screen. It will go away
     * automatically after 3 seconds of inactivity.
     */
    void show();

    /**
     * Show the controller on screen. It will go away
     * automatically after 'timeout' milliseconds of inactivity.
     *
     * @param timeout The timeout in milliseconds. Use 0 to show
     *                the controller until hide() is called.
     */
    void show(int timeout);

    /**
     * Show the controller on screen for exactly once.
     */
    void showOnce(View showOnceArea);

    /**
     * Remove the controller from the screen.
     */
    void hide();

    /**
     * @return true if controller is currently visible
     */
    boolean isShowing();

    /**
     * Set the MediaPlayer instance which needs to be controlled.
     * @param player the player instance.
     */
    void setMediaPlayer(MediaController.MediaPlayerControl player);
}
