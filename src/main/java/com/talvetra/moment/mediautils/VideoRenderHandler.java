/*
 * Runs a worker thread that turns control requests and incoming frames into callbacks on that
 * thread. Callers set request flags under mSyncObj, and run polls them in a fixed order: init,
 * start preview, stop preview, start encoding, stop encoding, then filter update. Each flag that
 * is set triggers its matching callback and is then cleared. Each loop pass ends with one render
 * pass: frame producers and requestRender mark a frame pending under mRenderObj and notify, and
 * renderImage waits briefly before dispatching. exit sets the stop flag and joins, and onStoped
 * runs last on the worker thread.
 */
package com.talvetra.moment.mediautils;

import android.graphics.SurfaceTexture;

import com.core.glcore.config.Size;

import java.nio.ByteBuffer;

public class VideoRenderHandler extends Thread {
    /**
     * Handed to onRendingTextureImage when mSourceImageType is 1; written by handleTextureFrame
     * under mRenderObj.
     */
    public SurfaceTexture mTexture;


    /**
     * Blocks the caller until run has returned, so onStoped has already been delivered. It must
     * not be called from this thread itself, because a thread joining itself never returns.
     */
    public void exit() {
        mNeedExit = true;
        try {
            join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every method here is invoked on the worker thread, not on the thread that made the request.
     */
    public interface MediaProcessorCallback {
        void onStarted();

        void onStartPreview();

        void onStopPreview();

        void onStartEncoding();

        void onStopEncoding();

        void onUpdateFilters();

        void onRequestRender();

        void onRendingTextureImage(SurfaceTexture texture);

        void onRendingRawImage();

        void onImageSizeChanged(Size original, Size target);

        void onStoped();
    }

    /**
     * Stored by handleVideoFormatChanged and passed to onImageSizeChanged by updateImageSize.
     */
    public Size mImageSize = null;
    public Size mRenderSize = null;
    // 1 = texture frame, 0 = raw frame
    public int mSourceImageType = 0;

    /**
     * mSyncObj guards the request flags and callback dispatch; mRenderObj guards the pending-frame
     * state and is the wait/notify monitor.
     */
    public Object mSyncObj = new Object();
    public Object mRenderObj = new Object();
    /**
     * True from a frame arrival or render request until renderImage dispatches it.
     */
    public boolean mNeedRendingFrame = false;

    public MediaProcessorCallback mProcessCallback = null;
    public boolean mNeedExit = false;
    public boolean mNeedInit = false;
    public boolean mNeedStartPreview = false;
    public boolean mNeedStopPreview = false;
    public boolean mNeedStartEncoding = false;
    public boolean mNeedStopEncoding = false;
    public boolean mUpdateFilters = false;
    public boolean mRequestRender = false;

    public void init() {
        synchronized (mSyncObj) {
            if (mProcessCallback != null) {
                mProcessCallback.onStarted();
            }
        }
    }

    /**
     * Runs after the loop ends, outside mSyncObj.
     */
    public void uinit() {
        if (mProcessCallback != null) {
            mProcessCallback.onStoped();
        }
    }

    public void onStartPreview() {
        synchronized (mSyncObj) {
            if (mProcessCallback != null) {
                mProcessCallback.onStartPreview();
            }
        }
    }

    public void onStopPreview() {
        synchronized (mSyncObj) {
            if (mProcessCallback != null) {
                mProcessCallback.onStopPreview();
            }
        }
    }

    public void onStartEncoding() {
        synchronized (mSyncObj) {
            if (mProcessCallback != null) {
                mProcessCallback.onStartEncoding();
            }
        }
    }

    public void onStopEncoding() {
        synchronized (mSyncObj) {
            if (mProcessCallback != null) {
                mProcessCallback.onStopEncoding();
            }
        }
    }

    public void onFiltersUpdate() {
        synchronized (mSyncObj) {
            if (mProcessCallback != null) {
                mProcessCallback.onUpdateFilters();
            }
        }
    }

    public void onRequestRender() {
        synchronized (mSyncObj) {
            if (mProcessCallback != null) {
                mProcessCallback.onRequestRender();
            }
        }
    }

    /**
     * For example, handleVideoFrame sets the type to 0, so onRendingRawImage is called;
     * handleTextureFrame sets it to 1, so the stored texture is passed.
     */
    public void onRenderImage() {
        synchronized (mSyncObj) {
            if (mProcessCallback != null) {
                if (mSourceImageType == 1) {
                    mProcessCallback.onRendingTextureImage(mTexture);
                } else {
                    mProcessCallback.onRendingRawImage();
                }
            }
        }
    }

    public void updateImageSize() {
        if (mProcessCallback != null) {
            mProcessCallback.onImageSizeChanged(mImageSize, mRenderSize);
        }
    }

    public void setMediaProcessorCallback(MediaProcessorCallback callback) {
        mProcessCallback = callback;
    }

    /**
     * The flag is set before the thread starts, so the first loop pass delivers onStarted before
     * any other callback.
     */
    @Override
    public void start() {
        synchronized (mSyncObj) {
            mNeedInit = true;
        }
        super.start();
    }

    public void startPreview() {
        synchronized (mSyncObj) {
            mNeedStartPreview = true;
        }
    }

    public void stopPreview() {
        synchronized (mSyncObj) {
            mNeedStopPreview = true;
        }
    }

    public void startEncoding() {
        synchronized (mSyncObj) {
            mNeedStartEncoding = true;
        }
    }

    public void stopEncoding() {
        synchronized (mSyncObj) {
            mNeedStopEncoding = true;
        }
    }

    public void updateFilters() {
        synchronized (mSyncObj) {
            mUpdateFilters = true;
        }
    }

    /**
     * Setting both flags makes the next render pass call onRequestRender instead of a frame
     * callback; notifyAll ends a wait in progress early.
     */
    public void requestRender() {
        synchronized (mRenderObj) {
            mRequestRender = true;
            mNeedRendingFrame = true;
            mRenderObj.notifyAll();
        }
    }

    /**
     * Waits at most 5 ms, so the loop keeps polling control flags even when no frames arrive.
     */
    public void renderImage() {
        synchronized (mRenderObj) {
            if (!mNeedRendingFrame) {
                try {
                    mRenderObj.wait(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Nothing arrived within the timeout, so control returns to the loop.
            if (!mNeedRendingFrame) {
                return;
            }
            if (mNeedRendingFrame) {
                // Locks are taken in the order mRenderObj then mSyncObj; the nested
                // onRequestRender/onRenderImage re-enter mSyncObj, which Java monitors allow.
                synchronized (mSyncObj) {
                    // A render request wins over a frame: if handleTextureFrame and requestRender
                    // both happen before one pass, only onRequestRender runs and the frame flag is
                    // still cleared.
                    if (mRequestRender) {
                        onRequestRender();
                        mRequestRender = false;
                    } else {
                        onRenderImage();
                    }
                }

                mNeedRendingFrame = false;
            }
        }

    }

    /**
     * Takes no lock; the sizes reach the callback only when updateImageSize is called.
     */
    public void handleVideoFormatChanged(Size original, Size target) {
        mImageSize = original;
        mRenderSize = target;
    }

    public void handleTextureFrame(SurfaceTexture textureId) {
        synchronized (mRenderObj) {
            mSourceImageType = 1;
            mTexture = textureId;
            mNeedRendingFrame = true;
            mRenderObj.notifyAll();
        }
    }

    /**
     * The buffer, index and timestamp are not kept; only a raw frame is marked pending, so the raw
     * callback receives no data from here.
     */
    public void handleVideoFrame(final ByteBuffer data, final int cameraIndex, final long cameraTimestamp) {
        synchronized (mRenderObj) {
            mSourceImageType = 0;
            mNeedRendingFrame = true;
            mRenderObj.notifyAll();
        }
    }

    @Override
    public void run() {
        while (!mNeedExit) {
            // Each flag is cleared after its callback returns, so a repeat request made during
            // that callback merges into the one being handled.
            if (mNeedInit) {
                init();
                mNeedInit = false;
            }
            if (mNeedStartPreview) {
                onStartPreview();
                mNeedStartPreview = false;
            }

            if (mNeedStopPreview) {
                onStopPreview();
                mNeedStopPreview = false;
            }

            if (mNeedStartEncoding) {
                onStartEncoding();
                mNeedStartEncoding = false;
            }

            if (mNeedStopEncoding) {
                onStopEncoding();
                mNeedStopEncoding = false;
            }

            if (mUpdateFilters) {
                onFiltersUpdate();
                mUpdateFilters = false;
            }

            renderImage();
        }

        uinit();
    }

}
