/*
 * Divides the list width by the visible count; for example, 1080 px over 4.5 gives 240 px per
 * item, truncated.
 */
package com.lanridex.photoartpic.adapter;

/**
 * Sizes the adjust menu items so that visibleItemCount of them fit across the list (a fraction shows
 * that more follow).
 */
public class AdjustMenuController {
    private final float visibleItemCount;

    public AdjustMenuController(float visibleItemCount) {
        this.visibleItemCount = visibleItemCount;
    }

    public int getItemWidth(int listWidth) {
        return (int) (listWidth / visibleItemCount);
    }
}
