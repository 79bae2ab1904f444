/*
 * A custom slider whose state is min, max, a default value and the current value, kept as both an
 * int and a float. Drawing and touch use the same linear map between value and x. That map runs
 * from one thumb radius inside the left padding to one inside the right padding, so the thumb
 * never leaves the view. A down or move sets the value from the finger and reports it only when
 * the rounded int changes; up and cancel always send both final callbacks, in a fixed order.
 */
package com.lanridex.photoartpic.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A drawn slider over min..max: a track, the stretch from the default value to the thumb, and the thumb.
 * A touch puts the thumb under the finger along the width; lifting the finger reports the final value.
 */
public class FilterProgressSeekBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int defaultProgress;
    private int minProgress = -100;
    private int maxProgress = 100;
    private int progress;
    /**
     * Keeps the unrounded value so that the thumb follows the finger smoothly; progress is this
     * value rounded.
     */
    private float progressFloat;
    private OnProgressChangedListener onProgressChangedListener;

    public FilterProgressSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    /**
     * Sets the range and puts the thumb at defaultProgress without reporting it.
     */
    public void initProgress(int defaultProgress, int minProgress, int maxProgress) {
        this.defaultProgress = defaultProgress;
        this.minProgress = minProgress;
        this.maxProgress = maxProgress;
        progress = defaultProgress;
        progressFloat = defaultProgress;
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        this.onProgressChangedListener = onProgressChangedListener;
    }

    private float thumbRadius() {
        return 8 * density;
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius();
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius();
    }

    private float xOf(float value) {
        // For example, with min -100, max 100 and a track from 24 to 1056 px, value 0 sits at 24 +
        // 1032 * 100 / 200 = 540. maxProgress must differ from minProgress for the division.
        return trackLeft() + (trackRight() - trackLeft()) * (value - minProgress) / (maxProgress - minProgress);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height defaults to 32 dp, which leaves room for the 16 dp thumb; width takes what the
        // parent's spec allows.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (32 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f, x = xOf(progressFloat);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(trackLeft(), cy, trackRight(), cy, paint);
        paint.setColor(Color.parseColor("#3ADBD2"));
        // The highlight runs from the default to the thumb in either direction, so at the default
        // it has zero length and only the thumb shows.
        canvas.drawLine(xOf(defaultProgress), cy, x, cy, paint);
        canvas.drawCircle(x, cy, thumbRadius(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float f = (event.getX() - trackLeft()) / (trackRight() - trackLeft());
                // The fraction is clamped to 0..1, so a touch past either end pins the value at
                // min or max. For example, x at 800 on the track above gives f = 776 / 1032 ≈
                // 0.752, a value of about 50.4, which is reported as 50.
                progressFloat = minProgress + (maxProgress - minProgress) * Math.max(0, Math.min(1, f));
                int newProgress = Math.round(progressFloat);
                boolean changed = newProgress != progress;
                progress = newProgress;
                invalidate();
                if (changed && onProgressChangedListener != null) {
                    onProgressChangedListener.onProgressChanged(progress, progressFloat);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onProgressChangedListener != null) {
                    onProgressChangedListener.getProgressOnActionUp(progress, progressFloat);
                    onProgressChangedListener.getProgressOnFinally(progress, progressFloat);
                }
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress, float progressFloat);

        void getProgressOnActionUp(int progress, float progressFloat);

        void getProgressOnFinally(int progress, float progressFloat);
    }
}
