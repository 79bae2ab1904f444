// Stands in for GPUImage's GPUImageWhiteBalanceFilter (see GPUImageBaseFilter), computed on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageWhiteBalanceFilter extends GPUImageFilter {

    private static final float[] WARM = {0.93f, 0.54f, 0f};

    /**
     * In kelvin; 5000 leaves the picture as it is, lower is cooler, higher warmer.
     */
    private float temperature = 5000;

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    /**
     * As the shader (tint 0): each channel is mixed towards its overlay with a warm filter by an amount
     * following the temperature (negative amounts push away from it).
     */
    @Override
    void filterPixels(int[] px, int w, int h) {
        float amount = temperature < 5000 ? 0.0004f * (temperature - 5000) : 0.00006f * (temperature - 5000);
        if (amount == 0) {
            return;
        }
        float[] o = new float[3];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            for (int k = 0; k < 3; k++) {
                float v = (c >> (16 - 8 * k) & 255) / 255f;
                float warm = v < 0.5f ? 2 * v * WARM[k] : 1 - 2 * (1 - v) * (1 - WARM[k]);
                o[k] = (v + (warm - v) * amount) * 255;
            }
            px[i] = argb(c, o[0], o[1], o[2]);
        }
    }
}
