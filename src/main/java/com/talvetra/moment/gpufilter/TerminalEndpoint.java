/*
 * Draws the pipeline's final texture onto the screen surface, cropping texture coordinates so the
 * source fills the output aspect. newTextureReady copies the source size, recomputes the crop only
 * when the source dimensions change after the first frame, draws, and then unlocks the source.
 * drawFrame switches to the screen EGL surface, draws the quad, runs the afterDrawFrame hook,
 * swaps, and then returns to the environment context. updateRenderContex supplies the two
 * wrappers.
 */
package com.talvetra.moment.gpufilter;

import android.opengl.GLES20;

import app.util.CommonUtils;

import com.core.glcore.gl.EGL14Wrapper;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

/** 渲染到屏幕 */
public class TerminalEndpoint extends BasicFilter implements RenderContexInterface {

    /**
     * Source size in rotated orientation; odd rotations swap width and height.
     */
    public float sourceWidth;
    public float sourceHeight;
    public float hScalRatio = 1.0f, wScalRatio = 1.0f;
    public float targetWidth, targetHeight;
    public FloatBuffer textureCoordBuffer = null;

    /**
     * Either wrapper may be null, in which case drawFrame skips that context switch.
     */
    public EGL14Wrapper screenWrapper;
    public EGL14Wrapper envWrapper;

    @Override
    public void drawFrame() {
        //这里等到整条流水线渲染结束才可以显示
        if (this.texture_in == 0)
            return;

        // Blocks until queued GL commands on the current context finish, before switching to the
        // screen surface.
        GLES20.glFinish();

        if (this.screenWrapper != null)
            screenWrapper.makeCurrent();

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, getWidth(), getHeight());

        GLES20.glUseProgram(programHandle);

        GLES20.glClearColor(getBackgroundRed(), getBackgroundGreen(), getBackgroundBlue(), getBackgroundAlpha());
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // 绑定渲染数据
        passShaderValues();

        // 渲染数据
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        disableDrawArray();

        // Subclasses hook in here; ScreenTerminalTendPoint captures the frame at this point,
        // before the swap shows it.
        afterDrawFrame();

        if (screenWrapper != null)
            screenWrapper.swapBuffer();

        // Restores the environment context so the following pipeline stages render in their own
        // context.
        if (envWrapper != null)
            envWrapper.makeCurrent();
    }

    @Override
    public void updateRenderContex(EGL14Wrapper screenWrapper, EGL14Wrapper envEgl14Wrapper) {
        if (screenWrapper != null)
            this.screenWrapper = screenWrapper;
        if (envEgl14Wrapper != null)
            this.envWrapper = envEgl14Wrapper;
    }

    public void afterDrawFrame() {

    }

    public EGL14Wrapper getScreenWrapper() {
        return screenWrapper;
    }

    /**
     * Takes the smaller ratio so the target fits inside the source. With a 1280x720 source and
     * 720x720 output, scale is 1 and the target is 720x720.
     */
    private void caculateTargetSize() {
        float scale = 1.0f * sourceWidth / getWidth();
        float vch = 1.0f * sourceHeight / getHeight();
        if (!(scale < vch)) {
            scale = vch;
        }
        targetWidth = getWidth() * scale;
        targetHeight = getHeight() * scale;
    }

    @Override
    public void handleSizeChange() {
        float textureCoordArr[] = new float[8];
        textureVertices[curRotation].position(0);
        textureVertices[curRotation].get(textureCoordArr);

        caculateTargetSize();
        wScalRatio = (targetWidth / sourceWidth);
        hScalRatio = (targetHeight / sourceHeight);

        // With the example, wScalRatio is 0.5625, so yoff is 0.21875 and xoff is 0; each offset is
        // half the cropped fraction.
        float xoff = (1.0f - hScalRatio) / 2;
        float yoff = (1.0f - wScalRatio) / 2;

        textureCoordBuffer = CommonUtils.asNativeFloatBufferChained(ByteBuffer.allocateDirect(textureCoordArr.length * 4));

        //调整纹理坐标
        if (curRotation % 2 != 0) {
            // For odd rotations the texture axes are swapped, so x uses xoff and y uses yoff.
            for (int i = 0; i < 4; i++) {
                if (textureCoordArr[2 * i] < 0.5)
                    textureCoordArr[2 * i] += xoff;
                else
                    textureCoordArr[2 * i] -= xoff;

                if (textureCoordArr[2 * i + 1] < 0.5)
                    textureCoordArr[2 * i + 1] += yoff;
                else
                    textureCoordArr[2 * i + 1] -= yoff;
            }

        } else {
            // For even rotations x 0 becomes 0.21875 and x 1 becomes 0.78125, keeping the centre
            // of the image.
            for (int i = 0; i < 4; i++) {
                if (textureCoordArr[2 * i] < 0.5)
                    textureCoordArr[2 * i] += yoff;
                else
                    textureCoordArr[2 * i] -= yoff;

                if (textureCoordArr[2 * i + 1] < 0.5)
                    textureCoordArr[2 * i + 1] += xoff;
                else
                    textureCoordArr[2 * i + 1] -= xoff;
            }
        }

        // put moves the position, so it is rewound afterwards for glVertexAttribPointer.
        textureCoordBuffer.position(0);
        textureCoordBuffer.put(textureCoordArr);
        textureCoordBuffer.position(0);

        initFBO();
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        if (newData)
            markAsDirty();

        texture_in = texture;
        this.setWidth(source.getWidth());
        this.setHeight(source.getHeight());
        int w, h;
        if (curRotation % 2 == 1) {
            w = source.getHeight();
            h = source.getWidth();
        } else {
            w = source.getWidth();
            h = source.getHeight();
        }

        // The previous size is kept before overwriting, so a change can be detected. The
        // comparison truncates to int.
        float preWidth = sourceWidth;
        float preHeight = sourceHeight;
        sourceWidth = (float) w;
        this.sourceHeight = h;

        //判断是否需要刷新
        if (preWidth != 0.0f && ((int) preWidth != w || (int) preHeight != h))
            handleSizeChange();

        // Draws before unlocking, so the source buffer stays locked for as long as it is being
        // read.
        onDrawFrame();
        source.unlockRenderBuffer();
    }

    @Override
    public void passShaderValues() {
        // Uses the crop coordinates once handleSizeChange has built them, and otherwise uses the
        // base class coordinates.
        if (textureCoordBuffer != null) {
            renderVertices.position(0);
            // A stride of 8 bytes means two floats per vertex, for both position and texture
            // coordinate.
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, renderVertices);
            GLES20.glEnableVertexAttribArray(positionHandle);

            textureCoordBuffer.position(0);
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, textureCoordBuffer);
            GLES20.glEnableVertexAttribArray(texCoordHandle);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in);

            GLES20.glUniform1i(textureHandle, 0);
        } else {
            super.passShaderValues();
        }
    }
}
