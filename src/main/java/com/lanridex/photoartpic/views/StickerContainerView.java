/*
 * Keeps the stickers in a list whose order is both drawing and stacking order, with at most one
 * selected holder in mFocused. Each gesture runs in one mode chosen on ACTION_DOWN: anchor mode
 * when the down is on the selected sticker's anchor, otherwise drag mode on the topmost sticker
 * under the finger. That mode steers every move until up or cancel resets it. Every change to
 * placement, additions included, sets mStickerModified, and only setStickerModified clears it.
 */
package com.lanridex.photoartpic.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lanridex.photoartpic.engine.StickerInfo;
import com.lanridex.photoartpic.holder.StickerHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker layer over the photo. It draws its stickers in order; the selected one also gets a
 * frame and a bottom-right anchor. A touch on a sticker selects it and dragging moves it; dragging
 * the anchor scales and turns it about its centre. Touches that hit no sticker are left to the
 * views below.
 */
public class StickerContainerView extends View {
    private static final int MODE_DRAG = 1;
    private static final int MODE_ANCHOR = 2;

    private final List<StickerHolder> mStickers = new ArrayList<>();
    private StickerHolder mFocused;
    private OnStickerActionListener mListener;
    private boolean mStickerModified;

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAnchorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Serves as both the drawn anchor's radius and its hit radius, so the anchor can be grabbed
     * exactly where it is drawn.
     */
    private final float mAnchorRadius;
    /**
     * How far the finger must travel from the down point before the gesture counts as a move
     * rather than a tap.
     */
    private final int mTouchSlop;

    private int mMode;
    private boolean mMoved;
    private float mDownX, mDownY, mLastX, mLastY;
    private float mStartScale, mStartRotation, mStartDistance, mStartAngle;

    public StickerContainerView(Context context) {
        this(context, null);
    }

