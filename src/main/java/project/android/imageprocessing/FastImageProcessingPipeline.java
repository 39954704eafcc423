/*
 * The view calls the three renderer callbacks on its GL thread, while other threads only add to
 * the lists and the queue, which is why those are copy-on-write lists and a concurrent queue. Each
 * frame first runs queued tasks, then frees released filters, and draws the roots only if
 * rendering is on, so tasks and releases still run while paused. rendering starts false, so
 * nothing draws until startRendering is called.
 */
package project.android.imageprocessing;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of a GL view: on every frame it draws its root renderers (the inputs), which pass
 * their textures down the filter graph. Work for the GL thread is queued with postOnDraw; filters
 * taken out of the graph are queued with addFilterToDestroy and freed on the GL thread.
 */
public class FastImageProcessingPipeline implements GLSurfaceView.Renderer {

    public interface SurfaceSizeChangedListener {
        void onSizeChanged(int width, int height);
    }

    /**
     * addRootRenderer refuses null and duplicates; the frame loop iterates a snapshot, so adds or
     * removes from other threads never throw mid-frame.
     */
    public final List<GLRenderer> rootRenderers = new CopyOnWriteArrayList<>();
    public final List<GLRenderer> filtersToDestroy = new CopyOnWriteArrayList<>();
    public final List<SurfaceSizeChangedListener> sizeChangedListeners = new CopyOnWriteArrayList<>();
    public final Queue<Runnable> runOnDraw = new ConcurrentLinkedQueue<>();
    /**
     * Volatile because UI threads set it while the GL thread reads it each frame.
     */
    public volatile boolean rendering;
    /**
     * Written on the GL thread by onSurfaceChanged; zero until the first size arrives.
     */
    public int surfaceWidth;
    public int surfaceHeight;

    public void addRootRenderer(GLRenderer renderer) {
        if (renderer != null && !rootRenderers.contains(renderer)) {
            rootRenderers.add(renderer);
        }
    }

    public void removeRootRenderer(GLRenderer renderer) {
        rootRenderers.remove(renderer);
    }

    /**
     * The renderer is freed on the GL thread at the next frame.
     */
    public void addFilterToDestroy(GLRenderer renderer) {
        if (renderer != null && !filtersToDestroy.contains(renderer)) {
            filtersToDestroy.add(renderer);
        }
    }

    /**
     * Runs the task on the GL thread before the next frame is drawn.
     */
    public void postOnDraw(Runnable runnable) {
        if (runnable != null) {
            runOnDraw.add(runnable);
        }
    }

    public void addOnSurfaceSizeChangedListener(SurfaceSizeChangedListener listener) {
        if (listener != null && !sizeChangedListeners.contains(listener)) {
            sizeChangedListeners.add(listener);
        }
    }

    public void startRendering() {
        rendering = true;
    }

    public void pauseRendering() {
        rendering = false;
    }

    public boolean isRendering() {
        return rendering;
    }

    public int getWidth() {
        return surfaceWidth;
    }

    public int getHeight() {
        return surfaceHeight;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new GL context: every program and frame buffer of the old one is gone.
        for (GLRenderer renderer : rootRenderers) {
            // Only roots are marked here; renderers reached through them are not reset by this
            // loop.
            renderer.reInitialize();
        }
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        // Listeners run on the GL thread after the fields are set, so getWidth and getHeight
        // already return the new size inside them.
        for (SurfaceSizeChangedListener listener : sizeChangedListeners) {
            listener.onSizeChanged(width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        onDrawFrame();
    }

    /**
     * One frame on the GL thread: queued tasks, then queued releases, then the graph.
     */
    public void onDrawFrame() {
        Runnable task;
        // poll drains until the queue is empty, so a task posted by a running task also runs in
        // this frame.
        while ((task = runOnDraw.poll()) != null) {
            task.run();
        }
        for (GLRenderer renderer : filtersToDestroy) {
            renderer.destroy();
        }
        filtersToDestroy.clear();
        if (!rendering) {
            return;
        }
        for (GLRenderer renderer : rootRenderers) {
            renderer.onDrawFrame();
        }
    }

    /**
     * Frees every root renderer; call on the GL thread.
     */
    public void destroy() {
        rendering = false;
        // Queued tasks are discarded without running and every list ends empty, so new roots can
        // be added afterwards.
        for (GLRenderer renderer : rootRenderers) {
            renderer.destroy();
        }
        rootRenderers.clear();
        for (GLRenderer renderer : filtersToDestroy) {
            renderer.destroy();
        }
        filtersToDestroy.clear();
        runOnDraw.clear();
    }
}
