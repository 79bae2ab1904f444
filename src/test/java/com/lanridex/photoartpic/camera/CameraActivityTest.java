/*
 * Robolectric tests of CameraActivity driven through its views: permissions, filter and ratio
 * strips, beauty bar, shape masks, flash, camera switch, tap and sensor focus, and the shutter.
 * Each test registers back camera 0 and front camera 1. open() then grants or denies permissions,
 * builds the activity and idles past its start-up focus. Renderer state lives on the GL thread, so
 * gl() first queues a latch there, letting earlier queued work finish, then reads renderer fields
 * by reflection. The main-looper clock moves only through idle(), so animations, hide delays and
 * the focus lock are stepped explicitly.
 */
package com.lanridex.photoartpic.camera;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanridex.cameragpu.camera.base.CameraGLSurfaceView.ScreemSize;
import com.lanridex.cameragpu.camera.base.LanridexCameraGLSurfaceView;
import com.lanridex.photoartpic.R;
import com.lanridex.photoartpic.base.App;
import com.lanridex.photoartpic.utils.SensorControler;
import com.lanridex.photoartpic.views.FocusImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.hardware.Camera.Parameters.FLASH_MODE_OFF;
import static android.hardware.Camera.Parameters.FLASH_MODE_TORCH;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<CameraActivity> controller;
    private CameraActivity activity;
    private LanridexCameraGLSurfaceView preview;

    @Before
    public void setUp() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Process-wide caches outlive a test, while each test has a fresh application and storage.
        setStatic(SensorControler.class, "mInstance");
        setStatic(App.class, "cameraPhotoDir");
    }

    @Test
    public void deniedPermissionsOpenNoCameraAndGrantingThemOpensTheFrontOneAtOneToOne() throws Exception {
        open(false);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{CAMERA, WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // Camera granted but storage denied still opens nothing; both permissions are needed.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        assertNull(preview.getCamera());
        // an interrupted request answers with empty arrays
        activity.onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
        assertNull(preview.getCamera());

        // Only when both are granted does the front camera open and start its preview.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(preview.getCamera()).isPreviewing());
        // The screen starts at a 1:1 preview ratio.
        assertEquals(ScreemSize.Screem_Size_1T1, gl("mEnumPreviewRatio"));
    }

    @Test
    public void tappingAFilterHandsItsLookupTableToTheRendererAndShowsItsName() throws Exception {
        open(true);
        RecyclerView strip = openList(R.id.iv_filter, R.id.hl_filter);
        // A translation of 0 means the strip has slid fully into view within the 400 ms that
        // openList idles.
        assertEquals(0f, strip.getTranslationY(), 0.5f);
        // Position 3 loads the first filter asset, and the shown name is the position written with
        // two digits.
        pick(strip, 3);
        // The renderer's table must equal the asset's 512x512 pixels exactly.
        assertArrayEquals(assetPixels("filter/camera_filter_1.png"), (int[]) field(gl("lookupFilter"), "table"));
        TextView name = activity.findViewById(R.id.tv_filter_name);
        assertTrue(name.isShown());
        assertEquals("03", name.getText().toString());
        // The name label hides again within 900 ms.
        idle(900);
        assertFalse(name.isShown());

        // Position 0 clears the lookup filter entirely.
        pick(strip, 0);
        assertNull(gl("lookupFilter"));
    }

    @Test
    public void draggingTheBeautyBarSetsTheSoftenLevel() throws Exception {
        open(true);
        activity.findViewById(R.id.iv_filter_progress).performClick();
        idle(600);
        View bar = activity.findViewById(R.id.mBeautySeekBar);
        assertTrue(bar.isShown());
        float w = bar.getWidth();
        // Down at the middle, then a drag to a quarter of the width: the level ends at 0.25, so it
        // follows the final x as a fraction of the width, not the drag distance.
        touch(bar, MotionEvent.ACTION_DOWN, w / 2, 10);
        touch(bar, MotionEvent.ACTION_MOVE, w / 4, 10);
        touch(bar, MotionEvent.ACTION_UP, w / 4, 10);
        assertEquals(0.25f, (Float) gl("mSoftLevel"), 1e-4f);
    }

    @Test
    public void ratiosSetTheRatioAndIconAndShapesInstallAMaskThatSwipesRecolour() throws Exception {
        open(true);
        View screen = activity.findViewById(R.id.main_screem);
        // Before any shape is chosen a swipe changes nothing, as no mask exists yet.
        swipe(screen, 40, 300, 40, 100);
        assertNull(gl("mMaskBmp"));

        RecyclerView sizes = openList(R.id.iv_camera_size, R.id.hl_screem_size);
        // Position 1 is the 4:3 ratio, with its own icon and no shape mask.
        pick(sizes, 1);
        assertEquals(ScreemSize.Screem_Size_4T3, gl("mEnumPreviewRatio"));
        assertEquals(R.drawable.icon_camera_size_4t3, iconRes(R.id.iv_camera_size));
        assertFalse((Boolean) gl("mEnableShapeMask"));

        // Position 4 is the heart shape: it forces 1:1, installs a mask and starts it white.
        pick(sizes, 4);
        assertEquals(ScreemSize.Screem_Size_1T1, gl("mEnumPreviewRatio"));
        assertEquals(R.drawable.icon_iv_camera_size_heart, iconRes(R.id.iv_camera_size));
        assertTrue((Boolean) gl("mEnableShapeMask"));
        assertEquals(Color.WHITE, maskColor());
        // one touch steps one colour however far it goes: up to the next, down to the previous
        swipe(screen, 40, 300, 40, 100);
        assertEquals(Color.parseColor("#FF9A9E"), maskColor());
        // A downward swipe of 200 px steps back one colour, to white.
        swipe(screen, 40, 200, 40, 400);
        assertEquals(Color.WHITE, maskColor());
    }

    @Test
    public void flashTogglesTheTorchAndIconOnTheBackCameraOnly() throws Exception {
        open(true);
        // The front camera is open first; even with the torch offered, a flash tap leaves it off.
        Camera front = torch();
        tap(R.id.iv_camera_flash);
        assertEquals(FLASH_MODE_OFF, front.getParameters().getFlashMode());
        assertEquals(R.drawable.icon_closeflash, iconRes(R.id.iv_camera_flash));

        // After switching, camera 0 is open, and the same taps toggle the torch on, then off, with
        // the icon following.
        tap(R.id.iv_camera_switch);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        Camera back = torch();
        tap(R.id.iv_camera_flash);
        assertEquals(FLASH_MODE_TORCH, back.getParameters().getFlashMode());
        assertEquals(R.drawable.icon_camera_flash, iconRes(R.id.iv_camera_flash));
        tap(R.id.iv_camera_flash);
        assertEquals(FLASH_MODE_OFF, back.getParameters().getFlashMode());
        assertEquals(R.drawable.icon_closeflash, iconRes(R.id.iv_camera_flash));
    }

    @Test
    public void switchingKeepsTheFilterAndResetsTheFlashAtTheFront() throws Exception {
        open(true);
        // Sets up the back camera with the torch lit and filter 3 before switching to the front.
        tap(R.id.iv_camera_switch);
        torch();
        tap(R.id.iv_camera_flash);
        pick(openList(R.id.iv_filter, R.id.hl_filter), 3);

        tap(R.id.iv_camera_switch);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(preview.getCamera()).isPreviewing());
        // The filter survives the switch while the flash icon returns to off.
        assertArrayEquals(assetPixels("filter/camera_filter_1.png"), (int[]) field(gl("lookupFilter"), "table"));
        assertEquals(R.drawable.icon_closeflash, iconRes(R.id.iv_camera_flash));
        // back again: the first tap turns the flash on, as it was reset
        tap(R.id.iv_camera_switch);
        Camera back = torch();
        tap(R.id.iv_camera_flash);
        assertEquals(FLASH_MODE_TORCH, back.getParameters().getFlashMode());
    }

    @Test
    public void aTouchClosesThePanelAndFocusesThereShowingTheOutcomeThenLocksFor1500ms() throws Exception {
        open(true);
        RecyclerView strip = openList(R.id.iv_filter, R.id.hl_filter);
        View screen = activity.findViewById(R.id.main_screem);
        FocusImageView mark = activity.findViewById(R.id.focusImageView);
        ShadowCamera camera = shadowOf(preview.getCamera());
        Camera.Parameters params = preview.getCamera().getParameters();
        shadowOf(params).setMaxNumFocusAreas(1);
        preview.getCamera().setParameters(params);
        // A tap is a swipe of zero length.
        swipe(screen, 100, 200, 100, 200);
        idle(400);
        // The tap also slides the open filter strip out of view, to -108 dp.
        assertEquals(-108 * app.getResources().getDisplayMetrics().density, strip.getTranslationY(), 0.5f);
        assertTrue(camera.hasRequestedAutoFocus());
        // the tap in the camera's -1000..1000 area range, mirrored for the front camera
        Rect area = preview.getCamera().getParameters().getFocusAreas().get(0).rect;
        Display display = activity.getWindowManager().getDefaultDisplay();
        // For example, on a 320 px wide display x = 100 maps to 1000 - 2000 * 100 / 320 = 1000 -
        // 625 = 375.
        assertEquals(1000 - 2000 * 100 / display.getWidth(), area.centerX(), 2);
        assertEquals(2000 * 200 / display.getHeight() - 1000, area.centerY(), 2);
        assertTrue(mark.isShown());
        assertEquals(100f, mark.getX() + mark.getWidth() / 2f, 0.5f);
        assertEquals(200f, mark.getY() + mark.getHeight() / 2f, 0.5f);
        // The ring is white while focus is pending, then green on success and red on failure.
        assertEquals(Color.WHITE, ringColor(mark));
        camera.invokeAutoFocusCallback(true, preview.getCamera());
        assertEquals(Color.GREEN, ringColor(mark));
        // The mark hides within 1050 ms of the result.
        idle(1050);
        assertFalse(mark.isShown());

        swipe(screen, 150, 300, 150, 300);
        idle(10);
        // The lock counts from the first tap: 400 + 1050 + 10 = 1460 ms is still locked, so no
        // focus is asked.
        assertFalse(camera.hasRequestedAutoFocus());
        idle(100);
        swipe(screen, 150, 300, 150, 300);
        idle(10);
        // At 1560 ms the 1500 ms lock has passed, and a tap asks for focus again.
        assertTrue(camera.hasRequestedAutoFocus());
        camera.invokeAutoFocusCallback(false, preview.getCamera());
        assertEquals(Color.RED, ringColor(mark));
    }

    @Test
    public void theSensorAsksForFocusAtTheCentreOnceThePhoneMovedAndSettled() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        open(true);
        ShadowCamera camera = shadowOf(preview.getCamera());
        // Each row is an x acceleration and a timestamp in ms; focus is asked only after the
        // fourth event, once the jump to 3 has been followed by readings that stay still.
        float[][] moves = {{0, 0}, {3, 100}, {3, 400}, {3, 700}};
        for (float[] m : moves) {
            assertFalse(camera.hasRequestedAutoFocus());
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{m[0], 0, 9.8f}).setTimestamp((long) m[1] * 1000000L).build());
            idle(10);
        }
        assertTrue(camera.hasRequestedAutoFocus());
        FocusImageView mark = activity.findViewById(R.id.focusImageView);
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        float dp = app.getResources().getDisplayMetrics().density;
        assertEquals(width / 2, mark.getX() + mark.getWidth() / 2f, 1f);
        // For example, at density 1 on a 320 px wide display the mark's centre is 25 + (320 + 64)
        // / 2 = 217 px down.
        assertEquals(Math.round(25 * dp) + (width + Math.round(64 * dp)) / 2, mark.getY() + mark.getHeight() / 2f, 1f);

        // Stopping unregisters the sensor listener, and starting registers it again.
        controller.pause().stop();
        assertFalse(shadowOf(sensors).hasListener(SensorControler.getInstance()));
        controller.start();
        assertTrue(shadowOf(sensors).hasListener(SensorControler.getInstance()));
    }

    @Test
    public void theShutterSavesToDcimCameraAndOpensTheEditorOrSaysNoSdcard() throws Exception {
        open(true);
        // Storage is unmounted after the screen opened, so the shutter shows a toast and starts
        // nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        tap(R.id.iv_camera);
        assertEquals("no sdcard!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // a new screen: the shutter's 1 s guard reads the wall clock, which idling does not move
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open(true);
        // Filter 5 is chosen so its position can be checked in the editor intent.
        pick(openList(R.id.iv_filter, R.id.hl_filter), 5);
        // The two readings bracket the capture time that names the file.
        long before = System.currentTimeMillis();
        tap(R.id.iv_camera);
        long after = System.currentTimeMillis();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(5, edit.getIntExtra(PhotoEditActivity.SELETED_FILTTER_POSITION, -1));
        File photo = new File(edit.getStringExtra(PhotoEditActivity.PHOTO_SAVEPATH));
        assertTrue(photo.isFile());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"), photo.getParentFile());
        long millis = Long.parseLong(photo.getName().replace(".jpg", ""));
        assertTrue(millis >= before && millis <= after);
        // The renderer holds the same path that the editor was given.
        assertEquals(photo.getPath(), gl("PicFileName"));
        // The preview runs again after the capture.
        assertTrue(shadowOf(preview.getCamera()).isPreviewing());
        // a second tap within a second is ignored
        tap(R.id.iv_camera);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void open(boolean granted) {
        String[] permissions = {CAMERA, WRITE_EXTERNAL_STORAGE};
        // Grants or denies both permissions for the whole application before the activity is
        // built.
        if (granted) shadowOf(app).grantPermissions(permissions);
        else shadowOf(app).denyPermissions(permissions);
        controller = Robolectric.buildActivity(CameraActivity.class).setup();
        activity = controller.get();
        preview = activity.findViewById(R.id.camera_surfaceview);
        // lets the start-up focus at the centre run, answer and unlock
        idle(3000);
        // Answers the start-up focus only if it was asked, which does not happen when no camera
        // opened.
        if (preview.getCamera() != null && shadowOf(preview.getCamera()).hasRequestedAutoFocus()) {
            shadowOf(preview.getCamera()).invokeAutoFocusCallback(true, preview.getCamera());
        }
        // Further idling so the answered start-up focus is over before the test's own steps.
        idle(1100);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    private RecyclerView openList(int button, int list) {
        tap(button);
        idle(400);
        return activity.findViewById(list);
    }

    private void pick(RecyclerView list, int position) {
        // A short idle lets the list lay out its items; findViewHolderForAdapterPosition gives
        // null for positions not laid out.
        idle(10);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; the views here read only the action and
        // coordinates.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** One touch: down, two moves half way and to the end, up. */
    private static void swipe(View view, float x0, float y0, float x1, float y1) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        touch(view, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(view, MotionEvent.ACTION_MOVE, x1, y1);
        touch(view, MotionEvent.ACTION_UP, x1, y1);
    }

    /** Adds the torch to the open camera's flash modes and returns it. */
    private Camera torch() {
        Camera camera = preview.getCamera();
        // Widens the supported flash modes on the parameters the camera hands out, so a torch
        // request can take effect.
        shadowOf(camera.getParameters()).setSupportedFlashModes("auto", "on", "off", "torch");
        return camera;
    }

    private int iconRes(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Colour of the mark's drawn pixel at the top of its ring, 2 dp down (the middle of the 4 dp stroke). */
    private int ringColor(ImageView mark) {
        Bitmap drawn = Bitmap.createBitmap(mark.getWidth(), mark.getHeight(), Bitmap.Config.ARGB_8888);
        mark.draw(new Canvas(drawn));
        // 2 dp rounded: at density 2 the sampled row is 4.
        return drawn.getPixel(mark.getWidth() / 2, Math.round(2 * app.getResources().getDisplayMetrics().density));
    }

    /** Colour of the mask's first visible pixel. */
    private int maskColor() throws Exception {
        Bitmap mask = (Bitmap) gl("mMaskBmp");
        int[] px = new int[mask.getWidth() * mask.getHeight()];
        mask.getPixels(px, 0, mask.getWidth(), 0, 0, mask.getWidth(), mask.getHeight());
        // The first pixel with non-zero alpha in row-major order; a fully transparent mask fails
        // the test.
        for (int p : px) if (Color.alpha(p) != 0) return p;
        throw new AssertionError("empty mask");
    }

    private int[] assetPixels(String path) throws Exception {
        try (InputStream in = app.getAssets().open(path)) {
            Bitmap lut = BitmapFactory.decodeStream(in);
            // Assumes a 512x512 asset; getPixels throws on a smaller bitmap.
            int[] px = new int[512 * 512];
            lut.getPixels(px, 0, 512, 0, 0, 512, 512);
            return px;
        }
    }

    /** Waits for what was queued to the renderer, then reads the renderer's field. */
    private Object gl(String name) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        preview.queueEvent(done::countDown);
        // The 5 s bound makes a stuck GL thread fail the test instead of hanging it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return field(field(preview, "mRender"), name);
    }

    private static Object field(Object owner, String name) throws Exception {
        // No end condition: the loop exits by returning the value or by rethrowing once the class
        // has no superclass.
        for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) throw e;
            }
        }
    }

    private static void setStatic(Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        // A null owner sets the static field, so the next use builds a fresh value.
        f.set(null, null);
    }

    private static void idle(long millis) {
        // Moves the main-looper clock forward and runs every task that falls due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
