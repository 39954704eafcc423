/*
 * Draws decoded video frames from a SurfaceTexture through an ExternTextureInputRender into up to
 * three EGL contexts. A hidden dummy context is shared with sharedContex, and the screen and codec
 * contexts are both created from it. onStarted builds the dummy context, onStartPreview and
 * onStartEncoding add the other contexts for surfaces set beforehand, and onStoped tears them all
 * down. For each frame, onRendingTextureImage updates the texture, and renderImage paces it
 * against the wall clock and the audio position. renderImage also repeats frames for the speed
 * processor, drops frames when video lags, and sends the result to the screen, a raw-data callback
 * or the encoder.
 */
package com.talvetra.moment.mediautils;

import android.graphics.SurfaceTexture;
import android.os.SystemClock;

import com.core.glcore.config.Size;
import com.core.glcore.gl.EGL14Wrapper;
import com.talvetra.moment.render.ExternTextureInputRender;
import com.talvetra.moment.render.TextureInputAndRawDataoutputRender;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLContext;

public class MediaRenderSink extends MediaSink {
    /**
     * Guards the surface and render fields against EGL context creation on another thread.
     */
    public Object mSyncObj = new Object();
    /**
     * 渲染的屏幕用于显示
     */
    public Object mScreenSurface;
    /**
     * 渲染的屏幕用于编码
     */
    public Object mCodecSurface;

    public EGLContext mctx = null;

    /**
     * -1 means no anchor yet. Frame pts are in microseconds and are divided by 1000 to compare
     * with SystemClock milliseconds.
     */
    public long mStartRenderPts = -1;
    public long mStartSystemPts = 0;

    public long mRealCurFramePts = 0L;
    public boolean isSeeking = false;
    public int inputFrames = 0;
    public SpeedControlProcesser mSpeedProcessor;
    public ExternTextureInputRender mRender;

    /**
     * Drop rate chosen from the audio lag. totalLostFrameNumbers accumulates it in
     * checkNeedLostFrame.
     */
    public float lostFrameSteps = 0f;
    public float totalLostFrameNumbers;
    public EGL14Wrapper mScreenCtx;
    public EGL14Wrapper mCodecCtx;
    public EGL14Wrapper mDumyCtx;
    /**
     * Set to end the pacing wait loop in renderImage early.
     */
    public boolean mExitWait = false;

    public long mLastFramePts = -1;
    public int frameout = 0;
    public boolean renderPause = false;
    public OnPlayingPositionListener playingPositionListener;

    public interface OnPlayingPositionListener {
        void onPlayingPosition(long playingPts);
    }

    public OnRenderingToCodecListener renderingToCodecListener;

    public interface OnRenderingToCodecListener {
        void onRenderingToCodec();
    }

    public MediaRenderSink() {

    }

    /**
     * Clearing both anchors makes the next frame re-anchor the clock, so time spent paused is not
     * counted as lag.
     */
    public void resume() {
        mStartRenderPts = -1;
        mStartSystemPts = 0;
    }

    /**
     * Only breaks any current pacing wait; frames keep being rendered.
     */
    public void pause() {
        mExitWait = true;
    }

    @Override
    public void reset() {
        mStartRenderPts = -1;
        mStartSystemPts = 0;
        mRenderStatus = 0;
        mExitWait = true;
        mCurVideoPlayingPts = 0;
        mCurAudioPlayingPts = 0;
        mLastFramePts = -1;
        lostFrameSteps = 0.f;
        mRealCurFramePts = 0L;
        super.reset();
    }

    @Override
    public void onStarted() {
        try {
            // The dummy context is created only once and must exist before the screen or codec
            // contexts, which share it.
            if (sharedContex != null && mDumyCtx == null) {
                mDumyCtx = new EGL14Wrapper();
                mDumyCtx.createDummyScreenEgl(sharedContex.mEGLContext);
            }
            if (mRender != null) {
                mRender.prepare(null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mErrorListener != null) {
                mErrorListener.onErrorCallback(-RenderErrorCode, 0, null);
            }
        }

    }

    @Override
    public void onStartPreview() {
        synchronized (mSyncObj) {
            if (mScreenSurface != null && mScreenCtx == null && mDumyCtx != null) {
                mScreenCtx = new EGL14Wrapper();
                try {
                    mScreenCtx.createScreenEgl(mDumyCtx.mEGLContext, mScreenSurface);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mErrorListener != null) {
                        mErrorListener.onErrorCallback(-RenderErrorCode, 0, null);
                    }
                }
            }
        }

    }

    @Override
    public void onStopPreview() {
        try {
            if (mScreenCtx != null) {
                mScreenCtx.releaseEgl();
                mScreenCtx = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (mErrorListener != null) {
                mErrorListener.onErrorCallback(-RenderErrorCode, 0, null);
            }
        }
    }

    @Override
    public void onStartEncoding() {
        synchronized (mSyncObj) {
            if (mCodecSurface != null && mDumyCtx != null && mCodecCtx == null) {
                mCodecCtx = new EGL14Wrapper();
                try {
                    mCodecCtx.createMediaCodecEgl(mDumyCtx.mEGLContext, mCodecSurface);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mErrorListener != null) {
                        mErrorListener.onErrorCallback(-RenderErrorCode, 0, null);
                    }
                }
            }
        }
    }

