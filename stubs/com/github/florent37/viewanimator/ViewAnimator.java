/*
 * Stand-in for the ViewAnimator library (com.github.florent37:viewanimator), which no registry here
 * serves: only the members this app calls, built on Android's property animators.
 */
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Animates one or more views together. Values are the property's targets: one value runs from the
 * current value to it, several run through them. After dp() translation values are in dp, and
 * duration(0) ends at once.
 */
public class ViewAnimator {
    private final List<ObjectAnimator> animators = new ArrayList<>();
    private long duration = 300;
    private AnimationListener.Stop stopListener;

    public static Builder animate(View view) {
        return new ViewAnimator().new Builder(view);
    }

    private void start() {
        if (duration == 0) {
            // moving each animator to its end sets the end values at once
            for (ObjectAnimator animator : animators) animator.setCurrentFraction(1f);
            if (stopListener != null) stopListener.onStop();
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(new ArrayList<Animator>(animators));
        set.setDuration(duration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) stopListener.onStop();
            }
        });
        set.start();
    }

    public class Builder {
        private final View view;
        private boolean inDp;

        Builder(View view) {
            this.view = view;
        }

        public Builder dp() {
            inDp = true;
            return this;
        }

        public Builder translationY(float... y) {
            if (inDp) {
                float density = view.getResources().getDisplayMetrics().density;
                for (int i = 0; i < y.length; i++) y[i] *= density;
            }
            return property(View.TRANSLATION_Y, y);
        }

        public Builder alpha(float... alpha) {
            return property(View.ALPHA, alpha);
        }

        public Builder scale(float... scale) {
            property(View.SCALE_X, scale);
            return property(View.SCALE_Y, scale);
        }

        private Builder property(Property<View, Float> property, float[] values) {
            animators.add(ObjectAnimator.ofFloat(view, property, values));
            return this;
        }

        public Builder duration(long millis) {
            duration = millis;
            return this;
        }

        public Builder onStop(AnimationListener.Stop listener) {
            stopListener = listener;
            return this;
        }

        public Builder andAnimate(View next) {
            return new Builder(next);
        }

        /**
         * Returns nothing here; the library's start returns the ViewAnimator, which the caller can
         * keep to cancel later.
         */
        public void start() {
            ViewAnimator.this.start();
        }
    }
}
