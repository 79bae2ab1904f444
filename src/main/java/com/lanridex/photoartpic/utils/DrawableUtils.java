/*
 * Builds tinted drawables and press-dimmed drawables from the App context's resources, and looks
 * up the theme's borderless ripple. The vector path loads a resource, falls back to a plain
 * drawable, then tints it through a ColorStateList keyed by view state.
 */
package com.lanridex.photoartpic.utils;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.TypedValue;
import android.widget.ImageView;

import com.lanridex.photoartpic.R;
import com.lanridex.photoartpic.base.App;

public class DrawableUtils {

    /**
     * <pre>
     * 获取彩色图片
     * </pre>
     *
     * @param vectorDrawable 矢量图
     * @param normalColor    正常状态的颜色
     * @param pressColor     按下状态的颜色
     * @return
     */
    @NonNull
    public static Drawable getColorStateDrawable(Drawable vectorDrawable, int normalColor, int pressColor, int disableColor) {
        // The tint is set on this wrapper, so callers must use the returned drawable rather than
        // the one passed in.
        Drawable drawable = DrawableCompat.wrap(vectorDrawable);
        // ColorStateList uses the first state set that matches, so this order decides the colours.
        // A pressed, focused, activated or selected view gets pressColor even when disabled. The
        // empty set must stay last as the catch-all for normalColor.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},  // pressed
                new int[]{android.R.attr.state_focused},
                new int[]{android.R.attr.state_activated},
                new int[]{android.R.attr.state_selected},
                new int[]{-android.R.attr.state_enabled},
                new int[]{}  // default
        };
        int[] colors = new int[]{
                pressColor,
                pressColor,
                pressColor,
                pressColor,
                disableColor,
                normalColor
        };
        ColorStateList myColorList = new ColorStateList(states, colors);
        DrawableCompat.setTintList(drawable, myColorList);

        return drawable;
    }

    /**
     * 获取对应的矢量图
     *
     * @param resId
     * @param normalColor
     * @param pressColor
     * @return
     */
    public static Drawable getVectorColorStateDrawable(int resId, int normalColor, int pressColor) {
        // The disabled state defaults to Color.GRAY.
        return getVectorColorStateDrawable(resId, normalColor, pressColor, Color.GRAY);
    }

    public static Drawable getVectorColorStateDrawable(int resId, int normalColor, int pressColor, int disableColor) {
        Drawable vectorDrawable;
        try {//创建矢量图失败时退回普通资源
            vectorDrawable = VectorDrawableCompat.create(App.getApp().getResources(), resId, null);
        } catch (Exception e) {
            vectorDrawable = App.getApp().getResources().getDrawable(resId);
        }
        // create returns null, not throwing, for a resource that is not a vector.
        if (vectorDrawable == null) {
            vectorDrawable = App.getApp().getResources().getDrawable(resId);
        }

        return getColorStateDrawable(vectorDrawable, normalColor, pressColor, disableColor);
    }

    public static void setImageDrawableAccordApi(ImageView imageView, int resId) {
        // From API 21 on, only the theme's borderless ripple is set as the background, and resId
        // is not read. Below 21, the image becomes a press-dimmed copy of resId over a transparent
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView.setBackgroundResource(DrawableUtils.getDefaultBorderlessRippleDrawableResId());
        } else {
            imageView.setImageDrawable(DrawableUtils.getDimmedDrawable(App.getApp().getResources().getDrawable(resId)));
            imageView.setBackgroundColor(App.getApp().getResources().getColor(R.color.transparent));
        }
    }

    /**
     * 获取系统默认的无边框水波纹背景
     *
     * @return
     */
    public static int getDefaultBorderlessRippleDrawableResId() {
        // If the theme lacks this attribute, resolveAttribute leaves resourceId at 0, and
        // setBackgroundResource(0) then clears the background.
        TypedValue outValue = new TypedValue();
        App.getApp().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
        return outValue.resourceId;
    }

    /**
     * 获取暗化效果
     *
     * @return
     */
    public static StateListDrawable getDimmedDrawable(Drawable drawable) {
        Resources resources= App.getApp().getResources();
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The pressed look stacks the dimmed_black colour as a layer over the original drawable.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{drawable, new ColorDrawable(resources.getColor(R.color.dimmed_black))});
        // The pressed state is added before the empty state set because StateListDrawable picks
        // the first match, and the empty set matches every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, layerDrawable);
        stateListDrawable.addState(new int[]{}, drawable);
        return stateListDrawable;
    }
}
