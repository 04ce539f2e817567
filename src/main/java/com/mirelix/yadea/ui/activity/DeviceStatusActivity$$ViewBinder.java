/*
 * Binds four views of a DeviceStatusActivity into its fields and clears them again. bind looks up
 * each id in the source with findRequiredView, so a layout lacking any of these ids fails the
 * bind. It then casts the view to the field's type with castView. The quoted field name is only
 * used in error messages. unbind nulls the same four fields, dropping the activity's references to
 * those views.
 */
package com.mirelix.yadea.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.mirelix.yadea.R;
import com.mirelix.yadea.ui.view.CircularStatusView;
import com.mirelix.yadea.ui.widget.TreeView;

public class DeviceStatusActivity$$ViewBinder<T extends DeviceStatusActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * target is declared final, matching the binder interface; the source may be the activity
     * itself or a view that holds these ids.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.device_state_btn_check, "field 'mBtnCheck'");
        target.mBtnCheck = finder.castView(view, R.id.device_state_btn_check, "field 'mBtnCheck'");

        view = finder.findRequiredView(source, R.id.img_back, "field 'mImgBack'");
        target.mImgBack = finder.castView(view, R.id.img_back, "field 'mImgBack'");

        view = finder.findRequiredView(source, R.id.device_state_view, "field 'mDeviceStateView'");
        target.mDeviceStateView = finder.castView(view, R.id.device_state_view, "field 'mDeviceStateView'");

        view = finder.findRequiredView(source, R.id.device_state_list_view, "field 'mDeviceStateListView'");
        target.mDeviceStateListView = finder.castView(view, R.id.device_state_list_view, "field 'mDeviceStateListView'");
    }

    /**
     * Only field references are cleared here; listeners set in onCreate stay on the views.
     */
    @Override
    public void unbind(T target) {
        target.mBtnCheck = null;
        target.mImgBack = null;
        target.mDeviceStateView = null;
        target.mDeviceStateListView = null;
    }
}
