/*
 * Filter that can freeze its output. While locked, each draw skips rendering and hands every
 * target the texture from its last render. When unlocked, it marks itself dirty before the base
 * draw. passShaderValues binds the texture supplied through setInputTextureId.
 */
package com.talvetra.moment.gpufilter;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.output.GLTextureInputRenderer;

/** Cache last frame on screen*/
public class FrameBufferContainer extends BasicFilter {

    public int mInputTextureId = 0;
    public boolean lockScreen = false;

    public void lockScreen() {
        this.lockScreen = true;
    }

    @Override
    public void onDrawFrame() {
        if (lockScreen) {
            // Binds the default framebuffer and the full viewport, but nothing is drawn here;
            // targets only receive the cached texture.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glViewport(0, 0, getWidth(), getHeight());
            // Iteration over targets holds listLock, so it cannot interleave with other code that
            // takes that lock.
            synchronized (listLock) {
                for (GLTextureInputRenderer target : targets) {
                    // No texture is passed while glFrameBuffer is null, so targets get nothing
                    // until a framebuffer exists.
                    if (target != null && glFrameBuffer != null)
                        target.newTextureReady(glFrameBuffer.getTexture_out()[0], this, false);
                }
            }
        } else {
            markAsDirty();
            super.onDrawFrame();
        }
    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Samples mInputTextureId on unit 0; it stays 0 until setInputTextureId is called.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mInputTextureId);
        GLES20.glUniform1i(textureHandle, 0);
    }

    public void setInputTextureId(int textureId) {
        this.mInputTextureId = textureId;
    }

    public void unLockScreen() {
        this.lockScreen = false;
    }
}
