/*
 * Wraps one EGL pbuffer and the GLES 2 context that draws into it. The renderer calls create once,
 * then makeCurrent and swapBuffers for each frame, then release, all on its GL thread. The fields
 * start and end at EGL's NO_ values, which release and the renderer's choice of share context test
 * to tell whether a step succeeded.
 */
package com.mm.mediasdk.gl.offscreen;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/**
 * An off-screen (pbuffer) EGL surface of a fixed size with its own GLES 2 context; what is drawn on
 * it can be read back with glReadPixels. Made, used and released on the renderer's GL thread.
 */
public class RecorderSDKGLSurface {

    public final int width;
    public final int height;

    public EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    public EGLContext context = EGL14.EGL_NO_CONTEXT;
    public EGLSurface surface = EGL14.EGL_NO_SURFACE;

    public RecorderSDKGLSurface(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Makes the context (sharing with the given one, none when null) and the surface, and makes
     * them current; false when EGL refuses.
     */
    public boolean create(EGLContext sharedContext) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // eglInitialize writes the major version into version[0] and the minor into version[1];
        // nothing reads them later.
        if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            return false;
        }
        int[] configAttribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Asks for at most one config that is 8-bit RGBA, GLES 2 renderable and pbuffer capable;
        // with no match numConfigs[0] stays 0.
        if (!EGL14.eglChooseConfig(display, configAttribs, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] <= 0) {
            return false;
        }
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        context = EGL14.eglCreateContext(display, configs[0],
                sharedContext == null ? EGL14.EGL_NO_CONTEXT : sharedContext, contextAttribs, 0);
        // On failure the field goes back to EGL_NO_CONTEXT, so release skips destroying it and the
        // renderer won't pick it as the share source.
        if (context == null || context == EGL14.EGL_NO_CONTEXT) {
            context = EGL14.EGL_NO_CONTEXT;
            return false;
        }
        int[] surfaceAttribs = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
        surface = EGL14.eglCreatePbufferSurface(display, configs[0], surfaceAttribs, 0);
        if (surface == null || surface == EGL14.EGL_NO_SURFACE) {
            surface = EGL14.EGL_NO_SURFACE;
            return false;
        }
        return makeCurrent();
    }

    public boolean makeCurrent() {
        // The pbuffer is both the draw and the read surface, so glReadPixels reads what was just
        // drawn.
        return EGL14.eglMakeCurrent(display, surface, surface, context);
    }

    public boolean swapBuffers() {
        return EGL14.eglSwapBuffers(display, surface);
    }

    public void release() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            // Unbinding first lets the destroy calls take effect now, because EGL defers
            // destroying a context or surface that is still current.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (surface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(display, surface);
            }
            if (context != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(display, context);
            }
        }
        // Reset even when nothing was made, so a second release finds EGL_NO_DISPLAY and does
        // nothing.
        surface = EGL14.EGL_NO_SURFACE;
        context = EGL14.EGL_NO_CONTEXT;
        display = EGL14.EGL_NO_DISPLAY;
    }
}
