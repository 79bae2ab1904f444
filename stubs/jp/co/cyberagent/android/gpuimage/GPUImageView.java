// Stands in for GPUImage's GPUImageView (see GPUImageBaseFilter): a plain View that draws its image with the
// current filter applied (computed on the CPU), fitted by the scale type on the background colour.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GPUImageView extends View {

    private final GPUImage gpuImage;
    private GPUImage.ScaleType scaleType = GPUImage.ScaleType.CENTER_CROP;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    /**
     * The image with the filter applied; rebuilt on the next draw after requestRender.
     */
    private Bitmap rendered;
    private boolean renderPending;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gpuImage = new GPUImage(context);
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        this.scaleType = scaleType;
        invalidate();
    }

    /**
     * Channels 0..1.
     */
    public void setBackgroundColor(float red, float green, float blue) {
        // Sets the View background here; the library's version sets the GL clear colour drawn
        // behind the image.
        setBackgroundColor(Color.rgb(Math.round(red * 255), Math.round(green * 255), Math.round(blue * 255)));
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }

    public void setFilter(GPUImageBaseFilter filter) {
        gpuImage.setFilter(filter);
        requestRender();
    }

    public GPUImageBaseFilter getFilter() {
        return gpuImage.filter;
    }

    public void setImage(Bitmap bitmap) {
        gpuImage.image = bitmap;
        requestRender();
    }

    /**
     * Applies the filter again, e.g. after one of its settings changed.
     */
    public void requestRender() {
        renderPending = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (renderPending) {
            renderPending = false;
            // Filtering runs here, on the drawing thread at the next draw; the library renders on
            // its GL thread instead.
            rendered = gpuImage.image == null ? null : gpuImage.getBitmapWithFilterApplied(gpuImage.image);
        }
        if (rendered == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float sx = (float) getWidth() / rendered.getWidth(), sy = (float) getHeight() / rendered.getHeight();
        float s = scaleType == GPUImage.ScaleType.CENTER_INSIDE ? Math.min(sx, sy) : Math.max(sx, sy);
        matrix.setScale(s, s);
        matrix.postTranslate((getWidth() - rendered.getWidth() * s) / 2, (getHeight() - rendered.getHeight() * s) / 2);
        canvas.drawBitmap(rendered, matrix, paint);
    }
}
