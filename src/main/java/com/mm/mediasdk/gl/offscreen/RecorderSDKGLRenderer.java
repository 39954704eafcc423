/*
 * Keeps every GL call for its surfaces on one HandlerThread; callers on any thread use the
 * synchronized startRender, requestRender and release, which only post work to that thread's
 * Handler. The subclass callbacks all run on the GL thread in queue order: creation before any
 * frame, frames in request order, teardown last. Only surfaces already in the list when the
 * creation task runs get contexts.
 */
package com.mm.mediasdk.gl.offscreen;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs a GL thread for its surfaces: startRender makes their contexts (the later ones sharing with
 * the first) and calls onCreated; each requestRender draws one frame on every surface
 * (onUpdate, then onDrawFrame per surface); release calls onDestroy, frees the surfaces and ends
 * the thread. Requests made before startRender or after release are dropped.
 */
public abstract class RecorderSDKGLRenderer {

    /**
     * Copy-on-write, so addSurface from another thread never disturbs the GL thread's loops over
     * the list.
     */
    public final List<RecorderSDKGLSurface> surfaces = new CopyOnWriteArrayList<>();
    public HandlerThread glThread;
    public Handler glHandler;

    private final Runnable drawTask = new Runnable() {
        @Override
        public void run() {
            onUpdate();
            for (RecorderSDKGLSurface surface : surfaces) {
                // A surface whose create failed, or that was added after creation ran, still holds
                // EGL_NO_DISPLAY, fails makeCurrent and is skipped for this frame.
                if (surface.makeCurrent()) {
                    onDrawFrame(surface);
                    surface.swapBuffers();
                }
            }
        }
    };

    public abstract void onCreated();

    public abstract void onUpdate();

    public abstract void onDrawFrame(RecorderSDKGLSurface surface);

    public abstract void onDestroy();

    public void addSurface(RecorderSDKGLSurface surface) {
        surfaces.add(surface);
    }

    public synchronized void startRender() {
        if (glThread != null) {
            return;
        }
        glThread = new HandlerThread("RecorderSDKGLRenderer");
        glThread.start();
        glHandler = new Handler(glThread.getLooper());
        // Creation is queued first, so it runs before any frame requested after this call.
        glHandler.post(new Runnable() {
            @Override
            public void run() {
                EGLContext shared = null;
                for (RecorderSDKGLSurface surface : surfaces) {
                    surface.create(shared);
                    // The first surface that got a context becomes the share source for the rest,
                    // so GL objects made while it is current can be used on every surface. This
                    // tests the context field, not create's return value.
                    if (shared == null && surface.context != EGL14.EGL_NO_CONTEXT) {
                        shared = surface.context;
                    }
                }
                onCreated();
            }
        });
    }

    /**
     * Asks for one frame; requests that pile up before the GL thread gets to them make one frame.
     */
    public synchronized void requestRender() {
        if (glHandler != null) {
            // removeCallbacks finds the one shared drawTask instance, so a frame still pending is
            // dropped before the new one is queued.
            glHandler.removeCallbacks(drawTask);
            glHandler.post(drawTask);
        }
    }

    public synchronized void release() {
        if (glHandler == null) {
            return;
        }
        // Kept in a local because the fields are nulled below, before the teardown task runs.
        final HandlerThread thread = glThread;
        glHandler.removeCallbacks(drawTask);
        // One last frame runs the work queued for the end of drawing (e.g. freeing filters).
        glHandler.post(drawTask);
        glHandler.post(new Runnable() {
            @Override
            public void run() {
                onDestroy();
                for (RecorderSDKGLSurface surface : surfaces) {
                    surface.release();
                }
                thread.quit();
            }
        });
        // Cleared at once, so later requestRender and release calls do nothing and startRender may
        // start a new thread, while the old thread still drains its queue.
        glHandler = null;
        glThread = null;
    }
}
