/*
 * Couples a byte buffer with a MediaCodec.BufferInfo so that one object can carry a packet and its
 * timing through the pipeline. The info object is created once and refilled by setBuffInfo, so a
 * caller that keeps the returned BufferInfo sees later updates.
 */
package com.core.glcore.config;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * One packet of media data (an audio chunk or a frame) with its codec buffer info: size, offset,
 * presentation time and flags.
 */
public class PacketData {

    private ByteBuffer frameBuffer;
    private final MediaCodec.BufferInfo frameBufferInfo = new MediaCodec.BufferInfo();
    private int frameType;

    public PacketData(int size) {
        // Allocates a heap buffer of the given capacity; the other constructor and the setter keep
        // the caller's buffer itself.
        frameBuffer = ByteBuffer.allocate(size);
    }

    public PacketData(ByteBuffer buffer) {
        frameBuffer = buffer;
    }

    public ByteBuffer getFrameBuffer() {
        return frameBuffer;
    }

    public void setFrameBuffer(ByteBuffer buffer) {
        frameBuffer = buffer;
    }

    public MediaCodec.BufferInfo getFrameBufferInfo() {
        return frameBufferInfo;
    }

    /**
     * Sets the buffer info: data size, offset in the buffer, frame type, presentation time in
     * microseconds and codec flags.
     */
    public void setBuffInfo(int size, int offset, int frameType, long presentationTimeUs, int flags) {
        this.frameType = frameType;
        // BufferInfo.set takes offset before size, which is the reverse of this method's own
        // parameter order, so the two arguments are swapped here on purpose.
        frameBufferInfo.set(offset, size, presentationTimeUs, flags);
    }
}
