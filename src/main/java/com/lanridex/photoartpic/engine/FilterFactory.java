/*
 * Turns a FilterInfo into a GPUImage filter. Only the lookup type builds a real effect, from a
 * bitmap that ImageUtil loads at the info's filter path. A null info, any other type, or a bitmap
 * that fails to load each give a plain GPUImageFilter, so a non-null filter is always returned.
 */
package com.lanridex.photoartpic.engine;

import android.graphics.Bitmap;

import com.lanridex.cameragpu.utils.ImageUtil;
import com.lanridex.photoartpic.base.App;
import com.lanridex.photoartpic.engine.filter.FilterInfo;

import jp.co.cyberagent.android.gpuimage.GPUImageBaseFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

public class FilterFactory {
    /**
     * FILTER_TYPE_LOOKUP is the only value the switch in getGpuImageFilter acts on.
     */
    public static final int FILTER_TYPE_LOOKUP = 0;//查找表滤镜
    public static final int FILTER_TYPE_CLASS = 1;
    public static final int FILTER_TYPE_ORIGIN = 100;//原图
    public static final int FILTER_TYPE_STORE = 101;//滤镜商店
    public static final int FILTER_TYPE_AD = 999;//广告

    public static GPUImageBaseFilter getGpuImageFilter(FilterInfo filterInfo) {
        GPUImageFilter filter = null;
        if (filterInfo == null) {
            return new GPUImageFilter();
        }

        switch (filterInfo.getFilterType()) {
            case FILTER_TYPE_LOOKUP:
                Bitmap bitmap = ImageUtil.getBitmapFromAsset(App.getApp(),
                        filterInfo.getFilterPath());
                if (bitmap != null) {
                    GPUImageLookupFilter gpuImageLookupFilter = new GPUImageLookupFilter();
                    gpuImageLookupFilter.setBitmap(bitmap);
                    filter = gpuImageLookupFilter;
                }
                break;
            default:
                break;
        }

        if (filter == null) {
            filter = new GPUImageFilter();
        }

        return filter;
    }
}
