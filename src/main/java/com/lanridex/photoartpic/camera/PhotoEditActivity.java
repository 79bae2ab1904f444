/*
 * Runs an editing screen for one photo file whose path, starting filter index and album flag
 * arrive as intent extras. The file is decoded, shrunk toward screen height and handed to a
 * CropImageView, which applies lookup-table filters, adjustment settings from an EditFragment, and
 * stickers. The filter and adjust buttons slide a bottom container down 45dp and reveal their
 * panel; pressing the same button again slides it back, and pressing the other one while lowered
 * swaps panels without animating. Saving writes the processed bitmap to a new timestamped JPEG,
 * and the share buttons send that file, or the original path when nothing has been saved yet. The
 * static directEditBitmap carries a freshly decoded image to showGpuImage, which consumes and
 * clears it.
 */
package com.lanridex.photoartpic.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.lanridex.cameragpu.bean.CameraFilterInfo;
import com.lanridex.photoartpic.R;
import com.lanridex.photoartpic.base.App;
import com.lanridex.photoartpic.base.BaseActivity;
import com.lanridex.photoartpic.engine.EditTools;
import com.lanridex.photoartpic.engine.FilterFactory;
import com.lanridex.photoartpic.engine.filter.FilterInfo;
import com.lanridex.photoartpic.fragment.EditFragment;
import com.lanridex.photoartpic.holder.StickerHolder;
import com.lanridex.photoartpic.model.StickerBean;
import com.lanridex.photoartpic.utils.SavePhotoTool;
import com.lanridex.photoartpic.utils.ShareAssistant;
import com.lanridex.photoartpic.views.GiveUpDialog;
import com.lanridex.photoartpic.views.HorizertalListView;
import com.lanridex.photoartpic.views.StickerContainerView;
import com.lanridex.photoartpic.views.StickerView;
import com.lanridex.photoartpic.views.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Listens for the image view's sticker events, for every clickable button and for picks from the
 * sticker panel; a single onClick(View) dispatches all buttons by view id.
 */
public class PhotoEditActivity extends BaseActivity implements StickerContainerView.OnStickerActionListener,View.OnClickListener,StickerView.ClickStickListener{


    private static final String TAG = "PhotoEditActivity";
    private static final String FRAGMENT_ADJUST_TAG = "fragment_adjust_tag";

