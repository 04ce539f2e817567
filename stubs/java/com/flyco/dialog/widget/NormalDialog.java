// Stand-in for FlycoDialog's NormalDialog: a plain dialog with a message and btnNum buttons.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;

public class NormalDialog extends Dialog {

    private final TextView mContent;
    private final LinearLayout mButtons;
    private int mBtnNum = 1;
    private String[] mBtnTexts = {};
    private OnBtnClickL[] mListeners = {};

    public NormalDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        mContent = new TextView(context);
        mContent.setPadding(0, 0, 0, pad);
        mButtons = new LinearLayout(context);
        root.addView(mContent);
        root.addView(mButtons);
        setContentView(root);
    }

    public NormalDialog content(String content) {
        mContent.setText(content);
        return this;
    }

    /**
     * Any count is taken here, even below 1 or above 3, where FlycoDialog's btnNum throws
     * IllegalStateException for a count outside 1 to 3.
     */
    public NormalDialog btnNum(int btnNum) {
        mBtnNum = btnNum;
        return this;
    }

    public NormalDialog btnText(String... btnTexts) {
        mBtnTexts = btnTexts;
        return this;
    }

    /**
     * One listener per button, in button order. The listeners are read at click time, so they
     * may be set after show(). A button without a listener dismisses the dialog.
     */
    public void setOnBtnClickL(OnBtnClickL... listeners) {
        mListeners = listeners;
    }

    @Override
    public void show() {
        mButtons.removeAllViews();
        for (int i = 0; i < mBtnNum; i++) {
            final int index = i;
            Button button = new Button(getContext());
            button.setText(i < mBtnTexts.length ? mBtnTexts[i] : getContext().getString(android.R.string.ok));
            button.setOnClickListener(v -> {
                if (index < mListeners.length && mListeners[index] != null) {
                    mListeners[index].onBtnClick();
                } else {
                    dismiss();
                }
            });
            mButtons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        super.show();
    }
}
