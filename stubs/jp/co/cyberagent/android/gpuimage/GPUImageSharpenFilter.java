// Stands in for GPUImage's GPUImageSharpenFilter (see GPUImageBaseFilter), computed on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSharpenFilter extends GPUImageFilter {

    /**
     * -4..4 as in the shader: pixel * (1 + 4s) - (left + right + top + bottom) * s; 0 leaves the picture as it
     * is, -0.25 is the mean of the four neighbours.
     */
    private float sharpness;

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    void filterPixels(int[] px, int w, int h) {
        if (sharpness == 0) {
            return;
        }
        int[] src = px.clone();
        float[] o = new float[3];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = src[y * w + x];
                int l = src[y * w + Math.max(x - 1, 0)], r = src[y * w + Math.min(x + 1, w - 1)];
                int t = src[Math.max(y - 1, 0) * w + x], d = src[Math.min(y + 1, h - 1) * w + x];
                for (int k = 0; k < 3; k++) {
                    int sh = 16 - 8 * k;
                    o[k] = (c >> sh & 255) * (1 + 4 * sharpness)
                            - ((l >> sh & 255) + (r >> sh & 255) + (t >> sh & 255) + (d >> sh & 255)) * sharpness;
                }
                px[y * w + x] = argb(c, o[0], o[1], o[2]);
            }
        }
    }
}
