/*
 * Connects VehicleSelfCheckActivity's view fields to the views of its layout and wires two result
 * views to the activity's click handler. bind takes a Finder and a source, which is the activity
 * itself when ButterKnife.bind(this) is called. It looks up each field's view by resource id,
 * casts it to the field's type and assigns it, so the target's fields are usable only after bind
 * returns. unbind clears the same seventeen fields.
 */
package com.mirelix.yadea.selfcheck;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirelix.yadea.R;
import com.mirelix.yadea.ui.view.CircularStatusView;

public class VehicleSelfCheckActivity$$ViewBinder<T extends VehicleSelfCheckActivity>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// mProgressBar is the view with id vehicle_self_check_button, cast to CircularStatusView.
		view = finder.findRequiredView(source, R.id.vehicle_self_check_button, "field 'mProgressBar'");
		target.mProgressBar = finder.castView(view, R.id.vehicle_self_check_button,
			"field 'mProgressBar'");
		view = finder.findRequiredView(source, R.id.vehicle_status_check_progress, "field 'mTvProgress'");
		target.mTvProgress = finder.castView(view, R.id.vehicle_status_check_progress, "field 'mTvProgress'");
		view = finder.findRequiredView(source, R.id.vehicle_result_prompt,
			"field 'mTvResult' and method 'onClickResult'");
		target.mTvResult = finder.castView(view, R.id.vehicle_result_prompt, "field 'mTvResult'");
		// The listener is attached to the view just looked up, before `view` is reused for the
		// next id. The result prompt and the result icon both call onClickResult, so tapping
		// either has the same effect. The debouncing listener drops a repeat click that arrives
		// before the first one has been handled.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onClickResult();
			}
		});
		// The seven status icons are bound in the order 1 to 7. The activity copies them into its
		// array in that order, so each icon's array index matches its check item.
		view = finder.findRequiredView(source, R.id.vehicle_status_item_1, "field 'mImgStatusItem1'");
		target.mImgStatusItem1 = finder.castView(view, R.id.vehicle_status_item_1, "field 'mImgStatusItem1'");
		view = finder.findRequiredView(source, R.id.vehicle_status_item_2, "field 'mImgStatusItem2'");
		target.mImgStatusItem2 = finder.castView(view, R.id.vehicle_status_item_2, "field 'mImgStatusItem2'");
		view = finder.findRequiredView(source, R.id.vehicle_status_item_3, "field 'mImgStatusItem3'");
		target.mImgStatusItem3 = finder.castView(view, R.id.vehicle_status_item_3, "field 'mImgStatusItem3'");
		view = finder.findRequiredView(source, R.id.vehicle_status_item_4, "field 'mImgStatusItem4'");
		target.mImgStatusItem4 = finder.castView(view, R.id.vehicle_status_item_4, "field 'mImgStatusItem4'");
		view = finder.findRequiredView(source, R.id.vehicle_status_item_5, "field 'mImgStatusItem5'");
		target.mImgStatusItem5 = finder.castView(view, R.id.vehicle_status_item_5, "field 'mImgStatusItem5'");
		view = finder.findRequiredView(source, R.id.vehicle_status_item_6, "field 'mImgStatusItem6'");
		target.mImgStatusItem6 = finder.castView(view, R.id.vehicle_status_item_6, "field 'mImgStatusItem6'");
		view = finder.findRequiredView(source, R.id.vehicle_status_item_7, "field 'mImgStatusItem7'");
		target.mImgStatusItem7 = finder.castView(view, R.id.vehicle_status_item_7, "field 'mImgStatusItem7'");
		view = finder.findRequiredView(source, R.id.vehicle_check_video_view, "field 'mVideoView'");
		target.mVideoView = finder.castView(view, R.id.vehicle_check_video_view, "field 'mVideoView'");
		view = finder
			.findRequiredView(source, R.id.vehicle_check_result_icon, "field 'mImgResult' and method 'onClickResult'");
		target.mImgResult = finder.castView(view, R.id.vehicle_check_result_icon, "field 'mImgResult'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onClickResult();
			}
		});
		view = finder.findRequiredView(source, R.id.result_ok_icon, "field 'mImgResultOk'");
		target.mImgResultOk = finder.castView(view, R.id.result_ok_icon, "field 'mImgResultOk'");
		view = finder.findRequiredView(source, R.id.result_ok_text, "field 'mTxtResultOk'");
		target.mTxtResultOk = finder.castView(view, R.id.result_ok_text, "field 'mTxtResultOk'");
		view = finder.findRequiredView(source, R.id.check_result_layout, "field 'checkResult'");
		target.checkResult = finder.castView(view, R.id.check_result_layout, "field 'checkResult'");
		view = finder.findRequiredView(source, R.id.init_img, "field 'initImg'");
		target.initImg = finder.castView(view, R.id.init_img, "field 'initImg'");
		view = finder.findRequiredView(source, R.id.init_txt, "field 'initTxt'");
		target.initTxt = finder.castView(view, R.id.init_txt, "field 'initTxt'");
	}
	
	/**
	 * Only the field references are cleared; the click listeners set in bind stay on their views.
	 */
	@Override public void unbind(T target) {
		target.mProgressBar = null;
		target.mTvProgress = null;
		target.mTvResult = null;
		target.mImgStatusItem1 = null;
		target.mImgStatusItem2 = null;
		target.mImgStatusItem3 = null;
		target.mImgStatusItem4 = null;
		target.mImgStatusItem5 = null;
		target.mImgStatusItem6 = null;
		target.mImgStatusItem7 = null;
		target.mVideoView = null;
		target.mImgResult = null;
		target.mImgResultOk = null;
		target.mTxtResultOk = null;
		target.checkResult = null;
		target.initImg = null;
		target.initTxt = null;
	}
}