    /**
     * Index of the filter to preselect, with -1 meaning none; when the intent lacks the extra,
     * getInt returns 0, so item 0 is selected instead.
     */
    private int selectedFilterPosition = -1;
    private CropImageView cropImageView;
    private View currentSelectMenu;
    @Nullable
    private EditTools.EditInfo changedEditInfo;
    /**
     * Pending image for showGpuImage, set from a fresh decode of photo_save_path in onCreate, in
     * the reset dialog and for filter index 0, and nulled once loaded so the same bitmap is not
     * loaded twice. Being static, it is shared by every instance of this activity.
     */
    public static Bitmap directEditBitmap;
    private boolean isEditPhoto;
    private HorizertalListView hl_filter;
    private boolean isEditingExternalFunctionPhoto;
    /**
     * Intent extra keys read in onCreate; callers must put the path, the int filter position and
     * the boolean album flag under these names.
     */
    public static String PHOTO_SAVEPATH = "photo_path";
    public static String SELETED_FILTTER_POSITION = "selectedFilterPosition";
    public static String IS_FROM_ALBUM = "isfrom_album";
    /**
     * Path of the source photo; the reset dialog and filter index 0 decode it again, and the share
     * buttons fall back to it before any save.
     */
    private String photo_save_path;
    private StickerView stickView;
    private RelativeLayout rl_bottum_container;
    private ImageView iv_sure;
    private GiveUpDialog giveUpDialog;
    private View rl_save_result;
    /**
     * Last JPEG written by SaveFilterPhoto; null until a save succeeds.
     */
    private File filePic;
    /**
     * While true, the next filter callback with a non-null item only clears this flag and applies
     * nothing, so the initial selection does not filter the picture.
     */
    private boolean isFromAlbum = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_edit);

         // getExtras() returns null for an intent started without extras, so callers must always
         // supply them.
         photo_save_path = getIntent().getExtras().getString(PHOTO_SAVEPATH);
        selectedFilterPosition = getIntent().getExtras().getInt(SELETED_FILTTER_POSITION);
         isFromAlbum = getIntent().getExtras().getBoolean(IS_FROM_ALBUM);
        // decodeFile returns null for an unreadable file, in which case showGpuImage loads no
        // bitmap.
        directEditBitmap = BitmapFactory.decodeFile(photo_save_path);
        // init must come after the decode, because initView loads directEditBitmap into the image
        // view through showEditStatusIfNecessary.
        init();

    }
    private void init() {
        initView();
        initData();
    }

    private void initView() {
        cropImageView = findViewById(R.id.gpu_image_view);
        cropImageView.setOnStickerDrawableEventListener(this);
        cropImageView.setVisibility(View.GONE);
        cropImageView.setOnClickListener(this);
        findViewById(R.id.iv_reset).setOnClickListener(this);
        findViewById(R.id.iv_filter_progress).setOnClickListener(this);
        findViewById(R.id.iv_sure).setOnClickListener(this);
        findViewById(R.id.iv_filter).setOnClickListener(this);
        findViewById(R.id.iv_sticker).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        ll_share = findViewById(R.id.ll_share);
        findViewById(R.id.iv_facebook).setOnClickListener(this);
        findViewById(R.id.iv_talk).setOnClickListener(this);
        findViewById(R.id.iv_instagram).setOnClickListener(this);
        findViewById(R.id.iv_snap).setOnClickListener(this);
        findViewById(R.id.iv_wechat).setOnClickListener(this);
        findViewById(R.id.iv_line).setOnClickListener(this);
        findViewById(R.id.iv_tumber).setOnClickListener(this);
        findViewById(R.id.iv_twiter).setOnClickListener(this);
        findViewById(R.id.iv_messager).setOnClickListener(this);
        findViewById(R.id.iv_more).setOnClickListener(this);
        iv_sure = findViewById(R.id.iv_sure);
        rl_save_result = findViewById(R.id.rl_save_result);
        rl_bottum_container = findViewById(R.id.rl_bottum_container);
        hl_filter = findViewById(R.id.hl_filter);
        hl_filter.setOnItemClickListener(mCameraFilterSelectListener);
        stickView = findViewById(R.id.stickView);
        stickView.setClickStickerLisner(this);
        // Loads the decoded photo into the image view here, before initData opens the filter
        // panel.
        showEditStatusIfNecessary();
    }

    private void initData() {

        if (selectedFilterPosition != -1) {
            hl_filter.selectItem(selectedFilterPosition);
        }

        // Opens the filter panel at startup through the same path as tapping the filter button:
        // with the container raised, this starts the down animation, and the filter list appears
        // when it ends.
        clickFilter(findViewById(R.id.iv_filter));
    }

    private void showEditStatusIfNecessary() {
    readyEditingImage(iv_sure);
    }

    private void readyEditingImage(View view) {

        showGpuImage();
        isEditPhoto = false;
    }

    /**
     * While isEditPhoto is false, restarts editing and loads any pending directEditBitmap scaled
     * to the screen; otherwise it only asks the view to save its current image.
     */
    private void showGpuImage() {
        if (!isEditPhoto) {
            cropImageView.startEdit();
            if (directEditBitmap != null) {
                cropImageView.setImgBitmap(getScaleBitmap(directEditBitmap));
                // Clearing the static slot makes later calls, such as those from onFilterClick,
                // keep the image already in the view instead of reloading the original.
                directEditBitmap = null;
            }
            cropImageView.setVisibility(View.VISIBLE);
        }else{
            cropImageView.saveCurrentImageIfNecessary();

        }
    }

    /**
     * Shrinks images taller than the screen, never by more than half and never below screen
     * height. With a 1920px screen, a 3000x4000 bitmap gets height 2000 (4000/2 > 1920) and width
     * 0.75*2000 = 1500; height 3000 gives 2000 (1500 is not above 1920, 3000/1.5 is); height 2400
     * stays at 1920, since neither 1200 nor 1600 exceeds it. Images no taller than the screen are
     * returned unchanged.
     */
    private Bitmap getScaleBitmap(Bitmap bitmap) {
        DisplayMetrics d = App.getApp().getResources().getDisplayMetrics();
        int height = d.heightPixels;
        int bitmapHeight = bitmap.getHeight();

        if(bitmapHeight>height){
            if((bitmapHeight/2)>height){
                height = (bitmapHeight/2);
            }else if((bitmapHeight/1.5)>height){
                height =(int) (bitmapHeight/1.5);
            }
            // Width keeps the aspect ratio through float division and the cast drops the fraction;
            // passing false to createScaledBitmap turns off bilinear filtering.
            int width = (int) ((float) bitmap.getWidth() / bitmap.getHeight() * height);
            bitmap = Bitmap.createScaledBitmap(
                    bitmap, width, height, false);
        }
        return bitmap;
    }

    private void onFilterClick(View view) {
        hl_filter.setVisibility(View.VISIBLE);
        findViewById(R.id.edit_fragment).setVisibility(View.GONE);
        stickView.setVisibility(View.GONE);
        currentSelectMenu = view;
        readyEditingImage(view);
    }

    /**
     * Shows the adjust panel and gives every visit a new EditInfo built from a default one, so
     * settings from an earlier visit are not carried into the fragment.
     */
    private void onAdjustClick(View view) {
        hl_filter.setVisibility(View.GONE);
        findViewById(R.id.edit_fragment).setVisibility(View.VISIBLE);
        stickView.setVisibility(View.GONE);
        currentSelectMenu = view;
        readyEditingImage(view);
        changedEditInfo = new EditTools.EditInfo(new EditTools.EditInfo());
        showEditFragment();
    }

    /**
     * Switches to sticker mode; startAddSticker runs after readyEditingImage has called startEdit
     * on the image view.
     */
    private void onStickerClick(View view) {
        currentSelectMenu = view;
        readyEditingImage(view);
        hl_filter.setVisibility(View.GONE);
        findViewById(R.id.edit_fragment).setVisibility(View.GONE);
        stickView.setVisibility(View.VISIBLE);
        cropImageView.startAddSticker();
    }

    /**
     * Reuses the fragment found under FRAGMENT_ADJUST_TAG or creates one, and replaces the
     * container's content with it. Because commit() only schedules the transaction, the image view
     * and EditInfo are passed in before the fragment is attached.
     */
    private void showEditFragment() {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();

        EditFragment fragment = (EditFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_ADJUST_TAG);
        if (fragment == null) fragment = new EditFragment();
        t.replace(R.id.edit_fragment, fragment, FRAGMENT_ADJUST_TAG);
        t.commit();
        fragment.setCropImageView(cropImageView);
        fragment.setEditInfo(changedEditInfo);

    }

    /**
     * Adds the sticker bitmap, with its category and image names, to the image view; clickSticker
     * is the caller in this class.
     */
    public void onStickerSelected(Bitmap sticker, String stickCategeryName, String imageName) {
        cropImageView.addSticker(sticker,stickCategeryName,imageName);
    }


    /**
     * Only sets isEditingExternalFunctionPhoto; the argument is ignored.
     */
    public void showEditingMenu(String editingImage) {
        isEditingExternalFunctionPhoto = true;
    }

    /**
     * The StickerContainerView callbacks have empty bodies, so focus, touch, move and click events
     * on placed stickers cause no activity-level action.
     */
    @Override
    public void onFocusChange(StickerHolder newFocusedStickerHolder, StickerHolder oldFocusedStickerHolder) {

    }

    @Override
    public void onDown(StickerHolder newFocusedStickerHolder) {

    }

    @Override
    public void onMove(StickerHolder focusedStickerHolder) {

    }

    @Override
    public void onClick(StickerHolder focusedStickerHolder) {

    }

    @Override
    public void clickSticker(StickerBean sticker) {
        // Decodes the sticker's drawable resource on each tap and passes the bitmap straight to
        // the image view.
        Bitmap keyImage = BitmapFactory.decodeResource(getResources(), sticker.getDrawable());
        onStickerSelected(keyImage, sticker.getStickCategeryName(), sticker.getImageName());
    }


    @Override
    public void onClick(View v) {

        // The filter and adjust buttons share one pattern: if the container is lowered and another
        // menu is active, panels are swapped in place; otherwise the container is toggled with the
        // slide animation. mClickId records the last menu button.
        switch (v.getId()) {

            case R.id.iv_filter:
                clickFilter(v);

                break;
            case R.id.iv_filter_progress:
                if (mClickId != R.id.iv_filter_progress && isDowmBottom) {
                    switchEditMenu(R.id.iv_filter_progress, v);
                } else {
                    makeBottomContainerAnimator(BottomClikeIV.FILTER_PROGRESS, v);
                }
                mClickId = R.id.iv_filter_progress;



                // Runs right after the animation starts, not in its onStop, so it happens before
                // the panel switch completes.
                cropImageView.saveCurrentImageIfNecessary();
                break;
            // Tapping the photo brings back the bottom container that iv_sticker hides, hides the
            // sticker panel, raises the container if it is lowered and closes the share row.
            case R.id.gpu_image_view:
                rl_bottum_container.setVisibility(View.VISIBLE);
                stickView.setVisibility(View.GONE);
                if (isDowmBottom) {
                    upAnimatorBottomContainer(null, null);
                }
                if (isShowedShare) {
                    ll_share.setVisibility(View.GONE);
                    isShowedShare = false;
                }
                break;
            case R.id.iv_reset:
                // The dialog is created once and reused; confirming reloads the original file into
                // directEditBitmap, so showGpuImage restarts editing from the unedited photo.
                if (giveUpDialog == null) {
                    giveUpDialog = new GiveUpDialog(this, new GiveUpDialog.clickGiveUpLisener() {
                        @Override
                        public void clickGiveUp() {
                            directEditBitmap = BitmapFactory.decodeFile(photo_save_path);
                            showGpuImage();
                            giveUpDialog.dismiss();

                        }
                    });
                    giveUpDialog.show();
                } else {
                    giveUpDialog.show();
                }
                break;
            case R.id.iv_sure:
                onSaveClick(false);
            break;
            case R.id.iv_sticker:
                rl_bottum_container.setVisibility(View.GONE);
                hl_filter.setVisibility(View.GONE);
                findViewById(R.id.edit_fragment).setVisibility(View.GONE);
                stickView.setVisibility(View.VISIBLE);
                mClickId = R.id.iv_sticker;
                cropImageView.saveCurrentImageIfNecessary();
                break;
            case R.id.iv_back:
                finish();
                break;
            // Toggles sharing: the first press saves with the share flag, which shows ll_share
            // after a successful write, and the second press hides the row.
            case R.id.iv_share:
                if (!isShowedShare) {
                    onSaveClick(true);
                    isShowedShare = true;
                } else {
                    ll_share.setVisibility(View.GONE);
                    isShowedShare = false;
                }
                break;
            // Each share target sends the last saved JPEG if one exists, otherwise the original
            // file at photo_save_path; the callback results are not used.
            case R.id.iv_facebook:
                if (filePic==null) {
                    SharePicPath=photo_save_path;
                }else{
                    SharePicPath = filePic.getAbsolutePath();
                }
                ShareAssistant.shareFacebookImage(this,SharePicPath , null,
                        null, new ShareAssistant.ShareCallBack() {
                            @Override
                            public void onResult(boolean isInstall, boolean isSucc) {
                            }
                        });
                break;
            case R.id.iv_talk:
                if (filePic==null) {
                    SharePicPath=photo_save_path;
                }else{
                    SharePicPath = filePic.getAbsolutePath();
                }
                ShareAssistant.shareTalkImage(this,SharePicPath , null,
                        null, new ShareAssistant.ShareCallBack() {
                            @Override
                            public void onResult(boolean isInstall, boolean isSucc) {
                            }
                        });
                break;
            case R.id.iv_instagram:
                if (filePic==null) {
                    SharePicPath=photo_save_path;
                }else{
                    SharePicPath = filePic.getAbsolutePath();
                }
                ShareAssistant.shareInstagramImage(this,SharePicPath , null,
                        null, new ShareAssistant.ShareCallBack() {
                            @Override
                            public void onResult(boolean isInstall, boolean isSucc) {
                            }
                        });
                break;
            case R.id.iv_snap:
                Log.e(TAG, "filePic"+filePic);
                if (filePic==null) {
                    SharePicPath=photo_save_path;
                }else{
                    SharePicPath = filePic.getAbsolutePath();
                }
                ShareAssistant.shareSnapChatImage(this,SharePicPath , null,
                        null, new ShareAssistant.ShareCallBack() {
                            @Override
                            public void onResult(boolean isInstall, boolean isSucc) {
                            }
                        });
                break;
            case R.id.iv_wechat:
                if (filePic==null) {
                    SharePicPath=photo_save_path;
                }else{
                    SharePicPath = filePic.getAbsolutePath();
                }
                ShareAssistant.shareWhatAppImage(this,SharePicPath , null,
                        null, new ShareAssistant.ShareCallBack() {
                            @Override
                            public void onResult(boolean isInstall, boolean isSucc) {
                            }
                        });
                break;
            case R.id.iv_line:
                if (filePic==null) {
                    SharePicPath=photo_save_path;
                }else{
                    SharePicPath = filePic.getAbsolutePath();
                }
                ShareAssistant.shareLineImage(this,SharePicPath , null,
                        null, new ShareAssistant.ShareCallBack() {
                            @Override
                            public void onResult(boolean isInstall, boolean isSucc) {
                            }
                        });
                break;
            case R.id.iv_twiter:
                if (filePic==null) {
                    SharePicPath=photo_save_path;
                }else{
                    SharePicPath = filePic.getAbsolutePath();
                }
                ShareAssistant.shareTwitterImage(this,SharePicPath , null,
                        null, new ShareAssistant.ShareCallBack() {
                            @Override
                            public void onResult(boolean isInstall, boolean isSucc) {
                            }
                        });
                break;
            case R.id.iv_tumber:
                if (filePic==null) {
                    SharePicPath=photo_save_path;
                }else{
                    SharePicPath = filePic.getAbsolutePath();
                }
                ShareAssistant.shareTumblrImage(this,SharePicPath , null,
                        null, new ShareAssistant.ShareCallBack() {
                            @Override
                            public void onResult(boolean isInstall, boolean isSucc) {
                            }
                        });
                break;
            case R.id.iv_messager:
                if (filePic==null) {
                    SharePicPath=photo_save_path;
                }else{
                    SharePicPath = filePic.getAbsolutePath();
                }
                ShareAssistant.shareMessengerImage(this,SharePicPath , null,
                        null, new ShareAssistant.ShareCallBack() {
                            @Override
                            public void onResult(boolean isInstall, boolean isSucc) {
                            }
                        });
                break;
            case R.id.iv_more:
                if (filePic==null) {
                    SharePicPath=photo_save_path;
                }else{
                    SharePicPath = filePic.getAbsolutePath();
                }
                // The "more" button hands the same path to shareUseSystemImage, which takes no
                // callback.
                ShareAssistant.shareUseSystemImage(this,SharePicPath);
                break;

            default:
                break;

        }
    }

    /**
     * Called at startup and by the filter button. At startup mClickId is 0 and isDowmBottom is
     * false, so the container slides down and the filter list appears; a second tap finds mClickId
     * equal to iv_filter and slides it back up.
     */
    private void clickFilter(View v) {
        if (mClickId != R.id.iv_filter && isDowmBottom) {
            switchEditMenu(R.id.iv_filter, v);
        } else {
            makeBottomContainerAnimator(BottomClikeIV.FILTER, v);
        }
        mClickId = R.id.iv_filter;
        cropImageView.saveCurrentImageIfNecessary();
    }

    /**
     * Swaps the visible panels without animating, for use when the container is already lowered.
     * Only the iv_filter_progress branch also runs onAdjustClick, which builds a new EditInfo and
     * shows the fragment; the other branches only change visibility.
     */
    private void switchEditMenu(int id, View v) {
        if (id == R.id.iv_filter_progress) {
            hl_filter.setVisibility(View.GONE);
            stickView.setVisibility(View.GONE);
            findViewById(R.id.edit_fragment).setVisibility(View.VISIBLE);
            onAdjustClick(v);
        } else if (id == R.id.iv_filter) {
            hl_filter.setVisibility(View.VISIBLE);
            stickView.setVisibility(View.GONE);
            findViewById(R.id.edit_fragment).setVisibility(View.GONE);
        } else if (id == R.id.iv_sticker) {
            hl_filter.setVisibility(View.GONE);
            stickView.setVisibility(View.VISIBLE);
            findViewById(R.id.edit_fragment).setVisibility(View.GONE);

        }
    }


    /**
     * Handles taps in the filter strip: index 0 restores the unfiltered original from disk, and
     * any other index builds a lookup filter from the item's LUT path and applies it to the image
     * view.
     */
    private HorizertalListView.RecyclerViewClickCallback mCameraFilterSelectListener = new HorizertalListView.RecyclerViewClickCallback() {
        @Override
        public void onItemClicked(CameraFilterInfo filterInfo, int filterIndex, int size) {
            if (filterInfo != null) {
                if (isFromAlbum) {
                    isFromAlbum = false;
                } else {
                    if (filterIndex != 0) {
                        Log.e(TAG, filterInfo.toString());
                        FilterInfo info = new FilterInfo();
                        info.setFilterPath(filterInfo.getStrLUTPath());
                        info.setFilterType(FilterFactory.FILTER_TYPE_LOOKUP);
                        cropImageView.setMagicFilter(info);

                    } else {
                        directEditBitmap = BitmapFactory.decodeFile(photo_save_path);
                        showGpuImage();
                    }
                }
            }
        }
};


    private enum BottomClikeIV {FILTER_PROGRESS, FILTER, STICKER}

    /**
     * Id of the last menu button pressed; 0 until the first press.
     */
    private int mClickId;
    private View ll_share;
    /**
     * Whether the share row was last opened through the share button; the photo tap and the share
     * button clear it.
     */
    private boolean isShowedShare = false;
    /**
     * Path handed to the share targets, recomputed on every share tap.
     */
    private String SharePicPath;

    /**
     * Chooses direction from isDowmBottom: a lowered container goes up, a raised one goes down.
     */
    private void makeBottomContainerAnimator(BottomClikeIV iv, View v) {
        if (isDowmBottom) {
            upAnimatorBottomContainer(iv, v);
        } else {
            downAnimatorBottomContainer(iv, v);
        }
    }

    /**
     * Becomes true when the down animation ends and false when the up animation ends. Because it
     * changes in onStop, it still holds the old state during the 300 ms animation.
     */
    private boolean isDowmBottom = false;

    /**
     * Slides the container 45dp down and shrinks iv_sure to 60% over 300 ms. When the animation
     * stops, the processed image is set back as the view's bitmap before the requested panel
     * opens, so the new tool starts from the current result; then the flag is set.
     */
    private void downAnimatorBottomContainer(final BottomClikeIV iv, final View v) {
        ViewAnimator.animate(rl_bottum_container)
                .dp().translationY(0, 45)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        if (iv == BottomClikeIV.FILTER_PROGRESS) {
                            cropImageView.setImgBitmap(cropImageView.getProcessedImage());
                            onAdjustClick(v);
                        }else if(iv == BottomClikeIV.FILTER){
                            cropImageView.setImgBitmap(cropImageView.getProcessedImage());
                            onFilterClick(v);
                        }else if(iv == BottomClikeIV.STICKER){
                            cropImageView.setImgBitmap(cropImageView.getProcessedImage());
                            onStickerClick(v);
                        }
                        isDowmBottom = true;
                    }
                })
                .andAnimate(iv_sure)
                .scale(1f, 0.6f)
                .duration(300)
                .start();
    }

    /**
     * Hides all three panels at once, then animates the container back to its rest position and
     * iv_sure back to full size. iv and v are not used, so callers may pass null.
     */
    private void upAnimatorBottomContainer(BottomClikeIV iv, View v) {

        hl_filter.setVisibility(View.GONE);
        stickView.setVisibility(View.GONE);
        findViewById(R.id.edit_fragment).setVisibility(View.GONE);
        ViewAnimator.animate(rl_bottum_container)
                .dp().translationY(0)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        isDowmBottom = false;
                    }
                })
                .andAnimate(iv_sure)
                .scale(0.6f, 1f)
                .duration(300)
                .start();


    }
    /**
     * Clears the view's modified state, takes the processed image, writes it, sets that same
     * bitmap as the view's image and then clears the view's stickers.
     */
    private void onSaveClick(boolean isShare) {
        cropImageView.clearFilterAndStickerModifyStatus();
        Bitmap bitmap = cropImageView.getProcessedImage();
        savePhoto(bitmap,  isShare);
        cropImageView.setImage(bitmap);
        cropImageView.clearStickers();
    }

    /**
     * Forwards to SaveFilterPhoto unchanged.
     */
    private void savePhoto(Bitmap bitmap, boolean isshare) {
        SaveFilterPhoto(bitmap,isshare);
    }

    /**
     * Every save writes a new timestamped JPEG at quality 100 and points filePic at it. The share
     * buttons use that file afterwards. On an IOException filePic goes back to the last file saved,
     * and the banner, share row and media scan are skipped.
     */
    private void SaveFilterPhoto(Bitmap bitmap, boolean isshare) {

        FileOutputStream fos = null;
        // Kept so that a failed write leaves filePic on the previous good file.
        File lastSaved = filePic;
        try {
            filePic = new File(getCameraPhotoPath());
            // getCameraPhotoPath has already tried to create the file; this branch runs only if
            // that failed, creating the parent directories and trying again.
            if (!filePic.exists()) {
                filePic.getParentFile().mkdirs();
                filePic.createNewFile();
            }
            fos = new FileOutputStream(filePic);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

        } catch (IOException e) {
            e.printStackTrace();
            filePic = lastSaved;
            return;
        }
        rl_save_result.setVisibility(View.VISIBLE);
        if (isshare) {
            ll_share.setVisibility(View.VISIBLE);
            isShowedShare = true;
        }
        SavePhotoTool.scanPhotos(filePic.getAbsolutePath(), this.getApplicationContext());
        // The Handler uses this thread's looper, the UI thread here, and hides the saved banner
        // 1.5 s later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rl_save_result.setVisibility(View.GONE);
            }
        }, 1500);
    }

    /**
     * Builds the path from App.getCameraPhotoPath() plus the current epoch milliseconds and
     * ".jpg", and creates an empty file there. A failed creation is only logged, and the path is
     * still returned. Two saves in the same millisecond get the same name, and the second write
     * overwrites the first.
     */
    private String getCameraPhotoPath() {
        String pathString = App.getCameraPhotoPath();
        String filename = System.currentTimeMillis() + ".jpg";
        File result = new File(pathString, filename);
        try {
            result.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }

        Log.e(TAG, "Camerapic path:" + result.getAbsolutePath());
        return result.getAbsolutePath();
    }
}
