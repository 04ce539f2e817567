package com.mirelix.tboard.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Tab button: icon above its label (drawableTop). The selected state marks the current tab.
 */
public class ImgTextBtn extends AppCompatTextView {

    public ImgTextBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
