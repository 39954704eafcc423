/*
 * Hosts a GLSurfaceView.Renderer on a TextureView: the view turns its SurfaceTexture callbacks,
 * attach and detach, and the public controls into flag changes on one GLThread, and that thread
 * does all EGL and renderer work. Every flag lives under GLThread.lock, and every setter ends in
 * notifyAll, which wakes the loop in guardedRun. On each pass the loop either runs one queued
 * event or draws one frame. setRenderer must be called first, because every other control does
 * nothing while no thread exists. Detaching stops the thread, waits for it and frees EGL;
 * reattaching starts a fresh thread with the old render mode.
 */
package project.android.imageprocessing;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A TextureView drawn by a GLSurfaceView.Renderer on a GL thread of its own (OpenGL ES 2.0), the
 * way GLSurfaceView does for a SurfaceView: frames are drawn continuously or on requestRender,
 * and queueEvent runs work on the GL thread.
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;

    private static final String TAG = "GLTextureView";
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;

    /**
     * Null until setRenderer, and every public control does nothing until then; it is replaced by
     * a new thread on each reattach.
     */
    public GLThread mGLThread;
    public GLSurfaceView.Renderer mRenderer;
    /**
     * Set by onDetachedFromWindow; it tells onAttachedToWindow that the old thread has exited and
     * a new one must be started.
     */
    public boolean mDetached;

    public GLTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * Sets the renderer and starts the GL thread; call once.
     */
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        // A second call throws, rather than replacing a thread that is already running.
        if (mGLThread != null) {
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        }
        mRenderer = renderer;
        mGLThread = new GLThread(this);
        mGLThread.start();
    }

    public void setRenderMode(int renderMode) {
        if (mGLThread != null) {
            mGLThread.setRenderMode(renderMode);
        }
    }

    public int getRenderMode() {
        // With no thread yet, this reports the mode a new GLThread starts in.
        return mGLThread == null ? RENDERMODE_CONTINUOUSLY : mGLThread.getRenderMode();
    }

    public void requestRender() {
        if (mGLThread != null) {
            mGLThread.requestRender();
        }
    }

    public void queueEvent(Runnable r) {
        if (mGLThread != null) {
            mGLThread.queueEvent(r);
        }
    }

    public void onPause() {
        if (mGLThread != null) {
            mGLThread.onPause();
        }
    }

    public void onResume() {
        if (mGLThread != null) {
            mGLThread.onResume();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a reattach after a detach starts a thread here; the first attach relies on
        // setRenderer having started one. The old thread's render mode is read before the thread
        // is replaced, because a new thread starts in continuous mode.
        if (mDetached && mRenderer != null) {
            int renderMode = mGLThread != null ? mGLThread.getRenderMode() : RENDERMODE_CONTINUOUSLY;
            mGLThread = new GLThread(this);
            mGLThread.setRenderMode(renderMode);
            mGLThread.start();
        }
        mDetached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mGLThread != null) {
            // Blocks the UI thread until the GL thread has released its surface and context, so
            // EGL is torn down before the view leaves the window.
            mGLThread.requestExitAndWait();
        }
        mDetached = true;
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mGLThread != null) {
            // surfaceCreated may take the view's size when none is known; the reported size then
            // overwrites it, marks the size as changed and asks for a frame.
            mGLThread.surfaceCreated();
            mGLThread.onWindowResize(width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mGLThread != null) {
            mGLThread.onWindowResize(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mGLThread != null) {
            // Only clears the flag; the GL thread destroys its EGL surface on its next pass.
            mGLThread.surfaceDestroyed();
        }
        // Returning true lets the TextureView release the SurfaceTexture itself after this
        // returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * The GL thread: owns the EGL context and window surface and calls the renderer.
     */
    public static class GLThread extends Thread {
        /**
         * Guards every flag below and the event queue. The EGL fields are touched only on this
         * thread, and under the lock when they are released.
         */
        private final Object lock = new Object();
        /**
         * Weak, so a running thread does not keep a detached view alive; once the reference is
         * cleared, the loop skips drawing.
         */
        private final WeakReference<GLTextureView> viewRef;
        private final ArrayList<Runnable> eventQueue = new ArrayList<>();

        private boolean shouldExit;
        private boolean exited;
        private boolean requestPaused;
        private boolean paused;
        private boolean hasSurface;
        /**
         * Both start true, so the first frame after a surface appears is drawn and reported
         * through onSurfaceChanged.
         */
        private boolean sizeChanged = true;
        private boolean requestRender = true;
        private int width;
        private int height;
        private int renderMode = RENDERMODE_CONTINUOUSLY;

        private EGL10 egl;
        private EGLDisplay eglDisplay;
        private EGLConfig eglConfig;
        private EGLContext eglContext;
        private EGLSurface eglSurface;

        GLThread(GLTextureView view) {
            viewRef = new WeakReference<>(view);
            setName("GLTextureView-" + getId());
        }

        @Override
        public void run() {
            try {
                // An interrupt during lock.wait ends the loop silently; a RuntimeException from
                // EGL setup still passes through finally and ends the thread.
                guardedRun();
            } catch (InterruptedException e) {
                // exit quietly
            } finally {
                synchronized (lock) {
                    // The surface is released before the context; setting exited and calling
                    // notifyAll then frees a caller blocked in requestExitAndWait.
                    releaseSurface();
                    releaseContext();
                    exited = true;
                    lock.notifyAll();
                }
            }
        }

        private boolean readyToDraw() {
            // A zero width or height never draws, and in when-dirty mode a frame also needs a
            // pending requestRender; for example, 1080x0 waits until onWindowResize brings a
            // height.
            return !paused && hasSurface && width > 0 && height > 0
                    && (requestRender || renderMode == RENDERMODE_CONTINUOUSLY);
        }

        private void guardedRun() throws InterruptedException {
            while (true) {
                Runnable event = null;
                boolean sizeChangedNow = false;
                int w = 0;
                int h = 0;
                synchronized (lock) {
                    while (true) {
                        if (shouldExit) {
                            return;
                        }
                        // Queued events come before drawing and leave the inner loop one at a
                        // time, so a burst of events all runs before the next frame.
                        if (!eventQueue.isEmpty()) {
                            event = eventQueue.remove(0);
                            break;
                        }
                        if (paused != requestPaused) {
                            paused = requestPaused;
                            lock.notifyAll();
                        }
                        // Pausing or losing the texture drops only the window surface; the context
                        // is kept, and the renderer gets onSurfaceCreated again when a new surface
                        // is made.
                        if ((paused || !hasSurface) && eglSurface != null) {
                            releaseSurface();
                        }
                        if (readyToDraw()) {
                            // The size and the change flag are copied under the lock, so a resize
                            // that arrives during the draw is seen on the next pass rather than
                            // lost.
                            if (sizeChanged) {
                                sizeChangedNow = true;
                                sizeChanged = false;
                            }
                            w = width;
                            h = height;
                            // Cleared before drawing, so a request made while this frame draws
                            // schedules another frame.
                            requestRender = false;
                            break;
                        }
                        lock.wait();
                    }
                }

                if (event != null) {
                    // Runs outside the lock so other threads can keep posting; the event may run
                    // before any context exists or while none is current.
                    event.run();
                    continue;
                }

                GLTextureView view = viewRef.get();
                if (view == null || view.mRenderer == null) {
                    // With no view or no renderer, nothing is drawn and the loop goes round again.
                    continue;
                }
                if (eglContext == null) {
                    createContext();
                }
                GL10 gl = (GL10) eglContext.getGL();
                if (eglSurface == null) {
                    // A missing SurfaceTexture or a failed EGL surface skips this frame; in
                    // when-dirty mode the request is already spent, so another draw needs a new
                    // request or a resize.
                    if (!createSurface(view.getSurfaceTexture())) {
                        continue;
                    }
                    view.mRenderer.onSurfaceCreated(gl, eglConfig);
                    // A new surface always gets onSurfaceChanged with the captured size, even when
                    // the size itself did not change.
                    sizeChangedNow = true;
                }
                if (sizeChangedNow) {
                    view.mRenderer.onSurfaceChanged(gl, w, h);
                }
                view.mRenderer.onDrawFrame(gl);
                if (!egl.eglSwapBuffers(eglDisplay, eglSurface)) {
                    int error = egl.eglGetError();
                    Log.w(TAG, "eglSwapBuffers failed: " + error);
                    // After a lost context, both the surface and the context are dropped, so the
                    // next frame rebuilds them and calls onSurfaceCreated again; other failures
                    // are only logged.
                    if (error == EGL11.EGL_CONTEXT_LOST) {
                        synchronized (lock) {
                            releaseSurface();
                            releaseContext();
                        }
                    }
                }
            }
        }

        private void createContext() {
            // Throws on any failure; run's finally block then releases whatever exists, and the
            // thread ends.
            egl = (EGL10) EGLContext.getEGL();
            eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            if (eglDisplay == EGL10.EGL_NO_DISPLAY) {
                throw new RuntimeException("eglGetDisplay failed");
            }
            int[] version = new int[2];
            if (!egl.eglInitialize(eglDisplay, version)) {
                throw new RuntimeException("eglInitialize failed");
            }
            // Asks for 8-bit RGBA with a 16-bit depth buffer, renderable with OpenGL ES 2.0.
            int[] attributes = {
                    EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8,
                    EGL10.EGL_DEPTH_SIZE, 16,
                    EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_NONE
            };
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            // Only the first matching config is taken, and zero matches counts as a failure.
            if (!egl.eglChooseConfig(eglDisplay, attributes, configs, 1, count) || count[0] == 0) {
                throw new RuntimeException("eglChooseConfig failed");
            }
            eglConfig = configs[0];
            int[] contextAttributes = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
            eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, contextAttributes);
            if (eglContext == null || eglContext == EGL10.EGL_NO_CONTEXT) {
                // Cleared so that releaseContext does not try to destroy a context that was never
                // created.
                eglContext = null;
                throw new RuntimeException("eglCreateContext failed: " + egl.eglGetError());
            }
        }

        private boolean createSurface(SurfaceTexture surfaceTexture) {
            // The texture is null while the view has no SurfaceTexture.
            if (surfaceTexture == null) {
                return false;
            }
            eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, surfaceTexture, null);
            if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
                Log.w(TAG, "eglCreateWindowSurface failed: " + egl.eglGetError());
                eglSurface = null;
                return false;
            }
            if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                Log.w(TAG, "eglMakeCurrent failed: " + egl.eglGetError());
                // A surface that cannot be made current is destroyed, so the next pass tries again
                // from scratch.
                releaseSurface();
                return false;
            }
            return true;
        }

        private void releaseSurface() {
            if (egl != null && eglSurface != null) {
                // Unbinds the surface first so it is not current when destroyed; the field is
                // cleared even when egl was never set.
                egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                egl.eglDestroySurface(eglDisplay, eglSurface);
            }
            eglSurface = null;
        }

        private void releaseContext() {
            if (egl != null && eglContext != null) {
                egl.eglDestroyContext(eglDisplay, eglContext);
                // Also terminates the display, so createContext initializes it again next time.
                egl.eglTerminate(eglDisplay);
            }
            eglContext = null;
        }

        public void setRenderMode(int renderMode) {
            synchronized (lock) {
                this.renderMode = renderMode;
                // This and every setter below end in notifyAll, so the loop in guardedRun checks
                // its conditions again at once.
                lock.notifyAll();
            }
        }

        public int getRenderMode() {
            synchronized (lock) {
                return renderMode;
            }
        }

        public void requestRender() {
            synchronized (lock) {
                requestRender = true;
                lock.notifyAll();
            }
        }

        public void surfaceCreated() {
            synchronized (lock) {
                hasSurface = true;
                GLTextureView view = viewRef.get();
                // Fills in a size only when none is known; a known size is kept.
                if ((width == 0 || height == 0) && view != null) {
                    // A texture view reports no size with the new surface; start from the view's.
                    width = view.getWidth();
                    height = view.getHeight();
                    sizeChanged = true;
                }
                // Forces one frame for the new surface, even in when-dirty mode.
                requestRender = true;
                lock.notifyAll();
            }
        }

        public void surfaceDestroyed() {
            synchronized (lock) {
                hasSurface = false;
                lock.notifyAll();
            }
        }

        public void onPause() {
            synchronized (lock) {
                requestPaused = true;
                lock.notifyAll();
            }
        }

        public void onResume() {
            synchronized (lock) {
                requestPaused = false;
                // Resuming draws one frame, even in when-dirty mode.
                requestRender = true;
                lock.notifyAll();
            }
        }

        public void onWindowResize(int w, int h) {
            synchronized (lock) {
                width = w;
                height = h;
                sizeChanged = true;
                requestRender = true;
                lock.notifyAll();
            }
        }

        public void queueEvent(Runnable r) {
            // A null runnable is dropped rather than queued.
            if (r == null) {
                return;
            }
            synchronized (lock) {
                eventQueue.add(r);
                lock.notifyAll();
            }
        }

        public void requestExitAndWait() {
            synchronized (lock) {
                shouldExit = true;
                lock.notifyAll();
                // Skips waiting when called from the GL thread itself, which could never see
                // exited set. On interrupt it restores the interrupt flag and returns, possibly
                // before the thread has exited.
                while (!exited && Thread.currentThread() != this) {
                    try {
                        lock.wait();
                    } catch (InterruptedException ex) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        }
    }
}
