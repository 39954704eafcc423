/*
 * Changes the playback speed of PCM audio frames and re-stamps them with times derived from a
 * running count of output samples. The caller sets the sample format with setAudioInfo, then calls
 * prepare to create the resampler, then feeds frames. The speed comes from the time range covering
 * the frame's timestamp, else from mRatio. All frame processing and list changes share mSync, and
 * mSampleCnt carries the output sample count across calls.
 */
package com.talvetra.moment.mediautils;

import com.core.glcore.config.PacketData;
import com.talvetra.moment.mediautils.cmds.TimeRangeScale;

import java.nio.ByteBuffer;
import java.util.List;

public class AudioScaleProcessor extends AudioProcessor {
    public String TAG = "AudioScaleProcessor";
    public AudioResampleUtils mUtils;
    public float mRatio = 1.f;
    public int mSampleCnt = 0;
    public List<TimeRangeScale> mSpeedControlList;
    /**
     * Bytes per sample across all channels, used to turn output byte counts into sample counts.
     */
    public int mSampleSize = 0;
    /**
     * Scratch output buffer that is reused between frames and only replaced when a larger one is
     * needed.
     */
    public ByteBuffer mTemp;
    public Object mSync = new Object();

    @Override
    public boolean prepare() {
        // The resampler is created once, with the format known at this point, so setAudioInfo must
        // come before prepare for the values to take effect.
        synchronized (mSync) {
            if (mUtils == null) {
                mUtils = new AudioResampleUtils();
                mUtils.initScaleInfo(mSampleRate, mSampleChannels, mSampleBits);
            }
            return true;
        }
    }

    @Override
    public void release() {
    }

    @Override
    public boolean reset() {
        mSampleCnt = 0;
        return true;
    }

    @Override
    public void setAudioInfo(int samplerate, int sampleBits, int channels) {
        mSampleRate = samplerate;
        mSampleBits = sampleBits;
        mSampleChannels = channels;
        // Stereo 16-bit gives 2 * 16 / 8 = 4 bytes, so a 4096-byte frame counts as 1024 samples.
        mSampleSize = channels * sampleBits * 1 / 8;
    }

    public void setScaleRatio(float ratio) {
        mRatio = ratio;
    }

    public void setSpeedControlList(List<TimeRangeScale> list) {
        synchronized (mSync) {
            // Restarting the count makes output timestamps begin again at zero for the new list.
            mSampleCnt = 0;
            mSpeedControlList = list;
        }
    }

    public void updateRangeSpeed(float ratio) {
        synchronized (mSync) {
            // Only a list holding exactly one range is changed; otherwise the call does nothing.
            if (mSpeedControlList != null && mSpeedControlList.size() == 1) {
                mSpeedControlList.get(0).setSpeed(ratio);
            }
        }
    }

    @Override
    public PacketData processAudioFrame(PacketData frame, int usedSpace, long timestamp) {
        synchronized (mSync) {
            float _ratio = mRatio;

            // With no ranges and the default ratio, the frame is returned unchanged and its
            // timestamp is not rewritten.
            if (mSpeedControlList == null && mRatio == 1.f) {
                return frame;
            }
            // Ranges are in milliseconds, the timestamp in microseconds
            for (int i = 0; mSpeedControlList != null && mSpeedControlList.size() > 0 && i < mSpeedControlList.size(); i++) {
                TimeRangeScale range = mSpeedControlList.get(i);
                // Both bounds are inclusive and the first matching range wins; a range with speed
                // 2 gives a ratio of 0.5.
                if (timestamp >= range.getStart() * 1000L && timestamp <= range.getEnd() * 1000L) {
                    _ratio = (float) (1.f / range.getSpeed());
                    break;
                } else {
                    range.getEnd();
                }
            }
            ByteBuffer src = frame.getFrameBuffer();
            if (_ratio == 1.0f) {
                src.position(0);
                int frameSize = frame.getFrameBufferInfo().size;
                // The timestamp is the output position before this frame: at 44100 Hz, 44100
                // counted samples give 1,000,000 µs.
                long timestampUs = (long) (mSampleCnt * 1.f / mSampleRate * 1e6f);
                mSampleCnt += (frameSize / mSampleSize);
                frame.setBuffInfo(frameSize, 0, 0, timestampUs, 0);
                return frame;
            }
            // The scratch buffer holds eight times the input size, which leaves room for output
            // longer than the input.
            if (mTemp == null || usedSpace * 8 > mTemp.capacity()) {
                mTemp = ByteBuffer.allocate(usedSpace * 8);
            }
            int ret = mUtils.scalePcmData(src, usedSpace, _ratio, mTemp);
            ByteBuffer dst;
            // A non-positive result yields null, so callers must handle frames that produce no
            // output.
            if (ret > 0) {
                dst = ByteBuffer.allocate(ret);
                // Copies the ret output bytes into a buffer of exactly that size, then rewinds
                // both buffers so the next frame and the consumer read from the start.
                mTemp.get(dst.array());
                mTemp.position(0);
                dst.position(0);
                long timestampUs = (long) (mSampleCnt * 1.f / mSampleRate * 1e6f);
                frame.setFrameBuffer(dst);
                frame.setBuffInfo(ret, 0, 0, timestampUs, 0);
                mSampleCnt += ret / mSampleSize;
                return frame;
            } else {
                return null;
            }
        }
    }

    /**
     * Works like processAudioFrame but ignores the ranges and mRatio: it uses the given speed and
     * the frame's own size as the input length.
     */
    public PacketData processAudioFrameWithoutTimeRange(PacketData frame, float speed) {
        synchronized (mSync) {
            if (frame == null || frame.getFrameBufferInfo() == null) return null;
            int usedSpace = frame.getFrameBufferInfo().size;
            float _ratio = (float) (1.f / speed);
            ByteBuffer src = frame.getFrameBuffer();
            if (_ratio == 1.0f) {
                src.position(0);
                int frameSize = frame.getFrameBufferInfo().size;
                long timestampUs = (long) (mSampleCnt * 1.f / mSampleRate * 1e6f);
                mSampleCnt += (frameSize / mSampleSize);
                frame.setBuffInfo(frameSize, 0, 0, timestampUs, 0);
                return frame;
            }
            if (mTemp == null || usedSpace * 8 > mTemp.capacity()) {
                mTemp = ByteBuffer.allocate(usedSpace * 8);
            }
            int ret = mUtils.scalePcmData(src, usedSpace, _ratio, mTemp);
            ByteBuffer dst;
            if (ret > 0) {
                dst = ByteBuffer.allocate(ret);
                mTemp.get(dst.array());
                mTemp.position(0);
                dst.position(0);
                long timestampUs = (long) (mSampleCnt * 1.f / mSampleRate * 1e6f);
                frame.setFrameBuffer(dst);
                frame.setBuffInfo(ret, 0, 0, timestampUs, 0);
                mSampleCnt += ret / mSampleSize;
                return frame;
            } else {
                return null;
            }
        }
    }
}
