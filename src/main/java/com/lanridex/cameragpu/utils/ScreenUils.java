/*
 * Converts dp to pixels by screen density, adding 0.5 before truncation to round.
 */
package com.lanridex.cameragpu.utils;

import android.content.Context;

public class ScreenUils {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
