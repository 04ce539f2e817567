/*
 * Draws a segmented arc gauge: sweepAngle degrees are cut into short arcs of arcAngle degrees with
 * gapAngle gaps, centred on the top of the view. The first drawCount segments are stroked with a
 * horizontal three-colour gradient and the rest with a flat colour. setProgress takes a value from
 * 0 to max, which equals sweepAngle, and starts a ProgressAnimTask. The task steps the drawn count
 * from a start index up to the target every 300 ms and posts redraws. isAnimating keeps a second
 * task from starting, and when a task ends it starts another one if the stored progress has moved.
 */
package com.mirelix.tboard.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;

import com.mirelix.yadea.R;

public class GradientProgressBar extends View{

    private Paint arcPaint;
    private int progress;
    private Paint progressPaint;
    private int progressDrawCount;
    private int startAngle;
    private int arcCount;
    private int max;
    private int sweepAngle;
    private LinearGradient linearGradient;
    private int progressStartColor;
    private int progressMiddleColor;
    private int progressEndColor;
    private int strokeWidth;
    private int arcAngle;
    private int gapAngle;
    private int arcColor;
    private int DEFAULT_STROKE_WIDTH  =50;
    private int DEFAULT_ARC_ANGLE = 2;
    private int DEFAULT_GAP_ANGLE = 3;
    private int DEFAULT_SWEEP_ANGLE = 250;
    /**
     * These initialisers run after View's constructor returns and before the rest of this
     * constructor, so getResources() works and the defaults exist before initAttrs reads them.
     */
    private int DEFAULT_ARC_COLOR = getResources().getColor(R.color.finestBlack20);
    private int DEFAULT_START_COLOR = getResources().getColor(R.color.c_80e2b1);
    private int DEFAULT_MIDDLE_COLOR = getResources().getColor(R.color.c_77d0ed);
    private int DEFAULT_END_COLOR = getResources().getColor(R.color.c_7c6dfa);
    private RectF arcRect = new RectF();
    private boolean isAnimating = false;
    private int sleepTimeMax = 90;

    public GradientProgressBar(Context context) {
        this(context, null);
    }

    public GradientProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.GradientProgressBar, defStyleAttr, 0);
        initAttrs(a);
        a.recycle();
        initPaint();
        // This centres the sweep on the top of the circle, since -90 degrees points up. With the
        // default 250 the arc starts at -90 - 125 = -215 degrees.
        startAngle = -90-sweepAngle/2;
        // Each segment takes arcAngle + gapAngle degrees. With the defaults, 250 / (2 + 3) + 1 =
        // 51 segments.
        arcCount = sweepAngle/(arcAngle + gapAngle)+1;
        max = sweepAngle;
    }

    private void initAttrs(TypedArray a) {
        strokeWidth = a.getInt(R.styleable.GradientProgressBar_strokeWidth, DEFAULT_STROKE_WIDTH);
        arcAngle = a.getInt(R.styleable.GradientProgressBar_arcAngle, DEFAULT_ARC_ANGLE);
        gapAngle = a.getInt(R.styleable.GradientProgressBar_gapAngle, DEFAULT_GAP_ANGLE);
        arcColor = a.getInt(R.styleable.GradientProgressBar_arcColor, DEFAULT_ARC_COLOR);
        sweepAngle = a.getInt(R.styleable.GradientProgressBar_sweepAngle, DEFAULT_SWEEP_ANGLE);
        progressStartColor = a.getColor(R.styleable.GradientProgressBar_progressStartColor,
                DEFAULT_START_COLOR);
        progressMiddleColor = a.getColor(R.styleable.GradientProgressBar_progressMiddleColor,
                DEFAULT_MIDDLE_COLOR);
        progressEndColor = a.getColor(R.styleable.GradientProgressBar_progressEndColor,
                DEFAULT_END_COLOR);
    }

    private void initPaint() {
        arcPaint = new Paint();
        arcPaint.setColor(arcColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeWidth(strokeWidth);
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The gradient is built once, from the width at the first draw; later size changes keep
        // that first gradient.
        if (linearGradient == null) {
            linearGradient = new LinearGradient(0, 0, getWidth(), 0, new int[]{
                    progressStartColor, progressMiddleColor, progressEndColor}, null, Shader
                    .TileMode.CLAMP);
            progressPaint.setShader(linearGradient);
        }
        // The oval is inset by strokeWidth on every side, so the thick stroke stays inside the
        // view bounds.
        arcRect.set(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
        int segmentStartAngle = startAngle;
        for (int i = 0; i < arcCount; i++) {
            // Segments with an index below the animated count get the gradient paint, and all the
            // others get the plain arc paint. A count above arcCount just fills every segment.
            if (i < getDrawCount()) {
                canvas.drawArc(arcRect, segmentStartAngle, arcAngle, false, progressPaint);
            } else {
                canvas.drawArc(arcRect, segmentStartAngle, arcAngle, false, arcPaint);
            }
            segmentStartAngle = segmentStartAngle + arcAngle + gapAngle;
        }
    }

    /**
     * lastprogress is the segment index the animation starts from, not degrees. While a task runs,
     * only the stored progress changes; the task animates to it once it has reached its own
     * target.
     */
    public void setProgress(int lastprogress,int progress) {
        // Both bounds are inclusive, so with the defaults 0 and 250 are accepted and 251 throws.
        if (progress > max || progress < 0) {
            throw new IllegalArgumentException("illegal progress");
        }
        this.progress = progress;
        // While a task runs, only the field changes; the running task's onPostExecute picks up the
        // new value.
        if (!isAnimating){
            new ProgressAnimTask(lastprogress).execute();
        }
    }

    public int getDrawCount() {
        return progressDrawCount;
    }

    public void setDrawCount(int count) {
        this.progressDrawCount = count;
    }

    private long getSleepTime(int cur, int total) {
        return sleepTimeMax / total * cur;
    }


    class ProgressAnimTask extends AsyncTask<Void, Integer, Void> {

        private int drawCount;
        public int startcount;

        public ProgressAnimTask(int lastcount){
            this.startcount = lastcount;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isAnimating = true;
            // Runs on the UI thread before the background loop and fixes the target for this task.
            // With the defaults, progress 100 gives 100 / (250 / 51) = 100 / 4 = 25 segments.
            drawCount = progress / (max / arcCount);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The range is inclusive and moves one segment per 300 ms. Going from 0 to 25 makes 26
            // updates and takes about 7.8 s. A start above the target makes no updates.
            for (int i = startcount; i <= drawCount; i++) {
                // Called directly on the worker thread; postInvalidate is thread-safe
                onProgressUpdate(i);

                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            setDrawCount(values[0]);
            postInvalidate();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            isAnimating = false;
            // A progress set while this task ran: upwards from here, or a lower one from the start.
            int target = progress / (max / arcCount);
            // For example, if 25 segments are drawn and progress becomes 40, the target is 40 / 4
            // = 10. Because that is lower, a new task counts up again from 0 to 10.
            if (target != getDrawCount()) {
                new ProgressAnimTask(target > getDrawCount() ? getDrawCount() : 0).execute();
            }
        }
    }

}
