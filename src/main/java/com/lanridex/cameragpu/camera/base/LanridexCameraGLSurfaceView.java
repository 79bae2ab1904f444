/*
 * A camera GL surface view that installs a LanridexCameraSurfaceRenderer in both constructors and
 * forwards filter, beauty, layout, capture and photo requests to it. Each forwarder wraps the
 * renderer call in queueEvent, so the change runs later on the GL thread rather than on the
 * caller's thread. The view itself keeps only the chosen preview ratio and a video size derived
 * from the inherited preview dimensions. That size is recomputed on resumeAll.
 */
package com.lanridex.cameragpu.camera.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.AttributeSet;

import com.lanridex.cameragpu.bean.CameraFilterUseInfo;
import com.lanridex.cameragpu.camera.surfacerender.LanridexCameraSurfaceRenderer;

public class LanridexCameraGLSurfaceView extends CameraGLSurfaceView {
    private static final String TAG = "BeautyCameraGLSurfaceView";

    /**
     * Last ratio passed to setPreviewRatio. resumeAll reuses it to recompute the video size.
     */
    private ScreemSize mEnumPreviewRatio = ScreemSize.NO;
    /**
     * Defaults to 640x480 until updateVideoSize runs.
     */
    public int mVideoWidth = 640;
    public int mVideoHeight = 480;

    public LanridexCameraGLSurfaceView(Context context) {
        super(context);
        setRenderer(new LanridexCameraSurfaceRenderer(context, mCameraHandler));

    }

    public LanridexCameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRenderer(new LanridexCameraSurfaceRenderer(context, mCameraHandler));

    }

    /**
     * The instanceof guard turns the call into a no-op if mRender is any other renderer. The
     * queued Runnable changes renderer state only on the GL thread.
     */
    public void setSoftenLevel(final float softenLevel) {

        if (mRender instanceof LanridexCameraSurfaceRenderer) {
            queueEvent(new Runnable() {
                public void run() {
                    ((LanridexCameraSurfaceRenderer) mRender).setSoftenLevel(softenLevel);
                }
            });
        }
    }

    public void setNotchScreen(final boolean isNotchScreen) {
        if (mRender instanceof LanridexCameraSurfaceRenderer) {
            queueEvent(new Runnable() {
                public void run() {
                    ((LanridexCameraSurfaceRenderer) mRender).setNotchScreen(isNotchScreen);
                }
            });
        }
    }


    /**
     * Casts without a type check, so it relies on mRender being the renderer installed by the
     * constructors.
     */
    public void updateVideoFilterInfo(final CameraFilterUseInfo filterUseInfo) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                ((LanridexCameraSurfaceRenderer) mRender).updateVideoFilter(filterUseInfo);

            }
        });

    }


    public void takePicFilter(final String fileName) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                ((LanridexCameraSurfaceRenderer) mRender).takePhoto(fileName);
                // Asks for a frame after the photo request is recorded, so the renderer draws
                // again on the GL thread.
                requestRender();
            }
        });
    }


    @Override
    public void resumeAll() {
        super.resumeAll();

        // Runs after super.resumeAll, so it reads the preview size as it stands once the parent
        // has resumed.
        updateVideoSize(mEnumPreviewRatio);
    }

    /**
     * Copies the inherited preview size. For a 1:1 ratio the width shrinks to the height, so a
     * 1280x720 preview gives 720x720. The renderer is not told about the new size.
     */
    public void updateVideoSize(ScreemSize eRatio) {
        mVideoWidth = mCameraPreviewWidth;
        mVideoHeight = mCameraPreviewHeight;
        if (eRatio == ScreemSize.Screem_Size_1T1) {
            mVideoWidth = mVideoHeight;
        }
    }

    @Override
    public void setCaptureState(final EnumCameraShootState e) {
        super.setCaptureState(e);

        if (mRender instanceof LanridexCameraSurfaceRenderer) {
            queueEvent(new Runnable() {
                public void run() {
                    ((LanridexCameraSurfaceRenderer) mRender).setCaptureState(e);
                }
            });
        }
    }

    @Override
    public EnumCameraShootState getCaptureState() {
        return super.getCaptureState();
    }

    /**
     * Stored on the caller's thread, so getPreviewRatio and resumeAll see the new value even
     * before the queued event reaches the renderer. The video size is not recomputed here.
     */
    public void setPreviewRatio(final ScreemSize e) {
        mEnumPreviewRatio = e;
        if (mRender instanceof LanridexCameraSurfaceRenderer) {
            queueEvent(new Runnable() {
                public void run() {
                    ((LanridexCameraSurfaceRenderer) mRender).setPreviewRatio(e);
                }
            });
        }
    }

    public ScreemSize getPreviewRatio() {
        return mEnumPreviewRatio;
    }

    public void setBlurEnabled(final boolean blur) {

        if (mRender instanceof LanridexCameraSurfaceRenderer) {
            queueEvent(new Runnable() {
                public void run() {
                    ((LanridexCameraSurfaceRenderer) mRender).setBlurEnabled(blur);
                }
            });
        }
    }

    public void setSoftVirtualOpen(final boolean virtualOpen) {
        if (mRender instanceof LanridexCameraSurfaceRenderer) {
            queueEvent(new Runnable() {
                public void run() {
                    ((LanridexCameraSurfaceRenderer) mRender).setSoftVirtualOpen(virtualOpen);
                }
            });
        }
    }


    /**
     * Each component must be in 0 to 1; if any is outside, such as 255f, the whole call is dropped
     * silently. An exception from the renderer is printed on the GL thread and never reaches the
     * caller.
     */
    public void setVideoBgColor(final float red, final float g, final float b) {
        if (red < 0.0f || red > 1.0f || g < 0.0f || g > 1.0f || b < 0.0f || b > 1.0f) {
            return;
        }
        if (mRender instanceof LanridexCameraSurfaceRenderer) {
            queueEvent(new Runnable() {
                public void run() {
                    try {
                        ((LanridexCameraSurfaceRenderer) mRender).setVideoBgColor(red, g, b);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void setUIHight(final int bottomHight, final int topHight) {
        if (mRender instanceof LanridexCameraSurfaceRenderer) {
            queueEvent(new Runnable() {
                public void run() {
                    ((LanridexCameraSurfaceRenderer) mRender).setUIHight(bottomHight, topHight);

                }
            });
        }
    }


    /**
     * The callback is handed to the renderer only when the queued event runs, so any frame
     * rendered before that still uses the previous callback.
     */
    public void setRenderCallback(final BaseSurfaceRenderer.ISurfaceRenderCallback callback) {
        if (mRender instanceof LanridexCameraSurfaceRenderer) {
            queueEvent(new Runnable() {
                public void run() {
                    ((LanridexCameraSurfaceRenderer) mRender).setRenderCallback(callback);

                }
            });
        }
    }

    /**
     * Casts without a type check. The bitmap reference is captured by the queued event, so it must
     * stay usable until the GL thread runs it.
     */
    public void updateShapeMask(final boolean enable, final Bitmap maskBmp) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                ((LanridexCameraSurfaceRenderer) mRender).updateShapeMask(enable, maskBmp);
            }
        });
    }

    /**
     * Ignores the focus result. It only serves where a Camera.AutoFocusCallback must be supplied.
     */
    Camera.AutoFocusCallback mFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
        }
    };


}
