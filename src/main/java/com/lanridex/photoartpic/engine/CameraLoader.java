/*
 * Draws stickers that were placed in screen coordinates onto a copy of a preview bitmap.
 * addSticker first swaps the screen size for 90 and 270 degree rotations and works out the scale
 * and the centered white space between the bitmap and that screen. For each sticker it then turns
 * the rectangle into the bitmap's orientation, removes the white space, scales it, and draws the
 * drawable under a rotation matrix from getCropRotationMatrixFromRotation. The input bitmap is
 * only read, and all drawing goes onto a new bitmap of the same size and config.
 */
package com.lanridex.photoartpic.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.List;

public class CameraLoader {

    /**
     * 加贴图
     *
     * @param screenRotation              屏幕的当前角度
     * @param screenWidth                 屏幕宽度
     * @param screenHeight                屏幕高度
     * @param stickerInfoList 多个贴纸的信息
     */
    public static Bitmap addSticker(Bitmap previewBitmap, int screenRotation, int screenWidth, int screenHeight,
                                    List<StickerInfo> stickerInfoList) {
        // An empty sticker list or a null bitmap returns the input as it is, so no copy is made.
        if (stickerInfoList.size() == 0 || previewBitmap == null) {
            return previewBitmap;
        }

        // For 90 and 270 the canvas is the screen with width and height swapped, so it shares the
        // bitmap's orientation.
        float canvasWidth;
        float canvasHeight;
        if (screenRotation == 90 || screenRotation == 270) {
            canvasWidth = screenHeight;
            canvasHeight = screenWidth;
        } else {
            canvasWidth = screenWidth;
            canvasHeight = screenHeight;
        }

        float dstRatio = (float) previewBitmap.getWidth() / previewBitmap.getHeight();
        float srcRatio = canvasWidth / canvasHeight;
        float scaleRatio;
        float verticalWhiteSpace = 0f;
        float horizontalWhiteSpace = 0f;

        // The bitmap fits the canvas along its tighter side. For example, a 1080x1920 canvas and a
        // 1080x1080 bitmap give a ratio of 1 against 0.5625, so scaleRatio is 1 and
        // verticalWhiteSpace is (1920 - 1080) / 2 = 420; a sticker top at 500 lands at 80 in the
        // bitmap.
        if (dstRatio > srcRatio) {
            //上下有空白
            scaleRatio = previewBitmap.getWidth() / canvasWidth;
            verticalWhiteSpace = (canvasHeight - previewBitmap.getHeight() / scaleRatio) / 2;
        } else {
            //左右有空白
            scaleRatio = previewBitmap.getHeight() / canvasHeight;
            horizontalWhiteSpace = (canvasWidth - previewBitmap.getWidth() / scaleRatio) / 2;
        }

//贴纸本来定位是在屏幕上面定位的，截取bitmap图片的话会有白边，必须减去白边
        Bitmap result = Bitmap.createBitmap(previewBitmap.getWidth(), previewBitmap.getHeight(), previewBitmap.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(previewBitmap, 0, 0, null);

        for (StickerInfo stickerInfo : stickerInfoList) {
            Drawable drawable = stickerInfo.getDrawable();
            RectF rectF = stickerInfo.getCropRectF();

            RectF targetRectF;

            // Each branch turns the screen rectangle by the screen rotation into canvas
            // coordinates; 0, or any other value, keeps the rectangle as it is.
            if (screenRotation == 90) {
                targetRectF = new RectF(
                        rectF.top, canvasHeight - rectF.right,
                        rectF.bottom, canvasHeight - rectF.left);
            } else if (screenRotation == 180) {
                targetRectF = new RectF(
                        canvasWidth - rectF.right, canvasHeight - rectF.bottom,
                        canvasWidth - rectF.left, canvasHeight - rectF.top);
            } else if (screenRotation == 270) {
                targetRectF = new RectF(
                        canvasWidth - rectF.bottom, rectF.left,
                        canvasWidth - rectF.top, rectF.right);
            } else {
                targetRectF = rectF;
            }
            // The white space is measured in the bitmap frame, so it comes off after the mapping.
            targetRectF.offset(-horizontalWhiteSpace, -verticalWhiteSpace);

            // Converts canvas units to bitmap pixels with the same factor on both axes.
            targetRectF = new RectF(targetRectF.left * scaleRatio, targetRectF.top * scaleRatio,
                    targetRectF.right * scaleRatio, targetRectF.bottom * scaleRatio);
            //待修改
            if (screenRotation == 90 || screenRotation == 270) {
                // For 90 and 270 the box swaps its width and height about its center, so the
                // drawable keeps its own proportions once the matrix turns it by the screen
                // rotation.
                targetRectF = new RectF(
                        targetRectF.centerX() - targetRectF.height() / 2,
                        targetRectF.centerY() - targetRectF.width() / 2,
                        targetRectF.centerX() + targetRectF.height() / 2,
                        targetRectF.centerY() + targetRectF.width() / 2
                );
            }


            // The net angle is the sticker's own rotation minus the screen rotation, applied about
            // the box center.
            Matrix matrix = getCropRotationMatrixFromRotation(targetRectF.centerX(), targetRectF.centerY(), stickerInfo.getRotation() - screenRotation);


            // Saving and restoring around each sticker keeps one sticker's matrix from carrying
            // into the next.
            int sc = canvas.save(Canvas.MATRIX_SAVE_FLAG);

            canvas.concat(matrix);
            drawable.setBounds((int) targetRectF.left, (int) targetRectF.top, (int) targetRectF.right, (int) targetRectF.bottom);
            drawable.draw(canvas);
            canvas.restoreToCount(sc);
        }
        return result;
    }

    /**
     * Builds a rotation of the given degrees about (x, y): it moves the point to the origin,
     * rotates, and moves the point back.
     */
    private static Matrix getCropRotationMatrixFromRotation(float x, float y, float rotation) {
        Matrix matrix = new Matrix();
        matrix.postTranslate(-x, -y);
        matrix.postRotate(rotation);
        matrix.postTranslate(x, y);
        return matrix;
    }
}
