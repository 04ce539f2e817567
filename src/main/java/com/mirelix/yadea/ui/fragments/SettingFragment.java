/*
 * Hosts a settings menu with three rows that open the emotion-light, smart-light and general
 * settings activities, plus two animated icons. The icons' drawables are captured as
 * AnimationDrawables right after binding. They are started or stopped on resume and pause and when
 * the fragment is shown or hidden, then dropped with the bindings in onDestroyView.
 */
package com.mirelix.yadea.ui.fragments;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirelix.yadea.R;
import com.mirelix.yadea.my.EmotionLightActivity;
import com.mirelix.yadea.my.SmartLightActivity;
import com.mirelix.yadea.ui.activity.SettingActivity;
import com.mirelix.yadea.utils.LogUtils;

public class SettingFragment extends Fragment {
    private final String TAG = "SettingFragment";

    @Bind(R.id.light_emotion)
    ImageView mLightEmotion;
    @Bind(R.id.light_smart)
    ImageView mLightSmart;

    AnimationDrawable emotionAnimator;
    AnimationDrawable smartAnimator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, null);
        ButterKnife.bind(this, view);
        // The icon drawables must be AnimationDrawables, or the cast throws. They are read only
        // after bind has filled mLightEmotion and mLightSmart.
        emotionAnimator = (AnimationDrawable) mLightEmotion.getDrawable();
        smartAnimator = (AnimationDrawable) mLightSmart.getDrawable();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbind clears the view fields. The animator references are nulled too, so they do not
        // outlive the views.
        ButterKnife.unbind(this);
        emotionAnimator = null;
        smartAnimator = null;
    }

    /**
     * Hiding or showing through a fragment transaction does not pause or resume the fragment, so
     * the animations are toggled here as well.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            emotionAnimator.stop();
            smartAnimator.stop();
        } else {
            emotionAnimator.start();
            smartAnimator.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        emotionAnimator.stop();
        smartAnimator.stop();
    }

    /**
     * Restarts both animations each time the fragment returns to the foreground, matching the stop
     * in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        emotionAnimator.start();
        smartAnimator.start();
    }

    @OnClick(R.id.emotion_light_layout)
    public void OnClickEmotionLight(View view) {
        LogUtils.d(TAG, "OnClickEmotionLight");
        // Each row opens its own activity from an intent built by that activity's newIntent.
        startActivity(EmotionLightActivity.newIntent());
    }

    @OnClick(R.id.smart_light_layout)
    public void OnClickSmartLight(View view) {
        LogUtils.d(TAG, "OnClickSmartLight");
        startActivity(SmartLightActivity.newIntent());
    }

    @OnClick(R.id.other_layout)
    public void OnClickOther(View view) {
        LogUtils.d(TAG, "OnClickOther");
        startActivity(SettingActivity.newIntent());
    }
}
