// Stands in for GPUImage's GPUImageVignetteFilter (see GPUImageBaseFilter), computed on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageVignetteFilter extends GPUImageFilter {

    /**
     * Distances from the centre in texture units (the picture is 1 x 1): pixels nearer than start keep their
     * colour, those beyond end turn black, smoothly in between. The corners lie at 0.71, so a start of 0.75
     * leaves the picture as it is.
     */
    private float start = 0.75f;
    private final float end = 0.75f;

    /**
     * Start defaults to 0.75 here; the library's no-argument filter starts at 0.3, with end 0.75.
     */
    public void setVignetteStart(float start) {
        this.start = start;
    }

    @Override
    void filterPixels(int[] px, int w, int h) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float dx = (x + 0.5f) / w - 0.5f, dy = (y + 0.5f) / h - 0.5f;
                float d = (float) Math.sqrt(dx * dx + dy * dy);
                float t = d <= start ? 0 : d >= end ? 1 : (d - start) / (end - start);
                float keep = 1 - t * t * (3 - 2 * t);
                int c = px[y * w + x];
                px[y * w + x] = argb(c, (c >> 16 & 255) * keep, (c >> 8 & 255) * keep, (c & 255) * keep);
            }
        }
    }
}
