// Stands in for GPUImage's GPUImage (see GPUImageBaseFilter): holds an image and a filter and applies the filter
// on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

    public enum ScaleType {CENTER_CROP, CENTER_INSIDE}

    GPUImageBaseFilter filter = new GPUImageFilter();
    Bitmap image;

    /**
     * The context is ignored; the library's constructor throws IllegalStateException without
     * OpenGL ES 2.0 support.
     */
    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageBaseFilter filter) {
        this.filter = filter;
    }

    /**
     * A new bitmap: bitmap with the current filter applied.
     */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return filter.apply(bitmap);
    }

    public void deleteImage() {
        image = null;
    }
}
