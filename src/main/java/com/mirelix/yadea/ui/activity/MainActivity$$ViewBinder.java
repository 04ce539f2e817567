/*
 * Binds the toolbar field of a MainActivity and wires the Bluetooth switch view to its click
 * method. Both ids go through findRequiredView, so a layout missing either one fails the bind. The
 * switch gets a DebouncingOnClickListener that calls clickSwitchBluetooth on the target. unbind
 * only clears the toolbar field.
 */
package com.mirelix.yadea.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirelix.yadea.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");

        view = finder.findRequiredView(source, R.id.switch_bluetooth, "method 'clickSwitchBluetooth'");
        // doClick runs instead of onClick whenever the debouncing listener lets a click through;
        // target is final so the anonymous class can capture it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSwitchBluetooth();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mToolbar = null;
    }
}
