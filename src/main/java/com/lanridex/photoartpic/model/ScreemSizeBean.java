/*
 * Plain holder that pairs an int size value with an int drawable value, read and written only
 * through getters and setters.
 */
package com.lanridex.photoartpic.model;

//屏幕大小
public class ScreemSizeBean {
    private  int ScreemSize;
    private  int screemDrawable;

    public int getScreemSize() {
        return ScreemSize;
    }

    public void setScreemSize(int screemSize) {
        ScreemSize = screemSize;
    }

    public int getScreemDrawable() {
        return screemDrawable;
    }

    public void setScreemDrawable(int screemDrawable) {
        this.screemDrawable = screemDrawable;
    }

}
