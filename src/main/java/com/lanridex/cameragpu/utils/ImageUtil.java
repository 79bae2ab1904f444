/*
 * Two bitmap helpers: decoding an image from the app's assets, and recolouring a bitmap by
 * building a fresh ARGB_8888 copy from its pixel array.
 */
package com.lanridex.cameragpu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    /**
     * Returns null for an empty path or an asset that cannot be opened.
     */
    public static Bitmap getBitmapFromAsset(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Try-with-resources closes the asset stream whether or not decoding yields a bitmap, and
        // a stream that cannot be decoded also comes back as null.
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns a new bitmap in which every pixel whose alpha differs from alpha is replaced by
     * color; pixels with that alpha are kept. The source is left unchanged.
     */
    public static Bitmap changeBitmapColor(Bitmap src, int alpha, int color) {
        int width = src.getWidth();
        int height = src.getHeight();
        // Holds one int per pixel, row after row with stride width; a 100 x 50 bitmap, for
        // example, gives 5000 entries.
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            if (Color.alpha(pixels[i]) != alpha) {
                pixels[i] = color;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
