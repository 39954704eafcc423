/*
 * Abstract base for a decoding media source: subclasses implement prepare, start, stop, pause,
 * resume and seek, while this class holds the format fields, the play range, the callbacks and the
 * output texture. createRenderSurface posts a create message to a dedicated HandlerThread. That
 * thread's handler builds a dummy EGL context sharing mSharedContex, creates an external texture
 * with its SurfaceTexture and Surface, then sets isTextureCreated under textureCreateObj. The
 * calling thread polls that lock in 10 ms waits until the flag is set. release posts the matching
 * destroy message and waits for the flag to clear before quitting the thread. Each frame arriving
 * on the SurfaceTexture is forwarded to the video callback's onFrameAvailabel.
 */
package com.talvetra.moment.mediautils;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.core.glcore.gl.EGL14Wrapper;
import com.talvetra.moment.config.MRecorderActions;

import java.nio.ByteBuffer;
import java.util.List;

public abstract class MediaSource {
    /**
     * Values for mImageOutWay, chosen with setImageOutputWay; surface-texture output is the
     * default.
     */
    public final static int MEDIA_OUT_BY_RAW = 0x01;
    public final static int MEDIA_OUT_BY_SURFACE_TEXTURE = 0x10;

    /**
     * Bit flags for mMediaType, so MEDIA_VA is 0x11 and selects both audio and video.
     */
    public final static int MEDIA_AUDIO = 0x01;
    public final static int MEDIA_VIDEO = 0x10;
    public final static int MEDIA_VA = MEDIA_AUDIO | MEDIA_VIDEO;

    public int mVideoWidth = 0;
    public int mVideoHeight = 0;
    public int mAudioSampleRate = 44100;
    public int mAudioSampleBits = 16;
    public int mAudioSampleChannels = 1;       //1 = mono  2 = ste
    /**
     * Output audio settings stay 0 until setAudioOutputInfo gives positive values; getAudioInfo
     * copies only the positive ones into the format.
     */
    public int mOutAudioSampleRate = 0;
    public int mOutAudioSampleBits = 16;
    public int mOutAudioSampleChannels = 0;       //1 = mono  2 = ste
    public int mVideoWidthStride = 0;
    public int mColorFormat = 0;
    public int mRotation = 0;
    public int mExtRotation = 0;
    public long mDuration = 0;
    public int mImageOutWay = MEDIA_OUT_BY_SURFACE_TEXTURE;

    /**
     * -1 means no start was chosen; selectSourceRange sets it and release resets it.
     */
    public long mStartPtsUs = -1;
    public long mSeekStartPts = 0;
    /**
     * -1 means the range runs to the end of the source.
     */
    public long mEndPtsUs = -1;

    public int mMediaType = MEDIA_VA;
    public boolean mAutoExit = true;

    /**
     * Stays -1 until a texture is created or supplied; release sets it to 0 only for a texture
     * this class owns.
     */
    public int mSurfaceTextureId = -1;
    public SurfaceTexture mSurfaceTexture;
    /**
     * Set by setOutputSurfaceTexture; when true, release and the destroy handler leave the
     * Surface, SurfaceTexture and texture id to their owner.
     */
    public boolean isExternalSurface = false;
    /**
     * Context shared with the dummy EGL context on the texture thread; if it is null no texture is
     * made, yet isTextureCreated is still set.
     */
    public EGL14Wrapper mSharedContex;

    public AudioSourceDataCallback mAudioDataCallback = null;
    public VideoSourceDataCallback mVideoDataCallback = null;
    public MRecorderActions.OnProcessErrorListener mProcessErrorListener = null;
    public MRecorderActions.onDotErrorListener mOnDotErrorListener = null;

    public Surface mRenderSurface;
    public MediaFormat mAudioFormat = null;
    public MediaFormat mVideoFormat = null;
    public List<MediaFormat> mMediaFormatList;
    public HandlerThread mTextureHandler = null;
    public CreateTextureRunable mTextureRunable = null;

