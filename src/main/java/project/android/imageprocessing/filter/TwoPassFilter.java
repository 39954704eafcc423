/*
 * Renders the same program twice per frame. Pass 1 draws into an inner frame buffer; pass 2 runs
 * the inherited drawSub on that buffer's texture. currentPass tells passShaderValues which pass is
 * running. texture_in is swapped to the inner texture for pass 2 and restored afterwards. The
 * inner buffer is created lazily, rebuilt when the size changes, and freed in releaseFrameBuffer
 * and destroy.
 */
package project.android.imageprocessing.filter;

import android.opengl.GLES20;

import project.android.imageprocessing.GLFrameBuffer;

/**
 * A filter that runs its program twice: pass 1 draws the input into an inner frame buffer, pass
 * 2 draws that result into the output. Subclasses read currentPass in passShaderValues to set
 * per-pass uniforms.
 */
public class TwoPassFilter extends BasicFilter {
    public int currentPass;
    public GLFrameBuffer firstPassFrameBuffer;

    public int getCurrentPass() {
        return currentPass;
    }

    @Override
    public void drawSub() {
        // Rebuilt whenever it is missing or the output size has changed, so pass 1 always renders
        // at the current size.
        if (firstPassFrameBuffer == null || firstPassFrameBuffer.frameBuffer == null
                || firstPassFrameBuffer.width != getWidth() || firstPassFrameBuffer.height != getHeight()) {
            if (firstPassFrameBuffer != null) {
                firstPassFrameBuffer.destroyBuffer();
            }
            firstPassFrameBuffer = new GLFrameBuffer(getWidth(), getHeight());
            firstPassFrameBuffer.activityFrameBuffer(getWidth(), getHeight());
        }
        // Saved because pass 2 overwrites texture_in; restoring it keeps the real input for later
        // draws.
        int input = texture_in;

        currentPass = 1;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, firstPassFrameBuffer.frameBuffer[0]);
        GLES20.glViewport(0, 0, getWidth(), getHeight());
        GLES20.glUseProgram(programHandle);
        GLES20.glClearColor(getBackgroundRed(), getBackgroundGreen(), getBackgroundBlue(), getBackgroundAlpha());
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        passShaderValues();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        currentPass = 2;
        // Pass 2 samples what pass 1 just drew.
        texture_in = firstPassFrameBuffer.texture_out[0];
        super.drawSub();
        texture_in = input;
    }

    @Override
    public void releaseFrameBuffer() {
        super.releaseFrameBuffer();
        if (firstPassFrameBuffer != null) {
            // Set to null so the next drawSub allocates a fresh buffer.
            firstPassFrameBuffer.destroyBuffer();
            firstPassFrameBuffer = null;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (firstPassFrameBuffer != null) {
            firstPassFrameBuffer.destroyBuffer();
            firstPassFrameBuffer = null;
        }
    }
}
