/*
 * Switches an editing toolbar between a horizontal list of adjust menus and a seek bar panel.
 * showAdjustMenus fills the list, and onCommonFilterClick swaps to the seek bar, set up from the
 * chosen filter's range. The back button swaps back and calls clickSure. The setters only store
 * listeners, which are handed on when the list or seek bar is built, so they must be set before
 * those calls.
 */
package com.lanridex.photoartpic.views;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanridex.photoartpic.R;
import com.lanridex.photoartpic.adapter.AdjustMenuController;
import com.lanridex.photoartpic.adapter.PhotoEditMenuAdapter;
import com.lanridex.photoartpic.engine.EditTools;

public class EditPhotoUpperView extends FrameLayout {

    private RecyclerView upperMainMenusRecyclerView;
    private PhotoEditMenuAdapter.OnMenuItemClickListener onMenuItemClickListener;

    private View seekBarLayout;
    private FilterProgressSeekBar seekBar;
    private FilterProgressSeekBar.OnProgressChangedListener onSeekBarChangeListener;
    private clickMakeSureListener mClickMakeSureListener;


    public EditPhotoUpperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.edit_photo_upper_view, this);
    }

    private ImageView iv_progress_back;
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        upperMainMenusRecyclerView = findViewById(R.id.upper_main_menus_recycler_view);
        // seekBarLayout is looked up after this listener is attached, which works because the
        // listener only reads it when the button is clicked.
        iv_progress_back = findViewById(R.id.iv_progress_back);
        iv_progress_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBarLayout.setVisibility(GONE);
                upperMainMenusRecyclerView.setVisibility(VISIBLE);
                if (mClickMakeSureListener!=null){
                    mClickMakeSureListener.clickSure();
                }
                }
            });
        seekBarLayout = findViewById(R.id.seek_bar_layout);
        seekBar = findViewById(R.id.seek_bar);
    }

    public void setmClickMakeSureListener(clickMakeSureListener mClickMakeSureListener) {
        this.mClickMakeSureListener = mClickMakeSureListener;
    }

    public void setOnMenuItemClickListener(PhotoEditMenuAdapter.OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnSeekBarChangeListener(FilterProgressSeekBar.OnProgressChangedListener onSeekBarChangeListener) {
        this.onSeekBarChangeListener = onSeekBarChangeListener;
    }


    public void showAdjustMenus() {
        upperMainMenusRecyclerView.setVisibility(VISIBLE);
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The fractional counts are passed to AdjustMenuController. A new adapter is built on each
        // call, so it uses whichever listener is in the field at that moment.
        float visibleItemCount = (isLandscape ? 7.5F : 5.5F);
        PhotoEditMenuAdapter adapter = new PhotoEditMenuAdapter(new AdjustMenuController(visibleItemCount));
        adapter.setMenuInfoList(EditTools.getUpperMenuInfoList());
        adapter.setOnMenuItemClickListener(onMenuItemClickListener);
        upperMainMenusRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        upperMainMenusRecyclerView.setAdapter(adapter);
    }

    public void onCommonFilterClick(EditTools.FilterMenuInfo filterMenuInfo) {
        initSeekBar(filterMenuInfo.defaultProgress, filterMenuInfo.minProgress, filterMenuInfo.maxProgress);
    }

    /**
     * Detaching the listener around initProgress keeps the starting value from reaching any
     * listener, and reattaching it afterwards lets later changes reach the one set by
     * setOnSeekBarChangeListener. Calling this again resets the range and value for the next
     * filter.
     */
    private void initSeekBar(int defaultProgress, int minProgress, int maxProgress) {
        // 避免触发监听器
        seekBar.setOnProgressChangedListener(null);
        seekBar.initProgress(defaultProgress, minProgress, maxProgress);
        seekBar.setOnProgressChangedListener(onSeekBarChangeListener);
        seekBarLayout.setVisibility(VISIBLE);
        upperMainMenusRecyclerView.setVisibility(GONE);
    }

    /**
     * Called after the back button has already restored the menu list.
     */
    public interface clickMakeSureListener{
     public    void clickSure();
    }


}
