/*
 * Camera preview on a GLSurfaceView: the UI thread opens and configures the legacy Camera, while
 * the BaseSurfaceRenderer on the GL thread owns the texture the frames land in. The two meet in
 * SurfaceTextureUtil. openCamera reports the camera with onCameraReady, and the renderer's
 * MSG_TEXTURE_READY, passed through CameraSurfaceViewHandler, reports the texture with
 * onTextureReady. Settings reach the renderer through queueEvent, so they apply on the GL thread
 * in the order sent. setRenderer must come before resumeAll, pauseAll or any setting that queues
 * work for mRender.
 */
package com.lanridex.cameragpu.camera.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaActionSound;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.lanridex.cameragpu.camera.util.SurfaceTextureUtil;
import com.lanridex.cameragpu.utils.Rotation;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * GL preview of the camera. The camera is driven on the UI thread; the renderer runs on the GL
 * thread and draws when the camera delivers a frame (or when asked).
 */
public class CameraGLSurfaceView extends GLSurfaceView implements SurfaceTexture.OnFrameAvailableListener {

    /**
     * Set by setRenderer; every queued lambda calls through it.
     */
    protected BaseSurfaceRenderer mRender;
    protected final CameraSurfaceViewHandler mCameraHandler;
    /**
     * The size last passed to the renderer as the incoming frame size: the wanted size until the
     * camera's preview size is chosen.
     */
    protected int mCameraPreviewWidth;
    protected int mCameraPreviewHeight;

    /**
     * Non-null only while a camera is open; openCamera and releaseCamera keep it so.
     */
    private Camera mCamera;
    /**
     * Joins "camera open" and "texture ready"; a new one after each pause, as the texture is freed.
     */
    private SurfaceTextureUtil mSurfaceTextureUtil = new SurfaceTextureUtil();
    private final MediaActionSound mShutterSound = new MediaActionSound();
    private boolean mIsFrontFacing;
    private EnumCameraShootState mCaptureState = EnumCameraShootState.TAKE_PHOTO;
    /**
     * The landscape size wanted for the preview, after initCameraPreviewSize has swapped it; it is
     * passed to CameraUtils.getOptimalSize.
     */
    private int mWantedPreviewWidth;
    private int mWantedPreviewHeight;
    private int mDisplayOrientation;
    private boolean mSoundOn;
    /**
     * False where the camera's own shutter sound cannot be turned off; it then plays by itself.
     */
    private boolean mCameraSoundOff;
    private boolean mUseAutoFocus;
    /**
     * takePhoto sets it; clearing it is left to callers, through setIsTakingPhoto.
     */
    private boolean mIsTakingPhoto;
    private Camera.AutoFocusMoveCallback mAutoFocusMoveCallback;
    private ICameraOperateCallback mOperateCallback;
    private ICameraCaptureCallback mCaptureCallback;
    /**
     * Counts frames since mFpsStartTime. Because mFpsStartTime starts at 0, the first frame closes
     * a window at once and counting starts from there.
     */
    private int mFrameCount;
    private long mFpsStartTime;

