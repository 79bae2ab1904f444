/*
 * Checks the editor's filter behaviour through its real views. It checks the first image shown,
 * the filter strip's selection, choosing a strip entry and saving the result. It also checks the
 * brightness slider. Expected colours are derived by looking the source pixels up in the same LUT
 * asset the strip entry names, and then compared with the saved or shown bitmap within a per-test
 * tolerance. save empties the camera photo directory before each click on the check button, so the
 * single file left afterwards is the new one.
 */
package com.lanridex.photoartpic.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.lanridex.photoartpic.R;
import com.lanridex.photoartpic.base.App;
import com.lanridex.photoartpic.views.HorizertalListView;
import com.lanridex.photoartpic.views.cropper.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;

import static com.lanridex.photoartpic.camera.EditorTestSupport.idle;
import static com.lanridex.photoartpic.camera.EditorTestSupport.open;
import static com.lanridex.photoartpic.camera.EditorTestSupport.writePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The editor's photo, filter strip and adjust slider, through PhotoEditActivity's own views.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditFilterTest {

    @Test
    public void opensThePhotoScaledDownWithTheCameraFilterApplied() throws Exception {
        int screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        int h = screen * 7 / 4;     // h/2 <= screen < h/1.5: scaled to h/1.5
        File photo = writePhoto(200, h);
        PhotoEditActivity a = open(photo, 2).get();

        Bitmap shown = ((CropImageView) a.findViewById(R.id.gpu_image_view)).getBitmap();
        // With an 800-pixel screen, h is 1400 and the expected height is (int)(1400 / 1.5) = 933.
        // The expected width is (int)(200 / 1400 * 933) = 133, which keeps the aspect ratio.
        int height = (int) (h / 1.5);
        assertEquals(height, shown.getHeight());
        assertEquals((int) (200f / h * height), shown.getWidth());
        // The shown bitmap must already carry the LUT of strip entry 2, the position passed to
        // open.
        assertFiltered(BitmapFactory.decodeFile(photo.getPath()), shown, table(a, 2), 6);
        RecyclerView.ViewHolder item = ((HorizertalListView) a.findViewById(R.id.hl_filter)).findViewHolderForAdapterPosition(2);
        // The strip's entry at the opening position must show its selection mark.
        assertEquals(View.VISIBLE, item.itemView.findViewById(R.id.iv_filter_seleted).getVisibility());
    }

    @Test
    public void aFilterFromTheStripIsSavedAndEntryZeroBringsTheOriginalBack() throws Exception {
        File photo = writePhoto(60, 80);
        PhotoEditActivity a = open(photo, 0).get();
        HorizertalListView strip = a.findViewById(R.id.hl_filter);
        Bitmap original = BitmapFactory.decodeFile(photo.getPath());

        strip.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Clicking entry 3 applies its table, and the file written by the check button must match
        // the table lookup.
        assertFiltered(original, save(a), table(a, 3), 8);
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Entry 0 has no table, so the saved image must match the original within 4 levels.
        assertFiltered(original, save(a), null, 4);
    }

    @Test
    public void slidBrightnessIsKeptByTheBackArrowAndSavedAndProgressZeroChangesNothing() throws Exception {
        File photo = writePhoto(60, 80);
        PhotoEditActivity a = open(photo, 0).get();
        // This opens the adjust panel, and the 500 ms idle lets its animation end before the menu
        // is used.
        a.findViewById(R.id.iv_filter_progress).performClick();
        idle(500);

        adjustBrightness(a, 0.5f, 0.9f);
        Bitmap original = BitmapFactory.decodeFile(photo.getPath());
        Bitmap kept = ((CropImageView) a.findViewById(R.id.gpu_image_view)).getBitmap();
        // Rows 20 and 60 are the centres of the two halves of the 80-pixel-high photo.
        for (int y : new int[]{20, 60}) {
            int o = original.getPixel(30, y), b = kept.getPixel(30, y);
            assertTrue(Color.red(b) > Color.red(o) && Color.green(b) > Color.green(o) + 30 && Color.blue(b) > Color.blue(o) + 30);
        }
        // Dragging back to the middle is expected to land on progress zero. The save must then
        // equal the bitmap kept after the first drag, so a second adjustment does not stack on the
        // first.
        adjustBrightness(a, 0.9f, 0.5f);
        assertFiltered(kept, save(a), null, 4);
    }

    /**
     * Chooses brightness in the adjust menu, drags the slider from one fraction of its width to
     * another and confirms with the back arrow.
     */
    private static void adjustBrightness(PhotoEditActivity a, float from, float to) {
        RecyclerView menus = a.findViewById(R.id.upper_main_menus_recycler_view);
        // Menu entry 0 is the brightness adjuster.
        menus.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(100);
        View bar = a.findViewById(R.id.seek_bar);
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // All three events share down time t and are 20 ms apart. Only DOWN uses from; MOVE
            // and UP both use to. The x values are in the bar's own coordinates because the events
            // go straight to the bar.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], bar.getWidth() * (i == 0 ? from : to), y, 0);
            bar.dispatchTouchEvent(e);
            e.recycle();
        }
        a.findViewById(R.id.iv_progress_back).performClick();
        idle(100);
    }

    /**
     * Clicks the check button and returns the JPEG it wrote (the only file left in the photo dir).
     */
    private static Bitmap save(PhotoEditActivity a) {
        File dir = new File(App.getCameraPhotoPath());
        // listFiles returns null when the directory does not exist, which the loop guard allows
        // for.
        File[] old = dir.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        a.findViewById(R.id.iv_sure).performClick();
        idle(100);
        File[] saved = dir.listFiles();
        // Exactly one file is required, so a click that writes nothing, or writes twice, fails
        // here.
        assertEquals(1, saved.length);
        return BitmapFactory.decodeFile(saved[0].getPath());
    }

    private static Bitmap table(PhotoEditActivity a, int position) throws Exception {
        // The asset path of the LUT that this strip entry uses.
        String path = ((HorizertalListView) a.findViewById(R.id.hl_filter)).getPosiotionData(position).getStrLUTPath();
        try (InputStream in = a.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * The centre of each half of out matches that of in looked up in the table (nearest entry; no
     * table: unchanged) within tolerance, and a table must move the colour well beyond it.
     */
    private static void assertFiltered(Bitmap in, Bitmap out, Bitmap table, int tolerance) {
        // k takes the values 1 and 3, which give a quarter and three quarters of the height: the
        // centres of the two colour halves.
        for (int k = 1; k <= 3; k += 2) {
            int c = in.getPixel(in.getWidth() / 2, in.getHeight() * k / 4);
            int expected = c;
            if (table != null) {
                // Each channel is scaled from 0..255 to the table's 64 levels (0..63).
                int r = Math.round(Color.red(c) * 63 / 255f), g = Math.round(Color.green(c) * 63 / 255f);
                int b = Math.round(Color.blue(c) * 63 / 255f);
                // The indexing implies 8 x 8 tiles of 64 x 64, where blue picks the tile and red
                // and green give x and y inside it. For (200, 80, 40): r = 49, g = 20, b = 10, so
                // the tile is at column 2, row 1, and the pixel is (177, 84).
                expected = table.getPixel(b % 8 * 64 + r, b / 8 * 64 + g);
                // The table must move the colour by more than three times the tolerance, so an
                // image left unfiltered cannot pass.
                assertTrue(distance(c, expected) > 3 * tolerance);
            }
            int actual = out.getPixel(out.getWidth() / 2, out.getHeight() * k / 4);
            assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), distance(expected, actual) <= tolerance);
        }
    }

    private static int distance(int c1, int c2) {
        // Returns the largest single-channel difference; alpha is ignored.
        return Math.max(Math.abs(Color.red(c1) - Color.red(c2)),
                Math.max(Math.abs(Color.green(c1) - Color.green(c2)), Math.abs(Color.blue(c1) - Color.blue(c2))));
    }
}
