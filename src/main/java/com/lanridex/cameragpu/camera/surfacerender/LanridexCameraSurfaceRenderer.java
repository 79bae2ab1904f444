/*
 * Runs camera frames through a chain of GL passes and draws the result into a sized viewport on
 * the screen framebuffer. Each onDrawFrame sends the camera texture through a skin-soften filter,
 * then an optional shape mask, then an optional lookup-table filter. Each pass replaces the
 * working texture id only when it yields a positive one. When takePhoto has armed a capture, the
 * final texture is also drawn through Simple2DTextureRender, whose FBO callback saves it under
 * PicFileName. Setters only store fields, which are pushed to the filters on the next frame, and
 * GL objects are built in onSurfaceCreated and freed in notifyPausing, so calls must follow the
 * surface lifecycle.
 */
package com.lanridex.cameragpu.camera.surfacerender;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Build;

import com.lanridex.cameragpu.bean.CameraFilterUseInfo;
import com.lanridex.cameragpu.camera.base.BaseCameraRender;
import com.lanridex.cameragpu.camera.base.BaseSurfaceRenderer;
import com.lanridex.cameragpu.camera.base.CameraGLSurfaceView;
import com.lanridex.cameragpu.filter.camera.GPUImageBeautySoftenFilter;
import com.lanridex.cameragpu.filter.camera.GPUShapeBlendMaskFilter;
import com.lanridex.cameragpu.filter.camera.Simple2DTextureRender;
import com.lanridex.cameragpu.utils.CommonUtil;
import com.lanridex.cameragpu.utils.GlProgram;
import com.lanridex.cameragpu.utils.ImageUtil;
import com.lanridex.cameragpu.utils.OpenGlUtils;
import com.lanridex.cameragpu.utils.ScreenUils;
import com.lanridex.cameragpu.utils.TextureChangeUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageExternalOESTextureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.TextureInfo;
import jp.co.cyberagent.android.gpuimage.util.TextureTransform;

//NO设备预览，9:16比例，1:1比例，全屏比例,4:3
public class LanridexCameraSurfaceRenderer extends BaseCameraRender {
    private static final String TAG = "LanridexCameraSurfaceRenderer";
    private Context mContext;
    /**
     * Full-screen quad vertices in a direct, native-order buffer so GL can read them from client
     * memory; both the final screen draw and the capture draw use it with the cropped texture
     * coordinates from prepareFilterBuffer.
     */
    private final FloatBuffer mDefaultGLCubeBuffer;
    private final FloatBuffer mDefaultGLTextureBuffer;
    /**
     * Passed to the lookup filter on every frame; nothing here changes it.
     */
    private GPUImage.ScaleType mScaleType = GPUImage.ScaleType.CENTER_CROP;
    /**
     * Rebuilt in every onSurfaceCreated and released in notifyPausing.
     */
    private GlProgram mScreenRenderProgram = null;
    //拍照状态
    private CameraGLSurfaceView.EnumCameraShootState mCameraCaptureState = CameraGLSurfaceView.EnumCameraShootState.TAKE_PHOTO;
    /**
     * For NO, localPrepareViewPort uses the container's own ratio, while prepareFilterBuffer falls
     * back to 9/16.
     */
    private CameraGLSurfaceView.ScreemSize mEnumPreviewRatio = CameraGLSurfaceView.ScreemSize.NO;
    /**
     * Clear colour for the part of the framebuffer outside the picture viewport.
     */
    private float videoBgRed = 0f, videoBgBlue = 0f, videoBgGreen = 0f;
    private BaseSurfaceRenderer.ISurfaceRenderCallback mRenderCallback = null;
    /**
     * One-shot flag: takePhoto sets it, and onDrawFrame clears it after one capture draw.
     */
    private boolean  mCaptureFrame = false;
    private String   PicFileName;
    private GPUImageBeautySoftenFilter mSoftenFilter = null;
    private Simple2DTextureRender simple2DTextureRender;

    /**
     * Default soften strength; onDrawFrame sends the current value to the filter on every frame.
     */
    private float mSoftLevel = 0.7f;
    private boolean mSoftVirtualOpen = false;
    private CameraFilterUseInfo  mCurFilterInfo = null;
    private float mFilterAnimProgress = 0.0f;
    private boolean mAnimState = false;
    private  boolean mEnableShapeMask = false;
    private Bitmap  mMaskBmp = null;
    private GPUShapeBlendMaskFilter     mShapeMaskFilter;

