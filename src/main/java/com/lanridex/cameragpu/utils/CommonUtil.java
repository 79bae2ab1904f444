/*
 * Static helpers for error logging, a GLES 3.0 check, and saving the bound framebuffer as a JPEG
 * file.
 */
package com.lanridex.cameragpu.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CommonUtil {

    public static void gpuLoge(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static boolean isSupportGLES30(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x30000 is GLES 3.0, and
        // 3.1 (0x30001) also passes.
        return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x30000;
    }

    /**
     * Reads width x height RGBA pixels from the bound framebuffer's origin and writes them upright
     * (GL rows start at the bottom) as a JPEG to file.
     */
    public static boolean captureGLTexture(int width, int height, String file) {
        // Four bytes per RGBA pixel: 720 x 1280 needs 3,686,400 bytes.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        Bitmap glBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        pixels.rewind();
        // ARGB_8888 keeps its bytes in R, G, B, A order, so the GL bytes copy over unchanged;
        // rewind makes the copy start at the first pixel.
        glBmp.copyPixelsFromBuffer(pixels);
        Matrix flip = new Matrix();
        flip.preScale(1f, -1f);
        Bitmap upright = Bitmap.createBitmap(glBmp, 0, 0, width, height, flip, false);
        // The unflipped copy is freed at once; the upright one is freed in finally, on success and
        // on failure alike.
        glBmp.recycle();
        try (OutputStream out = new FileOutputStream(file)) {
            return upright.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e("CommonUtil", "captureGLTexture: " + e);
            return false;
        } finally {
            upright.recycle();
        }
    }
}
