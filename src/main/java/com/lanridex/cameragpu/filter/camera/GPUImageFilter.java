/*
 * Base camera filter that holds the shader sources and program, a queue of GL tasks for the next
 * draw, and the input and output sizes. init builds the program on the GL thread. runOnDraw may be
 * called from any thread, and a subclass drains the queue with runPendingOnDrawTasks after
 * glUseProgram, so queued uniform calls reach its program. destroy clears mIsInitialized before
 * freeing the program, then calls onDestroy for the subclass's own objects.
 */
package com.lanridex.cameragpu.filter.camera;

import android.opengl.GLES20;

import com.lanridex.cameragpu.utils.OpenGlUtils;

import java.util.LinkedList;

/**
 * Base of the camera filters: a program built from its shaders in init(), tasks queued for the
 * next draw on the GL thread, and the input and output sizes. Each filter draws into a target
 * texture of its own.
 */
public abstract class GPUImageFilter {
    private static final String NO_FILTER_VERTEX_SHADER = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}";
    private static final String NO_FILTER_FRAGMENT_SHADER = "precision mediump float;\nvarying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nvoid main()\n{\n    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";

    /**
     * Guarded by its own monitor, because other threads add tasks while the GL thread drains them;
     * tasks run in the order they were queued.
     */
    private final LinkedList<Runnable> mRunOnDraw = new LinkedList<>();
    private final String mVertexShader;
    private final String mFragmentShader;
    protected int mGLProgId;
    protected boolean mIsInitialized;
    protected int mInputWidth;
    protected int mInputHeight;
    protected int mOutputWidth;
    protected int mOutputHeight;

    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
    }

    /**
     * Must run on the GL thread.
     */
    public void init() {
        mGLProgId = OpenGlUtils.loadProgram(mVertexShader, mFragmentShader);
        mIsInitialized = true;
    }

    /**
     * Queues a GL call for the next draw, so it runs on the GL thread with the program in use.
     */
    protected void runOnDraw(Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.addLast(runnable);
        }
    }

    protected void runPendingOnDrawTasks() {
        synchronized (mRunOnDraw) {
            while (!mRunOnDraw.isEmpty()) {
                // The lock is held while tasks run, so a task must not wait on another thread that
                // calls runOnDraw.
                mRunOnDraw.removeFirst().run();
            }
        }
    }

    public void releaseProgram() {
        // Only a positive id is deleted, and it is then zeroed, so repeated calls do nothing.
        if (mGLProgId > 0) {
            GLES20.glDeleteProgram(mGLProgId);
            mGLProgId = 0;
        }
    }

    public void onInputImageWidthChanged(int width, int height) {
        // Only stored here; subclasses read the sizes at draw time.
        mInputWidth = width;
        mInputHeight = height;
    }

    public void onOutputSizeChanged(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    public abstract int getTargetTexture();

    /**
     * Frees the GL objects a subclass made besides its program.
     */
    public void onDestroy() {
    }

    public void destroy() {
        // Cleared first, so draws after destroy return before touching the freed program.
        mIsInitialized = false;
        releaseProgram();
        onDestroy();
    }
}