    /**
     * Read and written under textureCreateObj, which both waiting loops poll and the texture
     * handler notifies.
     */
    public boolean isTextureCreated = false;
    public Object textureCreateObj = new Object();

    /**
     * release clears this so a createRenderSurface still waiting for the texture stops waiting.
     */
    public boolean textureWaitFlag = true;

    public boolean mNeedReverse = false;

    /**
     * selectSourceRange resets this to -1.
     */
    public long mSeekTime = -1;

    public abstract boolean prepare(String url, int sourceType);

    public abstract boolean start();

    public abstract void stop();

    public abstract void pause();

    public abstract void resume();

    public abstract void resume(boolean boost);

    /**
     * @param timeusUs 微秒
     */
    public abstract void seek(long timeusUs);

    /**
     * By default the start time is ignored and this behaves exactly like start().
     */
    public boolean startWidthTime(long timeusUs) {
        return start();
    }

    /**
     * textureWaitFlag is cleared first so that a createRenderSurface running on another thread
     * leaves its wait loop.
     */
    public void release() {
        textureWaitFlag = false;

        mVideoWidth = 0;
        mVideoHeight = 0;
        mAudioSampleRate = 0;
        mAudioSampleBits = 0;
        mAudioSampleChannels = 0;
        mStartPtsUs = -1;
        mEndPtsUs = -1;
        mMediaType = MEDIA_VA;
        mAutoExit = false;
        mAudioDataCallback = null;
        mVideoDataCallback = null;
        // Only a surface this class created is released; an external one belongs to whoever passed
        // it in.
        if (mRenderSurface != null && isExternalSurface == false) {
            mRenderSurface.release();
            mRenderSurface = null;
        }
        if (mSurfaceTexture != null && isExternalSurface == false) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        // The destroy message runs on the texture thread, where the dummy EGL context is current.
        // The owned surface and texture were already released above, so the handler mostly tears
        // down that context. The loop waits until isTextureCreated is cleared.
        if (mTextureHandler != null && mTextureRunable != null) {
            mTextureRunable.sendMessage(mTextureRunable.obtainMessage(CreateTextureRunable.MSG_DESTROY_TEXTURE));
            synchronized (textureCreateObj) {
                while (isTextureCreated) {
                    try {
                        textureCreateObj.wait(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Quitting only after the wait keeps the looper alive until the destroy message has
            // run.
            mTextureHandler.quit();
            mTextureHandler = null;
            mTextureRunable = null;
        }
        mProcessErrorListener = null;
        // An external texture id is kept because its owner still uses it.
        if (isExternalSurface == false) {
            mSurfaceTextureId = 0;
        }
    }

    public void releaseOneFrameForRender(Boolean isDrop) {
    }

    public void selectMediaType(int mediaType) {
        mMediaType = mediaType;
    }

    public int getWidth() {
        return mVideoWidth;
    }

    public int getHeight() {
        return mVideoHeight;
    }

    public int getAudioSampleRate() {
        return mOutAudioSampleRate;
    }

    public int getAudioSampleBits() {
        return mOutAudioSampleBits;
    }

    public int getAudioSampleChannels() {
        return mOutAudioSampleChannels;
    }

    /**
     * A nonzero mRotation wins; for example, mRotation 0 and mExtRotation 90 gives 90.
     */
    public int getRotation() {
        if (mRotation == 0)
            return mExtRotation;
        else
            return mRotation;
    }

    public long getDuration() {
        return mDuration;
    }


    public void setImageOutputWay(int outputWay) {
        mImageOutWay = outputWay;
    }

    /**
     * Starts the texture thread and its handler on first use and reuses them on later calls.
     */
    public boolean createRenderSurface() {
        if (mTextureHandler == null) {
            mTextureHandler = new HandlerThread("Texturhandler");
            mTextureHandler.start();
        }
        if (mTextureRunable == null) {
            mTextureRunable = new CreateTextureRunable(mTextureHandler.getLooper());
        }
        if (mTextureRunable != null && mTextureHandler != null) {
            // Set again here because an earlier release may have cleared it, which would end the
            // wait below at once.
            textureWaitFlag = true;
            mTextureRunable.sendMessage(mTextureRunable.obtainMessage(CreateTextureRunable.MSG_CREATE_TEXTURE));
            synchronized (textureCreateObj) {
                // Waits in 10 ms slices until the handler sets isTextureCreated or release clears
                // textureWaitFlag. The method then returns true whether or not a texture was made.
                while (isTextureCreated == false && textureWaitFlag) {
                    try {
                        textureCreateObj.wait(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            mSurfaceTextureId = EGL14Wrapper.createOneExternalTexture();
            mSurfaceTexture = new SurfaceTexture(mSurfaceTextureId);
            mRenderSurface = new Surface(mSurfaceTexture);
            mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    if (mVideoDataCallback != null)
                        mVideoDataCallback.onFrameAvailabel(surfaceTexture);
                }
            });
        }
        return true;
    }

    /**
     * Handler bound to the texture thread's looper; it alone owns dumyCtx and runs every EGL call
     * made here.
     */
    private class CreateTextureRunable extends Handler {
        public static final int MSG_CREATE_TEXTURE = 1;
        public static final int MSG_DESTROY_TEXTURE = 2;

        public EGL14Wrapper dumyCtx;

        public CreateTextureRunable(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CREATE_TEXTURE:
                    synchronized (textureCreateObj) {
                        // The dummy context is created once and reused by later create messages
                        // until a destroy message releases it.
                        if (dumyCtx == null) {
                            if (mSharedContex != null) {
                                dumyCtx = new EGL14Wrapper();
                                dumyCtx.createDummyScreenEgl(mSharedContex.mEGLContext);
                            }
                        }
                        // A surface that already exists is kept, so repeated create messages do
                        // not replace it.
                        if (mRenderSurface == null && dumyCtx != null) {
                            dumyCtx.makeCurrent();

                            mSurfaceTextureId = EGL14Wrapper.createOneExternalTexture();
                            mSurfaceTexture = new SurfaceTexture(mSurfaceTextureId);
                            mRenderSurface = new Surface(mSurfaceTexture);
                            mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                                @Override
                                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                                    if (mVideoDataCallback != null)
                                        mVideoDataCallback.onFrameAvailabel(surfaceTexture);
                                }
                            });
                        }
                        // Set even when nothing was created, so the waiting caller always wakes.
                        isTextureCreated = true;
                        textureCreateObj.notifyAll();
                    }
                    break;
                case MSG_DESTROY_TEXTURE:
                    synchronized (textureCreateObj) {
                        if (mRenderSurface != null && isExternalSurface == false) {
                            mRenderSurface.release();
                            mRenderSurface = null;
                        }
                        if (mSurfaceTexture != null && isExternalSurface == false) {
                            mSurfaceTexture.release();
                            mSurfaceTexture = null;
                        }
                        // Cleared and notified before the EGL context is released. Looper.quit
                        // lets the message already running finish, so releaseEgl still completes
                        // after release stops waiting.
                        isTextureCreated = false;
                        textureCreateObj.notifyAll();
                        if (dumyCtx != null) {
                            dumyCtx.releaseEgl();
                            dumyCtx = null;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * For example, (1000, 5000) sets start 1000 and end 5000. (1000, 500) sets start 1000 and
     * leaves the end unchanged. (-1, 5000) changes neither. An end of -1 always resets the end to
     * -1. Each call clears mSeekTime.
     */
    public void selectSourceRange(long startPtsUx, long endPtsUs, boolean needReverse) {
        if (startPtsUx >= 0) {
            mStartPtsUs = startPtsUx;
        }
        if ((startPtsUx >= 0) && (startPtsUx < endPtsUs)) {
            mEndPtsUs = endPtsUs;
        }
        if (endPtsUs == -1) {
            mEndPtsUs = -1;
        }
        mNeedReverse = needReverse;
        mSeekTime = -1;
    }

    public int getOutputSurfaceTextureId() {
        return mSurfaceTextureId;
    }

    public MediaFormat getVideoInfo() {
        return mVideoFormat;
    }

    /**
     * The output channel count and sample rate are written into the stored format itself. For
     * example, an output rate of 48000 replaces the source rate in mAudioFormat.
     */
    public MediaFormat getAudioInfo() {
        if (mAudioFormat != null) {
            if (mOutAudioSampleChannels > 0) {
                mAudioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, mOutAudioSampleChannels);
            }
            if (mOutAudioSampleRate > 0) {
                mAudioFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, mOutAudioSampleRate);
            }
        }
        return mAudioFormat;
    }

    /**
     * A value of 0 or less leaves the previous setting unchanged.
     */
    public void setAudioOutputInfo(int sampleRate, int sampleBits, int channels) {
        if (sampleRate > 0) {
            mOutAudioSampleRate = sampleRate;
        }
        if (sampleBits > 0) {
            mOutAudioSampleBits = sampleBits;
        }
        if (channels > 0) {
            mOutAudioSampleChannels = channels;
        }
    }

    public List<MediaFormat> getSourceMediaFormatList() {
        return mMediaFormatList;
    }

    public void setAudioDataCallback(AudioSourceDataCallback callback) {
        mAudioDataCallback = callback;
    }

    public void setVideoDataCallback(VideoSourceDataCallback callback) {
        mVideoDataCallback = callback;
    }

    /**
     * surfaceTexture must be non-null because its listener is replaced at once. Marking the
     * surface as external stops release from releasing it.
     */
    public void setOutputSurfaceTexture(SurfaceTexture surfaceTexture, int textureId, Surface surface) {
        this.mSurfaceTexture = surfaceTexture;
        this.mSurfaceTextureId = textureId;
        this.mRenderSurface = surface;
        this.mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                if (mVideoDataCallback != null) {
                    mVideoDataCallback.onFrameAvailabel(surfaceTexture);
                }
            }
        });
        isExternalSurface = true;
    }

    public void setmSharedContex(EGL14Wrapper sharedContex) {
        mSharedContex = sharedContex;
    }

    /**
     * 退出播放之后是否自动释放播放器等资源
     */
    public void setExitAuto(boolean autoExit) {
        this.mAutoExit = autoExit;
    }

    public void setProcessErrorListener(MRecorderActions.OnProcessErrorListener processErrorListener) {
        mProcessErrorListener = processErrorListener;
    }

    public void setDotErrorListener(MRecorderActions.onDotErrorListener dotErrorListener) {
        mOnDotErrorListener = dotErrorListener;
    }

    public int getSourceType() {
        return mMediaType;
    }

    /**
     * Receives decoded audio as a buffer, a length and a pts in microseconds, plus range-end,
     * source-end and format-change events.
     */
    public static interface AudioSourceDataCallback {
        void onDataCallback(ByteBuffer buffer, int length, long ptsUs);

        void onRangeComplete();

        void onSourceFinished();

        void onOutputFomatChanged(MediaFormat format);
    }

    /**
     * Receives video as buffer info, raw frame buffers or SurfaceTexture frame notices, plus
     * range-end, source-end and format-change events.
     */
    public static interface VideoSourceDataCallback {
        void onDataCallback(MediaCodec.BufferInfo info);

        void onRangeComplete();

        void onSourceFinished();

        void onOutputFomatChanged(MediaFormat format);

        void onVideoDataFrameAvailable(ByteBuffer buffer);

        void onFrameAvailabel(SurfaceTexture surfaceTexture);
    }
}
