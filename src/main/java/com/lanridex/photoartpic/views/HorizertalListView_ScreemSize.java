/*
 * Shows a fixed set of eight aspect-ratio and shape choices as a horizontal RecyclerView strip,
 * each item displaying a drawable loaded with Glide. The constructor builds the data list before
 * attaching a horizontal LinearLayoutManager and the inner adapter, which reads the same
 * mDataList. Taps go to one shared click listener that reads the position from the item's tag and
 * calls selectItem. selectItem rebinds all rows, scrolls to the item and passes the bean, its
 * index and the list size to the registered callback; selectItemDelay runs the same path after a
 * delay.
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
import com.lanridex.photoartpic.R;
import com.lanridex.photoartpic.model.ScreemSizeBean;
import com.lanridex.photoartpic.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HorizertalListView_ScreemSize extends RecyclerView {
    private static final String TAG = "VideoFilterRecyclerView";

    private Context mContext;
    private List<ScreemSizeBean> mDataList;
    private CustomAdapter mAdapter;

    public HorizertalListView_ScreemSize(Context context) {
        this(context,null);
    }

    public HorizertalListView_ScreemSize(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        // The list has to exist before init sets the adapter, since the adapter reads mDataList
        // for its count and bindings.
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
        this.mDataList=initSizeData();
    }

    public ScreemSizeBean getPosiotionData(int position){
        return mDataList.get(position);
    }

    public List<ScreemSizeBean> getData(){
        return mDataList;
    }

    /**
     * Builds a new list, so a list obtained earlier from getData no longer backs the display.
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
     * The Handler posts to the calling thread's Looper, so this must be called from a thread that
     * has one; the posted Runnable is not kept and cannot be cancelled here.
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

    /**
     * Keeps no selection state on the beans; it refreshes all rows, scrolls, and, if a callback is
     * set, passes mDataList.get(pos), so pos must lie within 0..size-1.
     */
    public void selectItem(int pos) {

        getAdapter().notifyDataSetChanged();
        scrollToPosition(pos);

        if (mListener!=null)
            if (mDataList!=null)
                mListener.onItemClicked(mDataList.get(pos),pos,mDataList.size());

    }

    private View.OnClickListener mClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v!=null){
                // The cast unboxes the Integer tag stored in onBindViewHolder, so a view must have
                // been bound before it is tapped.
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
        void onItemClicked(ScreemSizeBean data, int position, int size);
    }

    private class CustomAdapter extends RecyclerView.Adapter<CustomViewHolder>{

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
            // Rewriting the tag on every bind keeps recycled views reporting their current
            // position.
            itemView.setTag(position);
            LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity=Gravity.CENTER;
            itemView.setLayoutParams(layoutParams);

            ScreemSizeBean info = mDataList.get(position);

            // Only the drawable is bound; the name TextView that the holder finds is left as
            // inflated.
            Glide.with(mContext).load(info.getScreemDrawable()).into(holder.iv_camera_filter);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }

    private class CustomViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_camera_filter;
        public TextView tv_filter_name;

        public CustomViewHolder(View itemView) {
            super(itemView);
            iv_camera_filter = itemView.findViewById(R.id.iv_camera_filter);
            tv_filter_name = itemView.findViewById(R.id.tv_filter_name);
        }
    }

    private List<ScreemSizeBean> initSizeData() {
        List<ScreemSizeBean> list=new ArrayList<>();

        int[] sizeIcons = new int[]{R.drawable.icon_change_screem_1t1,
                R.drawable.icon_change_screem_4t3,
                R.drawable.hl_screem_size_16t9,
                R.drawable.hl_screem_size_9t16,
                R.drawable.icon_change_screem_heart,
                R.drawable.ison_change_screem_star,
                R.drawable.hl_screem_size_strangle,
                R.drawable.hl_screem_size_oval
        };

        // Position i picks both the drawable and the size constant. The constants follow list
        // order except at 2 and 3: index 2 gets Screem_Size_full (1004) and index 3 gets
        // Screem_Size_9T16 (1003).
        for (int i= 0,length=sizeIcons.length;i<length;i++){
            ScreemSizeBean screemSizeBean=new ScreemSizeBean();

            // The chain covers indices 0 to 7, matching the eight drawables; a ninth drawable
            // would get no size set.
            if (i==0){
                screemSizeBean.setScreemSize(Screem_Size_1T1);
            }else if (i==1){
                screemSizeBean.setScreemSize(Screem_Size_4T3);
            }else if (i==2){
                screemSizeBean.setScreemSize(Screem_Size_full);
            }else if (i==3){
                screemSizeBean.setScreemSize(Screem_Size_9T16);
            }else if (i==4){
                screemSizeBean.setScreemSize(Screem_size_heart);
            }else if (i==5){
                screemSizeBean.setScreemSize(Screem_size_star);
            }else if (i==6){
                screemSizeBean.setScreemSize(Screem_size_strangle);
            }else if (i==7){
                screemSizeBean.setScreemSize(Screem_size_oval);
            }

            screemSizeBean.setScreemDrawable(sizeIcons[i]);
            list.add(screemSizeBean);
        }

        return list;
    }

    /**
     * Distinct ids from 1001 to 1008, assigned to the beans in initSizeData, so each list entry
     * carries a different value.
     */
    public static int Screem_Size_1T1 = 1001;
    public static int Screem_Size_4T3 = 1002;
    public static int Screem_Size_9T16 = 1003;
    public static int Screem_Size_full = 1004;
    public static int Screem_size_heart = 1005;
    public static int Screem_size_star = 1006;
    public static int Screem_size_strangle = 1007;
    public static int Screem_size_oval = 1008;
}
