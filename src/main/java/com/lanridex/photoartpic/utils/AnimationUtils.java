/*
 * Builds vertical slide animations whose offsets are multiples of the view's own height, while X
 * stays at 0.
 */
package com.lanridex.photoartpic.utils;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {

    /**
     * Starts one own height above the resting position (Y of -1) and decelerates into place.
     * fillAfter keeps the final, untranslated state after the animation ends. time is in
     * milliseconds.
     */
    public static Animation createAscentAnimation(int time){
        Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        animation.setDuration(time);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Y offsets are fractions of the view's height. For example, fromY 1 and toY 0 rise from one
     * height below into place. No interpolator or fillAfter is set, so defaults apply.
     */
    public static Animation createAscentAnimation(float fromY, float toY, int time){
        Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, fromY,
                TranslateAnimation.RELATIVE_TO_SELF, toY);
        animation.setDuration(time);
        return animation;
    }

    /**
     * Moves from the resting position to one height above and speeds up as it goes. Without
     * fillAfter, the view returns to its laid-out position when the animation ends.
     */
    public static Animation createDescentAnimation(int time){
        Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1);
        animation.setDuration(time);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    /**
     * Builds the same animation as the parameterised createAscentAnimation; only fromY and toY set
     * the direction.
     */
    public static Animation createDescentAnimation(float fromY, float toY, int time){
        Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, fromY,
                TranslateAnimation.RELATIVE_TO_SELF, toY);
        animation.setDuration(time);
        return animation;
    }

}
