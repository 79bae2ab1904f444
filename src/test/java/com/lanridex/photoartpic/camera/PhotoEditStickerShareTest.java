/*
 * Drives the full editor on a 320 x 370 two-colour photo. It covers adding and transforming a
 * sticker, baking it into the saved JPEG, the save banner's timing, the share row and the reset
 * dialog. start records the camera photo directory's file names, and saved() then returns the one
 * file added since. That way clicks that save can be checked without clearing the directory.
 * Touches go through the root view in window coordinates, and under() maps a view point back to a
 * pixel of the saved bitmap.
 */
package com.lanridex.photoartpic.camera;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanridex.photoartpic.R;
import com.lanridex.photoartpic.base.App;
import com.lanridex.photoartpic.engine.CameraLoader;
import com.lanridex.photoartpic.engine.StickerInfo;
import com.lanridex.photoartpic.views.StickerContainerView;
import com.lanridex.photoartpic.views.cropper.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import static com.lanridex.photoartpic.camera.EditorTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditStickerShareTest {
    private PhotoEditActivity activity;
    /**
     * The names present at start; saved() takes them away from the current listing to find the new
     * file.
     */
    private Set<String> before;

    private void start(int filterPosition) throws Exception {
        activity = open(writePhoto(320, 370), filterPosition).get();
        before = new HashSet<>(Arrays.asList(new File(App.getCameraPhotoPath()).list()));
    }

    private void click(int id) {
        // performClick returns true only when a click listener ran, so this also checks that the
        // view is wired up.
        assertTrue(activity.findViewById(id).performClick());
        idle(400);
    }

    /** The one JPEG the editor wrote since start. */
    private File saved() {
        Set<String> now = new HashSet<>(Arrays.asList(new File(App.getCameraPhotoPath()).list()));
        now.removeAll(before);
        assertEquals(1, now.size());
        return new File(App.getCameraPhotoPath(), now.iterator().next());
    }

    private CropImageView crop() {
        return activity.findViewById(R.id.gpu_image_view);
    }

    private void touch(View v, int action, float x, float y) {
        int[] at = new int[2];
        // Converts the view-local point to window coordinates, so the event dispatched to the root
        // is hit-tested down to the view as a real touch would be.
        v.getLocationInWindow(at);
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, at[0] + x, at[1] + y, 0);
        v.getRootView().dispatchTouchEvent(e);
        e.recycle();
        idle(20);
    }

    private static boolean near(int a, int b) {
        // Each channel may differ by at most 23 levels, which allows for JPEG loss and filtering.
        return Math.abs(Color.red(a) - Color.red(b)) < 24 && Math.abs(Color.green(a) - Color.green(b)) < 24
                && Math.abs(Color.blue(a) - Color.blue(b)) < 24;
    }

    /** The pixel of b under point (x, y) of view v, where b is shown fitted inside v. */
    private static int under(Bitmap b, View v, float x, float y) {
        // r is the bitmap-pixels-per-view-pixel factor when fitted inside the view, and the
        // subtraction removes the centring margin. For a 320 x 370 bitmap in a 400 x 370 view, r =
        // 1 and the margin is 40, so view point (100, 50) reads pixel (60, 50).
        float r = Math.max(b.getWidth() / (float) v.getWidth(), b.getHeight() / (float) v.getHeight());
        return b.getPixel((int) ((x - (v.getWidth() - b.getWidth() / r) / 2) * r),
                (int) ((y - (v.getHeight() - b.getHeight() / r) / 2) * r));
    }

    @Test
    public void stickerIsAddedMovedScaledTurnedAndBakedWhereItSits() throws Exception {
        start(0);
        click(R.id.iv_sticker);
        ViewPager pager = activity.findViewById(R.id.sticker_vp);
        ViewGroup grid = (ViewGroup) pager.getChildAt(0);
        // Adds the first sticker on the pager's first page.
        grid.getChildAt(0).findViewById(R.id.iv_sticker).performClick();
        idle(100);
        StickerContainerView stickers = activity.findViewById(R.id.sticker_container_view);
        assertEquals(1, stickers.getStickerCount());

        float cx = stickers.getWidth() / 2f, cy = stickers.getHeight() / 2f;
        touch(stickers, MotionEvent.ACTION_DOWN, cx, cy);
        // A drag from the centre moves the sticker 60 px left and 100 px up, in two steps.
        touch(stickers, MotionEvent.ACTION_MOVE, cx - 30, cy - 50);
        touch(stickers, MotionEvent.ACTION_MOVE, cx - 60, cy - 100);
        touch(stickers, MotionEvent.ACTION_UP, cx - 60, cy - 100);
        // the corner anchor, dragged a quarter turn round and twice as far out: scale 2, turned 90
        float x = cx - 60, y = cy - 100;
        touch(stickers, MotionEvent.ACTION_DOWN, x + 48, y + 48);
        // Relative to the sticker's centre, the drag goes from (48, 48) to (-96, 96). That changes
        // the length from 67.9 to 135.8 and the direction from 45 to 135 degrees.
        touch(stickers, MotionEvent.ACTION_MOVE, x + 10, y + 80);
        touch(stickers, MotionEvent.ACTION_MOVE, x - 96, y + 96);
        touch(stickers, MotionEvent.ACTION_UP, x - 96, y + 96);
        assertEquals(90, stickers.getStickers().get(0).getRotation(), 0.5);

        // a tap beside the sticker reaches the photo, which brings the bar back
        touch(stickers, MotionEvent.ACTION_DOWN, stickers.getWidth() - 10, 10);
        touch(stickers, MotionEvent.ACTION_UP, stickers.getWidth() - 10, 10);
        idle(400);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_bottum_container).getVisibility());
        // Save only after the bar is back, so the click reaches the check button.
        click(R.id.iv_sure);

        Bitmap out = BitmapFactory.decodeFile(saved().getPath());
        int red = BitmapFactory.decodeResource(activity.getResources(), R.drawable.sticker_hip1).getPixel(10, 10);
        // sticker pixel (10, 10) sits 76 px up-left of the centre at scale 2, turned to up-right
        assertTrue(near(red, under(out, stickers, x + 76, y - 76)));
        // a point of the sticker's first place that it has left: the photo shows again
        assertTrue(near(BOTTOM_COLOR, under(out, stickers, cx + 45, cy + 30)));
    }

    @Test
    public void stickerPlacedOnATurnedScreenLandsOnTheSamePartOfThePhoto() {
        // a 200 x 50 photo on a 100 x 200 screen turned 90 degrees: shown 50 wide at x 25..75, and its
        // bottom-left corner at the screen's top left
        Bitmap photo = Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        StickerInfo sticker = new StickerInfo(new ColorDrawable(Color.RED), new RectF(25, 0, 35, 10), 90);
        Bitmap out = CameraLoader.addSticker(photo, 90, 100, 200, Collections.singletonList(sticker));
        // On the screen, the rectangle covers x 25..35 and y 0..10, the top-left corner of the
        // shown photo. With the photo's bottom-left at the screen's top-left, that is photo x
        // 0..10 and y 40..50, so (5, 45) lies inside it.
        assertEquals(Color.RED, out.getPixel(5, 45));
    }

    @Test
    public void checkSavesTheProcessedPictureScansItAndShowsTheBannerFor1500ms() throws Exception {
        // Filter 3 is applied, so a correct save differs from the raw photo.
        start(3);
        click(R.id.iv_sure);
        File file = saved();
        Bitmap out = BitmapFactory.decodeFile(file.getPath()), shown = crop().getBitmap();
        // The saved file must have the same size as the bitmap on screen, so the check button
        // writes what is shown rather than the source file.
        assertEquals(shown.getWidth(), out.getWidth());
        assertEquals(shown.getHeight(), out.getHeight());
        assertTrue(near(shown.getPixel(10, 10), out.getPixel(10, 10)));
        // Row 360 lies in the bottom half of the 370-pixel photo.
        assertTrue(near(shown.getPixel(10, 360), out.getPixel(10, 360)));
        assertFalse(near(TOP_COLOR, out.getPixel(10, 10)));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));
        View banner = activity.findViewById(R.id.rl_save_result);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The click already idled 400 ms, so the banner is still up at 1400 ms and gone by 1600
        // ms, which fits a 1500 ms display.
        idle(1000);
        assertEquals(View.VISIBLE, banner.getVisibility());
        idle(200);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void shareSavesShowsTheRowAndSendsTheFileToInstalledAppsOnly() throws Exception {
        start(0);
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        // Installing the package makes Instagram count as present; WeChat is left absent.
        shadowOf(activity.getPackageManager()).installPackage(instagram);
        // Sharing saves first, so saved() finds the file that is shared.
        click(R.id.iv_share);
        Uri file = Uri.fromFile(saved());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_share).getVisibility());

        click(R.id.iv_instagram);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.instagram.android", sent.getPackage());
        assertEquals(file, sent.getParcelableExtra(Intent.EXTRA_STREAM));

        click(R.id.iv_wechat);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A target that is not installed starts nothing and shows one toast instead.
        assertEquals(1, ShadowToast.shownToastCount());

        click(R.id.iv_more);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, which must carry the same file.
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(file, inner.getParcelableExtra(Intent.EXTRA_STREAM));

        // a save that fails (the folder is now a file) shows no banner, and sharing keeps the last file saved
        idle(1500);
        File dir = new File(App.getCameraPhotoPath());
        // A plain file now stands where the photo directory was, so the next save cannot write
        // into it.
        assertTrue(dir.renameTo(new File(dir.getParentFile(), "moved")) && dir.createNewFile());
        click(R.id.iv_sure);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_save_result).getVisibility());
        click(R.id.iv_instagram);
        // The share still uses the file from the earlier successful save.
        assertEquals(file, shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void resetNoKeepsTheEditYesShowsTheOriginalAgain() throws Exception {
        start(3);
        Bitmap edited = crop().getBitmap();
        assertFalse(near(TOP_COLOR, edited.getPixel(10, 10)));
        click(R.id.iv_reset);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_giveup_no).performClick();
        assertFalse(dialog.isShowing());
        // Declining must leave the very same bitmap object in place, not a copy.
        assertSame(edited, crop().getBitmap());

        click(R.id.iv_reset);
        // The reference taken earlier is showing again, so the activity reuses one dialog.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_giveup_yes).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        assertTrue(near(TOP_COLOR, crop().getBitmap().getPixel(10, 10)));
        // After confirming, both halves show the unfiltered photo colours again.
        assertTrue(near(BOTTOM_COLOR, crop().getBitmap().getPixel(10, 360)));
    }

    @Test
    public void backFinishesTheEditor() throws Exception {
        start(0);
        click(R.id.iv_back);
        assertTrue(activity.isFinishing());
    }
}
