/*
 * Base GL renderer that turns camera preview frames into an external OES texture and keeps the
 * vertex and texture-coordinate buffers used to draw it. onSurfaceCreated makes the texture and
 * its SurfaceTexture and announces it through the view's handler; after that, each onDrawFrame
 * latches the newest frame and its transform into mSTMatrix for subclasses to draw with. Size
 * changes from the view arrive on the GL thread through setIncomingSize and
 * setSurfaceContainerSize, which hand them to the abstract adjustImageScaling and
 * onCameraInComingSizeChanged. notifyPausing frees the texture, so the next surface creation makes
 * a fresh one.
 */
package com.lanridex.cameragpu.camera.base;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.lanridex.cameragpu.utils.CommonUtil;
import com.lanridex.cameragpu.utils.OpenGlUtils;
import com.lanridex.cameragpu.utils.Rotation;
import com.lanridex.cameragpu.utils.TextureChangeUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Owns the camera's external OES texture and its SurfaceTexture. All methods except
 * getCameraTexture and setUpSurfaceTexture run on the GL thread.
 */
public abstract class BaseSurfaceRenderer implements GLSurfaceView.Renderer {
    private static final String TAG = "BaseSurfaceRenderer";
    public static final float[] CUBE = TextureChangeUtil.VERTEX_NO_ROTATION;

    /**
     * Its handler runs on the main looper, so the texture-ready message reaches the view on the UI
     * thread.
     */
    private final CameraGLSurfaceView.CameraSurfaceViewHandler mCameraHandler;
    private SurfaceTexture mSurfaceTexture;
    protected final FloatBuffer mGLCubeBuffer;
    protected final FloatBuffer mGLTextureBuffer;
    /**
     * Holds NO_TEXTURE while there is no camera texture; notifyPausing tests it so the texture is
     * never deleted twice.
     */
    protected int mTextureId = OpenGlUtils.NO_TEXTURE;
    /**
     * Identity until the first frame is latched; each frame overwrites this same array in place,
     * so code holding it sees the newest values.
     */
    protected final float[] mSTMatrix = new float[16];
    protected int mIncomingWidth;
    protected int mIncomingHeight;
    /**
     * Both are 0 until set, and onSurfaceChanged treats 0 as unset.
     */
    protected int mSurfaceContainerWidth;
    protected int mSurfaceContainerHeight;
    protected final int[] mDefaultFBO = new int[1];
    /**
     * x, y, width, height of the current target; the whole surface after onSurfaceChanged.
     */
    protected final int[] mDefaultViewPort = new int[4];
    protected boolean mBaseDrawFail = false;

