/*
 * Hosts the photo adjustment panel: it shows an EditPhotoUpperView with its adjust menus, maps a
 * menu tap to a base filter type on the shared CropImageView, and feeds slider progress into that
 * filter and into the EditInfo record. The host must call setEditInfo and setCropImageView before
 * the user touches a menu or the slider, because the click, progress and confirm handlers use
 * those fields without null checks. A menu click picks the filter type, each slider move calls
 * adjustFilter, and the confirm button asks the CropImageView to save the current image. Showing
 * or hiding the fragment plays a slide animation on the root view.
 */
package com.lanridex.photoartpic.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.lanridex.photoartpic.R;
import com.lanridex.photoartpic.adapter.PhotoEditMenuAdapter;
import com.lanridex.photoartpic.camera.PhotoEditActivity;
import com.lanridex.photoartpic.engine.EditTools;
import com.lanridex.photoartpic.engine.GPUImageFilterTools;
import com.lanridex.photoartpic.utils.AnimationUtils;
import com.lanridex.photoartpic.views.EditPhotoUpperView;
import com.lanridex.photoartpic.views.FilterProgressSeekBar;
import com.lanridex.photoartpic.views.cropper.CropImageView;

public class EditFragment extends Fragment implements PhotoEditMenuAdapter.OnMenuItemClickListener,
        FilterProgressSeekBar.OnProgressChangedListener,EditPhotoUpperView.clickMakeSureListener{


    private View rootView;


    private EditPhotoUpperView editPhotoUpperView;
    /**
     * Image view that renders the filtered photo; it is not created here and is only received
     * through setCropImageView.
     */
    private CropImageView cropImageView;
    /**
     * Edit state that the slider writes into; setEditInfo stores the caller's reference, so
     * progress changes are visible to the host.
     */
    private EditTools.EditInfo changedEditInfo;

    public void setEditInfo(EditTools.EditInfo editInfo) {
        changedEditInfo = editInfo;
    }

    public void setCropImageView(CropImageView cropImageView){
        this.cropImageView = cropImageView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // The root is inflated without a parent; the fragment manager attaches the returned view
        // to the container.
        rootView = View.inflate(getActivity(), R.layout.fragment_edit_photo,null);
        initView(rootView);
        // The adjust menu list is selected before the first frame, so the panel opens on that
        // list.
        editPhotoUpperView.showAdjustMenus();
        editPhotoUpperView.setVisibility(View.VISIBLE);
        // Slides the panel in over 200 ms, starting one own height above its resting place.
        startAnimation(AnimationUtils.createAscentAnimation(200));
        return rootView;
    }

    //初始化界面
    private void initView(View rootView) {
        editPhotoUpperView = rootView.findViewById(R.id.edit_photo_upper_view);
        // Menu taps, slider changes and the confirm button are all routed back to this fragment.
        editPhotoUpperView.setOnMenuItemClickListener(this);
        editPhotoUpperView.setOnSeekBarChangeListener(this);
        editPhotoUpperView.setmClickMakeSureListener(this);
    }

    //Fragment的生命周期
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 菜单类型对应的基础滤镜
    @Override
    public void onMenuClick(View view, EditTools.MenuInfo menuInfo) {
        // Each listed menu type first opens the slider UI for that menu and then selects the
        // matching base filter on the image. Temperature maps to WHITE_BALANCE and blur to
        // GAUSSIAN_BLUR. A type not listed here does nothing.
        switch (menuInfo.menuType) {
            case EditTools.MenuInfo.MENU_SATURATION:
                onCommonFilterAdjustClick(menuInfo);
                cropImageView.setBasicFilterType(GPUImageFilterTools.FilterType.SATURATION);
                break;
            case EditTools.MenuInfo.MENU_CONTRAST:
                onCommonFilterAdjustClick(menuInfo);
                cropImageView.setBasicFilterType(GPUImageFilterTools.FilterType.CONTRAST);
                break;
            case EditTools.MenuInfo.MENU_BRIGHTNESS:
                onCommonFilterAdjustClick(menuInfo);
                cropImageView.setBasicFilterType(GPUImageFilterTools.FilterType.BRIGHTNESS);
                break;
            case EditTools.MenuInfo.MENU_SHARPEN:
                onCommonFilterAdjustClick(menuInfo);
                cropImageView.setBasicFilterType(GPUImageFilterTools.FilterType.SHARPEN);
                break;
            case EditTools.MenuInfo.MENU_TEMPERATURE:
                onCommonFilterAdjustClick(menuInfo);
                cropImageView.setBasicFilterType(GPUImageFilterTools.FilterType.WHITE_BALANCE);
                break;
            case EditTools.MenuInfo.MENU_VIGNETTE:
                onCommonFilterAdjustClick(menuInfo);
                cropImageView.setBasicFilterType(GPUImageFilterTools.FilterType.VIGNETTE);
                break;
            case EditTools.MenuInfo.MENU_BLUR:
                onCommonFilterAdjustClick(menuInfo);
                cropImageView.setBasicFilterType(GPUImageFilterTools.FilterType.GAUSSIAN_BLUR);
                break;
        }
    }


    /**
     * The host activity must be a PhotoEditActivity and the menu item a FilterMenuInfo, or the
     * casts throw ClassCastException. The activity shows the menu's title string while the upper
     * view prepares the slider for that filter.
     */
    private void onCommonFilterAdjustClick(EditTools.MenuInfo filterAdjustMenu) {
        ((PhotoEditActivity)getActivity()).showEditingMenu(getString(filterAdjustMenu.textResId));
        editPhotoUpperView.onCommonFilterClick((EditTools.FilterMenuInfo) filterAdjustMenu);
    }



    private void startAnimation(Animation animation) {
        rootView.startAnimation(animation);
    }

    /**
     * When shown, the panel slides in from above with a decelerating curve. When hidden, it slides
     * up and out with an accelerating one. Both take 200 ms.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            startAnimation(AnimationUtils.createAscentAnimation(200));
        } else {
            startAnimation(AnimationUtils.createDescentAnimation(200));
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onProgressChanged(int progress, float progressFloat) {
        // Each slider move records the integer progress in the edit info and then reapplies the
        // current base filter with that value.
        changedEditInfo.setProgress(progress);
        cropImageView.adjustFilter(progress);
    }

    @Override
    public void getProgressOnActionUp(int progress, float progressFloat) {

    }

    @Override
    public void getProgressOnFinally(int progress, float progressFloat) {

    }

    @Override
    public void clickSure() {
        // Confirm writes the image with the filter as currently applied, through the
        // CropImageView.
        cropImageView.saveCurrentImage();
    }
}
