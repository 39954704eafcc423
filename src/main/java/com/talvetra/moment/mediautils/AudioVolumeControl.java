/*
 * Scales the volume of 16-bit little-endian PCM audio frames by a gain factor, as an
 * AudioProcessor stage. processAudioFrame copies the packet's bytes into a reused heap buffer,
 * normalize_mix rewrites each sample in place through a reused byte array, and the packet is then
 * pointed at that buffer. The gain and both buffers are instance state that release resets.
 */
package com.talvetra.moment.mediautils;

import com.core.glcore.config.PacketData;

import java.nio.ByteBuffer;

public class AudioVolumeControl extends AudioProcessor {

    public float mAudioRatio = 1.0f;

    public void setAudioRatio(float audioRatio) {
        mAudioRatio = audioRatio;
    }

    public ByteBuffer mTmpBuffer;
    public byte [] mAudioFrame;

    /**
     * Returns null without touching av when av is null or length is zero; otherwise it reads
     * length bytes from av's position and writes the scaled bytes back from index zero.
     */
    private ByteBuffer normalize_mix(ByteBuffer av, int length, float ratio) {
        if (av == null || length == 0) {
            return null;
        }

        if (mAudioFrame == null || mAudioFrame.length < length) {
            mAudioFrame = new byte [length];
        }
        av.get(mAudioFrame, 0, length);
        // scale each 16-bit little-endian PCM sample by the ratio
        for (int i = 0; i < length / 2; i++) {
            // The low byte comes first, so bytes 0x10 then 0xFF give 0xFF10, which is -240 as a
            // short.
            short sample = (short) (((mAudioFrame[i * 2 + 1] << 8) & 0xFF00) | (mAudioFrame[i * 2] & 0xFF));
            // The scaled value is clamped to the 16-bit range: with ratio 2.0, 20000 becomes 40000,
            // which clamps to 32767.
            int scaled = (int) (sample * ratio);
            sample = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, scaled));
            mAudioFrame[i * 2 + 1] = (byte) ((sample >> 8) & 0xFF);
            mAudioFrame[i * 2] = (byte) (sample & 0xFF);
        }

        av.clear();
        av.put(mAudioFrame);
        av.rewind();
        return av;
    }

    @Override
    public PacketData processAudioFrame(PacketData audioFrame, int audioFrameSize, long timestamp) {
        if (mTmpBuffer == null || audioFrameSize > mTmpBuffer.capacity()) {
            mTmpBuffer = ByteBuffer.allocate(audioFrameSize);
        }
        ByteBuffer packetDataBuf = audioFrame.getFrameBuffer();
        packetDataBuf.position(0);
        packetDataBuf.get(mTmpBuffer.array(), 0, audioFrameSize);
        mTmpBuffer.position(0);
        // The length is the bytes remaining from position zero, which can exceed audioFrameSize
        // when an earlier frame was larger.
        normalize_mix(mTmpBuffer, mTmpBuffer.remaining(), mAudioRatio);
        mTmpBuffer.position(0);
        // The packet now shares mTmpBuffer, so the next call overwrites what it holds.
        audioFrame.setFrameBuffer(mTmpBuffer);
        return audioFrame;
    }

    @Override
    public void release() {
        mTmpBuffer = null;
        mAudioFrame = null;
        // The buffers are reallocated on the next frame, and a gain of 1.0 leaves samples
        // unchanged.
        mAudioRatio = 1.0f;
    }

    public void AudioVolumeControl() {}
}
