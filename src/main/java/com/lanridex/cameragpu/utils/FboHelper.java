/*
 * Makes and frees one offscreen render target on the GL thread: createFbo allocates the texture
 * and the framebuffer, frameId and textureId expose their ids, and close deletes both.
 */
package com.lanridex.cameragpu.utils;

import android.opengl.GLES20;

/**
 * A framebuffer with an RGBA texture of width x height as its colour attachment.
 */
public class FboHelper {
    private final int mWidth;
    private final int mHeight;
    private final int[] mFrame = new int[1];
    private final int[] mTexture = new int[1];

    public FboHelper(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * An incomplete framebuffer is freed at once, so frameId and textureId are then 0.
     */
    public void createFbo() {
        GLES20.glGenTextures(1, mTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture[0]);
        // A null data pointer allocates storage without filling it, so the texture holds undefined
        // pixels until something is drawn into it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mWidth, mHeight, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        OpenGlUtils.setTextureParameters(GLES20.GL_TEXTURE_2D);
        GLES20.glGenFramebuffers(1, mFrame, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrame[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mTexture[0], 0);
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        // Both are unbound before returning, so later GL calls do not write into this target.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            CommonUtil.gpuLoge("FboHelper", "framebuffer incomplete: " + status);
            close();
        }
    }

    public int frameId() {
        return mFrame[0];
    }

    public int textureId() {
        return mTexture[0];
    }

    public void close() {
        // Only ids above 0 are deleted and then zeroed, so close may be called twice, or after a
        // failed create.
        if (mFrame[0] > 0) {
            GLES20.glDeleteFramebuffers(1, mFrame, 0);
            mFrame[0] = 0;
        }
        if (mTexture[0] > 0) {
            GLES20.glDeleteTextures(1, mTexture, 0);
            mTexture[0] = 0;
        }
    }
}
