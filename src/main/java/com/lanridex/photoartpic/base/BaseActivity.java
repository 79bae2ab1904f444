/*
 * Keeps the most recently given listener in a field so that the asynchronous permission answer can
 * reach it. Each call to requestRunPermisssion replaces the field, so only the newest request is
 * answered, and all requests share one request code.
 */
package com.lanridex.photoartpic.base;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.lanridex.photoartpic.interfaces.PermissionListener;
import com.lanridex.photoartpic.utils.PermissionCheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of both screens. It asks for runtime permissions and reports the answer to one listener.
 */
public class BaseActivity extends FragmentActivity {
    private static final int REQUEST_RUN_PERMISSION = 1;
    private PermissionListener mPermissionListener;

    /**
     * onGranted runs at once when all are granted; otherwise the missing ones are asked for and the
     * answer arrives in onRequestPermissionsResult.
     */
    public void requestRunPermisssion(String[] permissions, PermissionListener listener) {
        mPermissionListener = listener;
        if (PermissionCheckUtil.checkAndRequestPermissions(this, REQUEST_RUN_PERMISSION, permissions)) {
            listener.onGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers with another request code belong to other callers, and without a listener there
        // is no one to tell.
        if (requestCode != REQUEST_RUN_PERMISSION || mPermissionListener == null) return;
        List<String> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // permissions and grantResults are parallel arrays, so index i names the
                // permission behind result i.
                deniedPermissions.add(permissions[i]);
            }
        }
        // An interrupted request delivers empty arrays, which grant nothing.
        if (deniedPermissions.isEmpty() && grantResults.length > 0) {
            mPermissionListener.onGranted();
        } else {
            // onDenied receives only the refused permissions; after an interrupted request that
            // list is empty.
            mPermissionListener.onDenied(deniedPermissions);
        }
    }
}
