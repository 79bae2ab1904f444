/*
 * Writes a photo into the app's cache directory whose top half is TOP_COLOR and whose bottom half
 * is BOTTOM_COLOR. It then starts PhotoEditActivity on that file under Robolectric, passing the
 * path and the filter position as intent extras. Storage permission and a mounted external-storage
 * state are set first. idle moves the main looper's clock forward so that posted and delayed work
 * has run before a test reads views. writePhoto must come before open, since open only passes the
 * file's path.
 */
package com.lanridex.photoartpic.camera;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens PhotoEditActivity as CameraActivity.handleTakePhoto does, on a photo made here: its top
 * half is TOP_COLOR and its bottom half BOTTOM_COLOR.
 */
public class EditorTestSupport {
    public static final int TOP_COLOR = Color.rgb(200, 80, 40);
    public static final int BOTTOM_COLOR = Color.rgb(40, 120, 200);

    public static File writePhoto(int width, int height) throws IOException {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint();
        paint.setColor(TOP_COLOR);
        // The split falls at height / 2 as a float, so an 80-pixel-high photo changes colour at
        // row 40 and an odd height splits mid-row.
        canvas.drawRect(0, 0, width, height / 2f, paint);
        paint.setColor(BOTTOM_COLOR);
        canvas.drawRect(0, height / 2f, width, height, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps JPEG loss small, which the few-level colour tolerances in the
            // tests rely on.
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    public static ActivityController<PhotoEditActivity> open(File photo, int filterPosition) {
        // Both the permission and the storage state are set before setup(), so they already hold
        // when the activity's lifecycle methods run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditActivity.class);
        intent.putExtra(PhotoEditActivity.PHOTO_SAVEPATH, photo.getAbsolutePath());
        intent.putExtra(PhotoEditActivity.SELETED_FILTTER_POSITION, filterPosition);
        // setup() runs create, start, resume and visible, and the 400 ms idle lets work posted
        // during them finish.
        ActivityController<PhotoEditActivity> controller = Robolectric.buildActivity(PhotoEditActivity.class, intent).setup();
        idle(400);
        return controller;
    }

    /**
     * Runs the main looper's clock forward, so animations and delayed posts finish.
     */
    public static void idle(long millis) {
        // idleFor runs every main-looper task whose due time falls within the window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
