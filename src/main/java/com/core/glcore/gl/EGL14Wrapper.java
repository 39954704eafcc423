/*
 * Creates one EGL display, config, context and surface set for GLES 2 and makes it current on the
 * calling thread. Each create method first runs createContext, which fills the display, config and
 * context, then adds a pbuffer or window surface and makes the context current. The public fields
 * let other code share the context or check the display. releaseEgl tears everything down in
 * reverse order and resets the fields, so the wrapper can be created again afterwards. The static
 * texture helpers work on whatever context is current.
 */
package com.core.glcore.gl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.core.glcore.util.Log4Cam;

/**
 * One EGL14 (GLES 2) context with its surface: a 1x1 off-screen one (the dummy that others share
 * with), one on a screen surface, or one on a MediaCodec input surface.
 */
public class EGL14Wrapper {

    private static final String TAG = "EGL14Wrapper";
    /**
     * Config attribute requested only when the surface will feed MediaCodec; screen and dummy
     * configs do without it.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    /**
     * The fields start at the NO_ sentinels, and releaseEgl tests against them to know what was
     * actually created.
     */
    public EGLDisplay mEGLDisplay = EGL14.EGL_NO_DISPLAY;
    public EGLContext mEGLContext = EGL14.EGL_NO_CONTEXT;
    public EGLSurface mEGLSurface = EGL14.EGL_NO_SURFACE;
    private EGLConfig mEGLConfig;

    public boolean createDummyScreenEgl() {
        return createDummyScreenEgl(EGL14.EGL_NO_CONTEXT);
    }

    /**
     * A context sharing with the given one (none when null), current on a 1x1 off-screen surface.
     */
    public boolean createDummyScreenEgl(EGLContext sharedContext) {
        if (!createContext(sharedContext, false)) {
            return false;
        }
        // A context needs a surface to become current; a 1x1 pbuffer gives it one without any
        // window.
        int[] attribs = {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE};
        mEGLSurface = EGL14.eglCreatePbufferSurface(mEGLDisplay, mEGLConfig, attribs, 0);
        // checkSurface runs first so a failed surface is never passed to eglMakeCurrent.
        return checkSurface() && makeCurrent();
    }

    /**
     * A context sharing with the given one, drawing on a screen surface (Surface or SurfaceTexture).
     */
    public boolean createScreenEgl(EGLContext sharedContext, Object surface) {
        return createWindowEgl(sharedContext, surface, false);
    }

    /**
     * A context sharing with the given one, drawing on a MediaCodec input surface.
     */
    public boolean createMediaCodecEgl(EGLContext sharedContext, Object surface) {
        return createWindowEgl(sharedContext, surface, true);
    }

    private boolean createWindowEgl(EGLContext sharedContext, Object surface, boolean recordable) {
        // A null surface is refused before any EGL call, so nothing needs releasing in that case.
        if (surface == null || !createContext(sharedContext, recordable)) {
            return false;
        }
        int[] attribs = {EGL14.EGL_NONE};
        mEGLSurface = EGL14.eglCreateWindowSurface(mEGLDisplay, mEGLConfig, surface, attribs, 0);
        return checkSurface() && makeCurrent();
    }

    private boolean createContext(EGLContext sharedContext, boolean recordable) {
        mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
            Log4Cam.e(TAG, "no EGL display");
            return false;
        }
        int[] version = new int[2];
        // The major and minor version are written into the two slots of one array and are not read
        // afterwards.
        if (!EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1)) {
            Log4Cam.e(TAG, "eglInitialize failed");
            return false;
        }
        // Both configs ask for 8-bit RGBA and ES2 rendering; the recordable one adds only the
        // recording flag.
        int[] configAttribs = recordable
                ? new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE}
                : new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Exactly one config is requested; a false return or zero matches both count as failure.
        if (!EGL14.eglChooseConfig(mEGLDisplay, configAttribs, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] <= 0) {
            Log4Cam.e(TAG, "no EGL config");
            return false;
        }
        mEGLConfig = configs[0];
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        // A null shared context is mapped to EGL_NO_CONTEXT, which makes a standalone context
        // rather than failing.
        mEGLContext = EGL14.eglCreateContext(mEGLDisplay, mEGLConfig,
                sharedContext == null ? EGL14.EGL_NO_CONTEXT : sharedContext, contextAttribs, 0);
        if (mEGLContext == null || mEGLContext == EGL14.EGL_NO_CONTEXT) {
            Log4Cam.e(TAG, "eglCreateContext failed");
            // Resets to the sentinel so that releaseEgl does not try to destroy a null context.
            mEGLContext = EGL14.EGL_NO_CONTEXT;
            return false;
        }
        return true;
    }

    private boolean checkSurface() {
        if (mEGLSurface == null || mEGLSurface == EGL14.EGL_NO_SURFACE) {
            Log4Cam.e(TAG, "EGL surface not made");
            // Resets to the sentinel so that releaseEgl skips destroying it.
            mEGLSurface = EGL14.EGL_NO_SURFACE;
            return false;
        }
        return true;
    }

    public boolean makeCurrent() {
        // The same surface is used for drawing and reading.
        return EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext);
    }

    public boolean swapBuffer() {
        return EGL14.eglSwapBuffers(mEGLDisplay, mEGLSurface);
    }

    public void releaseEgl() {
        if (mEGLDisplay != EGL14.EGL_NO_DISPLAY) {
            // Unbinds the context from this thread first, so the surface and context can be
            // destroyed.
            EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (mEGLSurface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(mEGLDisplay, mEGLSurface);
            }
            if (mEGLContext != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
            }
            EGL14.eglReleaseThread();
        }
        // The fields are reset even when there was no display, so a second call does nothing.
        mEGLSurface = EGL14.EGL_NO_SURFACE;
        mEGLContext = EGL14.EGL_NO_CONTEXT;
        mEGLDisplay = EGL14.EGL_NO_DISPLAY;
    }

    /**
     * A new external (OES) texture for a camera or decoder SurfaceTexture; needs a current context.
     */
    public static int createOneExternalTexture() {
        // Needs a current context; the generated name is bound to the external target so that the
        // filter and wrap settings below apply to it.
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture[0]);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return texture[0];
    }

    public static void releaseTexture(int texture) {
        // Zero is never a generated texture name, so it is skipped.
        if (texture != 0) {
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
        }
    }
}
