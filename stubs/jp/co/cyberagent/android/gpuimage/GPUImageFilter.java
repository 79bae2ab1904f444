// Stands in for GPUImage's GPUImageFilter (see GPUImageBaseFilter): the pass-through filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter extends GPUImageBaseFilter {

    @Override
    void filterPixels(int[] px, int w, int h) {
    }
}
