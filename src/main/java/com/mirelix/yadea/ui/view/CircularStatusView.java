/*
 * Custom view that draws a grey full ring, a green arc over it and the whole-number value centred
 * inside. setValue clamps and stores the value and requests a redraw. onDraw sizes the ring to the
 * view on every draw, so it follows any size change.
 */
package com.mirelix.yadea.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top for a value of 0..100, with the value in its middle.
 */
public class CircularStatusView extends View {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mValue = 0;

    public CircularStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 10dp: at a density of 2 the ring is 20 px wide and the text 40 px tall.
        float stroke = 10 * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(Color.LTGRAY);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(stroke);
        mArcPaint.setColor(Color.rgb(0x2E, 0x9D, 0x5B));
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(2 * stroke);
    }

    public void setValue(float value) {
        mValue = Math.max(0, Math.min(100, value));
        invalidate();
    }

    public void reset() {
        setValue(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mTrackPaint.getStrokeWidth() / 2;
        // Inset by half the stroke, because the stroke is centred on the oval, so it stays inside
        // the view.
        mOval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
        // Starts at -90 degrees, the top, and sweeps 3.6 degrees per unit, so 25 gives a quarter
        // turn.
        canvas.drawArc(mOval, -90, mValue * 3.6f, false, mArcPaint);
        // The cast drops the fraction (99.9 shows as 99), and subtracting half of ascent plus
        // descent centres the digits vertically.
        canvas.drawText(String.valueOf((int) mValue), getWidth() / 2f,
                getHeight() / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
    }
}
