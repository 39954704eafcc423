/*
 * Filter whose rendered framebuffer texture can be read out by id or redrawn onto the default
 * framebuffer. rendFrameBufferToDisplay sets up the program and attributes, then binds the
 * framebuffer's texture to unit 0 and draws a four-vertex strip. getFrameBufferTextureId returns
 * -1 when no framebuffer exists.
 */
package com.talvetra.moment.gpufilter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import project.android.imageprocessing.GLFrameBuffer;
import project.android.imageprocessing.filter.BasicFilter;

/** Mark frame buffer */
public class GLOnFrameBufferEndpoint extends BasicFilter {
    public float sourceWidth, sourceHeight;
    public float zoomScale = 1.0f;
    public float inputScale;
    public FloatBuffer textureCoordBuffer = null;


    public GLFrameBuffer mCaptureFBO = null;

    @Override
    public void destroy() {
        super.destroy();
    }

    public int getFrameBufferTextureId() {
        if (glFrameBuffer != null)
            return glFrameBuffer.getTexture_out()[0];

        return -1;
    }

    public void rendFrameBufferToDisplay() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The viewport is scaled by zoomScale; for example, a 540x960 filter with zoomScale 2 gets
        // a 1080x1920 viewport.
        GLES20.glViewport(0, 0, (int) (zoomScale * getWidth()), (int) (zoomScale * getHeight()));

        GLES20.glUseProgram(programHandle);

        // Only the clear colour is set here; no glClear follows.
        GLES20.glClearColor(getBackgroundRed(), getBackgroundGreen(), getBackgroundBlue(), getBackgroundAlpha());

        // 绑定渲染数据
        passShaderValues();

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Without a framebuffer it returns after binding the program and attributes, drawing
        // nothing.
        if (glFrameBuffer == null)
            return;
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, glFrameBuffer.getTexture_out()[0]);

        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
