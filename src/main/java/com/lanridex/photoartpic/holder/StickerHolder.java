/*
 * Holds one sticker's placement as a centre, a uniform scale and a rotation, and derives its
 * geometry from them. getRect builds the unrotated rect around the centre. contains and isOnAnchor
 * first turn the touch point back by -rotation about that centre, so one axis-aligned test on the
 * rect works at any angle. The container changes the public placement fields in place.
 */
package com.lanridex.photoartpic.holder;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * One sticker on a StickerContainerView: its bitmap and names, and where it sits: centre in the
 * container's coordinates, scale of the bitmap's pixels, and rotation in degrees about the centre.
 */
public class StickerHolder {
    public final Bitmap bitmap;
    public final String stickerCategoryName;
    public final String imageName;
    public float centerX;
    public float centerY;
    public float scale = 1f;
    public float rotation;

    public StickerHolder(Bitmap bitmap, String stickerCategoryName, String imageName) {
        this.bitmap = bitmap;
        this.stickerCategoryName = stickerCategoryName;
        this.imageName = imageName;
    }

    /**
     * The sticker's rect before rotation, in the container's coordinates.
     */
    public RectF getRect() {
        // For example, a 200 x 100 bitmap at scale 1.5 centred at (400, 300) gives half sizes 150
        // and 75, so the rect spans 250..550 by 225..375.
        float halfWidth = bitmap.getWidth() * scale / 2;
        float halfHeight = bitmap.getHeight() * scale / 2;
        return new RectF(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
    }

    /**
     * Whether the container point (x, y) lies on the rotated sticker.
     */
    public boolean contains(float x, float y) {
        float[] p = unrotate(x, y);
        return getRect().contains(p[0], p[1]);
    }

    /**
     * Whether (x, y) is within radius of the rotated bottom-right corner, the scale/turn anchor.
     */
    public boolean isOnAnchor(float x, float y, float radius) {
        float[] p = unrotate(x, y);
        RectF rect = getRect();
        return Math.hypot(p[0] - rect.right, p[1] - rect.bottom) <= radius;
    }

    private float[] unrotate(float x, float y) {
        float[] p = {x, y};
        Matrix m = new Matrix();
        m.postRotate(-rotation, centerX, centerY);
        m.mapPoints(p);
        return p;
    }
}
