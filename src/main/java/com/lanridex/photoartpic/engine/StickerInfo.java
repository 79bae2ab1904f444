/*
 * Holds one sticker with no setters: the drawable, its rectangle in screen coordinates, and its
 * rotation in degrees, which CameraLoader.addSticker reads to map and draw it.
 */
package com.lanridex.photoartpic.engine;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class StickerInfo {
    private  Drawable drawable;
    private RectF cropRectF;
    private  float  rotation;

    public StickerInfo(Drawable drawable, RectF cropRectF, float rotation) {
        this.drawable = drawable;
        this.cropRectF = cropRectF;
        this.rotation = rotation;
    }
    public Drawable getDrawable() {
        return drawable;
    }

    public RectF getCropRectF() {
        return cropRectF;
    }

    public float getRotation() {
        return rotation;
    }
}
