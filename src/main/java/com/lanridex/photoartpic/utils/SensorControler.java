/*
 * One shared instance turns accelerometer samples into focus requests. onStart resets the history
 * and registers for samples, and onStop unregisters. In between, onSensorChanged compares each
 * sample with the one before and marks a movement when any axis jumps past MOVE_THRESHOLD. When a
 * later sample arrives more than SETTLE_MILLIS after the last movement, it clears the mark and
 * calls onFocus. lockFocus suppresses only that call; tracking goes on.
 */
package com.lanridex.photoartpic.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.lanridex.photoartpic.base.App;

/**
 * Watches the accelerometer. When the phone has moved and then stays still, it asks for focus,
 * unless focus is locked.
 */
public class SensorControler implements IActivityLifiCycle, SensorEventListener {
    /**
     * A change of more than this (m/s^2) on any axis counts as movement.
     */
    private static final float MOVE_THRESHOLD = 1.4f;
    /**
     * Stillness this long after a movement counts as settled.
     */
    private static final long SETTLE_MILLIS = 500;

    private static SensorControler mInstance;
    private final SensorManager mSensorManager;
    private final Sensor mAccelerometer;
    private CameraFocusListener mCameraFocusListener;
    private boolean mFocusLocked;
    private boolean mMoved;
    private boolean mHasLast;
    private float mLastX, mLastY, mLastZ;
    private long mLastMoveTime;

    private SensorControler() {
        mSensorManager = (SensorManager) App.getApp().getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public static SensorControler getInstance() {
        if (mInstance == null) {
            mInstance = new SensorControler();
        }
        return mInstance;
    }

    public void setCameraFocusListener(CameraFocusListener listener) {
        mCameraFocusListener = listener;
    }

    @Override
    public void onStart() {
        // Clearing the history stops a sample from before the last onStop from counting as a jump.
        mHasLast = false;
        mMoved = false;
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onStop() {
        mSensorManager.unregisterListener(this, mAccelerometer);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) return;
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // Event timestamps are in nanoseconds; dividing by 1,000,000 gives milliseconds, the unit
        // of SETTLE_MILLIS.
        long now = event.timestamp / 1000000;
        if (mHasLast && (Math.abs(x - mLastX) > MOVE_THRESHOLD || Math.abs(y - mLastY) > MOVE_THRESHOLD
                || Math.abs(z - mLastZ) > MOVE_THRESHOLD)) {
            mMoved = true;
            mLastMoveTime = now;
        } else if (mMoved && now - mLastMoveTime > SETTLE_MILLIS) {
            mMoved = false;
            if (!mFocusLocked && mCameraFocusListener != null) {
                mCameraFocusListener.onFocus();
            }
        }
        // The sample is stored on every path, so each one is compared with the previous sample
        // rather than a fixed baseline; a slow drift under 1.4 per sample never counts as
        // movement.
        mHasLast = true;
        mLastX = x;
        mLastY = y;
        mLastZ = z;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public boolean isFocusLocked() {
        return mFocusLocked;
    }

    public void lockFocus() {
        mFocusLocked = true;
    }

    public void unlockFocus() {
        mFocusLocked = false;
    }

    public interface CameraFocusListener {
        void onFocus();
    }
}
