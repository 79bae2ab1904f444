/*
 * Stand-in for the ViewAnimator library (com.github.florent37:viewanimator), which no registry here
 * serves: only the members this app calls.
 */
package com.github.florent37.viewanimator;

public interface AnimationListener {

    /**
     * Called once, when the whole animation has ended.
     */
    interface Stop {
        void onStop();
    }
}
