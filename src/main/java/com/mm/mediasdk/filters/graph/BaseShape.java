/*
 * Gives subclasses a shader-compile helper and a single abstract draw call. Every GL call here
 * needs a GL context current on the calling thread.
 */
package com.mm.mediasdk.filters.graph;

import android.opengl.GLES20;

/**
 * A shape drawn with its own small program; subclasses build the program in their constructor
 * (on the GL thread) and draw in onDraw.
 */
public abstract class BaseShape {

    /**
     * Creates and compiles a shader of the given type; returns its handle.
     */
    public int loadShader(int type, String shader) {
        int shaderHandle = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shaderHandle, shader);
        // The handle is returned whether or not compiling worked; GL_COMPILE_STATUS and the shader
        // info log tell which.
        GLES20.glCompileShader(shaderHandle);
        return shaderHandle;
    }

    /**
     * Draws the shape with the given model-view-projection matrix.
     */
    public abstract void onDraw(float[] mvpMatrix, int textureId, int cubeId);
}
