// Stand-in for the ScalableVideoView library: a plain VideoView with stop() and release().
package com.yqritc.scalablevideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class ScalableVideoView extends VideoView {

    public ScalableVideoView(Context context) {
        super(context);
    }

    public ScalableVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void stop() {
        stopPlayback();
    }

    public void release() {
        suspend();
    }
}
