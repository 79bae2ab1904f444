/*
 * Links a camera to a renderer's camera texture once two separate readiness signals have both
 * arrived, in either order. onCameraReady stores the frame listener, camera and executor, and
 * onTextureReady stores the renderer. Each then sets its own flag and calls trySurfaceTexture.
 * Once both flags are set, that call attaches the listener to the renderer's texture and has the
 * renderer set the texture up for the camera, logging any exception.
 */
package com.lanridex.cameragpu.camera.util;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import com.lanridex.cameragpu.camera.base.BaseSurfaceRenderer;

import java.util.concurrent.Executor;

public class SurfaceTextureUtil {
    private static final String TAG = "SurfaceTextureUtil";

    SurfaceTexture.OnFrameAvailableListener mFrameAvailableListener;
    BaseSurfaceRenderer mRenderer;
    Camera mCamera;
    Executor cameraThreadExecutor;
    boolean isCameraReady = false;
    boolean isTextureReady = false;

    @SuppressLint("NewApi")
    private void trySurfaceTexture() {
        // Nothing happens until the second of the two callbacks arrives. The flags are never
        // cleared, so a repeated callback repeats the hookup with the newest stored values.
        if (isCameraReady && isTextureReady) {
            if (mCamera != null) {
                try {
                    mRenderer.getCameraTexture().setOnFrameAvailableListener(mFrameAvailableListener);
                    mRenderer.setUpSurfaceTexture(mCamera);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }
            }
        }
    }

    public void onCameraReady(SurfaceTexture.OnFrameAvailableListener onFrameAvailableListener, Camera camera, Executor executor) {
        mFrameAvailableListener = onFrameAvailableListener;
        mCamera = camera;
        cameraThreadExecutor = executor;
        isCameraReady = true;
        trySurfaceTexture();
    }

    public void onTextureReady(BaseSurfaceRenderer renderer) {
        mRenderer = renderer;
        isTextureReady = true;
        trySurfaceTexture();
    }
}
