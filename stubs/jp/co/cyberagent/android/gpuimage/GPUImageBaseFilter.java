// Stands in for the GPUImage library (jp.co.cyberagent.android.gpuimage). GPUImage is a GL renderer, so it is
// not rebuilt here: each filter computes its effect on the bitmap's pixels on the CPU instead.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public abstract class GPUImageBaseFilter {

    /**
     * A new ARGB_8888 bitmap holding src with this filter applied.
     */
    Bitmap apply(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        filterPixels(px, w, h);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Filters px (ARGB colours, row by row, w x h) in place, keeping each pixel's alpha.
     */
    abstract void filterPixels(int[] px, int w, int h);

    /**
     * The colour with alphaOf's alpha and the given channels (0..255, rounded and clamped).
     */
    static int argb(int alphaOf, float r, float g, float b) {
        return (alphaOf & 0xff000000) | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
    }

    private static int clamp(float v) {
        return v <= 0 ? 0 : v >= 255 ? 255 : Math.round(v);
    }
}
