/*
 * A GL texture view that passes each TextureView surface callback first to the inherited GL
 * thread, if there is one. It then fans the callback out to every registered listener.
 * SurfaceTextureListenerAdapter supplies empty defaults, so a listener overrides only the
 * callbacks it needs.
 */
package com.tellavo.zao.recorder.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import project.android.imageprocessing.FastImageGLTextureView;

public class ImageTextureView extends FastImageGLTextureView {
    /**
     * Copy-on-write lets a callback add or remove listeners without a
     * ConcurrentModificationException. A loop already running sees the list as it was when the
     * loop began.
     */
    public List<TextureView.SurfaceTextureListener> surfaceListeners = new CopyOnWriteArrayList<>();

    public ImageTextureView(Context context) {
        super(context);
    }

    public ImageTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Duplicates are allowed, so a listener added twice is called twice per event.
     */
    public void addSurfaceTextureListener(TextureView.SurfaceTextureListener tsl) {
        surfaceListeners.add(tsl);
    }

    public void clearListener(){
        surfaceListeners.clear();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The GL thread learns of the surface before any listener is called.
        if (mGLThread != null) {
            mGLThread.surfaceCreated();
        }
        for (TextureView.SurfaceTextureListener surfaceListener : surfaceListeners) {
            surfaceListener.onSurfaceTextureAvailable(surface, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mGLThread != null) {
            mGLThread.surfaceDestroyed();
        }
        for (SurfaceTextureListener surfaceListener : surfaceListeners) {
            surfaceListener.onSurfaceTextureDestroyed(surface);
        }
        // Returning true lets TextureView release the SurfaceTexture after this call, and the
        // listeners' own return values are ignored.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mGLThread != null) {
            mGLThread.onWindowResize(width, height);
        }
        for (SurfaceTextureListener surfaceListener : surfaceListeners) {
            surfaceListener.onSurfaceTextureSizeChanged(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // A render is requested only when the GL thread's render mode is nonzero.
        if (mGLThread != null && mGLThread.getRenderMode() != 0) {
            this.requestRender();
        }
        for (SurfaceTextureListener surfaceListener : surfaceListeners) {
            surfaceListener.onSurfaceTextureUpdated(surface);
        }
    }

    public void removeSurfaceTextureListener(TextureView.SurfaceTextureListener tsl) {
        // Removes one matching entry; if the listener is absent, nothing happens.
        surfaceListeners.remove(tsl);
    }

    public static class SurfaceTextureListenerAdapter implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Only matters when the adapter is registered directly on a TextureView, because
            // ImageTextureView ignores this value.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }
}
