/*
 * Pairs two steps: createFilterForType makes a GPUImage filter from a FilterType, and
 * FilterAdjuster wraps such a filter and turns slider progress into that filter's one parameter.
 * adjust picks the parameter by the filter's runtime class, so a filter of any other class is left
 * unchanged. canAdjust lists the same classes, so callers can check first.
 */
package com.lanridex.photoartpic.engine;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageBaseFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * The basic adjust filters of the edit panel and the mapping of its slider onto them.
 */
public class GPUImageFilterTools {

    public enum FilterType {SATURATION, CONTRAST, BRIGHTNESS, SHARPEN, WHITE_BALANCE, VIGNETTE, GAUSSIAN_BLUR}

    /**
     * A new filter of the type, at its neutral setting (the picture unchanged).
     */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        // Every FilterType has its own case except GAUSSIAN_BLUR, which falls to default; any type
        // without a case would also get a blur filter.
        switch (type) {
            case SATURATION:
                return new GPUImageSaturationFilter();
            case CONTRAST:
                return new GPUImageContrastFilter();
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter();
            case SHARPEN:
                return new GPUImageSharpenFilter();
            case WHITE_BALANCE:
                return new GPUImageWhiteBalanceFilter();
            case VIGNETTE:
                return new GPUImageVignetteFilter();
            default:
                return new GPUImageGaussianBlurFilter();
        }
    }

    /**
     * Drives a filter's one setting from the slider's progress: -100..100 (vignette 0..100), where 0 leaves
     * the picture unchanged.
     */
    public static class FilterAdjuster {
        private final GPUImageBaseFilter filter;

        public FilterAdjuster(GPUImageBaseFilter filter) {
            // The filter is held, not copied, so adjust changes the very object that was passed
            // in.
            this.filter = filter;
        }

        public boolean canAdjust() {
            // True exactly for the classes that adjust has a branch for.
            return filter instanceof GPUImageBrightnessFilter || filter instanceof GPUImageContrastFilter
                    || filter instanceof GPUImageSaturationFilter || filter instanceof GPUImageSharpenFilter
                    || filter instanceof GPUImageWhiteBalanceFilter || filter instanceof GPUImageVignetteFilter
                    || filter instanceof GPUImageGaussianBlurFilter;
        }

        public void adjust(int progress) {
            // Scales progress to p in -1..1. For example, 40 gives p 0.4, which becomes brightness
            // 0.2, contrast 1.2, saturation 1.4, sharpness 0.8, temperature 6200, vignette start
            // 0.55 or blur size 0.8.
            float p = progress / 100f;
            // Sharpen scales its two sides differently, so -100 gives -0.25 while 100 gives 2.
            // Blur takes the absolute value, so -50 and 50 both give size 1.
            if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(p * 0.5f);            // -0.5..0.5
            } else if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(1 + p * 0.5f);            // 0.5..1.5
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(1 + p);               // 0..2
            } else if (filter instanceof GPUImageSharpenFilter) {
                ((GPUImageSharpenFilter) filter).setSharpness(p < 0 ? p * 0.25f : p * 2);   // -0.25 (soft)..2
            } else if (filter instanceof GPUImageWhiteBalanceFilter) {
                ((GPUImageWhiteBalanceFilter) filter).setTemperature(5000 + p * 3000);  // 2000..8000 K
            } else if (filter instanceof GPUImageVignetteFilter) {
                ((GPUImageVignetteFilter) filter).setVignetteStart(0.75f - p * 0.5f);   // 0.75 (none)..0.25
            } else if (filter instanceof GPUImageGaussianBlurFilter) {
                ((GPUImageGaussianBlurFilter) filter).setBlurSize(Math.abs(p) * 2);     // 0..2, either side
            }
        }
    }
}