    @Override
    public void onStopEncoding() {
        try {
            if (mCodecCtx != null) {
                mCodecCtx.releaseEgl();
                mCodecCtx = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mErrorListener != null) {
                mErrorListener.onErrorCallback(-RenderErrorCode, 0, null);
            }
        }
    }

    @Override
    public void onUpdateFilters() {
        if (mRender != null)
            mRender.selectFilter(mFilters);
    }

    @Override
    public void onImageSizeChanged(Size inputSise, Size outSize) {
        mRender.updateRenderSize(inputSise, false, 0);
    }

    @Override
    public void updateVideoInfo(int width, int height, int rotation) {
        mRender.updateRenderSize(new Size(width, height), false, mExtRotation);
    }


    @Override
    public void onStoped() {
        try {
            if (mRender != null) {
                mRender.release();
            }
            if (mCodecCtx != null) {
                mCodecCtx.releaseEgl();
                mCodecCtx = null;
            }

            if (mScreenCtx != null) {
                mScreenCtx.releaseEgl();
                mScreenCtx = null;
            }
            if (mDumyCtx != null) {
                mDumyCtx.releaseEgl();
                mDumyCtx = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mErrorListener != null) {
                mErrorListener.onErrorCallback(-RenderErrorCode, 0, null);
            }
        }
    }

    @Override
    public void onRequestRender() {
    }

    @Override
    public void onRendingRawImage() {
        renderImage();
    }


    @Override
    public void onRendingTextureImage(SurfaceTexture textureImg) {
        try {
            if (renderPause)
                return;
            // updateTexImage needs a current GL context, so the dummy context is made current
            // first.
            if (mDumyCtx != null) {
                mDumyCtx.makeCurrent();
                textureImg.updateTexImage();
                mRender.drawDatatoFrameBuffer(textureImg, mInputTextureId);
            }

            // With mRenderStatus 0 the texture is still consumed and passed on, but nothing is
            // drawn or counted.
            if (mRenderStatus == 0) {
                super.onRendingTextureImage(textureImg);
                return;
            }
            frameout++;

            renderImage();
            super.onRendingTextureImage(textureImg);
        } catch (Exception e) {
            e.printStackTrace();
            if (mErrorListener != null) {
                mErrorListener.onErrorCallback(-RenderErrorCode, 0, null);
            }
        }
    }

    public void setSeeking(boolean seek) {
        isSeeking = seek;
    }

    /**
     * Only the first processor set is kept.
     */
    public void setVideoSpeedControlProcessor(SpeedControlProcesser processer) {
        if (mSpeedProcessor == null)
            mSpeedProcessor = processer;
    }

    /**
     * Stored in microseconds and passed to the render in milliseconds unless seeking.
     */
    public void handleVideoFrameRealTime(long mRealFramePts) {
        mRealCurFramePts = mRealFramePts;
    }

