/*
 * Hands one file path to MediaScannerConnection.scanFile with no MIME type and no callback, so
 * nothing reports when the scan ends.
 */
package com.lanridex.photoartpic.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Makes saved photos visible to the gallery.
 */
public class SavePhotoTool {

    /**
     * Asks the media scanner to add the file at path.
     */
    public static void scanPhotos(String path, Context context) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
