/*
 * Opens the photo editor under Robolectric, shows the sticker panel and checks that its tab strip
 * and pager move together. Tapping a tab turns the pager to that page and leaves only that tab
 * selected, and tapping it again reports a reselect without moving the pager. Turning the pager
 * moves the highlight as well. The listener records each callback as text, so one list comparison
 * checks both their kind and their order.
 */
package com.lanridex.photoartpic.views;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.lanridex.photoartpic.R;
import com.lanridex.photoartpic.camera.EditorTestSupport;
import com.lanridex.photoartpic.views.flyco_slidingtabtrip.SlidingTabLayout;
import com.lanridex.photoartpic.views.flyco_slidingtabtrip.listener.OnTabSelectListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SlidingTabLayoutTest {

    @Test
    public void tappingATabShowsItsPageAndReportsSelectThenReselect() throws Exception {
        Activity activity = EditorTestSupport.open(EditorTestSupport.writePhoto(320, 370), 0).get();
        activity.findViewById(R.id.iv_sticker).performClick();
        EditorTestSupport.idle(400);
        SlidingTabLayout strip = activity.findViewById(R.id.sticker_stl_tabs);
        ViewPager pager = activity.findViewById(R.id.sticker_vp);
        final List<String> calls = new ArrayList<>();
        strip.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                calls.add("select " + position);
            }

            @Override
            public void onTabReselect(int position) {
                calls.add("reselect " + position);
            }
        });
        // The strip's first child holds the tab views in pager order: five tabs, with the first
        // selected before any tap.
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        assertEquals(5, tabs.getChildCount());
        assertTrue(tabs.getChildAt(0).isSelected());

        tabs.getChildAt(2).performClick();
        EditorTestSupport.idle(400);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
        // There is no pause before these checks, so the reselect is reported and the page is
        // unchanged right after the second tap.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        // The listener was attached after the panel opened, so no call for the initial tab 0 is
        // recorded and this list holds only the two taps.
        assertEquals(Arrays.asList("select 2", "reselect 2"), calls);

        // moving the pager moves the selection with it
        pager.setCurrentItem(4);
        EditorTestSupport.idle(400);
        assertTrue(tabs.getChildAt(4).isSelected());
        assertFalse(tabs.getChildAt(2).isSelected());
    }
}
