/*
 * Rotates a decoded bitmap upright using the EXIF orientation tag read from the image's content
 * URI. It is a single static helper with no state, so any caller holding a Context can use it
 * right after decoding.
 */
package com.lanridex.photoartpic.views.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.InputStream;

/**
 * Bitmap helpers for the cropper.
 */
public class BitmapUtils {

    /**
     * Turns bitmap upright by the EXIF orientation of the image at uri. Returns it unchanged when
     * there is no rotation or the EXIF data cannot be read.
     */
    public static Bitmap rotateBitmapByExif(Bitmap bitmap, Context context, Uri uri) {
        // Try-with-resources closes the stream both when the tag is read and when reading throws.
        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
            int orientation = new ExifInterface(is).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to degrees; mirrored, transposed and unknown
            // orientations fall to 0, so those images come back unrotated.
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // Rotating a 640x480 bitmap by 90 gives a new 480x640 bitmap; the final true asks for
            // filtered resampling.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            return bitmap;
        }
    }
}
