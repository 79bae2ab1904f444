// Stands in for GPUImage's GPUImageBrightnessFilter (see GPUImageBaseFilter), computed on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {

    /**
     * -1..1, added to each channel (0..1); 0 leaves the picture as it is.
     */
    private float brightness;

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    void filterPixels(int[] px, int w, int h) {
        float add = brightness * 255;
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = argb(c, (c >> 16 & 255) + add, (c >> 8 & 255) + add, (c & 255) + add);
        }
    }
}
