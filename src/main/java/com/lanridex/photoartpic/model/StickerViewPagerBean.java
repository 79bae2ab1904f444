/*
 * Groups the stickers for one pager page with an int style value. The list starts as an empty
 * ArrayList. The setter keeps the caller's list reference rather than copying it.
 */
package com.lanridex.photoartpic.model;

import java.util.ArrayList;
import java.util.List;

public class StickerViewPagerBean {
    public StickerViewPagerBean() {
    }

    private int stickerViewpagerStyle;

    public int getStickerViewpagerStyle() {
        return stickerViewpagerStyle;
    }

    public void setStickerViewpagerStyle(int stickerViewpagerStyle) {
        this.stickerViewpagerStyle = stickerViewpagerStyle;
    }

    public List<StickerBean> getStickerBenaList() {
        return stickerBenaList;
    }

    public void setStickerBenaList(List<StickerBean> stickerBenaList) {
        this.stickerBenaList = stickerBenaList;
    }

    private List<StickerBean> stickerBenaList = new ArrayList<StickerBean>();


}
