// Stands in for GPUImage's GPUImageSaturationFilter (see GPUImageBaseFilter), computed on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {

    /**
     * 0 (grey) .. 2; 1 leaves the picture as it is.
     */
    private float saturation = 1;

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    void filterPixels(int[] px, int w, int h) {
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int r = c >> 16 & 255, g = c >> 8 & 255, b = c & 255;
            float lum = 0.2125f * r + 0.7154f * g + 0.0721f * b;
            px[i] = argb(c, lum + (r - lum) * saturation, lum + (g - lum) * saturation, lum + (b - lum) * saturation);
        }
    }
}
