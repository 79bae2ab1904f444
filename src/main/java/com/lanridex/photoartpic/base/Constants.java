/*
 * Path suffixes that App's directory getters append to external storage roots.
 */
package com.lanridex.photoartpic.base;

public class Constants {
    public static final String PATH_FONT_BG = "/.pictail/pic/";
    public static final String PATH_CAMERA_PHOTO = "/Camera/";
}
