/*
 * Camera beauty filter that samples the external OES texture directly and renders into an
 * FboHelper target sized to the output. init looks up the attribute and uniform slots, and
 * onOutputSizeChanged rebuilds the FBO for each new output size. DrawFilter binds that FBO, feeds
 * the quad and the uniforms, and draws, and getTargetTexture hands the result to the next stage.
 * The soften level goes through the runOnDraw queue, while blur, edge blur and the texture matrix
 * are plain fields read at each draw; DrawFilter leaves the viewport at the output size.
 */
package com.lanridex.cameragpu.filter.camera;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.lanridex.cameragpu.utils.FboHelper;

import java.nio.FloatBuffer;

/**
 * Skin smoothing on the camera's external OES texture, drawn into its own FBO of the output size.
 * Each pixel is averaged with 12 neighbours weighted by colour likeness, so flat skin is smoothed
 * while edges (eyes, hair, outlines) stay sharp; the soften level mixes that average in.
 */
public class GPUImageBeautySoftenFilter extends GPUImageFilter {
    /**
     * Only the sampling coordinates go through texMatrix; screenCoordinate keeps the untransformed
     * quad coordinates, so the edge blur follows the screen rather than the camera's orientation.
     */
    private static final String VERTEX_SHADER = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nuniform mat4 texMatrix;\nvarying vec2 textureCoordinate;\nvarying vec2 screenCoordinate;\nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = (texMatrix * inputTextureCoordinate).xy;\n    screenCoordinate = inputTextureCoordinate.xy;\n}";
    // blurEnabled blurs the whole picture; virtualOpen (虚化) blurs it towards the edges only.
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "varying vec2 screenCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "uniform vec2 texelStep;\n"
            + "uniform float softenLevel;\n"
            + "uniform float blurEnabled;\n"
            + "uniform float virtualOpen;\n"
            + "void main()\n"
            + "{\n"
            + "    vec3 color = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
            + "    vec3 sum = color;\n"
            + "    vec3 blur = color;\n"
            + "    float weight = 1.0;\n"
            + "    for (int i = 0; i < 12; i++) {\n"
            + "        float angle = float(i) * 0.5236;\n"
            + "        vec2 offset = vec2(cos(angle), sin(angle)) * texelStep * (3.0 + 3.0 * mod(float(i), 2.0));\n"
            + "        vec3 near = texture2D(inputImageTexture, textureCoordinate + offset).rgb;\n"
            + "        float w = max(0.0, 1.0 - distance(near, color) * 5.0);\n"
            + "        sum += near * w;\n"
            + "        weight += w;\n"
            + "        blur += near;\n"
            + "    }\n"
            + "    vec3 smoothed = mix(color, sum / weight, softenLevel);\n"
            + "    float amount = max(blurEnabled, virtualOpen * smoothstep(0.25, 0.6, distance(screenCoordinate, vec2(0.5))));\n"
            + "    gl_FragColor = vec4(mix(smoothed, blur / 13.0, amount), 1.0);\n"
            + "}";
    /**
     * A column-major identity, used when the input does not come from the camera.
     */
    private static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

    private FboHelper mFbo;
    /**
     * Keeps the caller's array rather than a copy, so later changes to it show at the next draw.
     */
    private float[] mTexMatrix = IDENTITY;
    private boolean mBlurEnabled;
    private boolean mVirtualOpen;
    /**
     * False by default, so mTexMatrix is ignored until setInputFromCam(true).
     */
    private boolean mInputFromCam;
    private int mPositionLoc;
    private int mTexCoordLoc;
    private int mTexMatrixLoc;
    private int mTextureLoc;
    private int mTexelStepLoc;
    private int mSoftenLevelLoc;
    private int mBlurLoc;
    private int mVirtualLoc;

    public GPUImageBeautySoftenFilter() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void init() {
        super.init();
        // The slots are looked up once, after super.init has linked the program;
        // glGetUniformLocation and glGetAttribLocation give -1 for a name the program does not
        // use.
        mPositionLoc = GLES20.glGetAttribLocation(mGLProgId, "position");
        mTexCoordLoc = GLES20.glGetAttribLocation(mGLProgId, "inputTextureCoordinate");
        mTexMatrixLoc = GLES20.glGetUniformLocation(mGLProgId, "texMatrix");
        mTextureLoc = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture");
        mTexelStepLoc = GLES20.glGetUniformLocation(mGLProgId, "texelStep");
        mSoftenLevelLoc = GLES20.glGetUniformLocation(mGLProgId, "softenLevel");
        mBlurLoc = GLES20.glGetUniformLocation(mGLProgId, "blurEnabled");
        mVirtualLoc = GLES20.glGetUniformLocation(mGLProgId, "virtualOpen");
    }

    /**
     * 0 leaves the picture as it is, 1 is the full smoothing.
     */
    public void setSoftenLevel(final float level) {
        // Queued because glUniform1f acts on the program in use, which only DrawFilter ensures;
        // the value then stays in the program for later draws.
        runOnDraw(() -> GLES20.glUniform1f(mSoftenLevelLoc, level));
    }

    public void setBlurEnabled(boolean blurEnabled) {
        mBlurEnabled = blurEnabled;
    }

    public void setVirtualOpen(boolean virtualOpen) {
        mVirtualOpen = virtualOpen;
    }

    /**
     * A camera frame is sampled through the SurfaceTexture's transform (setTexMatrix); other
     * input is sampled with the coordinates as given.
     */
    public void setInputFromCam(boolean inputFromCam) {
        mInputFromCam = inputFromCam;
    }

    /**
     * The picture does not depend on the UI language, so the value is not used.
     */
    public void setLanguage(String language) {
    }

    public void setTexMatrix(float[] texMatrix) {
        mTexMatrix = texMatrix;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Frees the previous FBO first, so each size change leaves a single FBO; a failed
        // createFbo leaves ids of 0, which DrawFilter checks.
        onDestroy();
        mFbo = new FboHelper(width, height);
        mFbo.createFbo();
    }

    /**
     * Draws the OES texture into the FBO; nothing is drawn before init and an output size.
     */
    public void DrawFilter(int texture, FloatBuffer cube, FloatBuffer texCoords) {
        if (!mIsInitialized) {
            return;
        }
        // The queued uniform updates run even when nothing is drawn, so they do not pile up.
        GLES20.glUseProgram(mGLProgId);
        runPendingOnDrawTasks();
        if (mFbo == null || mFbo.frameId() == 0) {
            return;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFbo.frameId());
        // The FBO matches the output size, so the viewport is set to it.
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        cube.position(0);
        GLES20.glVertexAttribPointer(mPositionLoc, 2, GLES20.GL_FLOAT, false, 0, cube);
        GLES20.glEnableVertexAttribArray(mPositionLoc);
        texCoords.position(0);
        GLES20.glVertexAttribPointer(mTexCoordLoc, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glEnableVertexAttribArray(mTexCoordLoc);
        GLES20.glUniformMatrix4fv(mTexMatrixLoc, 1, false, mInputFromCam ? mTexMatrix : IDENTITY, 0);
        // Neighbours are taken a few camera pixels apart.
        GLES20.glUniform2f(mTexelStepLoc, mInputWidth > 0 ? 1f / mInputWidth : 0f, mInputHeight > 0 ? 1f / mInputHeight : 0f);
        // A neighbour's weight is 1 - 5 x its colour distance, floored at 0: one 0.1 away counts
        // 0.5, one 0.2 or more away counts nothing, so edges stay out of the average. blurEnabled
        // at 1 gives the plain 13-sample mean everywhere.
        GLES20.glUniform1f(mBlurLoc, mBlurEnabled ? 1f : 0f);
        // With virtualOpen the blur share grows with distance from the centre: none within 0.25,
        // about 0.8 at an edge midpoint (0.5), and full past 0.6, as in the corners (about 0.71).
        GLES20.glUniform1f(mVirtualLoc, mVirtualOpen ? 1f : 0f);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        GLES20.glUniform1i(mTextureLoc, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mPositionLoc);
        GLES20.glDisableVertexAttribArray(mTexCoordLoc);
        // Everything bound here is unbound, leaving the default framebuffer bound for whatever
        // draws next.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    public int getTargetTexture() {
        // 0 when there is no FBO: before the first output size, or after onDestroy.
        return mFbo != null ? mFbo.textureId() : 0;
    }

    @Override
    public void onDestroy() {
        // Frees only the FBO; the program is freed by destroy in the base class.
        if (mFbo != null) {
            mFbo.close();
            mFbo = null;
        }
    }
}
