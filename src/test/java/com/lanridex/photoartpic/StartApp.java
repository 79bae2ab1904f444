/*
 * Runs as a single Robolectric test in several steps. It sets up the simulated device, picks an
 * intent by the photo system property, and launches that activity through setup. It then lets
 * queued main-looper and background work settle, and draws the decor view into a PNG under target.
 * The camera screen is the default; a non-empty photo path builds a PhotoEditActivity intent
 * carrying that path and filter position 0.
 */
package com.lanridex.photoartpic;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.lanridex.photoartpic.camera.PhotoEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does what Android does when the launcher icon is tapped, on a phone with storage
 * mounted, permissions granted and a front and a back camera, then saves a PNG of the screen.
 * With -Dphoto=FILE it opens the editor on that photo instead. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * With the xhdpi qualifier the density is 2, so the 360x640 dp screen is drawn at about
     * 720x1280 pixels.
     */
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before launch, so the activity's permission check passes without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // cameraInfo sets only the facing; orientation stays at its default 0.
        ShadowCamera.addCameraInfo(0, cameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK));
        ShadowCamera.addCameraInfo(1, cameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT));

        // An empty default selects the camera screen.
        String photo = System.getProperty("photo", "");
        Intent intent;
        String name;
        if (photo.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            name = "camera-screen.png";
        } else {
            intent = new Intent(app, PhotoEditActivity.class);
            intent.putExtra(PhotoEditActivity.PHOTO_SAVEPATH, new File(photo).getAbsolutePath());
            intent.putExtra(PhotoEditActivity.SELETED_FILTTER_POSITION, 0);
            name = "editor-screen.png";
        }
        // The class is taken from the intent's component, the same way for both screens.
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // Glide decodes the strip's images in the background and sets them on the main looper
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Twenty rounds give about 2 s of looper time and 1 s of real time; the real sleep
            // lets background threads finish, since idling moves only the looper clock.
            Thread.sleep(50);
        }

        View screen = activity.getWindow().getDecorView();
        // Sized from the decor view, which setup has already measured and laid out.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // Relative to the working directory, which is the project root under mvn, so the file
        // lands in its target folder.
        File out = new File("target", name).getAbsoluteFile();
        // Creates target on a clean checkout, where it may not exist yet.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            shot.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Screen saved: " + out);
    }

    private static Camera.CameraInfo cameraInfo(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        return info;
    }
}
