// Stand-in for FlycoDialog's button listener interface.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