    public StickerContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mAnchorRadius = 12 * density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * density);
        mFramePaint.setColor(0xFFFFFFFF);
        mAnchorPaint.setColor(0xFFFF5A5F);
    }

    public void setOnDrawableEventListener(OnStickerActionListener listener) {
        mListener = listener;
    }

    /**
     * Adds the sticker at its pixel size in the middle of this view and selects it.
     */
    public void addSticker(Bitmap bitmap, String stickerCategoryName, String imageName) {
        StickerHolder holder = new StickerHolder(bitmap, stickerCategoryName, imageName);
        // Centred using the view's current size; before layout that size is 0, so the sticker
        // lands on the top-left corner.
        holder.centerX = getWidth() / 2f;
        holder.centerY = getHeight() / 2f;
        mStickers.add(holder);
        mStickerModified = true;
        setFocused(holder);
        invalidate();
    }

    /**
     * One StickerInfo per sticker, in drawing order: a drawable of its bitmap, its unrotated rect
     * in this view's coordinates (a new rect each call) and its rotation in degrees.
     */
    public List<StickerInfo> getStickers() {
        List<StickerInfo> list = new ArrayList<>();
        for (StickerHolder holder : mStickers) {
            list.add(new StickerInfo(new BitmapDrawable(getResources(), holder.bitmap), holder.getRect(), holder.rotation));
        }
        return list;
    }

    public int getStickerCount() {
        return mStickers.size();
    }

    public StickerHolder getStickerViewAt(int index) {
        return mStickers.get(index);
    }

    /**
     * Also ends any gesture in progress. setFocused is bypassed here, so no onFocusChange fires.
     */
    public void removeAllStickerViews() {
        mStickers.clear();
        mFocused = null;
        mMode = 0;
        invalidate();
    }

    /**
     * Drops the selection so no frame or anchor is drawn.
     */
    public void hideSelectedOverlayViewAnchors() {
        // Goes through setFocused, so the listener hears onFocusChange with the old holder, unless
        // nothing was selected.
        setFocused(null);
        invalidate();
    }

    public void setStickerModified(boolean modified) {
        mStickerModified = modified;
    }

    public boolean isStickerModified() {
        return mStickerModified;
    }

    private void setFocused(StickerHolder holder) {
        // Reports only real changes; tapping the already selected sticker again fires no
        // onFocusChange.
        if (holder != mFocused) {
            StickerHolder old = mFocused;
            mFocused = holder;
            invalidate();
            if (mListener != null) mListener.onFocusChange(holder, old);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (StickerHolder holder : mStickers) {
            RectF rect = holder.getRect();
            int sc = canvas.save();
            // Rotating the canvas about the centre lets the unrotated rect be drawn as it is. The
            // frame and anchor turn with the bitmap, matching the inverse turn that StickerHolder
            // uses for hit tests.
            canvas.rotate(holder.rotation, holder.centerX, holder.centerY);
            canvas.drawBitmap(holder.bitmap, null, rect, mBitmapPaint);
            if (holder == mFocused) {
                canvas.drawRect(rect, mFramePaint);
                canvas.drawCircle(rect.right, rect.bottom, mAnchorRadius, mAnchorPaint);
            }
            canvas.restoreToCount(sc);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The anchor is checked before any sticker hit, so it wins even where a sticker
                // drawn later covers it.
                if (mFocused != null && mFocused.isOnAnchor(x, y, mAnchorRadius)) {
                    mMode = MODE_ANCHOR;
                    mStartScale = mFocused.scale;
                    mStartRotation = mFocused.rotation;
                    mStartDistance = (float) Math.hypot(x - mFocused.centerX, y - mFocused.centerY);
                    mStartAngle = angle(mFocused, x, y);
                } else {
                    StickerHolder hit = null;
                    // Searching from the end finds the topmost sticker, because later entries are
                    // drawn over earlier ones.
                    for (int i = mStickers.size() - 1; i >= 0 && hit == null; i--) {
                        if (mStickers.get(i).contains(x, y)) hit = mStickers.get(i);
                    }
                    setFocused(hit);
                    if (hit == null) {
                        mMode = 0;
                        // Returning false on a miss, after the selection is cleared, lets the down
                        // and the rest of the gesture go to the views below.
                        return false;
                    }
                    mMode = MODE_DRAG;
                }
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                mMoved = false;
                if (mListener != null) mListener.onDown(mFocused);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mMode == 0 || mFocused == null) return false;
                // Inside the slop nothing moves, so a small jitter stays a tap. mLastX is still
                // the down point at that stage, so the first real move catches up the full
                // distance.
                if (!mMoved && Math.hypot(x - mDownX, y - mDownY) < mTouchSlop) return true;
                mMoved = true;
                if (mMode == MODE_DRAG) {
                    mFocused.centerX += x - mLastX;
                    mFocused.centerY += y - mLastY;
                } else if (mStartDistance > 0) {
                    // Scale and rotation are measured against the values at the down, not added
                    // per move, so rounding does not pile up. For example, a down 100 px from the
                    // centre at scale 1 and a finger now 150 px away give scale 1.5.
                    mFocused.scale = mStartScale * (float) Math.hypot(x - mFocused.centerX, y - mFocused.centerY) / mStartDistance;
                    mFocused.rotation = mStartRotation + angle(mFocused, x, y) - mStartAngle;
                }
                mLastX = x;
                mLastY = y;
                mStickerModified = true;
                invalidate();
                if (mListener != null) mListener.onMove(mFocused);
                return true;
            case MotionEvent.ACTION_UP:
                // A tap is a down on a sticker or the anchor with no move past the slop; onClick
                // then receives the selected holder.
                if (mMode != 0 && !mMoved && mFocused != null && mListener != null) mListener.onClick(mFocused);
                mMode = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mMode = 0;
                return true;
        }
        return mMode != 0;
    }

    private static float angle(StickerHolder holder, float x, float y) {
        // Gives the angle of the offset from the centre in degrees. Because y grows downward, the
        // angle grows clockwise on screen, the same direction as canvas.rotate.
        return (float) Math.toDegrees(Math.atan2(y - holder.centerY, x - holder.centerX));
    }

    public interface OnStickerActionListener {
        void onFocusChange(StickerHolder newFocusedStickerHolder, StickerHolder oldFocusedStickerHolder);

        void onDown(StickerHolder newFocusedStickerHolder);

        void onMove(StickerHolder focusedStickerHolder);

        void onClick(StickerHolder focusedStickerHolder);
    }
}
