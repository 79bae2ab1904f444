/*
 * Builds GL programs from shader source and uploads bitmaps into 2D textures. loadProgram compiles
 * each shader through loadShader, stops at the first failure and deletes every object it made, so
 * callers get either a linked program or 0. loadTexture and setTextureParameters share the
 * GL_TEXTURE_2D binding: a new texture gets its parameters while bound, and the binding is reset
 * to 0 at the end. Every call needs a current GL context on the calling thread.
 */
package com.lanridex.cameragpu.utils;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

public class OpenGlUtils {
    private static final String TAG = "OpenGlUtils";
    /**
     * Sentinel that tells loadTexture to create a new texture instead of reusing one.
     */
    public static final int NO_TEXTURE = -1;

    /**
     * Returns the linked program, or 0 when a shader does not compile or the program does not link.
     */
    public static int loadProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        // The fragment shader is compiled only when the vertex shader compiled, so vertex 0 forces
        // fragment 0. GL ignores glDeleteShader(0), so one cleanup path covers both failures.
        int fragment = vertex == 0 ? 0 : loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragment == 0) {
            GLES20.glDeleteShader(vertex);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        // The shaders are only flagged here; GL frees them with the program.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Uploads bitmap into reuseId, or into a new texture when reuseId is NO_TEXTURE, and returns
     * the texture. The whole image is specified again, so the bitmap's size may change.
     */
    public static int loadTexture(Bitmap bitmap, int reuseId, boolean recycle) {
        // One-element array so that glGenTextures can write the new name into it; when reusing, it
        // just carries reuseId back as the result.
        int[] textures = {reuseId};
        if (reuseId == NO_TEXTURE) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            setTextureParameters(GLES20.GL_TEXTURE_2D);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, reuseId);
        }
        // Uploads level 0 in the bitmap's own format and size while the texture is bound.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // Unbinds, so later GL_TEXTURE_2D calls elsewhere cannot change this texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        if (recycle) {
            // Recycling is only possible after the upload, because GL holds its own copy of the
            // pixels by then; the caller must not use bitmap afterwards.
            bitmap.recycle();
        }
        return textures[0];
    }

    /**
     * Linear filtering and edge clamping for the texture bound to target.
     */
    public static void setTextureParameters(int target) {
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    public static void deleteGlTexture(int textureId) {
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    }
}
