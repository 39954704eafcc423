/*
 * Renders a list of root GLRenderer objects into a RecorderSDKGLSurface of the given size, and can
 * copy one frame into a Bitmap. Each onDrawFrame call runs in a fixed order: onBeforeRender, the
 * queued mRunOnDraw tasks, the root renderers (only while rendering is set), onAfterRender, an
 * optional one-shot capture, destruction of filtersToDestroy, and finally the mRunOnDrawEnd tasks.
 * Other methods do GL cleanup by queueing runnables, so that work happens only during a later
 * frame.
 */
package com.mm.mediasdk.gl.offscreen;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.IntBuffer;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import project.android.imageprocessing.GLRenderer;

public class OffscreenRenderer extends RecorderSDKGLRenderer {
    public OnCaptureFrameListener captureFrameListener;
    public List<GLRenderer> filtersToDestroy;
    public int height;
    /**
     * One-shot flag: onDrawFrame clears it before reading pixels, so each setCaptureEnable(true)
     * yields at most one captured frame.
     */
    public boolean captureEnable;
    public OnRenderStatusListener renderStatusListener;
    /**
     * 在gl线程中执行
     */
    public final Queue<Runnable> mRunOnDraw;
    /**
     * Drained as the last step of a frame, after every renderer has drawn and the pending filters
     * are destroyed.
     */
    public final Queue<Runnable> mRunOnDrawEnd;
    /**
     * Set true only by startRender, and only when root renderers exist then; a root added
     * afterwards is not drawn until startRender is called again.
     */
    public boolean rendering;
    public List<GLRenderer> rootRenderers;
    public int width;

    /**
     * 渲染线程回调接口
     */
    public interface OnCaptureFrameListener {
        /**
         * 保存图像
         *
         * @param bitmap 保存的图像
         */
        void onCaptureFrame(Bitmap bitmap);
    }

    public interface OnRenderStatusListener {
        /**
         * 渲染之前调用
         * 比如添加滤镜
         */
        void onBeforeRender();

        /**
         * 渲染结束之后调用
         * 比如释放滤镜
         */
        void onAfterRender();
    }

    public OffscreenRenderer(final int width, final int height) {
        this.width = width;
        this.height = height;
        final RecorderSDKGLSurface glSurface = new RecorderSDKGLSurface(width, height);
        addSurface(glSurface);
        rendering = false;
        filtersToDestroy = new CopyOnWriteArrayList<>();
        rootRenderers = new CopyOnWriteArrayList<>();
        mRunOnDraw = new ConcurrentLinkedQueue<>();
        mRunOnDrawEnd = new ConcurrentLinkedQueue<>();
    }

    /**
     * Holds the queue lock while draining, so runOnDraw or runOnDrawEnd callers on other threads
     * wait; a task that enqueues on the same queue is run in this same pass.
     */
    private void runAll(final Queue<Runnable> queue) {
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }

