// Stands in for GPUImage's GPUImageGaussianBlurFilter (see GPUImageBaseFilter), computed on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGaussianBlurFilter extends GPUImageFilter {

    /**
     * Spacing in pixels of the 9 gaussian taps, across then down; 0 leaves the picture as it is.
     */
    private float blurSize;

    /**
     * Blur size defaults to 0, no blur, here; the library's no-argument constructor uses a blur
     * size of 1.
     */
    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    @Override
    void filterPixels(int[] px, int w, int h) {
        if (blurSize <= 0) {
            return;
        }
        float[] wt = new float[9];
        float sum = 0;
        for (int k = 0; k < 9; k++) {
            sum += wt[k] = (float) Math.exp(-(k - 4) * (k - 4) / 8.0);
        }
        for (int pass = 0; pass < 2; pass++) {
            int[] src = px.clone();
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    float r = 0, g = 0, b = 0;
                    for (int k = 0; k < 9; k++) {
                        int o = Math.round((k - 4) * blurSize);
                        int c = pass == 0 ? src[y * w + Math.max(0, Math.min(w - 1, x + o))]
                                : src[Math.max(0, Math.min(h - 1, y + o)) * w + x];
                        r += wt[k] / sum * (c >> 16 & 255);
                        g += wt[k] / sum * (c >> 8 & 255);
                        b += wt[k] / sum * (c & 255);
                    }
                    px[y * w + x] = argb(src[y * w + x], r, g, b);
                }
            }
        }
    }
}
