/*
 * Callback for a runtime permission request: all granted, or the list of denied ones.
 */
package com.lanridex.photoartpic.interfaces;

import java.util.List;

public interface PermissionListener {

    /**
     * 运行时处理使用了同意的权限
     */
    void onGranted();

    /**
     * 存在申请权限被拒绝
     * @param deniedPermissions
     */
    void onDenied(List<String> deniedPermissions);

}
