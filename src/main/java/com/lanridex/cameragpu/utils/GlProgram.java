/*
 * Wraps the one program id made by OpenGlUtils.loadProgram. use, the location lookups and release
 * all act on that id, so they need the GL context in which it was made to be current on the
 * calling thread.
 */
package com.lanridex.cameragpu.utils;

import android.opengl.GLES20;

/**
 * A linked program with lookups of its attribute and uniform locations by name.
 */
public class GlProgram {
    private int mProgram;

    public GlProgram(String vertexSource, String fragmentSource) {
        mProgram = OpenGlUtils.loadProgram(vertexSource, fragmentSource);
    }

    public void use() {
        GLES20.glUseProgram(mProgram);
    }

    public int attributeIndex(String name) {
        return GLES20.glGetAttribLocation(mProgram, name);
    }

    public int uniformIndex(String name) {
        return GLES20.glGetUniformLocation(mProgram, name);
    }

    /**
     * deleteProgram false only forgets the program, for when its GL context is already gone.
     */
    public void release(boolean deleteProgram) {
        if (deleteProgram && mProgram > 0) {
            GLES20.glDeleteProgram(mProgram);
        }
        // Zeroing the id makes a second release delete nothing, whatever deleteProgram says.
        mProgram = 0;
    }
}
