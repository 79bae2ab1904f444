/*
 * Runs the camera screen: a filtered live preview with touch and automatic focus, beauty
 * smoothing, selectable aspect ratios and shape masks, flash and front/back switching, and photo
 * capture that hands off to PhotoEditActivity. Taps and drags flip a small set of boolean panel
 * flags (filter list, size list, beauty bar), and those flags decide which slide animations run
 * and which panel a touch closes. Focus requests go through onCameraFocus, which posts work that
 * turns a screen point into a camera focus area through onFocus and focus. It then holds the
 * shared SensorControler lock for 1.5 seconds so other requests in that window are dropped. The
 * camera is resumed only after permissions are granted in onResume and is paused in onPause. A
 * capture runs takePhoto, then the handleTakePhoto callback, then resetCamema.
 */
package com.lanridex.photoartpic.camera;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.lanridex.cameragpu.bean.CameraFilterInfo;
import com.lanridex.cameragpu.bean.CameraFilterUseInfo;
import com.lanridex.cameragpu.camera.base.BaseSurfaceRenderer;
import com.lanridex.cameragpu.camera.base.CameraGLSurfaceView;
import com.lanridex.cameragpu.camera.base.CameraUtils;
import com.lanridex.cameragpu.camera.base.LanridexCameraGLSurfaceView;
import com.lanridex.cameragpu.utils.ImageUtil;
import com.lanridex.cameragpu.utils.Rotation;
import com.lanridex.photoartpic.R;
import com.lanridex.photoartpic.base.App;
import com.lanridex.photoartpic.base.BaseActivity;
import com.lanridex.photoartpic.interfaces.PermissionListener;
import com.lanridex.photoartpic.model.ScreemSizeBean;
import com.lanridex.photoartpic.utils.SensorControler;
import com.lanridex.photoartpic.utils.Utils;
import com.lanridex.photoartpic.views.CustomSeekbar;
import com.lanridex.photoartpic.views.FocusImageView;
import com.lanridex.photoartpic.views.HorizertalListView;
import com.lanridex.photoartpic.views.HorizertalListView_ScreemSize;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class CameraActivity extends BaseActivity implements
        CameraGLSurfaceView.ICameraOperateCallback,
        CameraGLSurfaceView.ICameraCaptureCallback,
        BaseSurfaceRenderer.ISurfaceRenderCallback,
        Camera.AutoFocusMoveCallback, View.OnClickListener {
    private String TAG = "CameraActivity";

    public final static String SHAP_COLOR_1 = "#ffffff";
    public final static String SHAP_COLOR_2 = "#FED6DA";
    public final static String SHAP_COLOR_3 = "#FEF7B6";
    public final static String SHAP_COLOR_4 = "#262626";
    public final static String SHAP_COLOR_5 = "#000000";
    private LanridexCameraGLSurfaceView mCameraSurfaceView;
    /**
     * Colours cycled by vertical drags while a shape mask is shown. After a change the colour on
     * screen is always entry chooseColorCont % colorList.length, so the cursor can grow without
     * limit on upward drags and still index inside the array.
     */
    private String[] colorList = new String[]{
            "#ffffff", "#FF9A9E",
            "#FFECD2", "#A1C4FD",
            "#FFDAB9", "#FED6DA",
            "#FEF7B6", "#667EEA",
            "#BAEBE5", "#FAE2FA",
            "#FDFCFB", "#FAD0C4"
    };
    private int mScreenWidth, mScreenHeight;//屏幕的宽度、高度
    private HorizertalListView hl_filter;//滤镜
    private HorizertalListView_ScreemSize hl_screem_size;//截图大小
    private ImageView iv_camera, iv_camera_size, iv_camera_flash;//拍照、截图大小、闪光灯
    private String photo_save_path;
    private long lastClickTime;
    private FocusImageView mFocusImageView;//聚焦View
    private SensorControler mSensorControler;//感应器，用来聚焦
    private CustomSeekbar mBeautySeekBar;//美颜进度条
    private TextView tv_filter_name;//滤镜切换时，滤镜的名字
    /**
     * Passes the beauty slider value straight to the renderer as the soften level, replacing the
     * 0.7 that initCameraParams leaves at start-up.
     */
    private CustomSeekbar.ProgressChangeListener mBeautySeekLisenner = new CustomSeekbar.ProgressChangeListener() {
        @Override
        public void onProgressChanged(float currentProgress) {
            if (mCameraSurfaceView != null) {
                mCameraSurfaceView.setSoftenLevel(currentProgress);
            }
        }
    };
    //判断手势方向
    private float downX;
    /**
     * Touch-down position of the current gesture. Each move event is measured against it to tell a
     * vertical colour drag from a near-still touch that should focus.
     */
    private float downy;
    /**
     * Colour cursor for the mask, where 0 means unset. A touch-down that finds 0 resets it to
     * colorList.length, so a downward drag picks the last entry instead of a negative index.
     * Decrements stop at 0 and are reset on the next touch-down, so the cursor never goes below
     * zero when it is used.
     */
    private int chooseColorCont = 0;
    /**
     * Allows only one colour change per gesture. A change clears it and the next touch-down
     * re-arms it.
     */
    private boolean isCanchange = true;
    //手势监听
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.main_screem) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:// 用户按下手指
                        if (chooseColorCont == 0)
                            chooseColorCont = colorList.length;//数组的长度
                        isCanchange = true;
                        downX = event.getX();
                        downy = event.getY();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Colour changes only while a shape is chosen. Worked from an unset
                        // cursor: touch-down sets it to 12. A downward drag of more than 50 px
                        // shows entry (12 - 1) % 12 = 11 and leaves the cursor at 11. An upward
                        // drag instead shows entry 13 % 12 = 1 and leaves it at 13.
                        if (isChooseShap && isCanchange) {
                            if (event.getY() - downy > 50) {
                                changeMaskColor(maskBmp, Color.parseColor(colorList[(chooseColorCont - 1) % colorList.length]));
                                chooseColorCont--;
                                isCanchange = false;
                            } else if (downy - event.getY() > 50) {
                                changeMaskColor(maskBmp, Color.parseColor(colorList[(chooseColorCont + 1) % colorList.length]));
                                chooseColorCont++;
                                isCanchange = false;
                            }
                        }

                        if (Math.abs(event.getX() - downX) < 50.0f) {//左右滑动的距离小于50，则收起面板并在触点聚焦
                            // This runs on every move event whose horizontal travel is under 50
                            // px, so repeated focus calls are held back only by the
                            // SensorControler lock taken in onCameraFocus. At most one panel
                            // closes per event, in the order beauty bar, then size list (left open
                            // while a shape mask is active), then filter list.
                            if (isShowBeautyProgress)
                                closeBeautyProgressBar();
                            else if (isShowChangeScreemSize && !isChooseShap)
                                closeChangeScreemSizeHl();
                            else if (isShowFilter)
                                closeFilterUI();

                            // Raw coordinates are relative to the screen, which matches the
                            // screen-sized mapping that onFocus inverts.
                            Point point = new Point((int) event.getRawX(), (int) event.getRawY());
                            onCameraFocus(point, true);
                        }

                        break;

                    default:
                        break;
                }
            }
            // Returning true for every event keeps this view as the target of the whole gesture,
            // so the move events above keep arriving.
            return true;
        }
    };
    /**
     * Turns the camera's autofocus result into the success or failure look of the indicator that
     * onCameraFocus started.
     */
    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            Log.e(TAG, "success:  " + success);
            if (success) {
                mFocusImageView.onFocusSuccess();
            } else {
                //聚焦失败显示的UI
                mFocusImageView.onFocusFailed();
            }
        }
    };
    private CameraFilterUseInfo useInfo;
    private int filterPosition;//选择得滤镜
    /**
     * Applies a tapped filter to the live preview and ignores a null item. The new
     * CameraFilterUseInfo is kept so onResume and switchCamera can apply it again, and the
     * position goes to PhotoEditActivity after a capture.
     */
    private HorizertalListView.RecyclerViewClickCallback mCameraFilterSelectListener = new HorizertalListView.RecyclerViewClickCallback() {
        @Override
        public void onItemClicked(CameraFilterInfo info, int position, int filtersize) {
            if (info == null) return;
            filterPosition = position;
            useInfo = new CameraFilterUseInfo();
            useInfo.setFilterInfo(info);
            mCameraSurfaceView.updateVideoFilterInfo(useInfo);
            animateFilterName(info.getTitle());
        }
    };
    /**
     * Shape mask as loaded from assets. It is only reassigned when a new shape is chosen, so every
     * recolour starts from this bitmap and not from an earlier coloured result.
     */
    private Bitmap maskBmp;
    /**
     * Index last passed to seletedSceemSize; it starts at 0, the 1:1 ratio set by
     * initCameraParams.
     */
    private int mCurSceenSize = 0;
    private int screemSize;

    /**
     * Maps a size-list item to a seletedSceemSize index: 0 to 3 are plain ratios and 4 to 7 are
     * shapes. The mask is cleared first, so choosing a ratio after a shape removes it, while
     * shapes set it again. An item that matches none of the constants leaves the mask off and
     * mCurSceenSize unchanged.
     */
    private HorizertalListView_ScreemSize.RecyclerViewClickCallback mCameraChangeScreemClickLisnener = new HorizertalListView_ScreemSize.RecyclerViewClickCallback() {
        @Override
        public void onItemClicked(ScreemSizeBean info, int position, int filtersize) {
            screemSize = info.getScreemSize();
            mCameraSurfaceView.updateShapeMask(false, null);
            if (screemSize == HorizertalListView_ScreemSize.Screem_Size_1T1) {
                seletedSceemSize(0);
            } else if (screemSize == HorizertalListView_ScreemSize.Screem_Size_4T3) {
                seletedSceemSize(3);
            } else if (screemSize == HorizertalListView_ScreemSize.Screem_Size_9T16) {
                // The 9:16 item selects the Screem_Size_16t9 preview ratio together with the 9:16
                // icon.
                seletedSceemSize(1);
            } else if (screemSize == HorizertalListView_ScreemSize.Screem_Size_full) {
                seletedSceemSize(2);
            } else if (screemSize == HorizertalListView_ScreemSize.Screem_size_star) {
                seletedSceemSize(7);
            } else if (screemSize == HorizertalListView_ScreemSize.Screem_size_strangle) {
                seletedSceemSize(6);
            } else if (screemSize == HorizertalListView_ScreemSize.Screem_size_heart) {
                seletedSceemSize(4);
            } else if (screemSize == HorizertalListView_ScreemSize.Screem_size_oval) {
                seletedSceemSize(5);
            }

        }
    };
    /**
     * Panel flags. The show and close methods mostly change them inside animation stop callbacks,
     * so during a 300 ms slide a second tap still sees the old value.
     */
    private boolean isChooseShap = false;
    private boolean isShowFilter = false;
    private boolean isBeauty = true;
    private boolean isShowChangeScreemSize = false;
    private boolean isOpenFlash = false;
    private boolean isShowBeautyProgress = false;
    /**
     * True from switchCamera until switchCameraFinish clears it, so switch taps in between are
     * ignored.
     */
    public boolean isSwitching = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // initView must run before initData, because initData configures the surface view that
        // initView looks up.
        init();
    }

    private void init() {
        initView();
        initData();
    }

    //初始化Views
    private void initView() {
        //相机
        mCameraSurfaceView = findViewById(R.id.camera_surfaceview);
        // The activity registers itself for operate, render and capture callbacks, which the
        // overrides at the end of the class receive.
        mCameraSurfaceView.setCameraOperateCallBack(this);
        mCameraSurfaceView.setRenderCallback(this);
        mCameraSurfaceView.setCameraCaptureCallBack(this);

        hl_filter = findViewById(R.id.hl_filter);//滤镜
        hl_filter.setOnItemClickListener(mCameraFilterSelectListener);

        iv_camera = findViewById(R.id.iv_camera);//拍照
        mFocusImageView = findViewById(R.id.focusImageView);
        // A zero-duration move of -108 dp puts the filter list out of view at start. The close
        // animations return it to this same offset.
        ViewAnimator.animate(hl_filter)
                .dp().translationY(-108f)
                .duration(0)
                .start();

        hl_screem_size = findViewById(R.id.hl_screem_size);//裁切大小
        hl_screem_size.setOnItemClickListener(mCameraChangeScreemClickLisnener);
        ViewAnimator.animate(hl_screem_size)
                .dp().translationY(-108f)
                .duration(0)
                .start();

        findViewById(R.id.iv_filter).setOnClickListener(this);//滤镜
        findViewById(R.id.iv_camera_switch).setOnClickListener(this);//转换镜头
        findViewById(R.id.iv_filter_progress).setOnClickListener(this);//美颜进度条
        findViewById(R.id.iv_camera).setOnClickListener(this);//拍照
        tv_filter_name = findViewById(R.id.tv_filter_name);//滤镜名
        iv_camera_size = findViewById(R.id.iv_camera_size);
        findViewById(R.id.iv_camera_size).setOnClickListener(this);//裁切尺寸
        iv_camera_flash = findViewById(R.id.iv_camera_flash);//闪光灯
        findViewById(R.id.iv_camera_flash).setOnClickListener(this);
        findViewById(R.id.main_screem).setOnTouchListener(touchListener);//手势：聚焦、切换蒙板颜色
        mBeautySeekBar = findViewById(R.id.mBeautySeekBar);//美颜进度条
        mBeautySeekBar.setProgressChangeListener(mBeautySeekLisenner);
        // initCameraParams runs after this call and sets the level again, leaving 0.7 in effect.
        mCameraSurfaceView.setSoftenLevel(0.5f);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts and stops the SensorControler along with the activity's visibility. initData
        // creates it in onCreate, before the first onStart.
        if (mSensorControler != null) {
            mSensorControler.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mSensorControler != null) {
            mSensorControler.onStop();
        }
    }

    //初始化参数
    private void initData() {
        // The screen size must be read first, because initCameraParams passes it to the surface
        // view for preview and container sizing.
        getScreenSize();
        initCameraParams(CameraGLSurfaceView.EnumCameraShootState.TAKE_PHOTO);
        // Shared controller used for the focus lock and for the centre refocus listener that
        // onResume registers.
        mSensorControler = SensorControler.getInstance();

    }

    /**
     * 将镜头定位于中心
     */
    private void focusOnCenter() {
        // The point's y is 25 dp plus half the preview height for the current ratio. On a 1080 x
        // 1920 screen where 64 dp and 25 dp come to 192 and 75 px, 1:1 gives (1080 + 192) / 2 + 75
        // = 711 and 4:3 gives 1080 * 2 / 3 + 75 = 795. Any ratio not listed leaves height at 0,
        // putting the point 25 dp from the top.
        int height = 0;
        CameraGLSurfaceView.ScreemSize eRatio = mCameraSurfaceView.getPreviewRatio();
        if (eRatio == CameraGLSurfaceView.ScreemSize.Screem_Size_16t9) {
            height = mScreenHeight / 2;
        } else if (eRatio == CameraGLSurfaceView.ScreemSize.Screem_Size_1T1) {
            height = (mScreenWidth + Utils.dip2px(this, 64f)) / 2;
        } else if (eRatio == CameraGLSurfaceView.ScreemSize.Screem_Size_4T3) {
            height = mScreenWidth * 2 / 3;
        } else if (eRatio == CameraGLSurfaceView.ScreemSize.Screem_Size_FULL) {
            height = mScreenHeight / 2;
        }
        Point point = new Point(mScreenWidth / 2, Utils.dip2px(this, 25f) + height);
        // false keeps the focus icon hidden for this automatic centring.
        onCameraFocus(point, false);
    }

    /**
     * 聚焦
     *
     * @param point            聚焦的焦点
     * @param isneedshowiscall 是否需要显示聚焦icon
     */
    private void onCameraFocus(Point point, boolean isneedshowiscall) {
        onCameraFocus(point, false, isneedshowiscall);
    }

    /**
     * @param point            聚焦点
     * @param needDelay        未使用
     * @param isneedshowiscall 否需要显示聚焦icon
     */
    public void onCameraFocus(final Point point, final boolean needDelay, final boolean isneedshowiscall) {
        // A new Handler binds to the calling thread's looper, so with a zero delay the focus runs
        // right after the current message on that thread.
        Handler handler = new Handler();
        long delay = 0;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Log.e(TAG, "mSensorControler.isFocusLocked():   " + mSensorControler.isFocusLocked());
                // The lock is taken only when onFocus accepted the request, and it is released 1.5
                // s later, so focus attempts in between are dropped. A rejected request leaves it
                // unlocked so the next touch can retry.
                if (!mSensorControler.isFocusLocked()) {
                    if (onFocus(point, autoFocusCallback)) {
                        mSensorControler.lockFocus();
                        mFocusImageView.startFocus(point, isneedshowiscall);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSensorControler.unlockFocus();
                            }
                        }, 1500);
                    }
                }
            }
        }, delay);
    }

    /**
     * Returns false without focusing when there is no camera or its parameters cannot be read or
     * written. true means autoFocus was started with the callback.
     */
    protected boolean onFocus(Point point, Camera.AutoFocusCallback callback) {
        Camera mCamera = mCameraSurfaceView.getCamera();
        if (mCamera == null) return false;
        Camera.Parameters parameters;
        try {
            parameters = mCamera.getParameters();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Cameras that report no focus areas go straight to autoFocus without an area being
            // set.
            if (parameters.getMaxNumFocusAreas() <= 0) {
                return focus(callback);
            }

            Log.e(TAG, "onCameraFocus:" + point.x + "," + point.y);
            // The screen point is taken into the camera's -1000..1000 area range by inverting the
            // area-to-screen mapping: mirrored for the front camera, turned by the display
            // orientation, then the 2000 x 2000 range scaled onto the screen.
            Matrix matrix = new Matrix();
            matrix.setScale(mCameraSurfaceView.isFrontFacing() ? -1 : 1, 1);
            matrix.postRotate(CameraUtils.getCameraDisplayOrientation(this, mCameraSurfaceView.isFrontFacing()));
            matrix.postScale(mScreenWidth / 2000f, mScreenHeight / 2000f);
            matrix.postTranslate(mScreenWidth / 2f, mScreenHeight / 2f);
            // Inverting turns the area-to-screen mapping into screen-to-area. The screen centre
            // therefore always maps to (0, 0), whatever the rotation or mirroring, and gives the
            // box -300, -300, 300, 300.
            matrix.invert(matrix);
            float[] area = {point.x, point.y};
            matrix.mapPoints(area);
            List<Camera.Area> areas = new ArrayList<>();
            // A 600 x 600 box around the mapped point, clamped into the area range. For (200, 900)
            // it is left -100, top 600, right 500, bottom 1200 clamped to 1000. Its weight is 100.
            int left = (int) area[0] - 300;
            int top = (int) area[1] - 300;
            int right = (int) area[0] + 300;
            int bottom = (int) area[1] + 300;
            // Only the outer sides are clamped, so a box near an edge shrinks instead of shifting
            // inward, as in the example above.
            left = left < -1000 ? -1000 : left;
            top = top < -1000 ? -1000 : top;
            right = right > 1000 ? 1000 : right;
            bottom = bottom > 1000 ? 1000 : bottom;
            areas.add(new Camera.Area(new Rect(left, top, right, bottom), 100));
            parameters.setFocusAreas(areas);
            try {
                mCamera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.toString());
                return false;
            }
        }
        // On SDKs below ICE_CREAM_SANDWICH the area step is skipped and only autoFocus runs.
        return focus(callback);
    }

    /**
     * Any exception from autoFocus, including one from a missing camera, is logged and returned as
     * false, so onCameraFocus does not take the lock.
     */
    private boolean focus(Camera.AutoFocusCallback callback) {
        try {

            mCameraSurfaceView.getCamera().autoFocus(callback);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 初始化相机参数
     *
     * @param mState 照相或者录相
     */
    private void initCameraParams(CameraGLSurfaceView.EnumCameraShootState mState) {
        // The preview starts with sound on, autofocus, this activity as the focus-move listener
        // and a white background colour.
        mCameraSurfaceView.setSoundOn(true);
        mCameraSurfaceView.setSoftenLevel(0.75f);
        mCameraSurfaceView.setUseAutoFocus(true);
        mCameraSurfaceView.setAutoFocusCallBack(this);
        mCameraSurfaceView.setVideoBgColor(1, 1, 1);
        mCameraSurfaceView.setUIHight(Utils.dip2px(this, 150f), Utils.dip2px(this, 60f));
        // Places the GL surface above the window and above other media surfaces.
        mCameraSurfaceView.setZOrderOnTop(true);
        mCameraSurfaceView.setZOrderMediaOverlay(true);

        if (mCameraSurfaceView != null) {
            mCameraSurfaceView.setCaptureState(mState);
            if (mState == CameraGLSurfaceView.EnumCameraShootState.TAKE_PHOTO) {
                mCameraSurfaceView.setPreviewRatio(CameraGLSurfaceView.ScreemSize.Screem_Size_1T1);
                mCameraSurfaceView.initCameraPreviewSize(mScreenWidth, mScreenHeight);
            }
            mCameraSurfaceView.setSurfaceContainerSize(mScreenWidth, mScreenHeight);
            mCameraSurfaceView.setSoftenLevel(0.7f);
            mCameraSurfaceView.setIsFrontFacing(true);
        }
    }

    /**
     * 播放切换滤镜时候的滤镜名
     *
     * @param name
     */
    private void animateFilterName(String name) {
        // The name zooms and fades in over 800 ms and is hidden again as soon as the animation
        // stops. A new filter tap restarts the animation on the same view.
        tv_filter_name.setVisibility(View.VISIBLE);
        tv_filter_name.setText(name);
        ViewAnimator.animate(tv_filter_name)
                .scale(0, 1)
                .alpha(0, 1)
                .duration(800)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        tv_filter_name.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    /**
     * 选择截图形状或者大小
     *
     * @param sizeIndex
     */
    private void seletedSceemSize(int sizeIndex) {
        // Ratio cases set the video size and preview ratio together and clear isChooseShap, which
        // turns off colour drags and lets a touch close the size list. Shape cases go through
        // screenChangeShap and set the flag.
        mCurSceenSize = sizeIndex;
        switch (sizeIndex) {
            case 0:
                mCameraSurfaceView.updateVideoSize(CameraGLSurfaceView.ScreemSize.Screem_Size_1T1);
                mCameraSurfaceView.setPreviewRatio(CameraGLSurfaceView.ScreemSize.Screem_Size_1T1);
                iv_camera_size.setImageResource(R.drawable.icon_iv_camera_size_1t1);
                isChooseShap = false;
                break;
            case 1:
                mCameraSurfaceView.updateVideoSize(CameraGLSurfaceView.ScreemSize.Screem_Size_16t9);
                mCameraSurfaceView.setPreviewRatio(CameraGLSurfaceView.ScreemSize.Screem_Size_16t9);
                iv_camera_size.setImageResource(R.drawable.icon_iv_camera_size_9t16);
                isChooseShap = false;
                break;
            case 2:
                mCameraSurfaceView.updateVideoSize(CameraGLSurfaceView.ScreemSize.Screem_Size_FULL);
                mCameraSurfaceView.setPreviewRatio(CameraGLSurfaceView.ScreemSize.Screem_Size_FULL);
                iv_camera_size.setImageResource(R.drawable.icon_iv_camera_size_full);
                isChooseShap = false;
                break;
            case 3:
                mCameraSurfaceView.updateVideoSize(CameraGLSurfaceView.ScreemSize.Screem_Size_4T3);
                mCameraSurfaceView.setPreviewRatio(CameraGLSurfaceView.ScreemSize.Screem_Size_4T3);
                iv_camera_size.setImageResource(R.drawable.icon_camera_size_4t3);
                isChooseShap = false;
                break;
            case 4:
                screenChangeShap("shape/shap1.png", SHAP_COLOR_1);
                iv_camera_size.setImageResource(R.drawable.icon_iv_camera_size_heart);
                isChooseShap = true;
                break;
            case 5:
                screenChangeShap("shape/shap5.png", SHAP_COLOR_2);
                iv_camera_size.setImageResource(R.drawable.icon_iv_camera_size_oval);
                isChooseShap = true;
                break;
            case 6:
                screenChangeShap("shape/shap3.png", SHAP_COLOR_3);
                iv_camera_size.setImageResource(R.drawable.icon_iv_camera_size_trangle);
                isChooseShap = true;
                break;
            case 7:
                screenChangeShap("shape/shap2.png", SHAP_COLOR_4);
                iv_camera_size.setImageResource(R.drawable.icon_iv_camera_size_star);
                isChooseShap = true;
                break;
            default:
                break;
        }
    }

    private void screenChangeShap(String shapPath, String color) {
        // Every shape is drawn on a square preview.
        mCameraSurfaceView.updateVideoSize(CameraGLSurfaceView.ScreemSize.Screem_Size_1T1);
        mCameraSurfaceView.setPreviewRatio(CameraGLSurfaceView.ScreemSize.Screem_Size_1T1);
        maskBmp = ImageUtil.getBitmapFromAsset(getApplicationContext(), shapPath);
        // The uncoloured mask is shown first and then replaced at once by a copy recoloured with
        // the shape's starting colour.
        mCameraSurfaceView.updateShapeMask(true, maskBmp);
        changeMaskColor(maskBmp, Color.parseColor(color));
    }

    //改变蒙板颜色
    private void changeMaskColor(Bitmap maskBmp, int dstColor) {
        // Does nothing before any shape has been loaded. Only the result is handed to the
        // renderer, and maskBmp is not reassigned, so each drag recolours from the loaded mask.
        if (maskBmp != null) {
            int alphaColor = 0;//不透明度设置
            Bitmap dstBmp = ImageUtil.changeBitmapColor(maskBmp, alphaColor, dstColor);
            mCameraSurfaceView.updateShapeMask(true, dstBmp);
        }
    }

    /**
     * 得到当前屏幕的尺寸
     */
    private void getScreenSize() {
        // Width and height are in pixels and read once in onCreate. They feed preview sizing,
        // focusOnCenter and the focus-area matrix.
        WindowManager windowmanager = this.getWindowManager();
        Display display = windowmanager.getDefaultDisplay();
        mScreenWidth = display.getWidth();
        mScreenHeight = display.getHeight();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The filter chosen before pausing is applied again and the display orientation is
        // recomputed before permissions are checked.
        if (useInfo != null) {
            mCameraSurfaceView.updateVideoFilterInfo(useInfo);
        }
        if (mCameraSurfaceView != null)
            mCameraSurfaceView.setCamDisplayOrientation(CameraUtils.getCameraDisplayOrientation(this, mCameraSurfaceView.isFrontFacing()));

        // The camera starts only once both camera and storage permissions are granted. onDenied
        // does nothing, so the preview stays stopped.
        requestRunPermisssion(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
            @Override
            public void onGranted() {
                startCamera();
                //将相机定位于中心
                Log.e(TAG, "onresume");
                // The first centred focus comes 1 s after the camera resumes. From then on, each
                // SensorControler focus event also refocuses the centre.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        focusOnCenter();
                    }
                }, 1000);
                mSensorControler.setCameraFocusListener(new SensorControler.CameraFocusListener() {
                    @Override
                    public void onFocus() {
                        focusOnCenter();
                    }
                });
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                for (String permission : deniedPermission) {
                }
            }
        });
    }

    private void startCamera() {
        // Paired with pauseAll in onPause.
        mCameraSurfaceView.resumeAll();
        mCameraSurfaceView.setRotation(mCameraSurfaceView.isFrontFacing(), false);
        mCameraSurfaceView.setIsTakingPhoto(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_camera:
                // Shutter taps no more than 1000 ms after the last accepted one are ignored,
                // because the test is strictly greater than.
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    lastClickTime = System.currentTimeMillis();
                    takePhoto();
                }
                break;
            case R.id.iv_filter:
                if (isShowFilter)
                    closeFilterUI();
                else
                    showFilterUI();
                break;
            case R.id.iv_filter_progress:
                if (isShowBeautyProgress)
                    closeBeautyProgressBar();
                else
                    ShowBeautyProgressBar();
                break;
            case R.id.iv_camera_flash:
                // Flash toggles only on the back camera; on the front camera the tap does nothing.
                // switchCamera turns the flash off when it lands on the front camera.
                if (!mCameraSurfaceView.isFrontFacing())
                    if (isOpenFlash) {
                        mCameraSurfaceView.setCameraFlashlight("off");
                        isOpenFlash = false;
                        iv_camera_flash.setImageResource(R.drawable.icon_closeflash);
                    } else {
                        mCameraSurfaceView.setCameraFlashlight("on");
                        isOpenFlash = true;
                        iv_camera_flash.setImageResource(R.drawable.icon_camera_flash);
                    }
                break;
            case R.id.iv_camera_size:
                if (isShowChangeScreemSize)
                    closeChangeScreemSizeHl();
                else
                    showChangeScreemSizeHl();
                break;
            case R.id.iv_camera_switch:
                switchCamera();
                break;
            default:
                break;
        }
    }

    /**
     * 展示滤镜相关的UI
     */
    private void showFilterUI() {
        // Alpha is restored because the close animations fade the list to 0. When another panel is
        // open, the shutter is already lowered 65 dp, so only the panels swap. Otherwise the
        // shutter is lowered and shrunk as well.
        hl_filter.setAlpha(1);
        if (isShowChangeScreemSize) {
            // The size list is hidden instantly, with zero duration, before the filter list slides
            // in.
            ViewAnimator.animate(hl_screem_size)
                    .dp().translationY(-108f)
                    .duration(0)
                    .onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            isShowChangeScreemSize = false;
                        }
                    })
                    .alpha(1, 0)
                    .start();
            ViewAnimator.animate(hl_filter)
                    .dp().translationY(-108f, 0)
                    .duration(300)
                    .onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            isShowFilter = true;
                        }
                    })
                    .start();
        } else if (isShowBeautyProgress) {
            // The beauty bar is hidden and its flag cleared at once, with no animation.
            mBeautySeekBar.setVisibility(View.GONE);
            isShowBeautyProgress = false;
            ViewAnimator.animate(hl_filter)
                    .dp().translationY(-108f, 0)
                    .duration(300)
                    .onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            isShowFilter = true;
                        }
                    })
                    .start();
        } else {
            ViewAnimator.animate(hl_filter)
                    .dp().translationY(-108f, 0)
                    .duration(300)
                    .onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            isShowFilter = true;
                        }
                    })
                    .andAnimate(iv_camera)
                    .dp().translationY(65f)
                    .start();
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.camera_bnt_scale_small);
            iv_camera.startAnimation(animation);
        }
    }

    /**
     * 关闭滤镜相关的UI
     */
    private void closeFilterUI() {
        // Slides the list back up while fading it, returns the shutter to its rest position and
        // plays the grow animation, undoing the last branch of showFilterUI.
        ViewAnimator.animate(hl_filter)
                .dp().translationY(-108f)
                .duration(300)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        isShowFilter = false;
                    }
                })
                .alpha(1, 0)
                .andAnimate(iv_camera)
                .dp().translationY(0f)
                .start();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.camera_bnt_scale_big);
        iv_camera.startAnimation(animation);

    }

    private void ShowBeautyProgressBar() {
        // When a list is open it is hidden instantly and the bar appears at once, with the shutter
        // left lowered. Otherwise the shutter is lowered first and the bar appears only when the
        // shrink animation ends.
        if (isShowFilter) {
            ViewAnimator.animate(hl_filter)
                    .dp().translationY(-108f)
                    .duration(0)
                    .onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            isShowFilter = false;
                        }
                    })
                    .alpha(1, 0)
                    .start();
            mBeautySeekBar.setVisibility(View.VISIBLE);
            isShowBeautyProgress = true;
        } else if (isShowChangeScreemSize) {
            ViewAnimator.animate(hl_screem_size)
                    .dp().translationY(-108f)
                    .duration(0)
                    .onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            isShowChangeScreemSize = false;
                        }
                    })
                    .alpha(1, 0)
                    .start();
            mBeautySeekBar.setVisibility(View.VISIBLE);
            isShowBeautyProgress = true;
        } else {
            ViewAnimator.animate(iv_camera)
                    .dp().translationY(65f)
                    .duration(300)
                    .start();

            Animation animation = AnimationUtils.loadAnimation(this, R.anim.camera_bnt_scale_small);
            iv_camera.startAnimation(animation);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mBeautySeekBar.setVisibility(View.VISIBLE);
                    isShowBeautyProgress = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }
    }

    private void closeBeautyProgressBar() {
        // The bar disappears immediately, but isShowBeautyProgress stays true until the 300 ms
        // shutter animation ends.
        mBeautySeekBar.setVisibility(View.GONE);
        ViewAnimator.animate(iv_camera)
                .dp().translationY(0f)
                .duration(300)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        isShowBeautyProgress = false;
                    }
                })
                .start();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.camera_bnt_scale_big);
        iv_camera.startAnimation(animation);
    }

    /**
     * 展示截图相关的UI
     */
    private void showChangeScreemSizeHl() {
        // Works like showFilterUI but for the size list. When it replaces another panel, the list
        // also fades in from alpha 0.
        hl_screem_size.setAlpha(1);
        if (isShowFilter) {
            ViewAnimator.animate(hl_filter)
                    .dp().translationY(-108f)
                    .duration(0)
                    .onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            isShowFilter = false;
                        }
                    })
                    .alpha(1, 0)
                    .start();
            ViewAnimator.animate(hl_screem_size)
                    .dp().translationY(-108f, 0)
                    .duration(300)
                    .alpha(0, 1)
                    .onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            isShowChangeScreemSize = true;
                        }
                    })
                    .start();
        } else if (isShowBeautyProgress) {
            mBeautySeekBar.setVisibility(View.GONE);
            isShowBeautyProgress = false;
            ViewAnimator.animate(hl_screem_size)
                    .dp().translationY(-108f, 0)
                    .duration(300)
                    .alpha(0, 1)
                    .onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            isShowChangeScreemSize = true;
                        }
                    })
                    .start();
        } else {
            ViewAnimator.animate(hl_screem_size)
                    .dp().translationY(-108f, 0)
                    .duration(300)
                    .onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            isShowChangeScreemSize = true;
                        }
                    })
                    .andAnimate(iv_camera)
                    .dp().translationY(65f)
                    .start();
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.camera_bnt_scale_small);
            iv_camera.startAnimation(animation);
        }
    }

    /**
     * 关闭截图相关的UI
     */
    private void closeChangeScreemSizeHl() {

        // Same close path as closeFilterUI, applied to the size list.
        ViewAnimator.animate(hl_screem_size)
                .dp().translationY(-108f)
                .duration(300)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        isShowChangeScreemSize = false;
                    }
                })
                .alpha(1, 0)
                .andAnimate(iv_camera)
                .dp().translationY(0f)
                .start();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.camera_bnt_scale_big);
        iv_camera.startAnimation(animation);

    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // A capture already in progress blocks another. Without mounted external storage, a toast
        // is shown and the camera is reset instead.
        if (!mCameraSurfaceView.getIsTakingPhoto()) {
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                Toast.makeText(this, "no sdcard!", Toast.LENGTH_SHORT)
                        .show();
                resetCamema();
            } else {
                // The file is created and its path handed to the renderer before the capture
                // starts. The path is kept so handleTakePhoto can pass it on.
                photo_save_path = getCameraPhotoPath();
                mCameraSurfaceView.takePicFilter(photo_save_path);
                mCameraSurfaceView.takePhoto();
            }
        }
    }

    /**
     * 拍照图片的存储
     *
     * @return
     */
    private String getCameraPhotoPath() {
        // The file is named after the current time in milliseconds, inside the directory App
        // provides.
        String dic = App.getCameraPhotoPath();
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(dic, fileName);
        try {
            // A failed createNewFile is only logged, and the path is returned either way.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
        Log.e(TAG, "Camerapic path:" + file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /**
     * 重置相机
     */
    private void resetCamema() {
        // Posts to the UI thread, so it can be called from any thread. With no camera left the
        // activity closes; otherwise the preview restarts and the capture flag is cleared so the
        // shutter works again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCameraSurfaceView.getCamera() == null) {
                    finish();
                } else {
                    mCameraSurfaceView.startPreview();
                    mCameraSurfaceView.setIsTakingPhoto(false);
                }
            }
        });
    }

    //切换前后摄像
    private void switchCamera() {
        if (mCameraSurfaceView != null && !isSwitching) {
            isSwitching = true;
            // Orientation is computed for the facing being switched to, hence the negation, and is
            // set before switchCamera runs.
            mCameraSurfaceView.setCamDisplayOrientation(CameraUtils.getCameraDisplayOrientation(this, !mCameraSurfaceView.isFrontFacing()));
            mCameraSurfaceView.switchCamera();
            // The new camera gets the current filter and a normal rotation, and the capture flag
            // is cleared.
            if (useInfo != null)
                mCameraSurfaceView.updateVideoFilterInfo(useInfo);

            mCameraSurfaceView.setRotation(Rotation.NORMAL, mCameraSurfaceView.isFrontFacing(), false);
            mCameraSurfaceView.setIsTakingPhoto(false);
            // On the front camera the flash is turned off, keeping isOpenFlash and the icon in
            // step.
            if (mCameraSurfaceView.isFrontFacing() && isOpenFlash) {
                mCameraSurfaceView.setCameraFlashlight("off");
                isOpenFlash = false;
                iv_camera_flash.setImageResource(R.drawable.icon_closeflash);
            }
            // The new camera is focused on the centre 1 s later. isSwitching stays true until
            // switchCameraFinish.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    focusOnCenter();
                }
            }, 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCameraSurfaceView != null) {
            // Releases what resumeAll in startCamera set up.
            mCameraSurfaceView.pauseAll();
        }
    }

    @Override
    public void onAutoFocusMoving(boolean start, Camera camera) {

    }

    @Override
    public void onCameraOpenFailed(String message, Exception e) {
        Log.e(TAG, "onCameraOpenFailed:      " + e.toString());
    }

    @Override
    public void onInitCamFlashModeFinished() {

    }

    @Override
    public void switchCameraFinish() {
        // Allows the next camera switch.
        isSwitching = false;
    }

    @Override
    public void onFpsCount(int fps) {

    }

    @Override
    public void handleSetSurfaceContainerSize() {

    }

    @Override
    public void screenCapturedBitmap(Boolean b) {
        Log.e(TAG, "take photo:  " + b);
    }

    @Override
    public void screenCapturedBuffer(int w, int h, ByteBuffer pixelBuffer) {

    }

    @Override
    public void handleTakePhoto(byte[] data) {
        // Capture result: the saved path and the chosen filter position go to PhotoEditActivity.
        // The preview is then reset so it is live again when the user returns.
        Intent intent_photoedit = new Intent(this, PhotoEditActivity.class);
        intent_photoedit.putExtra(PhotoEditActivity.PHOTO_SAVEPATH, photo_save_path);
        intent_photoedit.putExtra(PhotoEditActivity.SELETED_FILTTER_POSITION, filterPosition);
        startActivity(intent_photoedit);
        resetCamema();
    }

    @Override
    public void onPrepareTakePhoto(boolean flip) {

    }

    @Override
    public void glFinishRead() {

    }

    @Override
    public void handleTakePhotoWithRotate(Bitmap rotateBmp) {
    }
}
