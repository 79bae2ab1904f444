/*
 * Pairs a filter record with a strength level, which starts at 0.7; the transient filter reference
 * is left out by serialization that honors the keyword.
 */
package com.lanridex.cameragpu.bean;

public class CameraFilterUseInfo {
    private transient CameraFilterInfo mFilterInfo;
    public float filterLevel = 0.7f;
    public CameraFilterInfo getFilterInfo() {
        return mFilterInfo;
    }
    public void setFilterInfo(CameraFilterInfo mFilterInfo) {
        this.mFilterInfo = mFilterInfo;
    }
}
