/*
 * Mutable holder for one sticker: a drawable resource int, a sticker path, an icon path, an image
 * name and a category name. Every field starts as 0 or null and changes only through its setter,
 * with no checks and no derived values. getStickIconPath and getStickPath read two separate
 * fields.
 */
package com.lanridex.photoartpic.model;

/**
 * 贴纸实体类
 * */
public class StickerBean {
    public StickerBean() {
    }
    private int drawable;
    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    private String stickPath;
    public String getStickIconPath() {
        return stickIconPath;
    }

    public void setStickIconPath(String stickIconPath) {
        this.stickIconPath = stickIconPath;
    }

    //贴纸图片的路径地址
    private String stickIconPath;

    public String getStickPath() {
        return stickPath;
    }

    public void setStickPath(String stickPath) {
        this.stickPath = stickPath;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getStickCategeryName() {
        return stickCategeryName;
    }

    public void setStickCategeryName(String stickCategeryName) {
        this.stickCategeryName = stickCategeryName;
    }
    //贴纸原图的名字
    private String imageName;
    //贴纸类别的名字
    private String stickCategeryName;
}
