/*
 * Builds a row of TextView tabs inside a horizontal scroll view and keeps them in step with a
 * ViewPager in both directions. setViewPager creates the tabs and registers this view as the
 * pager's page-change listener. A tab tap either moves the pager or reports a reselect. The
 * pager's onPageSelected then calls updateTabSelection, which recolours the tabs and scrolls the
 * chosen one toward the centre. setViewPager must run before any tab is tapped, since the click
 * handler reads mViewPager.
 */
package com.lanridex.photoartpic.views.flyco_slidingtabtrip;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanridex.photoartpic.views.flyco_slidingtabtrip.listener.OnTabSelectListener;

/**
 * A horizontally scrolling strip of text tabs bound to a ViewPager: a tap on a tab shows its page,
 * and swiping the pager moves the selected tab.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private static final int SELECTED_COLOR = 0xFFFF5A5F;
    private static final int UNSELECTED_COLOR = 0xFF888888;

    /**
     * Sole child of the scroll view; tabs sit in title order, so a child index equals its page
     * position.
     */
    private final LinearLayout mTabsContainer;
    private ViewPager mViewPager;
    private OnTabSelectListener mListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to the view's width when the tabs together are narrower than the
        // view.
        setFillViewport(true);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    /**
     * Builds one tab per title; the pager must already have its adapter.
     */
    public void setViewPager(ViewPager vp, String[] titles) {
        mViewPager = vp;
        // Drops tabs from an earlier call, so calling again replaces the row instead of appending
        // to it.
        mTabsContainer.removeAllViews();
        // 12 dp in pixels: at density 2.0 this is 24 px on each side of the title.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            // A final copy of i, because the anonymous click listener can only capture effectively
            // final locals.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the page already shown only reports a reselect and leaves the pager
                    // alone.
                    if (mViewPager.getCurrentItem() == position) {
                        if (mListener != null) mListener.onTabReselect(position);
                    } else {
                        // The pager then calls onPageSelected here, which moves the highlight; the
                        // listener is told afterwards.
                        mViewPager.setCurrentItem(position);
                        if (mListener != null) mListener.onTabSelect(position);
                    }
                }
            });
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Removing first keeps this view registered only once when setViewPager is called again
        // with the same pager.
        vp.removeOnPageChangeListener(this);
        vp.addOnPageChangeListener(this);
        // Highlights the page already shown, since no onPageSelected fires for a page that was
        // current before registration.
        updateTabSelection(vp.getCurrentItem());
    }

    /**
     * Marks the tab at position as selected (its own colour, isSelected true) and the others not.
     */
    public void updateTabSelection(int position) {
        // The cast holds because only setViewPager adds children, and it adds only TextViews.
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
        // getChildAt gives null for a position outside the row, and then no scroll happens.
        // Example: tab left 500, tab width 100, view width 400 scrolls to 500 - 150 = 350.
        View tab = mTabsContainer.getChildAt(position);
        if (tab != null) {
            // Keeps the selected tab in view, centred when the strip is wider than the screen.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    /**
     * Left empty: the highlight changes only once a page is selected, not while the pager is
     * dragged.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateTabSelection(position);
    }

    /**
     * Left empty, as scroll state plays no part in the highlight.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