    private void renderImage() {

        // The same pts arriving twice is drawn only once.
        if (mLastFramePts == mCurFramePts) {
            return;
        } else {
            mLastFramePts = mCurFramePts;
        }

        // Frame pts used for this render pass; may be adjusted by the speed processor
        long framePts = mCurFramePts;
        // Extra passes of the loop below. The speed processor may ask for repeats, and a negative
        // count drops the frame.
        int repeat = 0;
        if (mSpeedProcessor != null) {
            mSpeedProcessor.processVideoFrame(null, 0, framePts);
            repeat = mSpeedProcessor.getRepeateCnt();
            if(mCurFramePts ==0)
                repeat =1;
            long adjustTs = mSpeedProcessor.getAdjustPts();
            framePts = adjustTs;
            if (repeat < 0) {
                return;
            }
        }
        if (mStartRenderPts < 0) {
            mStartRenderPts = framePts;
        }
        if (mStartSystemPts <= 0) {
            mStartSystemPts = SystemClock.uptimeMillis();
        }

        try {

            mExitWait = false;
            do {
                if (repeat > 0) {
                    --repeat;
                }
                // Repeated passes step back from framePts by the maximum frame duration. For
                // example, with repeat 2 the first pass uses framePts minus one duration and the
                // second uses framePts.
                if (mCurFramePts == 0)
                    mCurVideoPlayingPts = 0;
                else
                    mCurVideoPlayingPts = framePts - (SpeedControlProcesser.mMaxFrameDuration * repeat);

                if (playingPositionListener != null)
                    playingPositionListener.onPlayingPosition(mCurVideoPlayingPts / 1000);

                if (!isSeeking) {
                    setPlayPts(mRealCurFramePts / 1000);
                }
                // Waits up to 80 ms, in 5 ms sleeps, until the wall clock reaches the frame time
                // and the video is no more than 50 ms ahead of the audio.
                if (mScreenCtx != null) {
                    long rendkstamp = SystemClock.uptimeMillis();
                    do {
                        long curSysPts = (SystemClock.uptimeMillis() - mStartSystemPts);
                        long curframePts = ((mCurVideoPlayingPts - mStartRenderPts)) / 1000;

                        // Video more than one second ahead of the clock resets both anchors, so
                        // the next frame re-anchors.
                        if ((curframePts - curSysPts) > 1000) {
                            mStartRenderPts = -1;
                            mStartSystemPts = -1;
                        }
                        if (SystemClock.uptimeMillis() - rendkstamp >= 80) {
                            break;
                        }
                        // delPts is in microseconds. A lag over 400 ms drops three of every four
                        // frames, 300 to 400 ms one of two, and 200 to 300 ms one of three. A lag
                        // of 50 to 200 ms keeps the previous rate but skips the wait.
                        long delPts = mCurVideoPlayingPts - mCurAudioPlayingPts;
                        if (delPts < -400000) {
                            lostFrameSteps = 3.f;
                        } else if (delPts < -300000) {
                            lostFrameSteps = 1.f;
                        } else if (delPts < -200000) {
                            lostFrameSteps = 0.5f;
                            break;
                        } else if (delPts < -50000) {
                        } else {
                            lostFrameSteps = 0.f;
                        }

                        if (delPts < -50000) {
                            break;
                        }

                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if ((curSysPts >= curframePts) && (mCurVideoPlayingPts - mCurAudioPlayingPts) <= 50000) {
                            break;
                        }

                        if (mExitWait) {
                            break;
                        }
                    } while (true);

                    if (!checkNeedLostFrame()) {
                        mScreenCtx.makeCurrent();
                        mRender.drawFrame(0);
                        mScreenCtx.swapBuffer();
                    }
                } else {
                    // Without a screen, the frame is still drawn in the dummy context so the raw
                    // or codec outputs below have content.
                    if (mDumyCtx == null)
                        return;
                    mDumyCtx.makeCurrent();
                    mRender.drawFrame(0);
                }
                // A sink callback takes priority over the encoder. Raw bytes are produced only by
                // a TextureInputAndRawDataoutputRender, and a null buffer ends this whole render
                // call.
                if (mVideoSinkCallback != null) {
                    if (mRender instanceof TextureInputAndRawDataoutputRender) {
                        ByteBuffer img = mRender.getFrameBuffer();
                        if (img == null)
                            return;
                        inputFrames++;
                        mVideoSinkCallback.onVideoSinkCallback(img, img.limit(), mCurVideoPlayingPts);
                    }
                } else if (mCodecCtx != null) {
                    if (renderingToCodecListener != null) {
                        renderingToCodecListener.onRenderingToCodec();
                    }
                    mCodecCtx.makeCurrent();
                    mRender.drawCodecFrame();
                    mCodecCtx.swapBuffer();
                }
            } while (repeat > 0);
        } catch (Exception e) {
            e.printStackTrace();
            if (mErrorListener != null) {
                mErrorListener.onErrorCallback(-RenderErrorCode, 0, null);
            }
        }
    }

    public void setPlayPts(long ts) {
        if (mRender != null) {
            mRender.setTimeStamp(ts);
        }
    }

    /**
     * Adds lostFrameSteps while the total is below 1; otherwise it takes one off and reports a
     * drop. With a step of 0.5 the total goes 0, 0.5, 1, then drop to 0, so every third frame is
     * skipped. With a step of 3 it goes 3, 2, 1, 0, giving three drops per shown frame.
     */
    public boolean checkNeedLostFrame() {
        if(totalLostFrameNumbers <1.0) {
            totalLostFrameNumbers += lostFrameSteps;
            return false;
        }else{
            totalLostFrameNumbers -= 1.0f;
            if(totalLostFrameNumbers<1.0)
                totalLostFrameNumbers = 0;
            return true;
        }
    }

    public void addRenderHandler(ExternTextureInputRender render) {
        synchronized (mSyncObj) {
            this.mRender = render;
        }
    }

    public void setScreenSurface(Object surface) {
        synchronized (mSyncObj) {
            mScreenSurface = surface;
        }
    }

    public void setCodecSurface(Object surface) {
        synchronized (mSyncObj) {
            mCodecSurface = surface;
        }
    }

    @Override
    public void release() {
        // Breaks any pacing wait before the base sink releases.
        mExitWait = true;
        super.release();
    }

    public void pauseRender() {
        renderPause = true;
    }

    public void setPlayingPositionListener(OnPlayingPositionListener listener) {
        playingPositionListener = listener;
    }

    public void setRenderingToCodecListener(OnRenderingToCodecListener listener) {
        renderingToCodecListener = listener;
    }
}