    private boolean mSkip = true;
    private boolean mNeedSkipFrame = false;
    /**
     * Raw surface size from onSurfaceChanged, kept apart from the container size; only the notch
     * 1:1 layouts read it.
     */
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    //刘海屏
    private boolean isNotchScreen;
    //屏幕适配
    private boolean isNeedFitScreem;
    //4:3屏幕适配刘海屏
    private boolean isNeedFitScreem4B3;
    //底栏的高度
    private int bottomHight;
    //标题栏的高度
    private int titleHight;
    //LookUpTable滤镜
    private GPUImageLookupFilter lookupFilter;
    private GPUImageExternalOESTextureFilter mExternalOESTextureFilter;
    //最终效果
    private TextureInfo filterInfo;
    //模糊开关
    private boolean mBlurEnabled = false;
    public LanridexCameraSurfaceRenderer(Context context,CameraGLSurfaceView.CameraSurfaceViewHandler handler){
        super(handler);
        CommonUtil.gpuLoge("ClassNotFound Test", "LanridexCameraSurfaceRenderer super() finish");
        mContext = context;
        // Four bytes per float; rewinding to position 0 after the put makes GL read from the first
        // vertex.
        mDefaultGLCubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mDefaultGLCubeBuffer.put(CUBE).position(0);
        mDefaultGLTextureBuffer = ByteBuffer.allocateDirect(TextureChangeUtil.TEXTURE_ROTATED_180_MIRROR.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mDefaultGLTextureBuffer.put(TextureChangeUtil.TEXTURE_ROTATED_180_MIRROR).position(0);
        // Set when the context reports no GLES 3.0 support.
        mNeedSkipFrame=!CommonUtil.isSupportGLES30(context);
    }

    /**
     * The callback gets the capture result as a boolean; while it is null a capture still writes
     * the file but nobody is told.
     */
    public void setRenderCallback(BaseSurfaceRenderer.ISurfaceRenderCallback callback){
        mRenderCallback = callback;
    }

    /**
     * Read by glClear in renderScreenForVideo, so a change shows on the next frame.
     */
    public void setVideoBgColor(float red,float green,float blue){
            videoBgRed = red;
            videoBgGreen = green;
            videoBgBlue = blue;
    }

    //setting拍照状态
    public void setCaptureState(CameraGLSurfaceView.EnumCameraShootState e){
        mCameraCaptureState = e;
    }

    public void setPreviewRatio(CameraGLSurfaceView.ScreemSize e){
        mEnumPreviewRatio = e;
    }

    /**
     * This and the blur and virtual setters only store a value; onDrawFrame pushes all three to
     * the soften filter each frame.
     */
    public void setSoftenLevel(float softenLevel){
        mSoftLevel = softenLevel;
    }
    /**
     * localPrepareViewPort reads this every frame, but fitScreenReady only reads it when the
     * surface is created.
     */
    public void setNotchScreen(boolean isNotchScreen){
        this.isNotchScreen=isNotchScreen;
    }
    public void setBlurEnabled(boolean blur){
        mBlurEnabled = blur;
    }
    public void setSoftVirtualOpen(boolean virtualOpen){
        mSoftVirtualOpen = virtualOpen;
    }
    /**
     * Same units as the container size; GL viewport y counts from the bottom, so a larger
     * bottomHight raises the centred picture and a larger titleHight lowers it.
     */
    public void setUIHight(int bottomHight,int topHight){
        this.bottomHight=bottomHight;
        this.titleHight=topHight;
    }

    @SuppressLint("NewApi")
    @Override
    public void notifyPausing() {
        // Filters are nulled as well as freed, so onSurfaceCreated builds fresh ones with the
        // current settings.
        super.notifyPausing();
        mAnimState = false;
        releaseShapeMaskFilter();
        if(mSoftenFilter != null) {
            mSoftenFilter.destroy();
            mSoftenFilter = null;
        }

        // The program object is released but the field is kept; onSurfaceCreated assigns a new
        // program either way.
        if(mScreenRenderProgram != null)
            mScreenRenderProgram.release(true);
        // CameraActivity.onResume hands the chosen filter in again.
        if(lookupFilter != null) {
            lookupFilter.destroy();
            lookupFilter = null;
        }
        if(simple2DTextureRender !=null){
            simple2DTextureRender.onDestroy();
        }
            }
    @SuppressLint("NewApi")
    private boolean notOldDevice(){
        boolean result = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager actManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            float totalMemory = memInfo.totalMem / 1024f / 1024f / 1024f;
            if (totalMemory > 1.0f) {
                result = true;
            }
        }

        return result;
    }


