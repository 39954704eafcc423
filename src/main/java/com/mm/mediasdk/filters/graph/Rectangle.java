/*
 * Fills a solid-colour quad from vertex coordinates supplied by the caller. The constructor builds
 * a flat-colour program and caches its locations, so it needs a current GL context. setVertices
 * and setColor store state in fields, and each onDraw copies the vertices into a native buffer,
 * uploads the caller's MVP matrix and colour, and draws a four-vertex triangle strip. Unlike Line,
 * there is no visibility flag and no coordinate conversion: the vertices go straight through the
 * MVP matrix.
 */
package com.mm.mediasdk.filters.graph;

import android.graphics.Color;
import android.opengl.GLES20;

import app.util.CommonUtils;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * 一个矩形
 * ------------------------------------------
 * Rectangle.java
 *
 * 画一个矩形 矩形的颜色，大小和位置需要进行设置
 * 设置使用setter 调用为外调用
 *
 */
public class Rectangle extends BaseShape {
    public int programHandle;
    public int positionHandler;
    public int colorHandler;
    public int mvpMatrixHandler;
    /**
     * Flat x, y pairs read as is; onDraw needs at least eight floats in zigzag corner order, such
     * as bottom-left, bottom-right, top-left, top-right, and fails on the null default if
     * setVertices was never called.
     */
    public float[] vertices;
    /**
     * Opaque red until setColor is called.
     */
    public float[] color = new float[]{1.0f, 0.0f, 0.0f, 1.0f};

    public Rectangle() {
        programHandle = GLES20.glCreateProgram();
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, "" +
                "uniform mat4 uMVPMatrix;" +
                "attribute vec4 vPosition;" +
                "void main() {" +
                "  gl_Position = uMVPMatrix * vPosition;" +
                "}");

        int fragShader = loadShader(GLES20.GL_FRAGMENT_SHADER,
                "precision mediump float;" +
                        "uniform vec4 vColor;" +
                        "void main() {" +
                        "  gl_FragColor = vColor;" +
                        "}");

        GLES20.glAttachShader(programHandle, vertexShader);
        GLES20.glAttachShader(programHandle, fragShader);
        GLES20.glLinkProgram(programHandle);

        positionHandler = GLES20.glGetAttribLocation(programHandle, "vPosition");
        mvpMatrixHandler = GLES20.glGetUniformLocation(programHandle, "uMVPMatrix");
        colorHandler = GLES20.glGetUniformLocation(programHandle, "vColor");
    }


    @Override
    public void onDraw(float[] mvpMatrix, int textureId, int cubeId){
        GLES20.glUseProgram(programHandle);
        GLES20.glEnableVertexAttribArray(positionHandler);

        // The array is copied into a new buffer on every draw, and setVertices stores the caller's
        // array itself, so changes the caller makes to that array show on the next frame.
        FloatBuffer buffer = CommonUtils.asNativeFloatBufferChained(ByteBuffer.allocateDirect(vertices.length * 4));
        buffer.put(vertices).position(0);

        GLES20.glVertexAttribPointer(positionHandler,
                2,
                GLES20.GL_FLOAT,
                false,
                0,
                buffer);

        GLES20.glUniformMatrix4fv(mvpMatrixHandler, 1, false, mvpMatrix, 0);

        GLES20.glUniform4fv(colorHandler, 1, color, 0);

        // Only the first four vertices, that is eight floats, are drawn; any more in the array are
        // ignored.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionHandler);
    }

    /**
     * Splits an ARGB int into 0..1 floats stored as RGBA: 0xFF00FF00 gives {0, 1, 0, 1}.
     */
    public void setColor(int color) {
        this.color[3] = Color.alpha(color) / 255f;
        this.color[0] = Color.red(color) / 255f;
        this.color[1] = Color.green(color) / 255f;
        this.color[2] = Color.blue(color) / 255f;
    }

    public void setVertices(float[] vertices) {
        this.vertices = vertices;
    }
}