    public BaseSurfaceRenderer(CameraGLSurfaceView.CameraSurfaceViewHandler cameraHandler) {
        mCameraHandler = cameraHandler;
        // Four bytes per float, in direct native-order buffers so GL can read the vertices through
        // glVertexAttribPointer; position(0) after put, or reads would start past the data.
        mGLCubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLCubeBuffer.put(CUBE).position(0);
        mGLTextureBuffer = ByteBuffer.allocateDirect(TextureChangeUtil.TEXTURE_ROTATED_180_MIRROR.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLTextureBuffer.put(TextureChangeUtil.TEXTURE_ROTATED_180_MIRROR).position(0);
        Matrix.setIdentityM(mSTMatrix, 0);
    }

    /**
     * Makes the camera texture and its SurfaceTexture, then tells the view on the UI thread, which
     * binds the camera to it.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        // The texture is bound only to set its sampling parameters on the OES target, then unbound
        // so later calls do not change it.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        OpenGlUtils.setTextureParameters(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        mTextureId = textures[0];
        // Made on the GL thread with the context current, since the SurfaceTexture attaches to
        // this texture in that context.
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        // The renderer itself goes as msg.obj; the view's handler passes it to its
        // SurfaceTextureUtil.
        mCameraHandler.obtainMessage(CameraGLSurfaceView.CameraSurfaceViewHandler.MSG_TEXTURE_READY, this).sendToTarget();
    }

    /**
     * The container defaults to the surface until the view sets it. The camera frame size is
     * passed on again, since the filters of a new surface do not know it yet.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        mDefaultViewPort[0] = 0;
        mDefaultViewPort[1] = 0;
        mDefaultViewPort[2] = width;
        mDefaultViewPort[3] = height;
        // Example: a first surface of 1080 x 1920 with no container set gives a 1080 x 1920
        // container, while a container set earlier by the view is kept.
        if (mSurfaceContainerWidth <= 0 || mSurfaceContainerHeight <= 0) {
            setSurfaceContainerSize(width, height);
        }
        onCameraInComingSizeChanged();
    }

    /**
     * Latches the newest camera frame, if one came, and its transform. mBaseDrawFail is set when
     * there is no camera texture or it cannot be updated.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        // Recomputed on every frame, so a failure on one frame does not stop later frames from
        // drawing.
        mBaseDrawFail = mSurfaceTexture == null;
        if (mBaseDrawFail) {
            return;
        }
        // updateTexImage errors are RuntimeExceptions; they are caught, so a bad frame is logged
        // instead of ending the GL thread.
        try {
            mSurfaceTexture.updateTexImage();
            mSurfaceTexture.getTransformMatrix(mSTMatrix);
        } catch (RuntimeException e) {
            CommonUtil.gpuLoge(TAG, "updateTexImage failed: " + e);
            mBaseDrawFail = true;
        }
    }

    /**
     * Frees the camera texture; the view calls it on the GL thread before pausing.
     */
    public void notifyPausing() {
        // The field is nulled after release, so onDrawFrame skips drawing and getCameraTexture
        // returns null until the next onSurfaceCreated.
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (mTextureId != OpenGlUtils.NO_TEXTURE) {
            OpenGlUtils.deleteGlTexture(mTextureId);
            mTextureId = OpenGlUtils.NO_TEXTURE;
        }
    }

    /**
     * Read from the UI thread; it is null before onSurfaceCreated and after notifyPausing.
     */
    public SurfaceTexture getCameraTexture() {
        return mSurfaceTexture;
    }

    /**
     * Sends the camera's preview into the camera texture and starts the preview.
     */
    public void setUpSurfaceTexture(Camera camera) throws IOException {
        // An IOException from setPreviewTexture goes to the caller; the preview starts only once
        // the texture is set, so frames reach it.
        camera.setPreviewTexture(mSurfaceTexture);
        camera.startPreview();
    }

    public void setSurfaceContainerSize(int width, int height) {
        // Only a real change reaches adjustImageScaling: setting 1080 x 1920 twice scales once.
        if (width != mSurfaceContainerWidth || height != mSurfaceContainerHeight) {
            mSurfaceContainerWidth = width;
            mSurfaceContainerHeight = height;
            adjustImageScaling(width, height);
        }
    }

    /**
     * The camera's preview size, landscape as the sensor delivers it.
     */
    public void setIncomingSize(int width, int height) {
        // Unchanged sizes are ignored; a change calls onCameraInComingSizeChanged at once on this
        // thread.
        if (width != mIncomingWidth || height != mIncomingHeight) {
            mIncomingWidth = width;
            mIncomingHeight = height;
            onCameraInComingSizeChanged();
        }
    }

    /**
     * The texture coordinates that adjustImageScaling sets carry the camera's turn and mirror, so
     * they are set again here.
     */
    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        adjustImageScaling(mSurfaceContainerWidth, mSurfaceContainerHeight);
    }

    /**
     * Sets mGLCubeBuffer and mGLTextureBuffer for the container size (and the rotation).
     */
    public abstract void adjustImageScaling(float surfaceWidth, float surfaceHeight);

    public abstract void onCameraInComingSizeChanged();

    public interface ISurfaceRenderCallback {
        void screenCapturedBitmap(Boolean success);

        void screenCapturedBuffer(int width, int height, ByteBuffer pixelBuffer);
    }
}
