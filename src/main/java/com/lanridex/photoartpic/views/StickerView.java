/*
 * Shows a tabbed sticker picker with five titled pages, each a grid of sticker images built from
 * drawable arrays, and passes a tapped sticker to a registered listener. initData turns the arrays
 * into one StickerViewPagerBean per title, and init inflates the layout. onFinishInflate then
 * binds the tab strip and ViewPager to an adapter whose pages each wrap a GridView over one bean's
 * StickerBean list. Clicks go from each grid cell straight to mClickStickListener, which is read
 * at click time. Index i of the title array, the array list and the bean list all refer to the
 * same category, so their orders must stay aligned.
 */
package com.lanridex.photoartpic.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.lanridex.photoartpic.R;
import com.lanridex.photoartpic.model.StickerBean;
import com.lanridex.photoartpic.model.StickerViewPagerBean;
import com.lanridex.photoartpic.views.flyco_slidingtabtrip.SlidingTabLayout;
import com.lanridex.photoartpic.views.flyco_slidingtabtrip.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends RelativeLayout implements OnTabSelectListener,ViewPager.OnPageChangeListener{
    private SlidingTabLayout slidingTabLayout;
    private ViewPager viewPager;
    private Context mContext;
    private List<StickerViewPagerBean> stickerViewPagerBeanList = new ArrayList<>();
    /**
     * Tab titles. Their count sets the adapter's page count, and their order must match the order
     * in which initData adds the category arrays.
     */
    private String[] stickerTitle = {"Hip-hop","Lovely","Symbol", "Letter", "Constellation"};
    private View rootView;

    //Sticker categery
    private static int STICKER_STYLE_CHINESE = 1001;
    private static int STICKER_STYLE_FUNNY = 1002;
    private static int STICKER_STYLE_HIP_HOP = 1003;
    private static int STICKER_STYLE_CONSTELLATORY = 1004;
    private static int STICKER_STYLE_LOVELINESS = 1005;
    //数据源，绑定标资源志ID

    private  ArrayList<int[]> StickerViewpagerList = new ArrayList<>();



    /**
     * Each category array must hold at least 22 ids, because initData reads indices 0 to 21 from
     * every one of them.
     */
    int[] hipStickers = new int[]{R.drawable.sticker_hip1, R.drawable.sticker_hip2, R.drawable.sticker_hip3, R.drawable.sticker_hip4, R.drawable.sticker_hip5, R.drawable.sticker_hip6, R.drawable.sticker_hip7, R.drawable.sticker_hip8, R.drawable.sticker_hip9, R.drawable.sticker_hip10, R.drawable.sticker_hip11, R.drawable.sticker_hip12, R.drawable.sticker_hip3, R.drawable.sticker_hip14, R.drawable.sticker_hip15,
            R.drawable.sticker_hip16, R.drawable.sticker_hip17, R.drawable.sticker_hip18, R.drawable.sticker_hip19, R.drawable.sticker_hip20, R.drawable.sticker_hip21, R.drawable.sticker_hip22};

    int[] constellationStickers = new int[]{R.drawable.sticker_cons1, R.drawable.sticker_cons2, R.drawable.sticker_cons3, R.drawable.sticker_cons4, R.drawable.sticker_cons5, R.drawable.sticker_cons6, R.drawable.sticker_cons7, R.drawable.sticker_cons8, R.drawable.sticker_cons9, R.drawable.sticker_cons10, R.drawable.sticker_cons11, R.drawable.sticker_cons12, R.drawable.sticker_cons13, R.drawable.sticker_cons14, R.drawable.sticker_cons15,
            R.drawable.sticker_cons16, R.drawable.sticker_cons17, R.drawable.sticker_cons18, R.drawable.sticker_cons19, R.drawable.sticker_cons20, R.drawable.sticker_cons21, R.drawable.sticker_cons22, R.drawable.sticker_cons23};

    int[] lovelyStickers = new int[]{R.drawable.sticker_lovely1, R.drawable.sticker_lovely2, R.drawable.sticker_lovely3, R.drawable.sticker_lovely4, R.drawable.sticker_lovely5, R.drawable.sticker_lovely6, R.drawable.sticker_lovely7, R.drawable.sticker_lovely8, R.drawable.sticker_lovely9, R.drawable.sticker_lovely10, R.drawable.sticker_lovely11, R.drawable.sticker_lovely12, R.drawable.sticker_lovely13, R.drawable.sticker_lovely14, R.drawable.sticker_lovely15,
            R.drawable.sticker_lovely16, R.drawable.sticker_lovely17, R.drawable.sticker_lovely18, R.drawable.sticker_lovely19, R.drawable.sticker_lovely20, R.drawable.sticker_lovely21, R.drawable.sticker_lovely22, R.drawable.sticker_lovely23, R.drawable.sticker_lovely24, R.drawable.sticker_lovely25, R.drawable.sticker_lovely26, R.drawable.sticker_lovely27, R.drawable.sticker_lovely28, R.drawable.sticker_lovely29};

    int[] symbolStickers = new int[]{R.drawable.sticker_symbol1, R.drawable.sticker_symbol2, R.drawable.sticker_symbol3, R.drawable.sticker_symbol4, R.drawable.sticker_symbol5, R.drawable.sticker_symbol6, R.drawable.sticker_symbol7, R.drawable.sticker_symbol8, R.drawable.sticker_symbol9, R.drawable.sticker_symbol10, R.drawable.sticker_symbol11, R.drawable.sticker_symbol12, R.drawable.sticker_symbol13, R.drawable.sticker_symbol14, R.drawable.sticker_symbol15,
            R.drawable.sticker_symbol16, R.drawable.sticker_symbol17, R.drawable.sticker_symbol18, R.drawable.sticker_symbol19, R.drawable.sticker_symbol20, R.drawable.sticker_symbol21, R.drawable.sticker_symbol22, R.drawable.sticker_symbol23, R.drawable.sticker_symbol24, R.drawable.sticker_symbol25, R.drawable.sticker_symbol26, R.drawable.sticker_symbol27, R.drawable.sticker_symbol28, R.drawable.sticker_symbol29, R.drawable.sticker_symbol30,
            R.drawable.sticker_symbol31};
    int[] letterStickers = new int[]{R.drawable.sticker_lettera, R.drawable.sticker_letterb, R.drawable.sticker_letterc, R.drawable.sticker_letterd, R.drawable.sticker_lettere, R.drawable.sticker_letterf, R.drawable.sticker_letterg, R.drawable.sticker_letterh, R.drawable.sticker_letteri, R.drawable.sticker_letterj, R.drawable.sticker_letterk, R.drawable.sticker_letterl, R.drawable.sticker_letterm, R.drawable.sticker_lettern, R.drawable.sticker_lettero,
            R.drawable.sticker_letterp, R.drawable.sticker_letterq, R.drawable.sticker_letterr, R.drawable.sticker_letters, R.drawable.sticker_lettert, R.drawable.sticker_letteru, R.drawable.sticker_letterv, R.drawable.sticker_letterw, R.drawable.sticker_letterx, R.drawable.sticker_lettery, R.drawable.sticker_letterz
    };




    public StickerView(Context context) {
        super(context);
        init(context);
        // Built in code, no inflation finishes, so the tab strip and pager are wired here.
        onFinishInflate();
    }

    /**
     * Used when the view is inflated from XML. Android then calls onFinishInflate after the
     * children exist, so this constructor does not call it.
     */
    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Replaces any previous listener. Passing null makes taps do nothing, because the click
     * handler checks for null.
     */
    public void setClickStickerLisner(ClickStickListener clickStickListener) {
        mClickStickListener = clickStickListener;
    }


    /**
     * Builds stickerViewPagerBeanList with one bean per title. Each bean gets exactly 22
     * StickerBeans, taken from indices 0 to 21 of its category array, so categories with more ids
     * show only their first 22. A category with fewer ids would throw
     * ArrayIndexOutOfBoundsException. The category and image names come from the index j, not from
     * the drawable; for j = 3 they are "ticker3" and "sticker_name3".
     */
    private void initData() {
        StickerViewpagerList.add(hipStickers);
        StickerViewpagerList.add(lovelyStickers);
        StickerViewpagerList.add(symbolStickers);
        StickerViewpagerList.add(letterStickers);
        StickerViewpagerList.add(constellationStickers);
        for (int i = 0; i < stickerTitle.length; i++) {
            StickerViewPagerBean stickerViewPagerBean = new StickerViewPagerBean();
            for (int j = 0; j < 22; j++) {
                StickerBean info = new StickerBean();
                info.setDrawable(StickerViewpagerList.get(i)[j]);
                info.setStickCategeryName("ticker"+j);
                info.setImageName("sticker_name" + j);
                stickerViewPagerBean.getStickerBenaList().add(info);
            }
            stickerViewPagerBeanList.add(stickerViewPagerBean);
        }
    }


    /**
     * initData runs before mContext is set and does not use the context. The layout is inflated
     * with this view as its parent, so the tab strip and pager ids become findable children.
     */
    private void init(Context context) {
        initData();
        mContext = context;
        View.inflate(context, R.layout.stickerview, this);
    }

    /**
     * The tab strip and pager are wired only here. Android calls this as the last phase of
     * inflating this view from layout XML; the one-argument constructor calls it itself.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both lookups depend on init having already inflated the stickerview layout. Otherwise
        // findViewById returns null and the listener calls fail.
        slidingTabLayout = findViewById(R.id.sticker_stl_tabs);
        slidingTabLayout.setOnTabSelectListener(this);
        viewPager = findViewById(R.id.sticker_vp);
        viewPager.addOnPageChangeListener(this);
        // The adapter reads stickerTitle and stickerViewPagerBeanList, which initData filled
        // during construction, so pages can be built right away.
        stickerPagerAdapter stickerPagerAdapter = new stickerPagerAdapter();
        viewPager.setAdapter(stickerPagerAdapter);
        slidingTabLayout.setViewPager(viewPager, stickerTitle);
        // Starts on the first page (Hip-hop) and marks its tab as selected.
        viewPager.setCurrentItem(0);
        slidingTabLayout.updateTabSelection(0);
    }

    /**
     * The tab and page callbacks are registered in onFinishInflate, but these bodies take no
     * action.
     */
    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Creates one page per title. instantiateItem returns the page view itself as the key object,
     * so isViewFromObject is a plain identity check and destroyItem can cast the key back to a
     * View to remove it.
     */
    private class stickerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return stickerTitle != null ? stickerTitle.length : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated without a parent and then added to the container by hand,
            // because a PagerAdapter must attach its own page views.
            View inflate = View.inflate(mContext, R.layout.sticker_viewpager, null);
            GridView gridView = inflate.findViewById(R.id.gridView);
            // position runs from 0 to 4 and indexes the bean list built in initData, whose size
            // equals stickerTitle.length.
            GridViewAdapter gridViewAdapter = new GridViewAdapter(stickerViewPagerBeanList.get(position).getStickerBenaList(), mContext);
            gridView.setAdapter(gridViewAdapter);
            container.addView(inflate);
            return inflate;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        private class GridViewAdapter extends BaseAdapter {

            List<StickerBean> mStickerList;
            Context mContext;

            public GridViewAdapter(List<StickerBean> stickerList, Context context) {
                mStickerList = stickerList;
                mContext = context;
            }


            @Override
            public int getCount() {
                Log.e(TAG,"mStickerList.size()"+mStickerList.size());
                return mStickerList.size();
            }

            /**
             * Returns the position itself rather than the StickerBean. The click handler reads
             * mStickerList directly and does not go through getItem.
             */
            @Override
            public Object getItem(int i) {
                return i;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup viewGroup) {
                // Each call inflates a new item view, and convertView is not used.
                View view = View.inflate(mContext, R.layout.sticker_item, null);
                ImageView iv_sticker = view.findViewById(R.id.iv_sticker);

                // getDrawable holds a drawable resource id, which Glide loads into the cell.
                Glide.with(mContext).load(mStickerList.get(position).getDrawable()).into(iv_sticker);

                iv_sticker.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The outer field is read on each click, so a listener set after the grid
                        // was built still receives taps. With no listener set, the tap is ignored.
                        if (mClickStickListener!=null){
                            mClickStickListener.clickSticker(mStickerList.get(position));
                        }
                    }
                });

                return view;
            }
        }
    }

    public ClickStickListener mClickStickListener;

    public interface ClickStickListener {
        void clickSticker(StickerBean stickerBean);
    }


    /**
     * Log tag used by GridViewAdapter.getCount.
     */
    private String TAG="StickerView";

}
