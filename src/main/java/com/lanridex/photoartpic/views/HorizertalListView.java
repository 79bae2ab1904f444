/*
 * Shows a fixed list of camera filter entries as a horizontal RecyclerView strip. Each item shows
 * an icon loaded with Glide, a title and, when selected, two selection images. The constructor
 * builds the data list first, then attaches a horizontal LinearLayoutManager and the inner
 * adapter, which reads the same mDataList the outer view exposes. Taps go to one shared click
 * listener that reads the position from the item's tag and calls selectItem. selectItem marks one
 * entry selected, rebinds every row, scrolls to it and reports the entry to the registered
 * callback; selectItemDelay runs the same path later through a Handler.
 */
package com.lanridex.photoartpic.views;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanridex.cameragpu.bean.CameraFilterInfo;
import com.lanridex.photoartpic.R;
import com.lanridex.photoartpic.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HorizertalListView extends RecyclerView {
    private static final String TAG = "VideoFilterRecyclerView";

    private Context mContext;
    private List<CameraFilterInfo> mDataList;
    private CustomAdapter mAdapter;

    public HorizertalListView(Context context) {
        this(context,null);
    }

    public HorizertalListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        // The data must exist before init attaches the adapter, because getItemCount and
        // onBindViewHolder read mDataList directly.
        initData();
        init();
    }

    private void init() {

        LinearLayoutManager manager =new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.setLayoutManager(manager);

        mAdapter =new CustomAdapter();

        this.setAdapter(mAdapter);
    }

    private void initData() {
        this.mDataList=initFilterData();
    }

    /**
     * Throws IndexOutOfBoundsException for positions outside 0..size-1, for example 21 or above
     * with the built-in list.
     */
    public CameraFilterInfo getPosiotionData(int position){
        return mDataList.get(position);
    }

    public List<CameraFilterInfo> getData(){
        return mDataList;
    }

    /**
     * Rebuilds the list from new entry objects, so selection flags set on the previous entries are
     * not carried over, and a list obtained earlier from getData no longer backs the display.
     */
    public void replaceAll(){
        initData();
        mAdapter.notifyDataSetChanged();
    }

    public void setItemHeight(int height){
        if (mAdapter!=null)
            mAdapter.setItemHeight(height);
    }

    /**
     * The Handler is built with no Looper argument, so it posts to the calling thread's Looper;
     * call this from a thread that has one. No reference to the Runnable is kept, so it cannot be
     * cancelled here.
     */
    public void selectItemDelay(final int pos, long delay){
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectItem(pos);
            }
        },delay);
    }

    public void selectItem(int pos) {

        // Clears every entry and sets only the one at pos, so at most one entry is selected; a pos
        // outside the list just clears them all.
        if (mDataList!=null&&mDataList.size()>0){
            int size=mDataList.size();
            for (int i=0;i<size;i++){

                CameraFilterInfo vp = mDataList.get(i);
                vp.setSelected(false);
                if (i==pos){
                    vp.setSelected(true);
                }
            }
        }

        // A full refresh rebinds both the previously selected row and the new one, so both
        // selection indicators update.
        getAdapter().notifyDataSetChanged();
        scrollToPosition(pos);

        // The callback gets the entry, its index and the list size, for example (entry, 3, 21);
        // the get call here needs pos within range even though the loop above tolerated it.
        if (mListener!=null)
            if (mDataList!=null)
                mListener.onItemClicked(mDataList.get(pos),pos,mDataList.size());

    }

    /**
     * One instance serves every item view. It depends on onBindViewHolder having stored the
     * position as an Integer tag before any tap, because the cast unboxes that tag.
     */
    private View.OnClickListener mClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v!=null){
                int pos= (int) v.getTag();
                selectItem(pos);
            }
        }
    };

    private RecyclerViewClickCallback mListener;

    public void setOnItemClickListener(RecyclerViewClickCallback listener){
        this.mListener=listener;

    }

    public interface RecyclerViewClickCallback{
        void onItemClicked(CameraFilterInfo data, int position, int size);
    }

    private class CustomAdapter extends RecyclerView.Adapter<CustomViewHolder>{

        /**
         * Defaults to 44 dp converted to pixels; setItemHeight replaces it and triggers a rebind.
         */
        private int mItemHeight= Utils.dip2px(mContext,44 );

        public CustomAdapter(){
        }

        public void setItemHeight(int height){
            this.mItemHeight=height;
            this.notifyDataSetChanged();
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view=LayoutInflater.from(mContext).inflate(R.layout.camera_filter_item,null,false);
            view.setOnClickListener(mClickListener);

            return new CustomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final CustomViewHolder holder, int position) {

            View itemView = holder.itemView;
            // The tag is rewritten on every bind, so a recycled view reports its current position
            // rather than the one it had before.
            itemView.setTag(position);
            LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity=Gravity.CENTER;
            itemView.setLayoutParams(layoutParams);

            CameraFilterInfo info = mDataList.get(position);

            Glide.with(mContext).load(info.getIconUrl()).into(holder.iv_camera_filter);

            // Both images are set explicitly in each branch, because a recycled view may still
            // carry the previous entry's visibility.
            if (info.isSelected) {
                holder.iv_filter_bg.setVisibility(View.VISIBLE);
                holder.iv_filter.setVisibility(View.VISIBLE);
            } else {
                holder.iv_filter_bg.setVisibility(View.GONE);
                holder.iv_filter.setVisibility(View.GONE);
            }

            holder.tv_filter_name.setText(info.getTitle());

        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }

    private class CustomViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_camera_filter;
        public TextView tv_filter_name;
        public ImageView iv_filter_bg;
        public ImageView iv_filter;


        public CustomViewHolder(View itemView) {
            super(itemView);
            iv_camera_filter = itemView.findViewById(R.id.iv_camera_filter);
            tv_filter_name = itemView.findViewById(R.id.tv_filter_name);
            iv_filter_bg = itemView.findViewById(R.id.iv_filter_seleted_bg);
            iv_filter = itemView.findViewById(R.id.iv_filter_seleted);
        }
    }

    /**
     * Builds 21 entries. arrayFilterIcon is indexed over the length of lutPaths, so it must hold at
     * least as many entries.
     */
    private List<CameraFilterInfo> initFilterData() {
        List<CameraFilterInfo> list=new ArrayList<>();

        String[] lutPaths = new String[]{"",
                "filter/camera_filter_14.png",
                "filter/camera_filter_2.png",
                "filter/camera_filter_1.png",
                "filter/camera_filter_19.png",
                "filter/camera_filter_9.png",
                "filter/camera_filter_8.png",
                "filter/camera_filter_20.png",
                "filter/camera_filter_4.png",
                "filter/camera_filter_16.png",
                "filter/camera_filter_0.png",
                "filter/camera_filter_12.png",
                "filter/camera_filter_3.png",
                "filter/camera_filter_7.png",
                "filter/camera_filter_11.png",
                "filter/camera_filter_18.png",
                "filter/camera_filter_5.png",
                "filter/camera_filter_10.png",
                "filter/camera_filter_6.png",
                "filter/camera_filter_17.png",
                "filter/camera_filter_15.png"
        };

        String[] arrayFilterIcon = new String[]{
                "file:///android_asset/filter/filter_icon1.jpg",
                "file:///android_asset/filter/filter_icon1.jpg",
                "file:///android_asset/filter/filter_icon1.jpg",
                "file:///android_asset/filter/filter_icon1.jpg",
                "file:///android_asset/filter/filter_icon1.jpg",
                "file:///android_asset/filter/filter_icon1.jpg",
                "file:///android_asset/filter/filter_icon1.jpg",
                "file:///android_asset/filter/filter_icon1.jpg",
                "file:///android_asset/filter/filter_icon1.jpg",
                "file:///android_asset/filter/filter_icon1.jpg",
                "file:///android_asset/filter/filter_icon1.jpg",
                "file:///android_asset/filter/filter_icon1.jpg",
                "file:///android_asset/filter/filter_icon1.jpg",
                "file:///android_asset/filter/filter_icon1.jpg",
                "file:///android_asset/filter/filter_icon1.jpg",
                "file:///android_asset/filter/filter_icon1.jpg",
                "file:///android_asset/filter/filter_icon1.jpg",
                "file:///android_asset/filter/filter_icon1.jpg",
                "file:///android_asset/filter/filter_icon1.jpg",
                "file:///android_asset/filter/filter_icon1.jpg",
                "file:///android_asset/filter/filter_icon1.jpg"
        };

        // Each index i yields one entry. The title is "OR" for 0, zero-padded for 1 to 9 (5 gives
        // "05") and the plain number from 10 on (12 gives "12"). The id is 1000 + i, so ids run
        // 1000 to 1020.
        for (int i= 0,length=lutPaths.length;i<length;i++){
            CameraFilterInfo info = new CameraFilterInfo();

                info.setIconUrl(arrayFilterIcon[i]);
                if (i== 0)
                    info.setTitle("OR");
                else
                    if (i<10)
                        info.setTitle("0"+i);
                    else
                        info.setTitle(""+i);

                // The same index i pairs lutPaths[i] with arrayFilterIcon[i], and every entry is
                // flagged as coming from assets.
                info.setStrLUTPath(lutPaths[i]);
                info.setFromAsset(true);
                info.setId(1000+i);

            list.add(info);
        }

        return list;
    }
}
