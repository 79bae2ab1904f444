/*
 * Shows an image through a GPUImageView with a sticker overlay on top, and on demand bakes the
 * current filter and stickers into a new bitmap. Two bitmaps are kept: mOriginBitmap, the decoded
 * image that edits are applied to, and mDisplayBitmap, which processImage derives from it by
 * shrinking by mLoadedSampleSize. Choosing a filter only changes the preview until
 * saveCurrentImage or saveCurrentImageIfNecessary runs processImage. processImage renders the
 * original through the filter and draws the stickers; the result is then installed as the new
 * image and the edit state is cleared. startEdit must run before any save that includes stickers,
 * because processImage appends their names to editRecord.
 */
package com.lanridex.photoartpic.views.cropper;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lanridex.photoartpic.R;
import com.lanridex.photoartpic.base.App;
import com.lanridex.photoartpic.engine.CameraLoader;
import com.lanridex.photoartpic.engine.FilterFactory;
import com.lanridex.photoartpic.engine.GPUImageFilterTools;
import com.lanridex.photoartpic.engine.filter.FilterInfo;
import com.lanridex.photoartpic.model.EditRecord;
import com.lanridex.photoartpic.views.StickerContainerView;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBaseFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class CropImageView extends FrameLayout {

    /**
     * Decode budget in bytes, computed as maxMemory / 128 * 4, which is one thirty-second of the
     * heap limit. With a 256 MB limit (268,435,456 bytes) the budget is 2,097,152 * 4 = 8,388,608
     * bytes.
     */
    public static int MAX_DECODE_BITMAP_SIZE = (int) (Runtime.getRuntime().maxMemory() / 128 * 4);
    /**
     * Passed to decodeStream as its outPadding argument.
     */
    static final Rect EMPTY_RECT = new Rect();

    private final GPUImageView gpuImageView;
    private StickerContainerView stickerContainerView;

    private static final String TAG = "CropImageView";



    private final Matrix mImageMatrix = new Matrix();

    /**
     * The bitmap currently shown. After processImage it is mOriginBitmap scaled by 1 /
     * mLoadedSampleSize.
     */
    private Bitmap mDisplayBitmap;
    /**
     * 原始的bitmap，我们需要基于它来做各种操作，得到最终显示bitmap
     */
    private Bitmap mOriginBitmap;

    private Uri mLoadedImageUri;

    private boolean mShowCropOverlay = true;

    /**
     * The sample size the origin was decoded with. processImage divides by it to derive the
     * display bitmap.
     */
    private int mLoadedSampleSize = 1;

    private GPUImageFilterTools.FilterType basicFilterType;
    private GPUImageBaseFilter filter;      // 记录当前的基础滤镜
    /**
     * 基础滤镜调节因子，不是所有的滤镜都有
     */
    private GPUImageFilterTools.FilterAdjuster filterAdjust;


    /**
     * isMagicFilterNow and isAddStickerNow mark the edit mode in progress and choose
     * processImage's branch. isFilterModified only feeds isModified; setMagicFilter sets it and
     * setBasicFilterType does not.
     */
    private boolean isMagicFilterNow;
    private boolean isAddStickerNow;
    private boolean isFilterModified;
    private FilterInfo magicFilterInfo;


    /**
     * Created by startEdit. processImage adds one "category-imageName" entry to it for each
     * sticker.
     */
    private EditRecord editRecord;


    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        final View v = LayoutInflater.from(context).inflate(R.layout.crop_image_view, this, true);
        gpuImageView = v.findViewById(R.id.image_view);

        gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        // Clears the area behind the CENTER_INSIDE image to white, with RGB components in the 0 to
        // 1 range.
        gpuImageView.setBackgroundColor(1.0f, 1.0f, 1.0f);
        stickerContainerView = v.findViewById(R.id.sticker_container_view);
    }

    public void setOnStickerDrawableEventListener(StickerContainerView.OnStickerActionListener onStickerDrawableEventListener) {
        stickerContainerView.setOnDrawableEventListener(onStickerDrawableEventListener);
    }

    public void clearStickers() {
        stickerContainerView.removeAllStickerViews();
    }

    /**
     * Replacing the image drops the old GPU image, installs a pass-through GPUImageFilter, forgets
     * the basic filter and removes every sticker. The magic-filter fields and mode flags keep
     * their values.
     */
    public void setImage(Bitmap bitmap) {
        gpuImageView.getGPUImage().deleteImage();   // 清理原来的bitmap
        gpuImageView.setFilter(new GPUImageFilter());   // 设置一个空的滤镜，相当于清理操作
        gpuImageView.setImage(bitmap);
        basicFilterType = null;
        filter = null;
        filterAdjust = null;
        stickerContainerView.removeAllStickerViews();
    }


    /**
     * Get the visibility of the initial overlay on load.
     *
     * @return true - visible, false - not visible
     */
    public boolean isShowCropOverlay() {
        return mShowCropOverlay;
    }


    /**
     * Changes only the preview. processImage later produces the full-resolution result, and if the
     * view's filter is a GPUImageLookupFilter it rebuilds the filter from magicFilterInfo.
     */
    public void setMagicFilter(FilterInfo filterInfo) {
        isMagicFilterNow = true;
        isFilterModified = true;
        magicFilterInfo = filterInfo;
        GPUImageBaseFilter gpuImageFilter = FilterFactory.getGpuImageFilter(filterInfo);
        gpuImageView.setFilter(gpuImageFilter);
    }

    public void startAddSticker() {
        isAddStickerNow = true;
        gpuImageView.setVisibility(VISIBLE);
    }


    /**
     * Bakes the image only for a magic filter, or in sticker mode with at least one sticker; a
     * basic filter alone is not saved here. The mode flags are cleared either way, so the next
     * call starts with no mode set.
     */
    public void saveCurrentImageIfNecessary() {
        if (isMagicFilterNow
                || (isAddStickerNow && stickerContainerView.getStickerCount() > 0)) {
            saveCurrentImage();
        }

        isMagicFilterNow = false;
        magicFilterInfo = null;
        isAddStickerNow = false;
        gpuImageView.setVisibility(VISIBLE);
    }

    /**
     * Produces mOriginBitmap with the current filter and stickers applied, then derives
     * mDisplayBitmap from it; it does nothing when there is no display bitmap. If decoding the
     * original fails, it returns early and leaves both bitmaps unchanged. In sticker mode with no
     * stickers, it returns after loading the original and skips the overlay.
     */
    private void processImage() {
        if (mDisplayBitmap != null) {
            boolean shouldRecycleOriginBm = false;
            stickerContainerView.hideSelectedOverlayViewAnchors();

            if (isMagicFilterNow
                    || this.filter != null) {
                if (isMagicFilterNow && magicFilterInfo != null
                        && magicFilterInfo.getFilterType() != FilterFactory.FILTER_TYPE_ORIGIN) {
                    Log.e("CropImageView", "" + editRecord);
                }
                // A lookup filter on the view is not reused; instead a separate GPUImage gets a
                // new filter built from magicFilterInfo. Any other filter, including a basic one,
                // is rendered with the view's own GPUImage.
                GPUImageBaseFilter filter = gpuImageView.getFilter();
                if (filter != null
                        && filter instanceof GPUImageLookupFilter) {
                    GPUImage gpuImage = new GPUImage(getContext());
                    gpuImage.setFilter(FilterFactory.getGpuImageFilter(magicFilterInfo));
                    try {
                        mOriginBitmap = gpuImage.getBitmapWithFilterApplied(getOriginBitmap());
                    } catch (FileNotFoundException e) {
                        return;
                    }
                } else {
                    try {
                        mOriginBitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied(getOriginBitmap());
                    } catch (FileNotFoundException e) {
                        return;
                    }
                }

                shouldRecycleOriginBm = true;
            } else {
                if (isAddStickerNow) {
                    try {
                        mOriginBitmap = getOriginBitmap();
                    } catch (FileNotFoundException e) {
                        return;
                    }
                    shouldRecycleOriginBm = true;
                    if (stickerContainerView.getStickerCount() == 0) {
                        // 没有添加任何sticker，无需再合成
                        return;
                    }
                } else {
                    // With neither a filter nor sticker mode, the display bitmap is taken as the
                    // base, so stickers are drawn at display resolution.
                    mOriginBitmap = mDisplayBitmap;
                    shouldRecycleOriginBm = true;
                }
            }

            // Runs even when there are no stickers, and passes the container's on-screen width and
            // height along with the sticker list.
            mOriginBitmap = CameraLoader.addSticker(mOriginBitmap, 0,
                    stickerContainerView.getWidth(), stickerContainerView.getHeight(),
                    stickerContainerView.getStickers());
            if (stickerContainerView.getStickerCount() > 0) {
                for(int i=0;i<stickerContainerView.getStickerCount();i++){
                    // editRecord must not be null here, so startEdit has to be called before any
                    // save that includes stickers.
                    editRecord.stickerNameList.add(stickerContainerView.getStickerViewAt(i).stickerCategoryName+"-"+stickerContainerView.getStickerViewAt(i).imageName);
                }

            }

            // Every branch that reaches this line has set shouldRecycleOriginBm, so only
            // mLoadedSampleSize decides the outcome. With a sample size of 4, a 4000x3000 origin
            // gives a 1000x750 display bitmap; with a sample size of 1, display and origin are the
            // same object.
            if (shouldRecycleOriginBm && mLoadedSampleSize > 1) {
                Matrix m = new Matrix();
                m.postScale(1.0f / mLoadedSampleSize, 1.0f / mLoadedSampleSize);
                mDisplayBitmap = Bitmap.createBitmap(mOriginBitmap, 0, 0, mOriginBitmap.getWidth(), mOriginBitmap.getHeight(), m, false);
            } else {
                mDisplayBitmap = mOriginBitmap;
            }
        }
    }

    /**
     * Runs processImage and returns the full-resolution bitmap. After a decode failure, this is
     * whatever mOriginBitmap held before, which may be null.
     */
    public Bitmap getProcessedImage() {
        processImage();
        return mOriginBitmap;
    }

    /**
     * Returns the cached origin if one is set. Otherwise it decodes mLoadedImageUri without
     * storing the result, so callers must assign it themselves. A missing stream and an
     * OutOfMemoryError both end in a new FileNotFoundException.
     */
    private Bitmap getOriginBitmap() throws FileNotFoundException {
        if (mOriginBitmap == null) {
            ContentResolver cr = App.getApp().getContentResolver();

            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            try {
                // The stream is opened twice: the first pass only reads the image dimensions and
                // is closed before the real decode.
                InputStream is = cr.openInputStream(mLoadedImageUri);
                //decode but only fetch bounds options
                option.inSampleSize = 1;
                BitmapFactory.decodeStream(is, EMPTY_RECT, option);
                closeSafe(is);
                // Counts four bytes per pixel. A 4000x3000 image needs 48,000,000 bytes; against
                // an 8,388,608-byte budget, sample 2 gives 12,000,000 (still too big) and sample 4
                // gives 3,000,000, so 4 is used.
                int mem = option.outWidth * option.outHeight * 4; // bitmap占用的内存（以字节为单位）
                //define a suitable sample size
                if (mem > MAX_DECODE_BITMAP_SIZE) {
                    option.inSampleSize = 2;
                    while (mem / (option.inSampleSize * option.inSampleSize) > MAX_DECODE_BITMAP_SIZE) {
                        option.inSampleSize *= 2;
                    }
                }
                try {
                    option.inJustDecodeBounds = false;
                    is = cr.openInputStream(mLoadedImageUri);
                    Bitmap result = BitmapFactory.decodeStream(is, EMPTY_RECT, option);
                    // Saved so that processImage can scale the result back down for display.
                    mLoadedSampleSize = option.inSampleSize;
                    return BitmapUtils.rotateBitmapByExif(result, App.getApp(), mLoadedImageUri);
                } catch (OutOfMemoryError e) {
                    // reported below as FileNotFoundException
                } finally {
                    closeSafe(is);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            throw new FileNotFoundException();
        }

        return mOriginBitmap;
    }

    private static void closeSafe(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }

    public Bitmap getBitmap() {
        return mDisplayBitmap;
    }

    /**
     * Resets what isModified reports, without changing the image or the stickers.
     */
    public void clearFilterAndStickerModifyStatus() {
        isFilterModified = false;
        stickerContainerView.setStickerModified(false);
    }

    private void setBitmap(Bitmap bm, Uri imageUri, int sampleSize, int rotateDegrees) {
        setBitmap(bm, 0, imageUri, sampleSize, rotateDegrees);
    }

    /**
     * Replaces only the display bitmap, the URI and the sample size; mOriginBitmap keeps its
     * current value.
     */
    private void setBitmap(Bitmap bm, int imageResource, Uri imageUri, int sampleSize, int rotateDegrees) {
        clearImageInt();
        mDisplayBitmap = bm;
        setImage(mDisplayBitmap);
        mLoadedImageUri = imageUri;
        mLoadedSampleSize = sampleSize;
    }

    /**
     * Origin and display are the same bitmap, with sample size 1 and no URI, so later saves never
     * decode from a URI and need no rescaling.
     */
    public void setImgBitmap(Bitmap bitmap) {
        clearImageInt();
        mDisplayBitmap = bitmap;
        mOriginBitmap = bitmap;
        setImage(mDisplayBitmap);
        mLoadedImageUri = null;
        mLoadedSampleSize = 1;
    }


    /**
     * Leaves mOriginBitmap as it is; callers that need a new origin set it themselves.
     */
    private void clearImageInt() {
        mDisplayBitmap = null;
        mLoadedImageUri = null;
        mLoadedSampleSize = 1;
    }

    /**
     * Reset the filter and sticker editing state.
     */
    private void resetOperation() {
        magicFilterInfo = null;
        basicFilterType = null;
        filter = null;
        filterAdjust = null;
        isMagicFilterNow = false;
        isAddStickerNow = false;
        mImageMatrix.reset();
    }

    public void addSticker(Bitmap bitmap, String stickerCategoryName, String imageName) {
        stickerContainerView.addSticker(bitmap, stickerCategoryName, imageName);
    }

    /**
     * 只要应用了Filter或加了Sticker，就该是true
     * 注意对mOriginBitmap的修改并不会反应到其上
     */
    public boolean isModified() {
        return stickerContainerView.isStickerModified() || isFilterModified;
    }


    /**
     * Bakes the edits, then installs the baked bitmap as both the display image and the origin at
     * sample size 1. setImage, called inside setBitmap, clears the view's stickers and filter, and
     * resetOperation clears the remaining edit fields.
     */
    public void saveCurrentImage() {
        processImage();
        setBitmap(mOriginBitmap, null, 1, 0);

        resetOperation();
    }


    /**
     * Changes only the preview. Keeping the filter in the filter field tells processImage that a
     * filter is active, and processImage renders it through the view's GPUImage.
     */
    public void setBasicFilterType(GPUImageFilterTools.FilterType filterType) {
        basicFilterType = filterType;
        filter = GPUImageFilterTools.createFilterForType(App.getApp(), filterType);
        filterAdjust = new GPUImageFilterTools.FilterAdjuster(filter);
        gpuImageView.setFilter(filter);
    }

    /**
     * progress goes straight to the adjuster. Nothing happens if no basic filter is set or if the
     * filter has no adjustable parameter.
     */
    public void adjustFilter(int progress) {
        if (filterAdjust != null && filterAdjust.canAdjust()) {
            filterAdjust.adjust(progress);
            gpuImageView.requestRender();
        }
    }


    /**
     * Starts a new record, so that processImage has somewhere to log sticker names during this
     * editing session.
     */
    public void startEdit() {
        editRecord = new EditRecord();
    }
}
