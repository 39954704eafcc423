/*
 * Creates an Android SurfaceTexture backed by an external GL texture on a dedicated HandlerThread,
 * using a dummy EGL context that shares the context passed to the constructor.
 * createSurfaceTexture starts the thread and handler on first use, posts a create message and
 * polls on textureCreateObj until the handler sets isTextureCreated. releaseSurfaceTexture posts a
 * destroy message, waits until that flag clears, then quits the thread. The texture, its id, the
 * flags and the buffer size are shared between the caller thread and the handler thread.
 */
package com.talvetra.moment.mediautils;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.core.glcore.gl.EGL14Wrapper;

public class IndependentSurfaceTexture {

    public SurfaceTextureRunable mTextureRunable;

    public boolean isTextureCreated = false;

    /**
     * Cleared before a creation wait and set by releaseSurfaceTexture; when true, the creation
     * wait loop ends even if no texture was made.
     */
    public boolean textureWaitFlag = false;

    public int mSurfaceTextureId;

    /**
     * Lock and monitor for the create/destroy handshake between the caller and the handler thread.
     */
    public Object textureCreateObj = new Object();

    public SurfaceTexture mSurfaceTexture;

    public EGL14Wrapper mSharedContex = null;

    /**
     * All GL work runs on this thread's looper, so the dummy EGL context stays current on one
     * thread.
     */
    public HandlerThread mTextureHandler = null;
    /**
     * Zero means unset; the handler applies the size only when both values are nonzero.
     */
    public int bufferWidth = 0, bufferHeight = 0;

    public IndependentSurfaceTexture(EGL14Wrapper ctx) {
        mSharedContex = ctx;
    }

    public SurfaceTexture createSurfaceTexture() {


        if (mTextureHandler == null) {
            mTextureHandler = new HandlerThread("Texturhandler");
            mTextureHandler.start();
        }

        if (null == mTextureRunable) {
            mTextureRunable = new SurfaceTextureRunable(mTextureHandler.getLooper());
        }

        if (mTextureRunable != null && mTextureHandler != null) {

            textureWaitFlag = false;
            mTextureRunable.sendMessage(mTextureRunable.obtainMessage(SurfaceTextureRunable.MSG_CREATE_TEXTURE));
            //让线程等待SurfaceTexture创建
            synchronized (textureCreateObj) {
                // wait(10) re-checks the flags every 10 ms, so the loop still ends if a notify is
                // missed.
                while (!isTextureCreated && !textureWaitFlag) {
                    try {
                        textureCreateObj.wait(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Null if the wait ended through textureWaitFlag before the handler created the texture.
        return mSurfaceTexture;
    }

    public int getmSurfaceTextureId() {
        return mSurfaceTextureId;
    }

    public void releaseSurfaceTexture() {
        if (mTextureHandler == null || mTextureRunable == null) {
            return;
        }
        // Set first so a caller still waiting in createSurfaceTexture stops waiting.
        textureWaitFlag = true;
        mTextureRunable.sendMessage(mTextureRunable.obtainMessage(SurfaceTextureRunable.MSG_DESTROY_TEXTURE));
        synchronized (textureCreateObj) {
            while (isTextureCreated) {
                try {
                    textureCreateObj.wait(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // The looper is quit only after the destroy message has cleared isTextureCreated, so that
        // message has already run.
        mTextureHandler.quit();
        mTextureRunable = null;
        mTextureHandler = null;
    }


    public void setDefaultBufferSize(int width, int height) {
        bufferWidth = width;
        bufferHeight = height;
        // Otherwise the stored size is applied when the handler creates the texture.
        if (null != mSurfaceTexture)
            mSurfaceTexture.setDefaultBufferSize(bufferWidth, bufferHeight);
    }

    private class SurfaceTextureRunable extends Handler {
        public SurfaceTextureRunable(Looper looper) {
            super(looper);
        }
        public static final int MSG_CREATE_TEXTURE = 1;
        public static final int MSG_DESTROY_TEXTURE = 2;

        /**
         * Created on the first create message and reused until a destroy message releases it.
         */
        public EGL14Wrapper dumyCtx;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CREATE_TEXTURE:
                    synchronized (textureCreateObj) {
                        if (dumyCtx == null && mSharedContex != null) {
                            dumyCtx = new EGL14Wrapper();
                            dumyCtx.createDummyScreenEgl(mSharedContex.mEGLContext);
                        }
                        // The texture must be generated while the shared context is current.
                        dumyCtx.makeCurrent();
                        mSurfaceTextureId = EGL14Wrapper.createOneExternalTexture();

                        mSurfaceTexture = new SurfaceTexture(mSurfaceTextureId);
                        if (bufferWidth != 0 && bufferHeight != 0)
                            mSurfaceTexture.setDefaultBufferSize(bufferWidth, bufferHeight);
                        isTextureCreated = true;
                        textureCreateObj.notifyAll();
                    }
                    break;
                case MSG_DESTROY_TEXTURE:
                    synchronized (textureCreateObj) {
                        // The SurfaceTexture is released before its GL texture is deleted; the EGL
                        // context is torn down only after waiters have been notified.
                        if (null != mSurfaceTexture) {
                            mSurfaceTexture.release();
                            mSurfaceTexture = null;
                        }
                        if(dumyCtx != null) {
                            dumyCtx.makeCurrent();
                            EGL14Wrapper.releaseTexture(mSurfaceTextureId);
                        }

                        isTextureCreated = false;
                        textureCreateObj.notifyAll();

                        if (dumyCtx != null) {
                            dumyCtx.releaseEgl();
                            dumyCtx = null;
                        }
                    }
                    break;
            }
        }
    }
}
