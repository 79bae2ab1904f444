/*
 * Binds a list of EditTools.MenuInfo to AdjustPhotoItemView items, sizes each item with
 * AdjustMenuController, and forwards taps to one listener. setMenuInfoList replaces the whole list
 * and rebinds everything. A listener can be set or replaced at any time, because each click reads
 * the field when it happens.
 */
package com.lanridex.photoartpic.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lanridex.photoartpic.engine.EditTools;
import com.lanridex.photoartpic.views.AdjustPhotoItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The adjust menu list: one AdjustPhotoItemView with icon and text per menu; a tap reports that menu.
 */
public class PhotoEditMenuAdapter extends RecyclerView.Adapter<PhotoEditMenuAdapter.ViewHolder> {

    private final AdjustMenuController controller;
    /**
     * Starts empty rather than null so getItemCount works before setMenuInfoList. setMenuInfoList
     * keeps the caller's list object itself, so later changes to it show only after another
     * notify.
     */
    private List<EditTools.MenuInfo> menuInfoList = new ArrayList<>();
    private OnMenuItemClickListener onMenuItemClickListener;

    public PhotoEditMenuAdapter(AdjustMenuController controller) {
        this.controller = controller;
    }

    public void setMenuInfoList(List<EditTools.MenuInfo> menuInfoList) {
        this.menuInfoList = menuInfoList;
        notifyDataSetChanged();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AdjustPhotoItemView itemView = new AdjustPhotoItemView(parent.getContext(), false);
        // Before the list has been measured its width is 0, so the screen width is used instead.
        // The item width is fixed when the holder is created and is not redone if the list
        // resizes.
        int listWidth = parent.getMeasuredWidth() > 0 ? parent.getMeasuredWidth()
                : parent.getResources().getDisplayMetrics().widthPixels;
        itemView.setLayoutParams(new RecyclerView.LayoutParams(controller.getItemWidth(listWidth),
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final EditTools.MenuInfo menuInfo = menuInfoList.get(position);
        AdjustPhotoItemView itemView = (AdjustPhotoItemView) holder.itemView;
        itemView.setImageData(menuInfo.drawableResId);
        itemView.setTextData(menuInfo.textResId);
        itemView.setMenuType(menuInfo.menuType);
        // A new listener per bind captures this position's menuInfo, so a recycled view reports
        // the menu it now shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMenuItemClickListener != null) {
                    onMenuItemClickListener.onMenuClick(v, menuInfo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return menuInfoList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuClick(View view, EditTools.MenuInfo menuInfo);
    }
}
