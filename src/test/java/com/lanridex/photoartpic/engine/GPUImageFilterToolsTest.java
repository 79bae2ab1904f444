/*
 * Checks that every adjust filter built by GPUImageFilterTools maps slider progress as expected.
 * Each filter is built, wrapped in a FilterAdjuster, set to a progress value and run through
 * GPUImage on a 16 x 16 two-colour bitmap. Pixels at chosen indexes are then compared. For the
 * range -100..100 filters, 0 must leave every pixel unchanged and both ends must act. Vignette
 * runs 0..100 and must never touch the centre.
 */
package com.lanridex.photoartpic.engine;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBaseFilter;

import static com.lanridex.photoartpic.engine.GPUImageFilterTools.FilterType.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The slider's mapping onto each adjust filter.
 */
@RunWith(RobolectricTestRunner.class)
public class GPUImageFilterToolsTest {

    /**
     * A and B mirror each other: A is red 160 and blue 60, B the reverse, and both share green
     * 100.
     */
    private static final int A = Color.rgb(160, 100, 60), B = Color.rgb(60, 100, 160);

    @Test
    public void adjustersLeaveTheMiddleNeutralAndActAtBothEnds() {
        // 16 x 16, left half A and right half B; L inside the left half, E its last column (near the centre),
        // C the corner.
        int[] src = new int[256];
        for (int i = 0; i < 256; i++) {
            src[i] = i % 16 < 8 ? A : B;
        }
        Bitmap photo = Bitmap.createBitmap(src, 16, 16, Bitmap.Config.ARGB_8888);
        // Index is row * 16 + column, so L is row 8, column 3, and E is row 8, column 7, the last
        // column before B starts.
        int L = 8 * 16 + 3, E = 8 * 16 + 7, C = 0;
        for (GPUImageFilterTools.FilterType type : new GPUImageFilterTools.FilterType[]{BRIGHTNESS, CONTRAST,
                SATURATION, SHARPEN, WHITE_BALANCE, GAUSSIAN_BLUR}) {
            // At progress 0, every pixel must match exactly, not merely nearly.
            assertEquals(type.name(), Arrays.toString(src), Arrays.toString(adjusted(type, 0, photo)));
        }
        int[] lo = adjusted(BRIGHTNESS, -100, photo), hi = adjusted(BRIGHTNESS, 100, photo);
        // The channel sum of A is 320, and each end must shift it by more than 150.
        assertTrue(sum(lo[L]) < sum(A) - 150 && sum(hi[L]) > sum(A) + 150);
        lo = adjusted(CONTRAST, -100, photo);
        hi = adjusted(CONTRAST, 100, photo);
        // The spread of A is 100, and contrast must pull it below 80 or push it above 120.
        assertTrue(spread(lo[L]) < 80 && spread(hi[L]) > 120);
        lo = adjusted(SATURATION, -100, photo);
        hi = adjusted(SATURATION, 100, photo);
        // Full desaturation must give grey, with equal channels and zero spread.
        assertTrue(Color.red(lo[L]) == Color.green(lo[L]) && spread(lo[L]) == 0 && spread(hi[L]) > 150);
        lo = adjusted(SHARPEN, -100, photo);
        hi = adjusted(SHARPEN, 100, photo);
        // L lies in a flat area and stays exactly A. E borders B, so lowering the slider must
        // blend E toward B's red of 60, and raising it must push E past A's red of 160.
        assertTrue(lo[L] == A && Color.red(lo[E]) < 150 && hi[L] == A && Color.red(hi[E]) > 170);
        lo = adjusted(WHITE_BALANCE, -100, photo);
        hi = adjusted(WHITE_BALANCE, 100, photo);
        assertTrue(spread(lo[L]) < 90 && spread(hi[L]) > 105);
        lo = adjusted(GAUSSIAN_BLUR, -100, photo);
        hi = adjusted(GAUSSIAN_BLUR, 100, photo);
        // Both ends blur, so E mixes with B at either extreme.
        assertTrue(Color.red(lo[E]) < 150 && Color.red(hi[E]) < 150);
        // Vignette runs 0..100: 0 leaves the picture, 50 darkens the corners, 100 more so; the centre stays.
        assertEquals(Arrays.toString(src), Arrays.toString(adjusted(VIGNETTE, 0, photo)));
        int[] mid = adjusted(VIGNETTE, 50, photo);
        hi = adjusted(VIGNETTE, 100, photo);
        // Corner sums must fall by more than 100 at 50 and by a further 30 at 100, while E near
        // the centre stays exactly A.
        assertTrue(sum(mid[C]) < sum(A) - 100 && sum(hi[C]) < sum(mid[C]) - 30 && mid[E] == A && hi[E] == A);
    }

    private static int[] adjusted(GPUImageFilterTools.FilterType type, int progress, Bitmap photo) {
        GPUImageBaseFilter filter = GPUImageFilterTools.createFilterForType(RuntimeEnvironment.getApplication(), type);
        GPUImageFilterTools.FilterAdjuster adjuster = new GPUImageFilterTools.FilterAdjuster(filter);
        // Every listed type must be adjustable; otherwise adjust would have no effect to test.
        assertTrue(adjuster.canAdjust());
        adjuster.adjust(progress);
        return pixels(apply(filter, photo));
    }

    private static Bitmap apply(GPUImageBaseFilter filter, Bitmap bitmap) {
        GPUImage gpuImage = new GPUImage(RuntimeEnvironment.getApplication());
        gpuImage.setFilter(filter);
        return gpuImage.getBitmapWithFilterApplied(bitmap);
    }

    private static int[] pixels(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return px;
    }

    private static int sum(int c) {
        return Color.red(c) + Color.green(c) + Color.blue(c);
    }

    private static int spread(int c) {
        // Gives 100 for A and -100 for B.
        return Color.red(c) - Color.blue(c);
    }
}
