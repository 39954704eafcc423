/*
 * Defines a base for per-packet audio transforms that share their format through public fields. A
 * caller stores rate, bit depth and channels with setAudioInfo, calls prepare, and passes each
 * packet through processAudioFrame. reset and release end the run.
 */
package com.talvetra.moment.mediautils;

import com.core.glcore.config.PacketData;

/**
 * One step of the PCM audio chain of the media sink (speed change, pitch shift, ...): told the
 * sample format, then handed each audio packet in turn.
 */
public abstract class AudioProcessor {

    /**
     * Filled only by setAudioInfo, so all three stay zero until it is called; subclasses read them
     * while processing.
     */
    public int mSampleRate;
    public int mSampleBits;
    public int mSampleChannels;

    /**
     * Nothing to set up unless a processor needs it.
     */
    public boolean prepare() {
        return true;
    }

    public void setAudioInfo(int samplerate, int sampleBits, int channels) {
        mSampleRate = samplerate;
        mSampleBits = sampleBits;
        mSampleChannels = channels;
    }

    /**
     * Processes size bytes of the packet at the given time; returns the packet to pass on.
     */
    public abstract PacketData processAudioFrame(PacketData frame, int size, long timestamp);

    /**
     * Nothing to reset unless a processor keeps state.
     */
    public boolean reset() {
        return true;
    }

    public abstract void release();
}