    @SuppressLint("NewApi")
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);

        // Built only when null, which means on first creation or after notifyPausing, and set up
        // with the values the setters stored.
        if(mSoftenFilter == null){
            mSoftenFilter = new GPUImageBeautySoftenFilter();
            mSoftenFilter.init();
            mSoftenFilter.setSoftenLevel(mSoftLevel);
            mSoftenFilter.setBlurEnabled(mBlurEnabled);
            mSoftenFilter.setVirtualOpen(mSoftVirtualOpen);
            mSoftenFilter.setInputFromCam(true);
            mSoftenFilter.setLanguage(getLocaleLanguage());
        }
        // Pass-through shader pair: the position goes straight to gl_Position, and the fragment
        // samples one 2D texture at the interpolated coordinate.
        mScreenRenderProgram = new GlProgram("attribute highp vec4 position;\nattribute highp vec4 inputTextureCoordinate;\n \nvarying highp vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        if(simple2DTextureRender==null){
            simple2DTextureRender=new Simple2DTextureRender();
            simple2DTextureRender.init();
            simple2DTextureRender.initRender(ifboRenderCallback);
        }
        // fitScreenReady takes the container size and bar heights as they are at this moment.
        initShapeMaskFilter();
        fitScreenReady();
    }
    /**
     * preUnbindFbo runs while the capture FBO is still bound, so the pixels read are those of the
     * offscreen image, sized by the viewport recorded at the start of the frame.
     */
    Simple2DTextureRender.IFBORenderCallback ifboRenderCallback=new Simple2DTextureRender.IFBORenderCallback() {
        @Override
        public void preUnbindFbo() {
            boolean isSuccess= CommonUtil.captureGLTexture(mDefaultViewPort[2], mDefaultViewPort[3],PicFileName);
            if(mRenderCallback !=null) {
                mRenderCallback.screenCapturedBitmap(isSuccess);
            }
        }
    };
    /**
     * Returns an empty string without a context, otherwise the language code of the configuration
     * locale, such as "en".
     */
    public String getLocaleLanguage() {
        String language = "";
        if (mContext == null) {
            return language;
        }

        Locale locale = mContext.getResources().getConfiguration().locale;
        language = locale.getLanguage();
        return  language;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The shape mask gets the incoming height first and the width second, the same swap
        // prepareFilterBuffer uses; the soften filter gets them unswapped in
        // onCameraInComingSizeChanged.
        super.onSurfaceChanged(gl, width, height);
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        if(mSoftenFilter != null)
            mSoftenFilter.onOutputSizeChanged(width, height);

        if(mShapeMaskFilter != null)
            mShapeMaskFilter.onInputImageWidthChanged(mIncomingHeight, mIncomingWidth);
        CommonUtil.gpuLoge(TAG,"captureactivity " + width + ", " + height);

    }


    private void initShapeMaskFilter() {
        // Uses whatever mMaskBmp holds now, which is null until updateShapeMask has been called.
        if(mShapeMaskFilter == null) {
            mShapeMaskFilter       = new GPUShapeBlendMaskFilter();
            mShapeMaskFilter.initRender(mMaskBmp);
        }
    }

    private void releaseShapeMaskFilter() {
        if( mShapeMaskFilter != null ) {
            mShapeMaskFilter.release();
            mShapeMaskFilter = null;
        }
    }

    //设置蒙版显示与否
    public void updateShapeMask(boolean enable, Bitmap maskBmp) {
        // Turning the mask on forces the 1:1 ratio, but turning it off leaves the ratio at 1:1. If
        // the filter does not exist yet, the bitmap is kept for initShapeMaskFilter.
        mEnableShapeMask = enable;
        mMaskBmp = maskBmp;
        //显示蒙板则设置1:1
        if(mEnableShapeMask){
            mEnumPreviewRatio = CameraGLSurfaceView.ScreemSize.Screem_Size_1T1;
        }
        if(mShapeMaskFilter != null)
            mShapeMaskFilter.updateMaskBitmap(mMaskBmp);
    }

    public void updateVideoFilter(CameraFilterUseInfo filterUseInfo) {
        // The old lookup is destroyed first; if the LUT asset loads as null, the lookup stage is
        // dropped and frames pass through unfiltered.
        if(lookupFilter != null)
            lookupFilter.destroy();
        Bitmap lutBmp = ImageUtil.getBitmapFromAsset(mContext,filterUseInfo.getFilterInfo().getStrLUTPath());
        if(lutBmp != null) {
            lookupFilter = new GPUImageLookupFilter();
            lookupFilter.setBitmap(lutBmp);
        }else{
            lookupFilter=null;
        }

    }


    /**
     * glClear ignores the viewport, so the whole framebuffer, including bars outside the picture,
     * gets the background colour. A texName of NO_TEXTURE skips binding, and the quad is still drawn with
     * whatever unit 0 holds.
     */
    private void renderScreenForVideo(int texName, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Targets the framebuffer recorded at the start of the frame and the viewport computed by
        // localPrepareViewPort.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mDefaultFBO[0]);
        GLES20.glViewport(mDefaultViewPort[0], mDefaultViewPort[1], mDefaultViewPort[2], mDefaultViewPort[3]);
        GLES20.glClearColor(videoBgRed, videoBgGreen, videoBgBlue, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        mScreenRenderProgram.use();

        // glVertexAttribPointer reads from the buffer's current position, and the buffer from
        // prepareFilterBuffer arrives at position 8, so both buffers are rewound here.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mScreenRenderProgram.attributeIndex("position"), 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(mScreenRenderProgram.attributeIndex("position"));
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mScreenRenderProgram.attributeIndex("inputTextureCoordinate"), 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mScreenRenderProgram.attributeIndex("inputTextureCoordinate"));
        if (texName != OpenGlUtils.NO_TEXTURE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texName);
            GLES20.glUniform1i(mScreenRenderProgram.uniformIndex("inputImageTexture"), 0);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mScreenRenderProgram.attributeIndex("position"));
        GLES20.glDisableVertexAttribArray(mScreenRenderProgram.attributeIndex("inputTextureCoordinate"));
        // Leaves unit 0 unbound so the next pass does not sample this texture by accident.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }


    /**
     * Only arms the capture. The file is written during the next onDrawFrame, and only if
     * simple2DTextureRender exists and the working texture id is positive; a second call before
     * then replaces the file name.
     */
    public void takePhoto(String PicFileName){
        this.PicFileName=PicFileName;
        mCaptureFrame=true;
   }

    @Override
    public void onCameraInComingSizeChanged() {
        if(mSoftenFilter != null)
            mSoftenFilter.onInputImageWidthChanged(mIncomingWidth, mIncomingHeight);
    }

    @SuppressLint("NewApi")
    @Override
    public void onDrawFrame(GL10 gl) {
        // The base class sets mBaseDrawFail and the container size; a failed draw or an empty
        // container skips the whole frame.
        super.onDrawFrame(gl);
        if(mBaseDrawFail)
            return;
        if (mSurfaceContainerHeight <= 0 || mSurfaceContainerWidth <= 0) {
            return;
        }
        // Records what is bound now: the framebuffer is where renderScreenForVideo draws, and this
        // viewport sizes the capture before localPrepareViewPort overwrites it.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, mDefaultFBO, 0);
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, mDefaultViewPort, 0);

     int texUse = mTextureId;

        if(mSoftenFilter != null) {
            mSoftenFilter.setTexMatrix(mSTMatrix);
            mSoftenFilter.setSoftenLevel(mSoftLevel);
            mSoftenFilter.setBlurEnabled(mBlurEnabled);
            mSoftenFilter.setVirtualOpen(mSoftVirtualOpen);
            // The soften pass samples the camera texture through mSTMatrix with mGLCubeBuffer and
            // mGLTextureBuffer, which adjustImageScaling resets.
            mSoftenFilter.DrawFilter(texUse, mGLCubeBuffer, mGLTextureBuffer);
            if (mSoftenFilter.getTargetTexture() > 0)
                texUse = mSoftenFilter.getTargetTexture();
        }


        // Only runs while the mask is enabled; it is given the ratio so it can lay out the mask.
        if(mShapeMaskFilter != null && mEnableShapeMask) {
            mShapeMaskFilter.drawFrame(texUse,mEnumPreviewRatio);
            if(mShapeMaskFilter.getTargetTexture() > 0)
                texUse = mShapeMaskFilter.getTargetTexture();
        }
        // Both the capture and the screen draw use these coordinates. The early return above
        // guarantees a non-zero container, so the result is not null here.
        FloatBuffer flb=prepareFilterBuffer();
        //经过一层lookUpTable处理
        if(lookupFilter!=null) {
            // The output is container-sized with CENTER_CROP and no rotation.
            TextureInfo textureInfo = new TextureInfo(texUse,mSurfaceContainerWidth,mSurfaceContainerHeight,0);
            filterInfo = lookupFilter.draw(textureInfo,new TextureTransform(0),mSurfaceContainerWidth,mSurfaceContainerHeight,mScaleType,true);
            texUse=filterInfo.getTextureId();
        }
        //用软解进行截屏
        if(simple2DTextureRender !=null&&texUse>0&&mCaptureFrame){
            // The capture target is sized to the viewport read at the start of the frame and uses
            // the same crop as the screen.
            simple2DTextureRender.onInputImageWidthChanged(mDefaultViewPort[2],mDefaultViewPort[3]);
            simple2DTextureRender.setBuffer(mDefaultGLCubeBuffer, flb);
            simple2DTextureRender.drawFrame(texUse);
            mCaptureFrame=false;
        }
        //将最终的纹理画出来
        localPrepareViewPort(mEnumPreviewRatio);
        if(flb !=null){
             renderScreenForVideo(texUse, mDefaultGLCubeBuffer, flb);
        }


    }
    //不同分辨率的改变
    private void localPrepareViewPort(CameraGLSurfaceView.ScreemSize eRatio) {
        // The ratio is height over width. On a 1080x2160 container with 1:1, the screen ratio of
        // 2.0 is greater than 1, so the viewport is 1080x1080 at x 0. With title 100 and bottom
        // 300, y = 1080 - 540 - 50 + 150 = 640.
        float nEnumRaitio = 0.0f;
        if( eRatio == CameraGLSurfaceView.ScreemSize.Screem_Size_1T1 ) {
            nEnumRaitio = 1.0f;
        } else if( eRatio == CameraGLSurfaceView.ScreemSize.Screem_Size_16t9 ) {
            nEnumRaitio = 9.0f / 16.0f;
        }else if( eRatio == CameraGLSurfaceView.ScreemSize.Screem_Size_4T3 ) {
                    nEnumRaitio = 4.0f / 3.0f;
        }else {
            nEnumRaitio = (float)mSurfaceContainerHeight / mSurfaceContainerWidth;
        }
        //获取屏幕的的比例
        float screenRatio = (float)mSurfaceContainerHeight / mSurfaceContainerWidth;
        int x = 0;
        int y = 0;
        int viewportWidth = 0;
        int viewportHeight = 0;
        // The container is taller than the target, so the picture fills the width; otherwise it
        // fills the height and the width is derived, giving side bars.
        if( screenRatio > nEnumRaitio ) { // 按宽对齐
            viewportWidth = mSurfaceContainerWidth;
            viewportHeight = (int) (viewportWidth * nEnumRaitio);
        } else { //按高对齐
            viewportHeight = mSurfaceContainerHeight;
            viewportWidth = (int) (viewportHeight / nEnumRaitio);
        }
        // Centres horizontally: a 1080-wide container with an 810-wide viewport gives x = 135.
        x = (int) ((mSurfaceContainerWidth - viewportWidth) / 2.0f);
        if( eRatio == CameraGLSurfaceView.ScreemSize.Screem_Size_16t9 ) {
            y = mSurfaceContainerHeight/2 - viewportHeight/2 - titleHight/2 + bottomHight/2;
        } else if( eRatio == CameraGLSurfaceView.ScreemSize.Screem_Size_1T1 ) {
            y = mSurfaceContainerHeight/2 - viewportHeight/2 - titleHight/2 + bottomHight/2;
        } else if( eRatio == CameraGLSurfaceView.ScreemSize.Screem_Size_4T3 ) {
            y = mSurfaceContainerHeight/2 - viewportHeight/2 - titleHight/2 + bottomHight/2;
        }  else {
            // For NO and FULL, the top edge of the viewport sits at the top of the container,
            // because GL y counts from the bottom.
            y = mSurfaceContainerHeight - viewportHeight;
        }
        // isNeedFitScreem is only computed in onSurfaceCreated. Calling setUIHight or
        // setNotchScreen later has no effect here until the surface is created again.
        if(isNeedFitScreem&&eRatio == CameraGLSurfaceView.ScreemSize.Screem_Size_1T1){
            // A square as wide as the container, with its bottom at surface height minus surface
            // width minus 64dp; when the container is as wide as the surface, this puts its top
            // edge 64dp below the top.
            if(isNotchScreen) {
                mDefaultViewPort[0] = 0;
                mDefaultViewPort[1] = mSurfaceHeight - mSurfaceWidth - ScreenUils.dip2px(mContext, 64);
                mDefaultViewPort[2] = mSurfaceContainerWidth;
                mDefaultViewPort[3] = mSurfaceContainerWidth;
            }else{
                // The square fills the height between the bars and is centred horizontally:
                // container 1080x1920 with bottom 600 and title 400 gives side 920, x 80 and y
                // 600.
                int needFitY = mSurfaceContainerHeight - bottomHight - titleHight;
                int needFitX = (mSurfaceContainerWidth - needFitY) / 2;
                mDefaultViewPort[0] = needFitX;
                mDefaultViewPort[1] = bottomHight;
                mDefaultViewPort[2] = needFitY;
                mDefaultViewPort[3] = needFitY;
            }
        }else if(eRatio==CameraGLSurfaceView.ScreemSize.Screem_Size_4T3){
            // 4:3 drops the x and y computed above: full width, height width*4/3, top edge at the
            // container top. A 1080x1920 container gives height 1440 and y 480.
            mDefaultViewPort[0] = 0;
            mDefaultViewPort[1] = mSurfaceContainerHeight-mSurfaceContainerWidth*4/3;
            mDefaultViewPort[2] =mSurfaceContainerWidth;
            mDefaultViewPort[3] =mSurfaceContainerWidth*4/3;

        } else if(isNotchScreen&&eRatio == CameraGLSurfaceView.ScreemSize.Screem_Size_1T1){
            // Same layout as the notch fit case, but the square is sized from the raw surface
            // width instead of the container width.
            mDefaultViewPort[0] = 0;
            mDefaultViewPort[1] = mSurfaceHeight-mSurfaceWidth - ScreenUils.dip2px(mContext,64);
            mDefaultViewPort[2] =mSurfaceWidth;
            mDefaultViewPort[3] =mSurfaceWidth;
        } else{
            // All other cases use the centred or top-aligned layout computed above.
            mDefaultViewPort[0] = x;
            mDefaultViewPort[1] = y;
            mDefaultViewPort[2] = viewportWidth;
            mDefaultViewPort[3] = viewportHeight;
        }
    }

    // 可用高度小于容器宽度时需要适配
    private void fitScreenReady(){
        // On notch screens a fixed 264dp is reserved instead of the bar heights. Without a notch,
        // a 1920-high container with bars of 600 and 400 leaves 920, which is less than 1080, so
        // fitting is needed.
        if(isNotchScreen){
            isNeedFitScreem = mSurfaceContainerHeight - ScreenUils.dip2px(mContext, 264) < mSurfaceContainerWidth;
        }else{
            isNeedFitScreem = mSurfaceContainerHeight - bottomHight - titleHight < mSurfaceContainerWidth;
        }
    }

    /**
     * Builds texture coordinates that crop the camera frame to the preview ratio, so the picture
     * is not stretched in the viewport.
     */
    public FloatBuffer prepareFilterBuffer(){
        FloatBuffer flb=null;
        // Returns null when either container dimension is zero.
        if(mSurfaceContainerHeight!=0&&mSurfaceContainerWidth!=0) {
            float nEnumRaitio = 0.0f;
            switch (mEnumPreviewRatio) {
                case Screem_Size_1T1:
                    nEnumRaitio = 1.0f;
                    break;
                case Screem_Size_16t9:
                    nEnumRaitio = 9.0f / 16.0f;
                    break;
                case Screem_Size_4T3:
                    nEnumRaitio = 4.0f / 3.0f;
                    break;
                case Screem_Size_FULL:
                    nEnumRaitio = (float) mSurfaceContainerHeight / mSurfaceContainerWidth;
                    break;
                // NO lands here and gets 9/16, unlike in localPrepareViewPort.
                default:
                    nEnumRaitio = 9.0f / 16.0f;
                    break;
            }
            //计算截屏的buffer
            float cube[] = TextureChangeUtil.TEXTURE_ROTATED_180_MIRROR;
            // Treats the incoming height as the width, the same swap as in onSurfaceChanged.
            int nVideoWidth = mIncomingHeight;
            int nVideoHeight = mIncomingWidth;

            float videoScale = (float) nVideoHeight / nVideoWidth;
            // The frame is relatively wider than the target, so entries 0 and 4 gain cutRatio and
            // entries 2 and 6 lose it; otherwise entries 1 and 3 gain it and 5 and 7 lose it.
            if (videoScale < nEnumRaitio) {
                int nWidth = (int) (nVideoHeight / nEnumRaitio);
                float cutRatio = (float) (nVideoWidth - nWidth) / (nVideoWidth * 2);
                cube = new float[]{
                        TextureChangeUtil.TEXTURE_ROTATED_180_MIRROR[0] + cutRatio, TextureChangeUtil.TEXTURE_ROTATED_180_MIRROR[1],
                        TextureChangeUtil.TEXTURE_ROTATED_180_MIRROR[2] - cutRatio, TextureChangeUtil.TEXTURE_ROTATED_180_MIRROR[3],
                        TextureChangeUtil.TEXTURE_ROTATED_180_MIRROR[4] + cutRatio, TextureChangeUtil.TEXTURE_ROTATED_180_MIRROR[5],
                        TextureChangeUtil.TEXTURE_ROTATED_180_MIRROR[6] - cutRatio, TextureChangeUtil.TEXTURE_ROTATED_180_MIRROR[7]};
            } else {
                // An incoming frame of 1920 wide by 1080 high gives nVideoWidth 1080 and
                // nVideoHeight 1920; with 1:1, nHeight is 1080 and cutRatio is 840/3840 = 0.21875
                // per side.
                int nHeight = (int) (nVideoWidth * nEnumRaitio);
                float cutRatio = (float) (nVideoHeight - nHeight) / (nVideoHeight * 2);
                cube = new float[]{
                        TextureChangeUtil.TEXTURE_ROTATED_180_MIRROR[0], TextureChangeUtil.TEXTURE_ROTATED_180_MIRROR[1] + cutRatio,
                        TextureChangeUtil.TEXTURE_ROTATED_180_MIRROR[2], TextureChangeUtil.TEXTURE_ROTATED_180_MIRROR[3] + cutRatio,
                        TextureChangeUtil.TEXTURE_ROTATED_180_MIRROR[4], TextureChangeUtil.TEXTURE_ROTATED_180_MIRROR[5] - cutRatio,
                        TextureChangeUtil.TEXTURE_ROTATED_180_MIRROR[6], TextureChangeUtil.TEXTURE_ROTATED_180_MIRROR[7] - cutRatio,
                };
            }

            // Copies into a new direct, native-order buffer of 8 floats (4 vertices of 2
            // coordinates) on every call. The returned buffer is left at position 8, so readers
            // must rewind it.
            FloatBuffer flb1 = FloatBuffer.wrap(cube);
            flb1.position(0);
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(8 * 4);//保存4个顶点
            byteBuffer.order(ByteOrder.nativeOrder());
            flb = byteBuffer.asFloatBuffer();
            flb.put(flb1);
        }
        return flb;
    }


    @Override
    public void adjustImageScaling(float outputWidth, float outputHeight) {
        // A zero size is ignored. Otherwise the buffers are always reset to the full quad and the
        // fixed coordinates, whatever the size, and the preview ratio crop comes only from
        // prepareFilterBuffer.
        if(outputWidth == 0 || outputHeight == 0)
            return ;
        mGLCubeBuffer.clear();
        mGLCubeBuffer.put(CUBE).position(0);

        mGLTextureBuffer.clear();
        mGLTextureBuffer.put(TextureChangeUtil.TEXTURE_ROTATED_180_MIRROR).position(0);
    }

}
