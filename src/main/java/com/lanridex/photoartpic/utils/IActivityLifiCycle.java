/*
 * Declares start and stop callbacks with no arguments or return values.
 */
package com.lanridex.photoartpic.utils;

public interface IActivityLifiCycle {
    void onStart();
    void onStop();
}
