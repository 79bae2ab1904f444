/*
 * Four quarter-turn orientations, in clockwise order from none.
 */
package com.lanridex.cameragpu.utils;

/**
 * Clockwise rotation of the camera picture on screen.
 */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
