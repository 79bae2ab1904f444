/*
 * Robolectric tests of ImageUtil's mask recolouring and of loading bitmaps from the test
 * application's assets.
 */
package com.lanridex.cameragpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.lanridex.cameragpu.utils.ImageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilTest {

    @Test
    public void maskRecolouringTintsEveryPixelThatIsNotFullyTransparent() {
        // Opaque black, fully transparent and half-transparent black pixels; the expected output
        // shows both pixels with non-zero alpha become opaque red while the transparent one stays
        // 0.
        Bitmap mask = Bitmap.createBitmap(new int[]{Color.BLACK, 0, 0x80000000}, 3, 1, Bitmap.Config.ARGB_8888);
        int[] out = new int[3];
        ImageUtil.changeBitmapColor(mask, 0, Color.RED).getPixels(out, 0, 3, 0, 0, 3, 1);
        assertArrayEquals(new int[]{Color.RED, 0, Color.RED}, out);
    }

    @Test
    public void assetBitmapIsNullForNoPathOrAMissingAsset() {
        Context context = RuntimeEnvironment.getApplication();
        assertNotNull(ImageUtil.getBitmapFromAsset(context, "filter/camera_filter_1.png"));
        // An empty path and a missing file both give null instead of throwing.
        assertNull(ImageUtil.getBitmapFromAsset(context, ""));
        assertNull(ImageUtil.getBitmapFromAsset(context, "filter/none.png"));
    }
}
