/*
 * Checks that the manifest's launcher intent resolves to CameraActivity, and that starting it
 * through the full create, start and resume setup shows the camera preview view and all six
 * control buttons.
 */
package com.lanridex.photoartpic;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lanridex.cameragpu.camera.base.LanridexCameraGLSurfaceView;
import com.lanridex.photoartpic.camera.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsTheCameraScreenWithItsControls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Read from the packaged manifest, so the test fails if the launcher entry points at
        // another activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(CameraActivity.class.getName(), launch.getComponent().getClassName());

        // The class is loaded from the intent's component name, as the system would, rather than
        // naming CameraActivity directly.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        assertTrue(activity.findViewById(R.id.camera_surfaceview) instanceof LanridexCameraGLSurfaceView);
        for (int id : new int[]{R.id.iv_camera, R.id.iv_filter, R.id.iv_camera_switch,
                R.id.iv_camera_flash, R.id.iv_camera_size, R.id.iv_filter_progress}) {
            // isShown also needs every ancestor to be visible, so a control inside a hidden panel
            // fails here.
            assertTrue(activity.findViewById(id).isShown());
        }
    }
}