    public CameraGLSurfaceView(Context context) {
        this(context, null);
    }

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A GLES 2.0 context, matching the GLES20 calls of the renderer and filters; it has to be
        // set before setRenderer.
        setEGLContextClientVersion(2);
        // The handler posts to the main looper, whichever thread builds the view.
        mCameraHandler = new CameraSurfaceViewHandler(this);
    }

    /**
     * Keeps the renderer and draws only on request: each camera frame asks for one.
     */
    @Override
    public void setRenderer(Renderer renderer) {
        super.setRenderer(renderer);
        // The cast fails for a renderer not based on BaseSurfaceRenderer, after GLSurfaceView has
        // already taken it.
        mRender = (BaseSurfaceRenderer) renderer;
        // setRenderMode needs the GL thread that super.setRenderer starts, so it comes after it.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // requestRender may be called from any thread; the renderer then latches the frame in
        // onDrawFrame.
        requestRender();
        mFrameCount++;
        long now = SystemClock.elapsedRealtime();
        // Example: 30 frames within one second give onFpsCount(30) on the frame that reaches 1000
        // ms, and then the count restarts.
        if (now - mFpsStartTime >= 1000) {
            if (mOperateCallback != null) {
                mOperateCallback.onFpsCount(mFrameCount);
            }
            mFrameCount = 0;
            mFpsStartTime = now;
        }
    }

    /**
     * Resumes the view and opens the chosen camera with its preview running; the preview reaches
     * the screen once the renderer's texture is ready. A camera that is already open is kept.
     */
    public void resumeAll() {
        // onResume restarts the GL thread first, so a new surface can make the texture that the
        // opened camera will be joined to.
        onResume();
        if (mCamera == null) {
            openCamera();
        }
    }

    public void pauseAll() {
        // The camera stops before the texture is freed, so it no longer writes into a released
        // SurfaceTexture.
        releaseCamera();
        // A fresh joiner forgets the old camera and texture, so the next resume waits for both
        // again.
        mSurfaceTextureUtil = new SurfaceTextureUtil();
        queueEvent(() -> mRender.notifyPausing());
        onPause();
    }

    /**
     * Opens the camera facing the chosen way, with the preview size for the screen, focus and
     * flash set, and starts its preview. On failure onCameraOpenFailed is called and there is no
     * camera.
     */
    private void openCamera() {
        int facing = mIsFrontFacing ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            // The loop stops at the first camera with the wanted facing, because its condition
            // also tests mCamera.
            for (int i = 0; i < Camera.getNumberOfCameras() && mCamera == null; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    mCamera = Camera.open(i);
                }
            }
            if (mCamera == null) {
                // Thrown into the catch below, so a device without that facing ends like any other
                // open failure.
                throw new RuntimeException("no camera with facing " + facing);
            }
            Camera.Parameters params = mCamera.getParameters();
            // When no size comes back, the camera keeps its default preview size and the renderer
            // keeps the wanted size.
            Camera.Size size = CameraUtils.getOptimalSize(params.getSupportedPreviewSizes(), mWantedPreviewWidth, mWantedPreviewHeight);
            if (size != null) {
                params.setPreviewSize(size.width, size.height);
                setCameraPreviewSize(size.width, size.height);
            }
            List<String> focusModes = params.getSupportedFocusModes();
            // Continuous-picture focus is preferred, then auto; with neither, or with autofocus
            // off, the camera's focus mode is left as it is.
            if (mUseAutoFocus && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (mUseAutoFocus && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            // The flash starts off; setFlashMode leaves it alone when the camera lacks that mode.
            setFlashMode(params, Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(params);
            mCamera.setAutoFocusMoveCallback(mAutoFocusMoveCallback);
            mCamera.setDisplayOrientation(mDisplayOrientation);
            // The camera's own shutter sound is turned off; takePhoto plays one when sound is on.
            mCameraSoundOff = CameraUtils.tryDisableShutterSound(info, mCamera);
            mCamera.startPreview();
        } catch (RuntimeException e) {
            // Releasing leaves mCamera null, so resumeAll will try again and takePhoto does
            // nothing.
            releaseCamera();
            if (mOperateCallback != null) {
                mOperateCallback.onCameraOpenFailed("open camera failed", e);
            }
            return;
        }
        // Reached only when the camera opened and its preview started.
        if (mOperateCallback != null) {
            mOperateCallback.onInitCamFlashModeFinished();
        }
        // mCameraHandler::post is handed over as the way to run a Runnable on the main looper;
        // this is the last step, once the camera is fully set up.
        mSurfaceTextureUtil.onCameraReady(this, mCamera, mCameraHandler::post);
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // stopPreview comes before release; nulling the field lets the next open start over.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Takes the screen size (portrait); the camera's preview size is chosen for it when the camera
     * opens. Until then the screen's landscape size stands for it.
     */
    public void initCameraPreviewSize(int width, int height) {
        // The screen is portrait and camera sizes are landscape, so width and height swap: 1080 x
        // 1920 becomes 1920 x 1080.
        mWantedPreviewWidth = height;
        mWantedPreviewHeight = width;
        setCameraPreviewSize(mWantedPreviewWidth, mWantedPreviewHeight);
    }

    private void setCameraPreviewSize(final int width, final int height) {
        mCameraPreviewWidth = width;
        mCameraPreviewHeight = height;
        // The fields change at once on the calling thread; the renderer gets these final values
        // later, on the GL thread.
        queueEvent(() -> mRender.setIncomingSize(width, height));
    }

    public void setSurfaceContainerSize(final int width, final int height) {
        // The renderer applies the size later on the GL thread, while the callback below runs now,
        // before that.
        queueEvent(() -> mRender.setSurfaceContainerSize(width, height));
        if (mOperateCallback != null) {
            mOperateCallback.handleSetSurfaceContainerSize();
        }
    }

    public void setCaptureState(EnumCameraShootState state) {
        mCaptureState = state;
    }

    public EnumCameraShootState getCaptureState() {
        return mCaptureState;
    }

    /**
     * Takes effect when the camera opens next.
     */
    public void setIsFrontFacing(boolean isFrontFacing) {
        mIsFrontFacing = isFrontFacing;
    }

    public boolean isFrontFacing() {
        return mIsFrontFacing;
    }

    public void switchCamera() {
        // If the new open fails, mIsFrontFacing stays flipped, mCamera is null, and
        // switchCameraFinish still follows onCameraOpenFailed.
        releaseCamera();
        mIsFrontFacing = !mIsFrontFacing;
        openCamera();
        if (mOperateCallback != null) {
            mOperateCallback.switchCameraFinish();
        }
    }

    public Camera getCamera() {
        return mCamera;
    }

    public void startPreview() {
        // Needed after takePicture, which stops the preview; does nothing without a camera.
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    /**
     * Degrees for Camera.setDisplayOrientation; takes effect when the camera opens next.
     */
    public void setCamDisplayOrientation(int degrees) {
        mDisplayOrientation = degrees;
    }

    public void setRotation(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
        queueEvent(() -> mRender.setRotation(rotation, flipHorizontal, flipVertical));
    }

    public void setRotation(boolean flipHorizontal, boolean flipVertical) {
        setRotation(Rotation.NORMAL, flipHorizontal, flipVertical);
    }

    /**
     * "on" or "off". On means the torch: the photo kept is the filtered preview frame, so the light
     * must be on while previewing, not only when the camera takes its picture.
     */
    public void setCameraFlashlight(String state) {
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            // Any state other than "on" turns the light off; a mode the camera lacks leaves the
            // flash unchanged, and without a camera nothing happens.
            setFlashMode(params, "on".equals(state) ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(params);
        }
    }

    private static void setFlashMode(Camera.Parameters params, String mode) {
        // getSupportedFlashModes returns null for a camera without a flash, hence the null check.
        List<String> modes = params.getSupportedFlashModes();
        if (modes != null && modes.contains(mode)) {
            params.setFlashMode(mode);
        }
    }

    public void setSoundOn(boolean soundOn) {
        mSoundOn = soundOn;
    }

    /**
     * Takes effect when the camera opens next.
     */
    public void setUseAutoFocus(boolean useAutoFocus) {
        mUseAutoFocus = useAutoFocus;
    }

    public void setAutoFocusCallBack(Camera.AutoFocusMoveCallback callback) {
        mAutoFocusMoveCallback = callback;
    }

    public void setCameraOperateCallBack(ICameraOperateCallback callback) {
        mOperateCallback = callback;
    }

    public void setCameraCaptureCallBack(ICameraCaptureCallback callback) {
        mCaptureCallback = callback;
    }

    public boolean getIsTakingPhoto() {
        return mIsTakingPhoto;
    }

    public void setIsTakingPhoto(boolean isTakingPhoto) {
        mIsTakingPhoto = isTakingPhoto;
    }

    /**
     * Marks a photo in progress and has the camera take it, with the shutter sound when sound is
     * on; the preview stops until startPreview.
     */
    public void takePhoto() {
        if (mCamera == null) {
            return;
        }
        setIsTakingPhoto(true);
        if (mCaptureCallback != null) {
            mCaptureCallback.onPrepareTakePhoto(mIsFrontFacing);
        }
        // The first lambda is the shutter callback, and this sound plays only when the camera's
        // own sound is off, so a click is never doubled. No raw data is asked for; the JPEG bytes
        // go to handleTakePhoto.
        mCamera.takePicture(() -> {
            if (mSoundOn && mCameraSoundOff) {
                mShutterSound.play(MediaActionSound.SHUTTER_CLICK);
            }
        }, null, (data, camera) -> {
            if (mCaptureCallback != null) {
                mCaptureCallback.handleTakePhoto(data);
            }
        });
    }

    /**
     * Brings the renderer's messages (sent from the GL thread) to the view on the UI thread.
     */
    public static class CameraSurfaceViewHandler extends Handler {
        static final int MSG_TEXTURE_READY = 1;
        /**
         * Weak, so a queued message does not keep a detached view alive.
         */
        private final WeakReference<CameraGLSurfaceView> mView;

        public CameraSurfaceViewHandler(CameraGLSurfaceView view) {
            super(Looper.getMainLooper());
            mView = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            CameraGLSurfaceView view = mView.get();
            if (view != null && msg.what == MSG_TEXTURE_READY) {
                // mSurfaceTextureUtil is read when the message is handled, so the renderer goes to
                // whichever joiner is current at that moment.
                view.mSurfaceTextureUtil.onTextureReady((BaseSurfaceRenderer) msg.obj);
            }
        }
    }

    public enum ScreemSize {
        NO, Screem_Size_1T1, Screem_Size_16t9, Screem_Size_4T3, Screem_Size_FULL
    }

    public enum EnumCameraShootState {
        TAKE_PHOTO
    }

    public interface ICameraOperateCallback {
        void onCameraOpenFailed(String message, Exception e);

        void onInitCamFlashModeFinished();

        void switchCameraFinish();

        /**
         * Called from onFrameAvailable with the number of frames in the last window of at least
         * one second.
         */
        void onFpsCount(int fps);

        void handleSetSurfaceContainerSize();
    }

    public interface ICameraCaptureCallback {
        void handleTakePhoto(byte[] data);

        /**
         * Receives whether the front camera is in use when the photo starts.
         */
        void onPrepareTakePhoto(boolean flip);

        void glFinishRead();

        void handleTakePhotoWithRotate(Bitmap rotateBmp);
    }
}
