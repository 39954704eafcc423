/*
 * Draws a single solid-colour line segment between two points given in 0..1 view coordinates with
 * y growing downward. The constructor builds a flat-colour program and caches its locations, so it
 * needs a current GL context. onDraw converts both endpoints to clip space, pre-applies the
 * inverse of the MVP's 2x2 part so the shader's MVP multiply returns them to the intended
 * positions, then draws one GL_LINES pair. The line stays hidden until setShow(true), because show
 * starts false.
 */
package com.mm.mediasdk.filters.graph;

import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Line extends BaseShape {

    /**
     * Opaque red until setColor is called.
     */
    public float[] color = new float[]{1.0f, 0.0f, 0.0f, 1.0f};
    public int programHandle;
    public int positionHandler;
    public int colorHandler;
    public int mvpMatrixHandler;
    public float startX, startY;
    public float endX, endY;

    /**
     * The constructor leaves this false, so nothing is drawn until setShow(true).
     */
    public boolean show = false;

    public Line() {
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
        if (!show) {
            return;
        }

        GLES20.glUseProgram(programHandle);
        GLES20.glEnableVertexAttribArray(positionHandler);
        // Start (0, 0) maps to (-1, 1), the top-left corner; end (1, 1) maps to (1, -1).
        float originX = (startX - 0.5f) * 2;
        float originY = (0.5f - startY) * 2;
        float endX = (this.endX - 0.5f) * 2;
        float endY = (0.5f - this.endY) * 2;
        float[] invertMatrix = new float[mvpMatrix.length];
        Matrix.invertM(invertMatrix, 0, mvpMatrix, 0);
        // the y component uses the original x value
        float inOriginX = originX;
        float inEndX = endX;
        // Multiplying by the inverse's 2x2 part cancels the scale and rotation the shader applies,
        // so with an MVP that halves x an endpoint at clip x 0.5 is stored as 1.0 and drawn at
        // 0.5.
        originX = (originX * invertMatrix[0] + originY * invertMatrix[4]);
        originY = (originY * invertMatrix[5] + inOriginX * invertMatrix[1]);
        endX = (endX * invertMatrix[0] + endY * invertMatrix[4]);
        endY = (endY * invertMatrix[5] + inEndX * invertMatrix[1]);

        // 16 bytes hold four floats: two packed (x, y) endpoints, matching stride 0 below.
        FloatBuffer buffer = ByteBuffer.allocateDirect(16).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(originX);
        buffer.put(originY);
        buffer.put(endX);
        buffer.put(endY);
        buffer.position(0);
        GLES20.glVertexAttribPointer(positionHandler,
                2,
                GLES20.GL_FLOAT,
                false,
                0,
                buffer);

        // The matrix goes in unchanged because the endpoints were already compensated for it.
        GLES20.glUniformMatrix4fv(mvpMatrixHandler, 1, false, mvpMatrix, 0);

        GLES20.glUniform4fv(colorHandler, 1, color, 0);

        GLES20.glDrawArrays(GLES20.GL_LINES, 0, 2);

        GLES20.glDisableVertexAttribArray(positionHandler);
    }

    public void setStart(float x, float y) {
        this.startX = x;
        this.startY = y;
    }

    public void setEnd(float x, float y) {
        this.endX = x;
        this.endY = y;
    }

    public void setColor(int color) {
        this.color[3] = Color.alpha(color) / 255f;
        this.color[0] = Color.red(color) / 255f;
        this.color[1] = Color.green(color) / 255f;
        this.color[2] = Color.blue(color) / 255f;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
