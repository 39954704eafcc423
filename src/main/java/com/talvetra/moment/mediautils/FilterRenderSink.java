/*
 * A media sink that draws external-texture frames through a filter render, first in an offscreen
 * EGL context that shares sharedContex and then on a screen surface. onStarted creates the
 * offscreen context and prepares the render, and onStartPreview builds the screen context on top
 * of it. Each onRendingTextureImage call latches the new texture image, draws it into the
 * framebuffer, then presents it through renderImage. onStopPreview drops only the screen context,
 * while onStoped releases the render and both contexts.
 */
package com.talvetra.moment.mediautils;

import android.graphics.SurfaceTexture;

import com.core.glcore.config.Size;
import com.core.glcore.gl.EGL14Wrapper;
import com.talvetra.moment.render.BasicRender;
import com.talvetra.moment.render.ExternTextureInputRender;

public class FilterRenderSink extends MediaSink {

    public ExternTextureInputRender textureInputRender;
    public EGL14Wrapper screenCtx = null;
    public EGL14Wrapper dumyCtx = null;
    /**
     * Set through setScreenSurface before onStartPreview, which passes it to createScreenEgl as
     * the window target.
     */
    public Object screenSurface;

    public FilterRenderSink() {
        super();
    }

    @Override
    public void updateVideoInfo(int videoDisplayWidth, int videoDisplayHeight, int videoRotateRadio) {
        if (textureInputRender != null) {
            textureInputRender.updateRenderSize(new Size(videoDisplayWidth, videoDisplayHeight),
                    false, 0);
        }
    }

    @Override
    public void onUpdateFilters() {
        if (textureInputRender != null) {
            textureInputRender.selectFilter(mFilters);
        }
    }

    @Override
    public void onRendingRawImage() {
    }

    @Override
    public void onRendingTextureImage(SurfaceTexture inputtexture) {
        // Any exception from either stage is reported to the error listener as the negated
        // RenderErrorCode.
        try {
            if (dumyCtx != null) {
                dumyCtx.makeCurrent();
                inputtexture.updateTexImage();
                // This draws into the framebuffer with dumyCtx current, and renderImage then
                // switches to screenCtx, calls drawFrame and swaps buffers.
                textureInputRender.drawDatatoFrameBuffer(inputtexture, mInputTextureId);
            }
            renderImage();
        } catch (Exception e) {
            e.printStackTrace();
            if (mErrorListener != null) {
                mErrorListener.onErrorCallback(-RenderErrorCode, 0, null);
            }
        }

    }

    /**
     * Skipped when no screen context exists, such as before onStartPreview or after onStopPreview,
     * while the offscreen draw in onRendingTextureImage still runs.
     */
    public void renderImage() {
        if (screenCtx != null) {
            screenCtx.makeCurrent();
            textureInputRender.drawFrame(0);
            screenCtx.swapBuffer();
        }
    }

    @Override
    public void onImageSizeChanged(Size imageSize, Size windowsSize) {
        BasicRender render = textureInputRender;
        if (render != null) {
            render.updateRenderSize(imageSize, false, 0);
        }
    }

    @Override
    public void onStarted() {
        try {
            // The offscreen context is created on start, only if a shared context is available,
            // and it is released again by onStoped.
            if (dumyCtx == null && sharedContex != null) {
                dumyCtx = new EGL14Wrapper();
                dumyCtx.createDummyScreenEgl(sharedContex.mEGLContext);
            }
            if (dumyCtx != null) {
                dumyCtx.makeCurrent();
            }
            if (textureInputRender != null) {
                textureInputRender.prepare(null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mErrorListener != null) {
                mErrorListener.onErrorCallback(-RenderErrorCode, 0, null);
            }
        }
    }

    @Override
    public void onStoped() {
        // dumyCtx is released here after screenCtx, and the next onStarted creates it again.
        if (textureInputRender != null) {
            textureInputRender.release();
            textureInputRender = null;
        }
        if (screenCtx != null) {
            screenCtx.releaseEgl();
            screenCtx = null;
        }
        screenCtx = null;
        if (dumyCtx != null) {
            dumyCtx.releaseEgl();
            dumyCtx = null;
        }
    }

    @Override
    public void onStartPreview() {
        // dumyCtx must already exist because the screen context shares its EGL context, so calling
        // this before onStarted creates nothing.
        if (sharedContex != null && screenCtx == null && dumyCtx != null) {
            screenCtx = new EGL14Wrapper();
            screenCtx.createScreenEgl(dumyCtx.mEGLContext, screenSurface);
        }
    }

    @Override
    public void onStopPreview() {
        if (screenCtx != null) {
            screenCtx.releaseEgl();
            screenCtx = null;
        }
    }

    @Override
    public void onStartEncoding() {
    }

    @Override
    public void onStopEncoding() {
    }

    public void setScreenSurface(Object mSurface) {
        this.screenSurface = mSurface;
    }

    public void setTextureInputRender(ExternTextureInputRender inputRender) {
        this.textureInputRender = inputRender;
    }

    /**
     * Forwards the presentation time to the render when one is set, and is ignored otherwise.
     */
    public void setPlayPts(long ptsTime) {
        if (textureInputRender != null) {
            textureInputRender.setTimeStamp(ptsTime);
        }
    }
}
