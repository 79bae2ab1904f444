/*
 * Describes one filter entry: its type, names, path and download flags, plus static directory
 * names and file suffixes for filter content and previews. FilterFactory reads the type and the
 * path to build the filter. Equality and hashing go by filerName alone, so two entries with the
 * same name match even if their other fields differ.
 */
package com.lanridex.photoartpic.engine.filter;

import android.os.Parcel;

import com.lanridex.photoartpic.base.App;

import java.io.File;

public class FilterInfo {
    private int filterType;
    private String filterPath;
    private String filerName;
    private String filerClassName;
    private String filerShowName;
    private String filterDescription;

    /**
     * Two independent flags with plain accessors; beyond the setters, only the constructor and the
     * Parcel reader assign them.
     */
    private boolean autoDownload;
    private boolean isAutoDownloading;
    private static final String FILTER_CONTENT_DOWNLOAD_SUFFIX = ".png";
    private static final String FILTER_PREVIEW_SUFFIX = ".jpg";

    public String getFilterPath() {
        return filterPath;
    }

    public void setFilterPath(String filterPath) {
        this.filterPath = filterPath;
    }

    public boolean isAutoDownloading() {
        return isAutoDownloading;
    }

    public void setAutoDownloading(boolean autoDownloading) {
        isAutoDownloading = autoDownloading;
    }

    /**
     * Evaluated when the class loads, from the app's private files directory, so App.getApp() must
     * already return a context by then. The folder name matches FILTER_BUILD_DIR.
     */
    private static final String FILTER_CONTENT_DOWNLOAD_DIR =
            App.getApp().getFilesDir().getAbsolutePath() + File.separator + "lookupFilter";
    public static final String FILTER_BUILD_DIR = "lookupFilter";
    private static final String FILTER_BUILD_PREVIEW_DIR = "filterPreview";
    private static final String FILTER_FAKE_DOWNLOAD_SUFFIX = "FilterHasDownload";

    public boolean isAutoDownload() {
        return autoDownload;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public FilterInfo(int filterType) {
        this.filterType = filterType;
    }

    /**
     * No constructor sets filterPath; it has to come through setFilterPath before FilterFactory
     * can load a lookup bitmap.
     */
    public FilterInfo(String filerName, String filerShowName, String filerClassName, int filterType, String filterDescription, boolean
            downLoad) {
        this.filerName = filerName;
        this.filerShowName = filerShowName;
        this.filerClassName = filerClassName;
        this.filterDescription = filterDescription;
        this.filterType = filterType;
        this.autoDownload = downLoad;
    }

    public FilterInfo(String filerName, String filerShowName, String filerClassName, int filterType, String filterDescription) {
        this(filerName, filerShowName, filerClassName, filterType, filterDescription, false);
    }

    public FilterInfo() {

    }

    public static String getFilterFakeDownloadSuffix() {
        return FILTER_FAKE_DOWNLOAD_SUFFIX;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public String getFilterDescription() {
        return filterDescription;
    }

    public void setFilterDescription(String filterDescription) {
        this.filterDescription = filterDescription;
    }

    public String getFilerShowName() {
        return filerShowName;
    }

    public void setFilerShowName(String filerShowName) {
        this.filerShowName = filerShowName;
    }

    public String getFilerClassName() {
        return filerClassName;
    }

    public void setFilerClassName(String filerClassName) {
        this.filerClassName = filerClassName;
    }

    public String getFilerName() {
        return filerName;
    }

    public void setFilerName(String filerName) {
        this.filerName = filerName;
    }

    public static String getFilterContentDownloadDir() {
        return FILTER_CONTENT_DOWNLOAD_DIR;
    }

    public static String getFilterContentDownloadSuffix() {
        return FILTER_CONTENT_DOWNLOAD_SUFFIX;
    }

    public static String getFilterBuildPreviewDir() {
        return FILTER_BUILD_PREVIEW_DIR;
    }

    public static String getFilterPreviewSuffix() {
        return FILTER_PREVIEW_SUFFIX;
    }

    public static String getFilterBuildDir() {
        return FILTER_BUILD_DIR;
    }

    /**
     * Uses the name's hash so that it agrees with equals; with no name it falls back to the
     * identity hash.
     */
    @Override
    public int hashCode() {
        if (filerName != null) {
            return filerName.hashCode();
        }
        return super.hashCode();
    }

    /**
     * Entries match by name. If the other entry has a null name, it equals only itself, and a null
     * name here against a non-null one gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof FilterInfo) {
            FilterInfo filterInfo = (FilterInfo) o;
            if (filterInfo.filerName != null) {
                return filterInfo.filerName.equals(filerName);
            }
        }
        return false;
    }


    /**
     * Reads the fields in a fixed order: name, class name, show name, description, type, then two
     * bytes where any nonzero byte means true. Data must be written in exactly this order, and
     * filterPath is not restored.
     */
    protected FilterInfo(Parcel in) {
        filerName = in.readString();
        filerClassName = in.readString();
        filerShowName = in.readString();
        filterDescription = in.readString();
        filterType = in.readInt();
        autoDownload = in.readByte() != 0x00;
        isAutoDownloading = in.readByte() != 0x00;
    }

}
