/*
 * Draws a horizontal slider with a bitmap thumb and a two-color track, and reports its position as
 * a fraction from 0 to 1. mProgress and mCurValue hold that position as a fraction and in pixels.
 * setProgress and onSizeChanged convert fraction to pixel through initRect, and dragging converts
 * pixel to fraction through updatePoint and onProgressChanged. onDraw paints the track first so
 * the thumb lies on top.
 */
package com.lanridex.photoartpic.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lanridex.photoartpic.R;

public class CustomSeekbar extends View{
    private static final String TAG = "CustomSeekbar_";
    private float mProgress = 0.5f;         //进度，取值0~1
    private int mPrimaryColor = 0XFFFEABE1;  //主颜色
    private int mSecondColor = 0XFFE5E5E5;   //次颜色
    private float RADIUS_THUMB = 30;         //滑块半径
    private float HEIGHT_LINE = 3f;          //进度条高度
    private Context mContext;
    private Bitmap mThumbBitmap;             //滑块位图
    private int mThumbBitmapId;
    private float mWidth;
    private float mHeight;
    private Paint mPaint;
    private float mCurValue;
    private RectF mThumbRect;
    private ProgressChangeListener mListener;

    public CustomSeekbar(Context context) {
        this(context, null);
    }

    public CustomSeekbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAttr(context,attrs);
        init();
    }

    /**
     * The thumb radius follows the line height: a 3px line gives a 30px radius.
     */
    private void initAttr(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BeautySeekBar);
        // Reads the track thickness in pixels, defaulting to 3; the drawn track is twice this tall
        // because it spans this value above and below the center.
        HEIGHT_LINE = typedArray.getDimensionPixelSize(R.styleable.BeautySeekBar_beautyTrackHeight, 3);
        RADIUS_THUMB = HEIGHT_LINE * 10;
        mThumbBitmapId = R.drawable.beauty_seek_oval;
        mPrimaryColor = typedArray.getColor(R.styleable.BeautySeekBar_beautyPrimaryColor, 0XFFFEABE1);
        mSecondColor = typedArray.getColor(R.styleable.BeautySeekBar_beautySecondColor, 0XFFE5E5E5);
        typedArray.recycle();
    }

    private void init() {
        // The thumb is decoded once and reused on every draw, scaled into mThumbRect.
        mThumbBitmap = BitmapFactory.decodeResource(getResources(), mThumbBitmapId);
        mThumbRect = new RectF();
        mPaint = new Paint();
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
    }

    /**
     * 设置进度，同时刷新视图
     *
     * @param progress 进度，取值0~1
     */
    public void setProgress(float progress) {
        mProgress = progress;
        // Unlike dragging, this path neither clamps the thumb inside the view nor calls the
        // listener. Before layout mWidth is 0, so onSizeChanged recomputes the rect from the
        // stored fraction.
        initRect();
        invalidate();
    }

    public void setProgressChangeListener(ProgressChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = getWidth();
        mHeight = getHeight();
        Log.e(TAG, "width=" + mWidth + ", height=" + mHeight);
        initRect();
    }

    private void initRect() {
        // Centers the thumb at width times progress and centers it vertically; for a 500px width,
        // 0.5 progress and 30px radius the rect runs from 220 to 280.
        mCurValue = mWidth * mProgress;
        mThumbRect.left = mCurValue - RADIUS_THUMB;
        mThumbRect.top = mHeight / 2 - RADIUS_THUMB;
        mThumbRect.right = mCurValue + RADIUS_THUMB;
        mThumbRect.bottom = mHeight / 2 + RADIUS_THUMB;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Takes the spec sizes as they are, so with wrap_content the view fills the space the
        // parent offers.
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null) {
            int action = event.getAction();
            float dx = event.getX();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // Only moves are handled, but returning true for every event, the down
                    // included, keeps the view receiving the rest of the gesture.
                    mCurValue = dx;
                    updatePoint();
                    break;
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
        drawPoint(canvas);
    }

    /**
     * 绘制滑块
     */
    private void drawPoint(Canvas canvas) {
        Log.e(TAG, "mThumbBitmap:   " + mThumbBitmap + "  mThumbRect:  " + mThumbRect + "   mPaint:  " + mPaint);
        canvas.drawBitmap(mThumbBitmap, null, mThumbRect, mPaint);

    }

    /**
     * 更新滑块位置
     */
    private void updatePoint() {
        // Clamps the center to the view width, then shifts the thumb so it stays fully inside:
        // with width 500 and radius 30, a touch at 10 gives a rect from 0 to 60 and a progress of
        // 0.02. Only left and right change, so top and bottom depend on initRect having run.
        if (mCurValue < 0) {
            mCurValue = 0;
        }
        if (mCurValue > mWidth) {
            mCurValue = mWidth;
        }
        float l = mCurValue - RADIUS_THUMB;
        float r = mCurValue + RADIUS_THUMB;
        if (l < 0) {
            l = 0;
            r = RADIUS_THUMB * 2;
        }
        if (r > mWidth) {
            r = mWidth;
            l = mWidth - RADIUS_THUMB * 2;
        }
        mThumbRect.left = l;
        mThumbRect.right = r;
        invalidate();
        onProgressChanged();
    }

    /**
     * 绘制当前进度
     */
    private void drawProgress(Canvas canvas) {
        // Both track parts are inset by the thumb radius at each end; with width 500, radius 30
        // and the thumb at 250, the primary part runs from 30 to 250 and the second from 250 to
        // 470.
        float menuWidth = mCurValue;
        if (mCurValue > (mWidth - RADIUS_THUMB)) {
            menuWidth = mWidth - RADIUS_THUMB;
        }
        RectF rectPrimay = new RectF(RADIUS_THUMB, mHeight / 2 - HEIGHT_LINE, menuWidth, mHeight / 2 + HEIGHT_LINE);
        mPaint.setColor(mPrimaryColor);
        canvas.drawRoundRect(rectPrimay, HEIGHT_LINE, HEIGHT_LINE, mPaint);

        float left = mCurValue;
        if (left < RADIUS_THUMB) {
            left = RADIUS_THUMB;
        }
        RectF rectSecond = new RectF(left, mHeight / 2 - HEIGHT_LINE, mWidth - RADIUS_THUMB, mHeight / 2 + HEIGHT_LINE);
        mPaint.setColor(mSecondColor);
        canvas.drawRoundRect(rectSecond, HEIGHT_LINE, HEIGHT_LINE, mPaint);
    }

    /**
     * 回调
     */
    private void onProgressChanged() {
        // Progress is derived from the clamped pixel value, so it stays within 0 to 1.
        mProgress = mCurValue / mWidth;
        if (mListener != null) {
            mListener.onProgressChanged(mProgress);
        }
    }

    /**
     * 滑块滑动回调
     */
    public interface ProgressChangeListener {
        void onProgressChanged(float progress);
    }
}
