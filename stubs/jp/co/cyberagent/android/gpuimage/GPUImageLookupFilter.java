// Stands in for GPUImage's GPUImageLookupFilter (see GPUImageBaseFilter): maps each colour through a lookup
// table on the CPU. Its GL draw does nothing and hands the input texture on.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.util.TextureTransform;

public class GPUImageLookupFilter extends GPUImageFilter {

    /**
     * The 512x512 table: 8x8 tiles of 64x64; tile i (column i % 8, row i / 8) is blue level i, and inside a
     * tile x is the red level and y the green level (levels 0..63).
     */
    private int[] table;

    public void setBitmap(Bitmap bitmap) {
        table = new int[512 * 512];
        bitmap.getPixels(table, 0, 512, 0, 0, 512, 512);
    }

    /**
     * Frees the filter's GL objects; this stand-in's GL side holds none.
     */
    public void destroy() {
    }

    public TextureInfo draw(TextureInfo input, TextureTransform transform, int width, int height,
                            GPUImage.ScaleType scaleType, boolean flip) {
        return input;
    }

    /**
     * Like the GL shader: the colour's levels fall between table entries, and the 8 entries around it are
     * mixed by distance (linear in red, green and blue).
     */
    @Override
    void filterPixels(int[] px, int w, int h) {
        if (table == null) {
            return;
        }
        float[] o = new float[3];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            float r = (c >> 16 & 255) * 63 / 255f, g = (c >> 8 & 255) * 63 / 255f, b = (c & 255) * 63 / 255f;
            int r0 = (int) r, g0 = (int) g, b0 = (int) b;
            o[0] = o[1] = o[2] = 0;
            for (int k = 0; k < 8; k++) {
                float wt = ((k & 1) != 0 ? r - r0 : 1 - r + r0) * ((k & 2) != 0 ? g - g0 : 1 - g + g0)
                        * ((k & 4) != 0 ? b - b0 : 1 - b + b0);
                if (wt == 0) {
                    continue;   // also skips the entries past level 63
                }
                int bi = b0 + (k >> 2);
                int t = table[((bi >> 3) * 64 + g0 + (k >> 1 & 1)) * 512 + (bi & 7) * 64 + r0 + (k & 1)];
                o[0] += wt * (t >> 16 & 255);
                o[1] += wt * (t >> 8 & 255);
                o[2] += wt * (t & 255);
            }
            // Always gives the full table colour; the library's filter mixes it with the original
            // by an intensity, 1 by default.
            px[i] = argb(c, o[0], o[1], o[2]);
        }
    }
}
