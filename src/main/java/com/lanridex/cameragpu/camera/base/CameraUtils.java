/*
 * Static helpers for the legacy android.hardware.Camera API and the device around it. The size
 * pickers choose a size from a camera's supported list: an exact match, the size nearest in height
 * at a matching aspect ratio, or the largest size at that ratio. The fps picker looks for a fixed
 * frame-rate range. Other helpers compute the preview display rotation, try to mute the shutter,
 * read total RAM in gigabytes, and throw BlackScreenException when the centre of a bitmap is one
 * colour. No state is shared, and each method works only on its arguments and on system services.
 */
package com.lanridex.cameragpu.camera.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class CameraUtils {
    private static final String TAG = "CameraUtils";

    /**
     * Looks for the exact width and height in the supported list and writes it into params.
     * Otherwise it falls back to the preferred video preview size, so the result can differ from
     * the request, or be null when the camera reports no preference. Only the Parameters object
     * changes; the camera sees it once the caller passes params to Camera.setParameters.
     */
    @SuppressLint("NewApi")
    public static Camera.Size choosePreviewSize(Camera.Parameters params, int width, int height) {
        // Read before the search because it serves both the log line and the fallback.
        Camera.Size ppsfv = params.getPreferredPreviewSizeForVideo();
        if (ppsfv != null) {
            Log.d(TAG, "Camera preferred preview size for video is " +
                    ppsfv.width + "x" + ppsfv.height);
        }

        for (Camera.Size size : params.getSupportedPreviewSizes()) {
            if (size.width == width && size.height == height) {

                params.setPreviewSize(width, height);
                return size;
            }
        }

        Log.w(TAG, "Unable to set preview size to " + width + "x" + height);
        if (ppsfv != null) {

            params.setPreviewSize(ppsfv.width, ppsfv.height);
        }
        return ppsfv;
    }

    /**
     * Returns the size whose height is nearest h among sizes within 0.05 of the w/h ratio.
     * Example: for 1280x720 (ratio 1.777), 1920x1080 is off by 360 in height and 1280x720 by 0, so
     * 1280x720 wins. On a height tie the earlier size stays, because the comparison is strict.
     */
    public static Camera.Size getOptimalSize(List<Camera.Size> sizes, int w, int h) {
        double ASPECT_TOLERANCE = 0.05;
        double targetRatio = (double) w / h;
        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;


        int targetHeight = h;

        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            // A tolerance of 0.05 around 4:3 (1.333) accepts ratios from about 1.283 to 1.383, so
            // 16:9 sizes are skipped.
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // Reached only when no size is within tolerance. Portrait and square sizes (ratio <= 1)
        // are skipped. leastdiff holds the ratio gap of the current pick, so a later size is
        // considered only if its ratio is at least as close, and it is taken only if its height is
        // also closer. The first landscape size is always taken, because both limits start at
        // Double.MAX_VALUE.
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            double leastdiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                double ratio = (double) size.width / size.height;
                if (Math.abs(ratio - targetRatio) > leastdiff) continue;
                if (ratio <= 1) continue;
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    leastdiff = Math.abs(ratio - targetRatio);
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        // Null for a null or empty list, or when no size is within tolerance and none is
        // landscape.
        return optimalSize;
    }

    /**
     * Picks the tallest size within 0.05 of targetRatio. Example: for 1.333 with 640x480, 1280x960
     * and 1920x1080, the last is off-ratio and 1280x960 is returned. Equal heights keep the
     * earlier size.
     */
    public static Camera.Size getMaxOptimalSize(List<Camera.Size> sizes, double targetRatio) {
        double ASPECT_TOLERANCE = 0.05;
        if (sizes == null) return null;

        Camera.Size optimalSize = null;

        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (optimalSize == null) {
                optimalSize = size;
            } else {
                if (optimalSize.height < size.height) {
                    optimalSize = size;
                }
            }
        }

        // leastdiff is never lowered in this loop, so every landscape size qualifies and the
        // tallest one is returned, however far its ratio is from the target.
        if (optimalSize == null) {
            double leastdiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                double ratio = (double) size.width / size.height;
                if (Math.abs(ratio - targetRatio) > leastdiff) continue;
                if (ratio <= 1) continue;
                if (optimalSize == null) {
                    optimalSize = size;
                } else {
                    if (optimalSize.height < size.height) {
                        optimalSize = size;
                    }
                }
            }
        }
        return optimalSize;
    }

    /**
     * Builds a new list holding only sizes with both sides at most 1280, leaving the input
     * untouched. For example, 1280x720 is kept and 1920x1080 is dropped.
     */
    private static List<Camera.Size> removeBigSizes(List<Camera.Size> sizes) {
        List<Camera.Size> sizesTemp = new LinkedList<Camera.Size>();
        for (int i = 0; i < sizes.size(); i++) {
            if (sizes.get(i).width > 1280 || sizes.get(i).height > 1280)
                continue;
            sizesTemp.add(sizes.get(i));
        }
        return sizesTemp;
    }

    /**
     * Rates are in thousandths of a frame per second, so 30 fps is 30000. Only a fixed range whose
     * minimum and maximum both equal the request, such as [30000,30000], is written into params
     * and returned.
     */
    public static int chooseFixedPreviewFps(Camera.Parameters params, int desiredThousandFps) {

        List<int[]> supported = params.getSupportedPreviewFpsRange();

        for (int[] entry : supported) {
            if ((entry[0] == entry[1]) && (entry[0] == desiredThousandFps)) {
                params.setPreviewFpsRange(entry[0], entry[1]);
                return entry[0];
            }
        }

        // With no match, params is left unchanged and the current range only yields an estimate:
        // its value if fixed, else half its maximum. For example, [15000,30000] gives 15000.
        int[] tmp = new int[2];
        params.getPreviewFpsRange(tmp);
        int guess;
        if (tmp[0] == tmp[1]) {
            guess = tmp[0];
        } else {
            guess = tmp[1] / 2;
        }
        Log.d(TAG, "Couldn't find match for " + desiredThousandFps + ", using " + guess);
        return guess;
    }

    /**
     * Returns true only on API 17 or later when enableShutterSound(false) reports success. It
     * returns false for a null argument or an older device.
     */
    @SuppressLint("NewApi")
    public static boolean tryDisableShutterSound(Camera.CameraInfo cameraInfo, Camera camera) {
        boolean bSuccess = false;
        if (cameraInfo == null || camera == null)
            return false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            cameraInfo.canDisableShutterSound = true;
            bSuccess = camera.enableShutterSound(false);
            if (!bSuccess) {
                Log.e(TAG, "disableShutterSound failed");
            }
        }
        return bSuccess;
    }

    /**
     * Samples the centred 30x30 block of the bitmap. It returns quietly for a null bitmap, a
     * bitmap under 30 pixels on either side, or a failed getPixels. It throws
     * BlackScreenException, prefixed with strSituation, when the block looks uniform.
     */
    public static void isBitmapBlack(Bitmap sampleBitmap, String strSituation) throws BlackScreenException {
        if (sampleBitmap == null) {
            return;
        }
        int nSampleWidth = 30;
        int nSampleHeight = 30;
        if (nSampleWidth > sampleBitmap.getWidth() || nSampleHeight > sampleBitmap.getHeight()) {
            return;
        }

        int[] sampleData = new int[nSampleWidth * nSampleHeight];
        // Centres the block. For example, a 1080x1920 bitmap gives origX 525 and origY 945.
        int origY = (sampleBitmap.getHeight() - nSampleHeight) / 2;
        int origX = (sampleBitmap.getWidth() - nSampleWidth) / 2;

        try {
            sampleBitmap.getPixels(sampleData, 0, nSampleWidth, origX, origY, nSampleWidth, nSampleHeight);
        } catch (Exception e) {
            return;
        }
        boolean isBlack = true;

        // Check every 10th pixel of the centre block
        for (int i = 0; i < (sampleData.length / 10); i++) {

            // 900 samples yield 90 checks, at indices 0 to 890. A sample disproves blackness only
            // if it is neither opaque black nor 0 and also differs from the first sample. So a
            // block of one other colour, such as all white, is reported too.
            if (sampleData[i * 10] != Color.BLACK && sampleData[i * 10] != 0) {
                if (Math.abs(sampleData[i * 10] - sampleData[0]) > 0) {
                    isBlack = false;
                    break;
                }
            }
        }

        if (isBlack) {
            String strException = strSituation;
            // The message tells apart opaque black, 0 (fully transparent black) and any other
            // single colour, which is given as its packed ARGB int.
            if (sampleData[0] == Color.BLACK) {
                strException += ", black screen, Color is black";
            } else if (sampleData[0] == 0) {
                strException += ", black screen, Color is 0";
            } else {
                strException += ", black screen, Color is pure, sampleData[0]=" + sampleData[0];
            }

            throw new BlackScreenException(strException);
        }
    }

    /**
     * Checked exception, so callers of isBitmapBlack must catch or declare it.
     */
    public static class BlackScreenException extends Exception {
        public BlackScreenException(String s) {
            super(s);
        }
    }

    /**
     * Returns total RAM in gigabytes (GiB). On API 16 and later, totalMem in bytes is divided by
     * 1024 three times, so 4294967296 gives 4.0. Older devices parse the first /proc/meminfo line,
     * "MemTotal: N kB", where fields[1] is in kB and is divided twice. An IOException yields -1.
     */
    @SuppressLint("NewApi")
    public static float getTotalMemory(Context c) {
        float size = 0f;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager actManager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            size = (float) memInfo.totalMem / 1024 / 1024 / 1024;
        } else {
            String memInfoPath = "/proc/meminfo";
            String firstLine = "";
            String[] fields;
            try {
                FileReader fr = new FileReader(memInfoPath);
                BufferedReader reader = new BufferedReader(
                        fr, 8192);
                firstLine = reader.readLine();
                fields = firstLine.split("\\s+");
                for (String num : fields) {
                    Log.i(firstLine, num + "\t");
                }
                size = (float) Integer.parseInt(fields[1]) / 1024 / 1024;
                reader.close();
            } catch (IOException e) {
                size = -1;
            }
        }
        return size;
    }


    /**
     * Returns the clockwise rotation in degrees for the preview of the first camera facing the
     * requested way, combining the camera's mounting orientation with the screen rotation. It
     * yields 0 for a null activity, a device with no cameras, or any exception thrown along the
     * way.
     */
    public static int getCameraDisplayOrientation(Activity activity, boolean isFrontFacing) {
        if (activity == null)
            return 0;
        int numberOfCameras = 0;
        int result = 0;
        numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras == 0)
            return 0;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int degrees = 0;
            int rotation = 0;
            int wantedFacing = 0;
            if (isFrontFacing) {
                wantedFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            } else {
                wantedFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
            }

            boolean bExist = false;
            // Starts as the facing constant (0 for back, 1 for front). That value is used as the
            // camera index when no camera faces the requested way but more than one camera exists.
            int cameraIndex = wantedFacing;
            Camera.CameraInfo infoTemp = new Camera.CameraInfo();
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, infoTemp);
                if (infoTemp.facing == wantedFacing && !bExist) {
                    bExist = true;
                    cameraIndex = i;
                }
            }

            // The first camera facing the requested way is read, the one that openCamera opens. With
            // a single camera that does not face that way, the info read in the loop for it is used.
            if (bExist || numberOfCameras > 1) {
                Camera.getCameraInfo(cameraIndex, info);
            } else {
                info = infoTemp;
            }
            rotation = activity.getWindowManager().getDefaultDisplay()
                    .getRotation();
            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }

            // Front cameras mirror, so the sum is inverted. For example, orientation 270 at
            // rotation 0 gives (360 - 270) % 360 = 90. A back camera at orientation 90 with
            // rotation 90 gives (90 - 90 + 360) % 360 = 0.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (info.orientation + degrees) % 360;
                result = (360 - result) % 360;
            } else {
                result = (info.orientation - degrees + 360) % 360;
            }

        } catch (Exception e) {

        }

        return result;
    }

}
