/*
 * Holds one filter record: its name, icon path and URL, id, title and strLUTPath, plus state flags
 * for selection, download progress, lock and fromAsset. The accessors only read and write fields,
 * with no checks or side effects. Several state fields are also public, so direct field writes and
 * setter calls change the same value.
 */
package com.lanridex.cameragpu.bean;

/**
 * 滤镜表的实例类,用于存储数据库查询到的数据
 */
public class CameraFilterInfo {
    /**
     * Kept as constants so that code naming these columns shares one exact string.
     */
    public static final String COLUMN_CLASSFICATION = "classficatinId";
    public static final String COLUMN_HAS_DOWNLOAD = "hasDownload";
    private String strName;
    private String strIconPath;
    /**
     * Boxed Integer: it stays null until setId is called, and unboxing that null throws a
     * NullPointerException.
     */
    private Integer id;
    private String title;
    private String iconUrl;

    /**
     * 是否已经下载.
     * true代表已经下载,false代表没有下载
     */
    public boolean hasDownload;

    /**
     * Public, like hasDownload, loadPercent and isDownloading, so callers may skip the setters,
     * which add no logic anyway.
     */
    public boolean isSelected;

    /**
     * There is no range check here or in setLoadPercent, so any int, even a negative one or one
     * above 100, is stored as given.
     */
    public int loadPercent;

    public boolean isDownloading;

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrIconPath() {
        return strIconPath;
    }

    public void setStrIconPath(String strIconPath) {
        this.strIconPath = strIconPath;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * The method shares the field's name, which Java allows because fields and methods live in
     * separate namespaces.
     */
    public boolean hasDownload() {
        return hasDownload;
    }

    public void setHasDownload(boolean hasDownload) {
        this.hasDownload = hasDownload;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int getLoadPercent() {
        return loadPercent;
    }

    public void setLoadPercent(int loadPercent) {
        this.loadPercent = loadPercent;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        this.isDownloading = downloading;
    }

    /**
     * False by default, like every boolean here, until setLock is called.
     */
    private boolean isLock;

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean lock) {
        this.isLock = lock;
    }

    private String strLUTPath;

    public String getStrLUTPath() {
        return strLUTPath;
    }

    public void setStrLUTPath(String strLUTPath) {
        this.strLUTPath = strLUTPath;
    }

    private boolean fromAsset;

    public boolean isFromAsset() {
        return fromAsset;
    }

    public void setFromAsset(boolean fromAsset) {
        this.fromAsset = fromAsset;
    }
}
