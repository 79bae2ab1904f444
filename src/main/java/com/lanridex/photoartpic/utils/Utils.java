/*
 * Forwards dp-to-px conversion to ScreenUils.dip2px. For example, 10 dp at density 2.75 gives 27.5
 * + 0.5, which truncates to 28 px.
 */
package com.lanridex.photoartpic.utils;

import android.content.Context;

import com.lanridex.cameragpu.utils.ScreenUils;

public class Utils {

    /**
     * dp to px at the screen density, rounded.
     */
    public static int dip2px(Context context, float dpValue) {
        return ScreenUils.dip2px(context, dpValue);
    }
}
