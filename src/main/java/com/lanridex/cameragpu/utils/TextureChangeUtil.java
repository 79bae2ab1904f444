/*
 * Fixed coordinate arrays for drawing a full-viewport quad as a four-vertex triangle strip, with
 * two floats per vertex.
 */
package com.lanridex.cameragpu.utils;

/**
 * Quad vertices and texture coordinates, in triangle-strip order: bottom-left, bottom-right,
 * top-left, top-right.
 */
public class TextureChangeUtil {

    /**
     * Clip-space corners that cover the whole viewport. Each texture array pairs with these four
     * vertices entry by entry, so the order must stay the same in all of them.
     */
    public static final float[] VERTEX_NO_ROTATION = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * For textures uploaded from a Bitmap, whose first row is the top of the picture: t runs
     * downwards, so the picture shows upright.
     */
    public static final float[] TEXTURE_NO_ROTATION = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    /**
     * TEXTURE_NO_ROTATION turned by 180 degrees and mirrored left to right, i.e. flipped upside
     * down. This is GL's own orientation, so camera and FBO textures are copied upright with it.
     */
    public static final float[] TEXTURE_ROTATED_180_MIRROR = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };
}
