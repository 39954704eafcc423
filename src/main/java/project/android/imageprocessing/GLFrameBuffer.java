/*
 * Each GL object id lives in a one-element array, as the GLES20 gen and delete calls expect, and a
 * null array means the object was not made or is already freed. activityFrameBuffer makes and
 * attaches all three objects, and destroyBuffer frees them. Both need a current GL context on the
 * calling thread.
 */
package project.android.imageprocessing;

import android.opengl.GLES20;

/**
 * A frame buffer with an RGBA colour texture and a depth render buffer. destroyBuffer frees the GL
 * objects and nulls the arrays.
 */
public class GLFrameBuffer {
    public int[] frameBuffer;
    public int[] texture_out;
    public int[] depthRenderBuffer;
    public int width;
    public int height;

    /**
     * Only records the size; activityFrameBuffer makes the GL objects (on the GL thread).
     */
    public GLFrameBuffer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Makes the frame buffer, its texture and depth buffer at the given size, replacing any made
     * before.
     */
    public void activityFrameBuffer(int width, int height) {
        // Frees any earlier objects first, so calling again for a new size does not keep the old
        // ones alive.
        destroyBuffer();
        this.width = width;
        this.height = height;

        frameBuffer = new int[1];
        texture_out = new int[1];
        depthRenderBuffer = new int[1];

        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glGenRenderbuffers(1, depthRenderBuffer, 0);
        GLES20.glGenTextures(1, texture_out, 0);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);

        // The new texture stays bound on unit 0 after return.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_out[0]);
        // Null data only allocates storage at 4 bytes per pixel, so 720x1280 takes 3,686,400
        // bytes.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        // GLES 2.0 samples non-power-of-two textures only with edge clamping and no mipmaps, which
        // these settings give.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture_out[0], 0);

        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, depthRenderBuffer[0]);
        // The depth buffer matches the texture size; attachments of different sizes would leave
        // the frame buffer incomplete.
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, depthRenderBuffer[0]);

        // The status is read while bound, and the default frame buffer is bound again before any
        // throw; on failure the objects stay in the arrays, so destroyBuffer still frees them.
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            throw new RuntimeException("GLFrameBuffer " + width + "x" + height + " incomplete: " + status);
        }
    }

    public int[] getFrameBuffer() {
        return frameBuffer;
    }

    public int[] getTexture_out() {
        return texture_out;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Each array is checked on its own, so calling twice or before activityFrameBuffer does
     * nothing.
     */
    public void destroyBuffer() {
        if (frameBuffer != null) {
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            frameBuffer = null;
        }
        if (texture_out != null) {
            GLES20.glDeleteTextures(1, texture_out, 0);
            texture_out = null;
        }
        if (depthRenderBuffer != null) {
            GLES20.glDeleteRenderbuffers(1, depthRenderBuffer, 0);
            depthRenderBuffer = null;
        }
    }
}
