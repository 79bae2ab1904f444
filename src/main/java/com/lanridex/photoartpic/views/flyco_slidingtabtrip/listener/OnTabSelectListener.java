/*
 * Implemented by users of SlidingTabLayout; each position is the tapped tab's index, which equals
 * its page index.
 */
package com.lanridex.photoartpic.views.flyco_slidingtabtrip.listener;

/**
 * Told when a tab of a SlidingTabLayout is tapped: onTabSelect when it shows a new page,
 * onTabReselect when the tapped tab's page was already shown.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
