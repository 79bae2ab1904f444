/*
 * One ring drawable, recoloured in place, serves all three states. startFocus moves and shows the
 * mark, and onFocusSuccess or onFocusFailed recolour it and schedule mHide. Because startFocus
 * removes a pending mHide, a new focus that starts within a second of a result is not hidden
 * early.
 */
package com.lanridex.photoartpic.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The focus mark: a ring placed at the focus point, white while focusing, green on success and
 * red on failure, hidden again shortly after the outcome.
 */
public class FocusImageView extends ImageView {
    private static final int COLOR_FOCUSING = Color.WHITE;
    private static final int COLOR_SUCCESS = Color.GREEN;
    private static final int COLOR_FAILED = Color.RED;
    private static final long HIDE_DELAY = 1000;

    private final ShapeDrawable mRing = new ShapeDrawable(new OvalShape());
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            setVisibility(INVISIBLE);
        }
    };

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 4 dp stroke is 12 px at density 3, for example, which gives an inset of 6 px.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        mRing.getPaint().setStyle(Paint.Style.STROKE);
        mRing.getPaint().setStrokeWidth(stroke);
        // ImageView draws nothing for a 0 x 0 drawable; FIT_XY then stretches the ring over the whole
        // mark, and the inset of half the stroke keeps the stroke inside it
        mRing.setIntrinsicWidth(1);
        mRing.setIntrinsicHeight(1);
        setScaleType(ScaleType.FIT_XY);
        setImageDrawable(new InsetDrawable(mRing, (int) Math.ceil(stroke / 2)));
        // INVISIBLE, not GONE: the mark keeps its laid-out size, which startFocus centres on the point
        setVisibility(INVISIBLE);
    }

    /**
     * Centres the mark on the point, which is in the parent's coordinates.
     */
    public void startFocus(Point point, boolean showIcon) {
        removeCallbacks(mHide);
        // Offsets by half the view's current size so its centre lands on the point; before the
        // first layout the size is 0, so the top-left corner lands there instead.
        setX(point.x - getWidth() / 2f);
        setY(point.y - getHeight() / 2f);
        showRing(COLOR_FOCUSING);
        // With showIcon false the mark is still moved and recoloured, but it is not shown.
        setVisibility(showIcon ? VISIBLE : INVISIBLE);
    }

    public void onFocusSuccess() {
        showRing(COLOR_SUCCESS);
        postDelayed(mHide, HIDE_DELAY);
    }

    public void onFocusFailed() {
        showRing(COLOR_FAILED);
        postDelayed(mHide, HIDE_DELAY);
    }

    /**
     * invalidate is needed because changing the paint colour alone does not redraw the view.
     */
    private void showRing(int color) {
        mRing.getPaint().setColor(color);
        invalidate();
    }
}
