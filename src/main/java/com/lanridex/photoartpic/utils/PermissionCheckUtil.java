/*
 * Runtime permission helpers for activities. The nested Permission class checks single
 * permissions: storage, camera, location or any name. When one is missing, it asks the system, or
 * for the camera it may show a dialog that leads to the app's settings page. The outer methods
 * check and request several permissions at once, and turn the activity's result arrays into one
 * callback or a toast. A check reports only the state at call time; after a request, the outcome
 * arrives later in the activity's onRequestPermissionsResult under the given request code.
 */
package com.lanridex.photoartpic.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.lanridex.photoartpic.R;

import java.util.ArrayList;

public class PermissionCheckUtil {

    static String TAG = "PermissionCheckUtil";

    public static class Permission {

        /**
         * Uses request code 100.
         */
        public static boolean checkStorePermission(Activity activity) {
            return checkStorePermission(activity, 100);
        }

        /**
         * Uses request code 100.
         */
        public static boolean checkCameraPermission(Activity activity) {
            return checkCameraPermission(activity, 100);
        }

        /**
         * Passes request code 100 along with showAlert.
         */
        public static boolean checkStorePermission(Activity activity, boolean showAlert) {
            return checkStorePermission(activity, 100, showAlert);
        }

        public static boolean checkStorePermission(Activity activity, int requestCode) {
            return checkStorePermission(activity, requestCode, true);
        }

        /**
         * Returns false for a null activity without asking. If WRITE_EXTERNAL_STORAGE is missing,
         * it always sends a system request and returns false.
         */
        public static boolean checkStorePermission(Activity activity, int requestCode, boolean showAlert) {
            boolean permission_ok = false;
            if (activity != null) {
                String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                permission_ok = (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
                Log.i(TAG, "permission is ok:" + permission_ok);
                if (!permission_ok) {
                    boolean shouldshow = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                    Log.i(TAG, "permission error shouldshow:" + shouldshow);
                    ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                }
            }
            return permission_ok;
        }

        /**
         * A null activity gives false. The rationale flag is true after the user has denied once
         * without choosing never ask again. In that case a dialog is shown instead of a request;
         * otherwise the system is asked directly.
         */
        public static boolean checkCameraPermission(Activity activity, int requestCode) {
            boolean permission_ok = false;
            if (activity != null) {
                String permission = Manifest.permission.CAMERA;
                permission_ok = (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
                Log.i(TAG, "permission is ok:" + permission_ok);
                if (!permission_ok) {
                    boolean shouldshow = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                    Log.i(TAG, "permission error shouldshow:" + shouldshow);
                    if (!shouldshow) {
                        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(R.string.permission_camera);
                        builder.setPositiveButton(R.string.dialog_positive, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The package: URI opens this app's details page in system
                                // settings, where the user can grant the permission.
                                Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                activity.startActivity(intent);
                                dialog.dismiss();
                            }
                        }).setNegativeButton(R.string.dialog_nagetive, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                }
            }
            return permission_ok;
        }

        public static boolean checkLocationPermisstion(Activity activity, int requestCode) {
            // Fine location goes through the generic check below.
            return checkPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION, requestCode);
        }

        /**
         * Unlike the storage and camera checks, this one needs a non-null activity. When the
         * rationale flag is true, nothing is requested or shown and false is returned.
         */
        public static boolean checkPermission(Activity activity, String permission, int requestCode) {
            boolean permission_ok = (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
            Log.i(TAG, "permission is ok:" + permission_ok);
            if (!permission_ok) {
                boolean shouldshow = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                Log.i(TAG, "permission error shouldshow:" + shouldshow);
                if (!shouldshow) {
                    ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                }
            }
            return permission_ok;
        }

        public static void showCustomRequestAlertView(final Activity activity, String permission, int resource) {
            // The dialog appears only when the rationale flag is false, which holds both before
            // any request and after the user chose never ask again. resource is the message string
            // id.
            if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(resource);
                builder.setPositiveButton(R.string.dialog_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        activity.startActivity(intent);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.dialog_nagetive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        }
    }

    public static boolean isPermissionGranted(String permission, Activity activity) {
        // The check uses the application context, which holds the same permission grants as the
        // activity.
        return ContextCompat.checkSelfPermission(activity.getApplicationContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isAllPermissionGranted(Activity activity, String... permissions) {
        // An empty permissions list yields true. The loop stops at the first permission that is
        // not granted.
        for (String permission : permissions) {
            if (!isPermissionGranted(permission, activity)) {
                return false;
            }
        }
        return true;
    }

    private static String[] collectDeniedPermissions(Activity activity, String... permissions) {
        // Keeps the argument order and holds only the permissions that are not granted.
        ArrayList<String> deniedPermissionsList = new ArrayList<>();
        for (String permission : permissions) {
            if (!isPermissionGranted(permission, activity)) {
                deniedPermissionsList.add(permission);
            }
        }
        return deniedPermissionsList.toArray(new String[deniedPermissionsList.size()]);
    }

    /**
     * 请求权限
     *
     * @param activity
     * @param requestCode
     * @param permissions
     */
    public static boolean checkAndRequestPermissions(Activity activity, int requestCode, String... permissions) {
        // Returns true only when every permission is already granted. Otherwise it requests just
        // the missing ones and returns false. For example, with camera granted and storage
        // missing, only storage is requested.
        boolean result = false;
        if (isAllPermissionGranted(activity, permissions)) {
            result = true;
        } else {
            String[] deniedPermissions = collectDeniedPermissions(activity, permissions);
            if (deniedPermissions.length > 0) {
                requestPermissions(activity, requestCode, deniedPermissions);
            }
            result = false;
        }
        return result;
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        // The answer comes back through the activity's onRequestPermissionsResult, with this
        // requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }


    /**
     * 统一处理Activity的动态权限请求情况返回
     * 如果动态权限都请求成功则执行{@see onPermissionsOk}
     * 如果有权限被拒绝则显示失败提示
     *
     * @param permissions     Activity传入的权限列表
     * @param grantResults    Activity传入的授权结果
     * @param onPermissionsOk
     */
    public static void onRequestPermissionsResult(Context context,String[] permissions, int[] grantResults, Runnable onPermissionsOk) {
        // An empty grantResults array (an interrupted request) counts as denied. The first
        // non-granted entry stops the scan.
        boolean hasgrant = grantResults.length > 0;
        // Example: {GRANTED, DENIED} sets hasgrant to false at index 1 and shows the toast.
        // {GRANTED, GRANTED} runs onPermissionsOk, which must then be non-null.
        for (int i = 0; i < grantResults.length; i++) {
            if (!(PackageManager.PERMISSION_GRANTED == grantResults[i])) {
                hasgrant = false;
                break;
            }
        }
        if (hasgrant) {
            onPermissionsOk.run();
        } else {
            // The toast text is a fixed English string, not a string resource.
            Toast.makeText(context, "Permission denied!!", Toast.LENGTH_SHORT).show();
        }
    }
}
