/*
 * Abstract base for audio decoders that holds the state they share: the source format (preset to
 * 44100 Hz, 16-bit, mono), a target format, a decode range, mode flags, and two queues of PCM
 * buffers. Callers register listeners through synchronized setters, and subclasses implement
 * source setup, playback control and reading. Every field is public, so code can also reach it
 * directly without the instance lock.
 */
package com.talvetra.moment.mediautils;

import com.talvetra.moment.config.MRecorderActions;

import java.nio.ByteBuffer;
import java.util.LinkedList;

public abstract class AudioDecoderBase {

    /**
     * 解码出的音频pcm数据
     */
    public OnPcmDataAvailable mOnPcmListener = null;
    public OnDecodeDataAvailable mOnDataListener = null;
    public OnAudioFormatListener onAudioFormatListener = null;
    public MRecorderActions.OnProcessErrorListener mErrorListener = null;
    /**
     * Source format values stay at these defaults until a subclass overwrites them, and the
     * getters below report only these source values, not the destination ones.
     */
    public int mSrcSampleRate = 44100;
    public int mSrcSampleBits = 16;
    public int mSrcSampleChannels = 1;
    /**
     * Destination rate and channel count start at zero, unlike the destination bit depth, which
     * starts at 16.
     */
    public int mDstSampleRate = 0;
    public int mDstSampleBits = 16;
    public int mDstSampleChannels = 0;
    public long mDuration = 0;
    public boolean needAutoReleaseDecoder = true;
    /**
     * A separate monitor object, distinct from the instance that the synchronized methods lock.
     */
    public Object mCodecSync = new Object();
    public ByteBuffer mCurrentReadPos = null;
    public long mStartPosUs = 0;
    public long mEndPos = 0;

    public boolean mIsCycleMode = false;
    public boolean mIsPaused = false;
    public boolean mDecodeIsFinished = false;
    public boolean mIsUseAudioResampler = false;

    /**
     * 解码出的pcm音频数据
     */
    public LinkedList<ByteBuffer> mAudioDecPcmData = new LinkedList<>();

    /**
     * 解码循环播放的数据
     */
    public LinkedList<ByteBuffer> mAudioCyclePcmData = new LinkedList<>();

    /**
     * Every getter and setter here is synchronized on the same instance monitor, so they are
     * serialized against each other.
     */
    public synchronized int getSampRate() {
        return mSrcSampleRate;
    }

    public synchronized int getChannelCount() {
        return mSrcSampleChannels;
    }

    public synchronized int getSampleBits() {
        return mSrcSampleBits;
    }

    public synchronized long getDuration() {
        return mDuration;
    }

    public synchronized void setNeedAutoReleaseDecoder(boolean needAutoRelease) {
        needAutoReleaseDecoder = needAutoRelease;
    }

    public synchronized void setOnAudioFormatListener(OnAudioFormatListener listener) {
        onAudioFormatListener = listener;
    }

    /**
     * 设置解码回调
     *
     * @param listener 解码回调
     */
    public synchronized void setOnFrameAvailableListener(OnDecodeDataAvailable listener) {
        mOnDataListener = listener;
    }

    /***
     * 设置pcm数据回调
     * @param listener
     */
    public synchronized void setOnPcmAvailableListener(OnPcmDataAvailable listener) {
        mOnPcmListener = listener;
    }

    public synchronized void setProcessErrorListener(MRecorderActions.OnProcessErrorListener listener) {
        mErrorListener = listener;
    }

    public abstract boolean setDataSource(String filePath);

    public abstract void setOutputDataInfo(int sampRate, int channelCount, int byteCount);

    public abstract void setDecoderDuration(long start, long end);

    public abstract void setDecoderCycleMode(boolean cycle);

    public abstract void startDecoding();

    public abstract void seek(long time);

    public abstract void pause();

    public abstract void resume();

    public abstract void release();

    /**
     * Reports its outcome as an int, whereas readSampleData reports only success or failure as a
     * boolean.
     */
    public abstract int readSampleDataByLen(ByteBuffer buffer, int offset, int len);

    public abstract boolean readSampleData(ByteBuffer buffer, int len);

    public interface OnAudioFormatListener {
        void onAudioFormatAvailable(int samplerate, int channel, int bytePerPeriod);
    }

    public interface OnDecodeDataAvailable {
        /**
         * The decode callback carries a size and a timestamp, while the PCM callback passes only
         * the buffer.
         */
        void onFrameAvailable(ByteBuffer frame, int size, long pts);

        void onFinished();
    }

    public interface OnPcmDataAvailable {
        void onFrameAvailable(ByteBuffer frame);

        void onFinished();
    }
}
