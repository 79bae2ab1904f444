/*
 * Copies an input texture into an offscreen framebuffer, then alpha-blends a mask bitmap over it
 * inside a centred rectangle cropped to a chosen aspect ratio. The framebuffer texture, read
 * through getTargetTexture, holds the result. initRender must come first because it loads the mask
 * and builds the program. onInputImageWidthChanged then creates the framebuffer at the input size
 * and computes the mask rectangle, and after that drawFrame runs once per frame. Both draws share
 * one pass-through shader and full-screen quad and differ only in texture coordinates, sampler
 * unit and viewport.
 */
package com.lanridex.cameragpu.filter.camera;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.lanridex.cameragpu.camera.base.CameraGLSurfaceView;
import com.lanridex.cameragpu.utils.FboHelper;
import com.lanridex.cameragpu.utils.OpenGlUtils;
import com.lanridex.cameragpu.utils.TextureChangeUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GPUShapeBlendMaskFilter {

    private static final String TAG = GPUShapeBlendMaskFilter.class.getSimpleName();

    /**
     * -1 marks "no program"; drawFrame treats any value below 1 as unusable.
     */
    public int mProgram = -1;
    public int maPositionHandle;
    public int maTextureHandle;
    private FboHelper mFbo = null;
    private boolean mInited = false;

    private int mMaskTexture = OpenGlUtils.NO_TEXTURE;
    private int mInputImageWidth;
    private int mInputImageHeight;

    /**
     * 顶点坐标
     */
    private FloatBuffer mTriangleVertices;
    /**
     * 纹理坐标
     */
    private FloatBuffer mGLTextureBuffer;

    private FloatBuffer mMaskTextureBuffer;

    /**
     * Mask rectangle as {x, y, width, height} in framebuffer pixels, produced by
     * prepareFrontViewPort.
     */
    private int[] mFrontViewPort = {0, 0, 0, 0};
    /**
     * Ratio the mask rectangle was last computed for, so drawFrame recomputes it only when the
     * requested ratio changes.
     */
    private CameraGLSurfaceView.ScreemSize mEnumRatio = CameraGLSurfaceView.ScreemSize.NO;

    public void initRender(Bitmap maskBmp) {
        updateMaskBitmap(maskBmp);
        initProgram();
        mInited = true;
    }

    public void updateMaskBitmap(Bitmap maskBmp) {
        if (maskBmp != null) {
            // The current id is passed in and replaced by the id loadTexture returns. A null
            // bitmap keeps the existing mask.
            mMaskTexture = OpenGlUtils.loadTexture(maskBmp, mMaskTexture, false);
        }
    }

    private void releaseMaskTexture() {
        if (mMaskTexture > 0) {
            OpenGlUtils.deleteGlTexture(mMaskTexture);
            mMaskTexture = OpenGlUtils.NO_TEXTURE;
        }
    }

    private void initFbo(int width, int height) {
        mFbo = new FboHelper(width, height);
        mFbo.createFbo();
    }

    private void releaseFbo() {
        if (mFbo != null) {
            mFbo.close();
            mFbo = null;
        }
    }

    public void releaseProgram() {
        if (mProgram >= 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = -1;
        }
    }

    /**
     * Before initRender is called, size changes are ignored and the size is not stored.
     */
    public void onInputImageWidthChanged(int width, int height) {
        // Size changes before initRender are ignored, including the stored size. A repeat of the
        // current size does nothing, so the FBO and the mask viewport are rebuilt only on a real
        // change.
        if (mInited &&
                (mInputImageWidth != width || mInputImageHeight != height)) {
            mInputImageWidth = width;
            mInputImageHeight = height;
            releaseFbo();
            initFbo(width, height);
            // Uses the last ratio drawFrame saw, so the mask rectangle follows the new input size
            // without waiting for a ratio change.
            mFrontViewPort = prepareFrontViewPort(mEnumRatio);
            // Rebuilds the program if releaseProgram dropped it while the filter stayed
            // initialised.
            if (mProgram <= 0) {
                initProgram();
            }
        }
    }

    private void initProgram() {
        mProgram = OpenGlUtils.loadProgram("attribute highp vec4 position;\nattribute highp vec4 inputTextureCoordinate;\n \nvarying highp vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");

        // A result of 0 or less leaves the handles and buffers unset; drawFrame then returns early
        // on its mProgram check.
        if (mProgram > 0) {
            maPositionHandle = GLES20.glGetAttribLocation(mProgram, "position");
            if (maPositionHandle == -1) {
                throw new RuntimeException("Could not get attrib location for position");
            }
            maTextureHandle = GLES20.glGetAttribLocation(mProgram, "inputTextureCoordinate");
            if (maTextureHandle == -1) {
                throw new RuntimeException("Could not get attrib location for inputTextureCoordinate");
            }

            // Four bytes per float, in a direct native-order buffer that GL can read from.
            mTriangleVertices = ByteBuffer.allocateDirect(TextureChangeUtil.VERTEX_NO_ROTATION.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            mTriangleVertices.put(TextureChangeUtil.VERTEX_NO_ROTATION).position(0);

            mGLTextureBuffer = ByteBuffer.allocateDirect(TextureChangeUtil.TEXTURE_ROTATED_180_MIRROR.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            // The input is sampled with the rotated, mirrored layout, while the mask below uses
            // the unrotated layout.
            mGLTextureBuffer.put(TextureChangeUtil.TEXTURE_ROTATED_180_MIRROR).position(0);

            mMaskTextureBuffer = ByteBuffer.allocateDirect(TextureChangeUtil.TEXTURE_NO_ROTATION.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            mMaskTextureBuffer.put(TextureChangeUtil.TEXTURE_NO_ROTATION).position(0);
        }

    }

    // get fbo output gl texture index
    public int getTargetTexture() {
        // Returns -1 until both initRender and a size change have run.
        return (mInited && mFbo != null) ? mFbo.textureId() : -1;
    }

    private int[] prepareFrontViewPort(CameraGLSurfaceView.ScreemSize eRatio) {
        // With no known size there is nothing to crop, so the result is null.
        if (mInputImageWidth == 0 || mInputImageHeight == 0) {
            return null;
        }

        float nEnumRaitio;
        // Ratios are height over width. FULL takes the input's own ratio, so the rectangle covers
        // the whole frame, and any other value falls back to 4:3.
        switch (eRatio) {
            case Screem_Size_1T1: {
                nEnumRaitio = 1.0f;
                break;
            }
            case Screem_Size_4T3: {
                nEnumRaitio = 4.0f / 3.0f;
                break;
            }
            case Screem_Size_FULL: {
                nEnumRaitio = (float) mInputImageHeight / mInputImageWidth;
                break;
            }
            default: {
                nEnumRaitio = 4.0f / 3.0f;
                break;
            }
        }

        float videoScale = (float) mInputImageHeight / mInputImageWidth;  // 1.333  0.5625

        int startDeltaX = 0;
        int startDeltaY = 0;
        int nWidth = mInputImageWidth;
        int nHeight = mInputImageHeight;

        // Crops whichever side is too long and centres what remains. For a 1080x1920 input at 4:3,
        // videoScale is about 1.778, which is not below 1.333, so nHeight = 1080*4/3 = 1440 and
        // startDeltaY = (1920-1440)/2 = 240, giving {0, 240, 1080, 1440}.
        if (videoScale < nEnumRaitio) {
            nWidth = (int) (mInputImageHeight / nEnumRaitio);
            startDeltaX += (int) ((mInputImageWidth - nWidth) * 0.5f);
        } else {
            nHeight = (int) (mInputImageWidth * nEnumRaitio);
            startDeltaY += (int) ((mInputImageHeight - nHeight) * 0.5f);
        }

        return new int[]{startDeltaX, startDeltaY, nWidth, nHeight};
    }

    public void drawFrame(int texid, CameraGLSurfaceView.ScreemSize eRatio) {
        if (!mInited) {
            return;
        }
        // Returns without drawing if there is no usable program, no framebuffer yet, or a negative
        // texture id.
        if (mProgram < 1 || mFbo == null || texid < 0) {
            return;
        }

        // render to fbo
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFbo.frameId());
        // The input is drawn over the full framebuffer; only the mask draw is confined to the
        // cropped rectangle.
        GLES20.glViewport(0, 0, mInputImageWidth, mInputImageHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Draw texture
        GLES20.glUseProgram(mProgram);

        mTriangleVertices.position(0);
        GLES20.glVertexAttribPointer(maPositionHandle, 2, GLES20.GL_FLOAT, false, 0, mTriangleVertices);
        GLES20.glEnableVertexAttribArray(maPositionHandle);

        mGLTextureBuffer.position(0);
        GLES20.glVertexAttribPointer(maTextureHandle, 2, GLES20.GL_FLOAT, false, 0, mGLTextureBuffer);
        GLES20.glEnableVertexAttribArray(maTextureHandle);

        // For NO_TEXTURE no texture is bound, and the sampler keeps its previous binding.
        if (texid != OpenGlUtils.NO_TEXTURE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texid);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "inputImageTexture"), 0);
        }

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // render the mask with ratio
        if (mEnumRatio != eRatio) {
            mEnumRatio = eRatio;
            mFrontViewPort = prepareFrontViewPort(eRatio);
        }
        GLES20.glViewport(mFrontViewPort[0], mFrontViewPort[1], mFrontViewPort[2], mFrontViewPort[3]);

        // Draw mask texture
        mMaskTextureBuffer.position(0);
        // Only the texture coordinates change. The same full quad is drawn, and the viewport
        // shrinks it into the crop rectangle.
        GLES20.glVertexAttribPointer(maTextureHandle, 2, GLES20.GL_FLOAT, false, 0, mMaskTextureBuffer);
        GLES20.glEnableVertexAttribArray(maTextureHandle);

        if (mMaskTexture != OpenGlUtils.NO_TEXTURE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture);
            // Points the shared sampler at unit 1, so the second draw reads the mask while the
            // input stays bound on unit 0.
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "inputImageTexture"), 1);
        }

        // blend with src alpha
        GLES20.glEnable(GLES20.GL_BLEND);
        // This blend treats the mask as premultiplied: result = mask + frame*(1 - mask alpha).
        // Mask alpha 0 leaves the frame unchanged, and alpha 1 replaces it with the mask colour.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Blending is switched off again so that later passes sharing this GL context draw
        // opaquely.
        GLES20.glDisable(GLES20.GL_BLEND);

        // disable vertex attributes
        GLES20.glDisableVertexAttribArray(maPositionHandle);
        GLES20.glDisableVertexAttribArray(maTextureHandle);
        // unbind texture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        // unbind fbo
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * mInited stays true after release, so a later size change recreates the framebuffer and
     * program, but a mask is only loaded again through updateMaskBitmap.
     */
    public void release() {
        releaseFbo();
        releaseProgram();
        releaseMaskTexture();
    }
}
