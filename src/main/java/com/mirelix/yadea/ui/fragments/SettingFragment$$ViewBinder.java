/*
 * Binds SettingFragment's layout. It stores the two light-icon ImageViews in the fragment's
 * mLightEmotion and mLightSmart fields and sends clicks on three layout rows to the fragment's
 * handlers. bind runs inside ButterKnife.bind before the fragment reads those fields, and unbind
 * clears them again.
 */
package com.mirelix.yadea.ui.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirelix.yadea.R;

public class SettingFragment$$ViewBinder<T extends SettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.light_emotion, "field 'mLightEmotion'");
    // castView fails with the quoted description if the found view is not an ImageView.
    target.mLightEmotion = (ImageView) finder.castView(view, R.id.light_emotion, "field 'mLightEmotion'");
    view = (View) finder.findRequiredView(source, R.id.light_smart, "field 'mLightSmart'");
    target.mLightSmart = (ImageView) finder.castView(view, R.id.light_smart, "field 'mLightSmart'");
    view = (View) finder.findRequiredView(source, R.id.emotion_light_layout, "method 'OnClickEmotionLight'");
    // Debounced, so a repeated tap that arrives before the first is handled does not start a
    // second activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickEmotionLight(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.smart_light_layout, "method 'OnClickSmartLight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickSmartLight(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.other_layout, "method 'OnClickOther'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickOther(p0);
      }
    });
  }

  /**
   * Only the two field references are cleared; the click listeners stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.mLightEmotion = null;
    target.mLightSmart = null;
  }
}
