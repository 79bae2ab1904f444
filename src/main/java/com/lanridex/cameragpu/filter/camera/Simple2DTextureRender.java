/*
 * Copies an input texture into an offscreen framebuffer sized to the input, using a pass-through
 * shader and the rotated, mirrored texture-coordinate layout, and exposes the framebuffer texture
 * through getTargetTexture. initRender stores an optional callback and builds the program.
 * onInputImageWidthChanged creates the framebuffer and the default vertex buffers. drawFrame first
 * runs the base filter's queued tasks, then draws, and it lets the callback add drawing before the
 * framebuffer is unbound.
 */
package com.lanridex.cameragpu.filter.camera;

import android.opengl.GLES20;

import com.lanridex.cameragpu.utils.FboHelper;
import com.lanridex.cameragpu.utils.OpenGlUtils;
import com.lanridex.cameragpu.utils.TextureChangeUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Simple2DTextureRender extends GPUImageFilter {

    private static final String TAG = Simple2DTextureRender.class.getSimpleName();

    public int mProgram = -1;
    public int maPositionHandle;
    public int maTextureHandle;
    private FboHelper mFbo = null;

    /**
     * Optional; when set, it is invoked on every completed draw while this filter's framebuffer is
     * still bound.
     */
    private IFBORenderCallback mCallback = null;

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

    public void initRender(IFBORenderCallback callBack) {
        mCallback = callBack;
        initProgram();
    }

    private void initFbo(int width, int height) {
        mFbo = new FboHelper(width, height);
        mFbo.createFbo();
    }

    private void releaseCameraFbo() {
        if (mFbo != null) {
            mFbo.close();
            mFbo = null;
        }
    }

    @Override
    public void releaseProgram() {
        if (mProgram >= 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = -1;
        }
    }

    @Override
    public void onInputImageWidthChanged(int width, int height) {
        // Every call rebuilds the framebuffer, even at the same size, and resets both buffers.
        mInputImageWidth = width;
        mInputImageHeight = height;
        releaseCameraFbo();
        initFbo(width, height);
        // Rebuilds the program if it was never loaded or has been released.
        if (mProgram <= 0) {
            initProgram();
        }

        // Overwrites any buffers supplied through setBuffer, so custom buffers must be set again
        // after each size change.
        mTriangleVertices = ByteBuffer.allocateDirect(TextureChangeUtil.VERTEX_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mTriangleVertices.put(TextureChangeUtil.VERTEX_NO_ROTATION).position(0);

        mGLTextureBuffer = ByteBuffer.allocateDirect(TextureChangeUtil.TEXTURE_ROTATED_180_MIRROR.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLTextureBuffer.put(TextureChangeUtil.TEXTURE_ROTATED_180_MIRROR).position(0);

    }

    private void initProgram() {
        mProgram = OpenGlUtils.loadProgram("attribute highp vec4 position;\nattribute highp vec4 inputTextureCoordinate;\n \nvarying highp vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        if (mProgram > 0) {
            maPositionHandle = GLES20.glGetAttribLocation(mProgram, "position");
            if (maPositionHandle == -1) {
                throw new RuntimeException("Could not get attrib location for position");
            }
            maTextureHandle = GLES20.glGetAttribLocation(mProgram, "inputTextureCoordinate");
            if (maTextureHandle == -1) {
                throw new RuntimeException("Could not get attrib location for inputTextureCoordinate");
            }
        }

    }

    /**
     * The supplied buffers are used from position 0 as two floats per vertex for four vertices,
     * until the next size change replaces them.
     */
    public void setBuffer(FloatBuffer mTriangleVertices, FloatBuffer mGLTextureBuffer) {
        this.mTriangleVertices = mTriangleVertices;
        this.mGLTextureBuffer = mGLTextureBuffer;
    }

    // get fbo output gl texture index
    @Override
    public int getTargetTexture() {
        // Returns 0, not -1, when there is no framebuffer yet.
        return (mFbo != null) ? mFbo.textureId() : 0;
    }

    public void drawFrame(int texid) {
        // Queued tasks run even when the rest of the draw is skipped below.
        super.runPendingOnDrawTasks();
        // mIsInitialized comes from GPUImageFilter and is not set by initRender here.
        if (!mIsInitialized) {
            return;
        }
        if (mProgram < 1 || mFbo == null || texid < 0) {
            return;
        }

        // render to fbo
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFbo.frameId());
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

        // For NO_TEXTURE no texture is bound, and the sampler uses whatever binding unit 0 already
        // has.
        if (texid != OpenGlUtils.NO_TEXTURE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texid);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "inputImageTexture"), 0);
        }

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(maPositionHandle);
        GLES20.glDisableVertexAttribArray(maTextureHandle);
        // unbind texture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);

        // The callback runs with this program and texture unbound but the framebuffer still bound,
        // so anything it draws lands in the output texture.
        if (mCallback != null) {
            mCallback.preUnbindFbo();
        }
        // unbind fbo
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    public void onDestroy() {
        // Frees the framebuffer and program. The callback reference is left in place.
        releaseCameraFbo();
        releaseProgram();
    }


    public interface IFBORenderCallback {
        void preUnbindFbo();
    }
}
