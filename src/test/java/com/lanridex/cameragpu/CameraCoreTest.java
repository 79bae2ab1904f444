/*
 * Robolectric tests of the camera library's core pieces. They cover the surface renderer's photo
 * capture, the GL surface view's open, preview sizing, flash, shutter and switch path, the
 * display-orientation helper, and the path taken when no camera faces the requested way. Shadow
 * cameras are registered with ShadowCamera before a view resumes. A dynamic proxy records every
 * callback into one list that each test checks for content or order.
 */
package com.lanridex.cameragpu;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaActionSound;

import com.lanridex.cameragpu.camera.base.BaseSurfaceRenderer;
import com.lanridex.cameragpu.camera.base.CameraGLSurfaceView;
import com.lanridex.cameragpu.camera.base.CameraUtils;
import com.lanridex.cameragpu.camera.base.LanridexCameraGLSurfaceView;
import com.lanridex.cameragpu.camera.surfacerender.LanridexCameraSurfaceRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaActionSound;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraCoreTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance per test, so each test starts with an empty record.
     */
    private final List<String> calls = new ArrayList<>();

    /** Records every callback of the view and the renderer as "name" or "name:booleanArg". */
    private Object callbacks() {
        // One proxy implements all three callback interfaces, so the same object can be cast and
        // installed as operate, capture and render callback.
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{
                CameraGLSurfaceView.ICameraOperateCallback.class, CameraGLSurfaceView.ICameraCaptureCallback.class,
                BaseSurfaceRenderer.ISurfaceRenderCallback.class}, (proxy, m, args) -> {
            // Example: onPrepareTakePhoto(true) is stored as "onPrepareTakePhoto:true"; calls with
            // no arguments or a non-Boolean first argument are stored by name alone.
            calls.add(m.getName() + (args != null && args[0] instanceof Boolean ? ":" + args[0] : ""));
            return null;
        });
    }

    private static void addCamera(int id, int facing) {
        addCamera(id, facing, 0);
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        // Lets the shadow camera turn its own shutter sound off, which the shutter assertion in
        // the second test depends on.
        info.canDisableShutterSound = true;
        ShadowCamera.addCameraInfo(id, info);
    }

    private LanridexCameraGLSurfaceView view() {
        LanridexCameraGLSurfaceView view = new LanridexCameraGLSurfaceView(context);
        Object cb = callbacks();
        view.setCameraOperateCallBack((CameraGLSurfaceView.ICameraOperateCallback) cb);
        view.setCameraCaptureCallBack((CameraGLSurfaceView.ICameraCaptureCallback) cb);
        return view;
    }

    @Test
    public void rendererWritesTheRequestedFrameOnceAsJpegOfTheViewport() {
        LanridexCameraSurfaceRenderer renderer = new LanridexCameraSurfaceRenderer(context,
                new CameraGLSurfaceView.CameraSurfaceViewHandler(null));
        renderer.setRenderCallback((BaseSurfaceRenderer.ISurfaceRenderCallback) callbacks());
        renderer.setIncomingSize(640, 480);
        File file = new File(context.getCacheDir(), "capture.jpg");
        // The photo is requested before the surface exists; the file is written on a later drawn
        // frame, and the second onDrawFrame checks it is written only once, as only one callback
        // is recorded.
        renderer.takePhoto(file.getPath());
        renderer.onSurfaceCreated(null, null);
        // A 48x64 viewport, so the JPEG must be 48 wide and 64 high even though incoming frames
        // are 640x480.
        renderer.onSurfaceChanged(null, 48, 64);
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Reads only the bounds and MIME type, without decoding pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), opts);
        assertEquals("image/jpeg", opts.outMimeType);
        assertEquals(48, opts.outWidth);
        assertEquals(64, opts.outHeight);
        assertEquals(Arrays.asList("screenCapturedBitmap:true"), calls);
    }

    @Test
    public void viewOpensTheFrontCameraLightsShootsAndSwitches() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        LanridexCameraGLSurfaceView view = view();
        view.initCameraPreviewSize(480, 800);
        view.setIsFrontFacing(true);
        view.setSoundOn(true);
        // Resuming opens camera 1 because front facing was requested, and starts its preview.
        view.resumeAll();
        Camera front = view.getCamera();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(front).isPreviewing());
        // 5:3 has no match among 320x240 and 640x480: the size nearest the screen's width is taken.
        assertEquals(640, front.getParameters().getPreviewSize().width);
        // The view's video size follows the chosen preview size.
        assertEquals(640, view.mVideoWidth);
        assertEquals(480, view.mVideoHeight);

        Camera.Parameters params = front.getParameters();
        // Declares off and torch as supported so the "on" request can be met by the torch mode.
        shadowOf(params).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        front.setParameters(params);
        view.setCameraFlashlight("on");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, front.getParameters().getFlashMode());

        view.takePhoto();
        assertTrue(view.getIsTakingPhoto());
        assertTrue(calls.containsAll(Arrays.asList("onPrepareTakePhoto:true", "handleTakePhoto")));
        // The camera's own shutter sound is off and exactly one MediaActionSound shutter click is
        // played instead, because sound was turned on.
        assertFalse(shadowOf(front).isShutterSoundEnabled());
        assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));

        // Switching releases the front camera, opens back camera 0 and ends with the
        // switchCameraFinish callback.
        view.switchCamera();
        assertTrue(shadowOf(front).isReleased());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(view.getCamera()).isPreviewing());
        assertFalse(view.isFrontFacing());
        assertEquals("switchCameraFinish", calls.get(calls.size() - 1));
    }

    @Test
    public void displayOrientationIsReadFromTheCameraFacingTheChosenWay() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        // A second back camera with orientation 0 shows that the back lookup returns camera 0's 90
        // rather than the last back camera's value.
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_BACK, 0);
        addCamera(2, Camera.CameraInfo.CAMERA_FACING_FRONT, 90);
        // The activity supplies the display whose rotation enters the result.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // the front camera is mirrored: (360 - 90) % 360
        assertEquals(270, CameraUtils.getCameraDisplayOrientation(activity, true));
        assertEquals(90, CameraUtils.getCameraDisplayOrientation(activity, false));
    }

    @Test
    public void cameraThatCannotOpenIsReportedAndLeavesNoCamera() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        LanridexCameraGLSurfaceView view = view();
        // Only a back camera exists, so asking for the front one cannot open any camera.
        view.setIsFrontFacing(true);
        view.resumeAll();
        assertNull(view.getCamera());
        // The failure is the only callback: no preview or capture callbacks follow.
        assertEquals(Arrays.asList("onCameraOpenFailed"), calls);
        view.takePhoto();
        // With no camera, takePhoto starts nothing.
        assertFalse(view.getIsTakingPhoto());
    }
}
