/*
 * Shared constants, where APP_IMAGE, the image loader's disk cache folder, lies under APP_DIR on
 * external storage.
 */
package com.lanridex.photoartpic.base;

import android.os.Environment;

public class AppConstants
{

    public final static int POST_TYPE_POI = 1 ;
    public static final float DEFAULT_PIXEL = 1242;
    public static final String APP_DIR =Environment.getExternalStorageDirectory()+"/StickerCamera";
    public static final String APP_IMAGE =APP_DIR+"/image";
}
