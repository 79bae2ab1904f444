// Stands in for GPUImage's GPUImageContrastFilter (see GPUImageBaseFilter), computed on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {

    /**
     * 0..4, stretching each channel away from mid grey; 1 leaves the picture as it is.
     */
    private float contrast = 1;

    /**
     * Contrast defaults to 1 here; the library's no-argument constructor starts at 1.2.
     */
    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    void filterPixels(int[] px, int w, int h) {
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = argb(c, ((c >> 16 & 255) - 127.5f) * contrast + 127.5f,
                    ((c >> 8 & 255) - 127.5f) * contrast + 127.5f, ((c & 255) - 127.5f) * contrast + 127.5f);
        }
    }
}