    /**
     * Reads the current framebuffer from origin (0,0) into an int array, then builds the Bitmap
     * from a reordered copy.
     */
    private void textureToBitmap(int width, int height) {
        final int[] buffer = new int[width * height];
        final int[] reversedBuffer = new int[width * height];
        final IntBuffer dataBuffer = IntBuffer.wrap(buffer);
        dataBuffer.position(0);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, dataBuffer);
        int offset1;
        int offset2;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // flip vertically and swap the red and blue channels
                offset1 = i * width + j;
                // Row i goes to row height-1-i; with height 4, row 0 lands in row 3, matching
                // Bitmap's top-down row order.
                offset2 = (height - i - 1) * width + j;
                int pixel = buffer[offset1];
                // Keeps bytes 3 and 1 and swaps bytes 2 and 0, for example 0x11223344 becomes
                // 0x11443322.
                reversedBuffer[offset2] = pixel & ~0xff00ff | pixel << 16 & 0xff0000 | pixel >> 16 & 0xff;
            }
        }
        // create a Bitmap from the reversedBuffer int array
        final Bitmap source = Bitmap.createBitmap(reversedBuffer, width, height,
                Bitmap.Config.ARGB_8888);
        // Read once into a local, so a listener replaced or cleared between the null check and the
        // call cannot cause a null call.
        OnCaptureFrameListener listener = this.captureFrameListener;
        if (listener != null) {
            listener.onCaptureFrame(source);
        }
    }

    /**
     * The add is deferred to the next frame's mRunOnDraw pass, and the filter is then destroyed at
     * the end of that same frame.
     */
    public void addFilterToDestroy(final GLRenderer renderer) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                filtersToDestroy.add(renderer);
            }
        });
    }

    public synchronized void addRootRenderer(final GLRenderer renderer) {
        rootRenderers.add(renderer);
    }

    /**
     * Destruction is queued for the end of a later frame, after its renderers have drawn, rather
     * than run on the calling thread.
     */
    public void destroyGL() {
        runOnDrawEnd(new Runnable() {
            @Override
            public void run() {
                for (GLRenderer renderer : rootRenderers) {
                    renderer.destroy();
                }
                rootRenderers.clear();
                for (GLRenderer renderer : filtersToDestroy) {
                    renderer.destroy();
                }
                filtersToDestroy.clear();
            }
        });
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public synchronized boolean isRendering() {
        return rendering;
    }

    @Override
    public void onCreated() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onDrawFrame(final RecorderSDKGLSurface surface) {
        OnRenderStatusListener beforeListener = this.renderStatusListener;
        if (beforeListener != null) {
            beforeListener.onBeforeRender();
        }
        runAll(mRunOnDraw);
        // While rendering is false, the queued tasks and listeners still run but no root renderer
        // draws.
        if (isRendering()) {
            for (int i = 0; i < rootRenderers.size(); i++) {
                GLRenderer renderer;
                synchronized (this) {
                    renderer = rootRenderers.get(i);
                }
                renderer.onDrawFrame();
            }
        }
        OnRenderStatusListener afterListener = this.renderStatusListener;
        if (afterListener != null) {
            afterListener.onAfterRender();
        }
        // Capture comes after onAfterRender, so the pixels read include everything drawn this
        // frame.
        if (captureEnable) {
            captureEnable = false;
            textureToBitmap(this.width, this.height);
        }
        for (GLRenderer renderer : filtersToDestroy) {
            renderer.destroy();
        }
        filtersToDestroy.clear();
        runAll(mRunOnDrawEnd);
    }

    @Override
    public void release() {
        destroyGL();
        super.release();
    }

    public synchronized void removeRootRenderer(final GLRenderer renderer) {
        rootRenderers.remove(renderer);
    }

    @Override
    public void onUpdate() {
    }

    /**
     * 仅在render之前调用
     * 添加的filter会在gl线程执行
     *
     * @param runnable gl线程执行的runnable
     */
    public void runOnDraw(final Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.add(runnable);
        }
    }

    /**
     * 仅在drawFrame的时候调用
     *
     * @param runnable gl线程执行的runnable
     */
    public void runOnDrawEnd(final Runnable runnable) {
        synchronized (mRunOnDrawEnd) {
            mRunOnDrawEnd.add(runnable);
        }
    }

    public void setCaptureEnable(boolean enable) {
        this.captureEnable = enable;
    }

    public void setCaptureListener(OnCaptureFrameListener captureFrameListener) {
        this.captureFrameListener = captureFrameListener;
    }

    public void setRenderStatusListener(OnRenderStatusListener renderStatusListener) {
        this.renderStatusListener = renderStatusListener;
    }

    @Override
    public void startRender() {
        super.startRender();
        // With no root renderers registered, rendering stays as it was.
        if (rootRenderers.size() != 0) {
            rendering = true;
        }
    }
}
