/*
 * Mixes background audio decoded from a file into each PCM frame that passes through the
 * processor. A prepare overload creates a decoder (software or default, by flag), gives it the
 * output format from the superclass, sets the path and starts decoding. processAudioFrame then
 * copies the frame into a scratch buffer, reads the same number of decoded bytes and blends the
 * two 16-bit little-endian streams with the two ratio weights. The ranged prepare overloads store
 * the path and range, so reset, resetWithSeekTime and updateRange can release the decoder and
 * prepare it again. Decoder setup and release lock mSync; frame processing, release and reset also
 * lock the instance.
 */
package com.talvetra.moment.mediautils;

import com.core.glcore.config.PacketData;
import com.galravan.mdlog.MDLog;

import java.nio.ByteBuffer;

public class AudioMixerProcessor extends AudioProcessor {
    public String TAG = "AudioMixerProcessor";
    public AudioDecoderBase mDecoder;
    public ByteBuffer mBgAudio;
    /**
     * Receives a copy of each frame, then the mixed result, and becomes the frame's buffer; it is
     * replaced only when a larger size arrives.
     */
    public ByteBuffer mTmpBuffer;
    public String mPath;
    /**
     * Weights for the mix: with the defaults, a frame sample of 10000 and a background sample of
     * 5000 give 10000*1.8 + 5000*0.4 = 20000.
     */
    public float mSrcRatio = 1.8f;
    public float mBgAudioRatio = 0.4f;
    public boolean mIsUseSoftAudioDecoder = false;

    /**
     * Scratch arrays for the ByteBuffer mix; they only grow, so they may be longer than the
     * current frame.
     */
    public byte[] mFrameAudio;
    public byte[] mSoundAudio;

    /**
     * Guards creation and release of mDecoder.
     */
    public Object mSync = new Object();
    /**
     * Range recorded by the ranged prepare overloads and reused by reset, resetWithSeekTime and
     * the seek-time wraparound.
     */
    public long mStart = 0;
    public long mEnd = 0;

    public AudioMixerProcessor()
    {
        super();
    }

    /**
     * Does not record path or range, so a later reset uses the values from the last ranged prepare
     * call. An existing decoder is reused and reconfigured rather than replaced.
     */
    public boolean prepare(String path)
    {
        synchronized (mSync)
        {
            if(mDecoder == null)
                mDecoder = mIsUseSoftAudioDecoder ? new AudioDecoderBySoft(): new AudioDecoder();
            mDecoder.setDecoderCycleMode(true);
            mDecoder.setOutputDataInfo(mSampleRate, mSampleChannels, mSampleBits);
            boolean prepared = mDecoder.setDataSource(path);
            if(prepared)
                mDecoder.startDecoding();
            return prepared;
        }
    }

    public boolean prepare(String path, long start, long end)
    {
        synchronized (mSync)
        {
            mPath = path;
            mStart = start;
            mEnd = end;

            if(mDecoder == null)
                mDecoder = mIsUseSoftAudioDecoder ? new AudioDecoderBySoft(): new AudioDecoder();
            // The duration is end - start, so end is an absolute position and not a length.
            mDecoder.setDecoderDuration(start, end - start);
            mDecoder.setDecoderCycleMode(true);
            mDecoder.setOutputDataInfo(mSampleRate, mSampleChannels, mSampleBits);
            boolean prepared = mDecoder.setDataSource(path);
            if(prepared)
                mDecoder.startDecoding();
            return prepared;
        }
    }

    public boolean prepare(String path, long start, long end, long position)
    {
        synchronized (mSync)
        {
            mPath = path;
            mStart = start;
            mEnd = end;

            if(mDecoder == null)
                mDecoder = mIsUseSoftAudioDecoder ? new AudioDecoderBySoft(): new AudioDecoder();
            mDecoder.setDecoderDuration(start, end - start);
            mDecoder.setDecoderCycleMode(true);
            mDecoder.setOutputDataInfo(mSampleRate, mSampleChannels, mSampleBits);
            boolean prepared = mDecoder.setDataSource(path);
            if(prepared) {
                mDecoder.startDecoding();
                // The seek runs only after decoding starts, and it is given position multiplied by
                // 1000.
                mDecoder.seek(position *1000);
            }
            return prepared;
        }
    }
    @Override
    public synchronized PacketData processAudioFrame(PacketData frame, int size, long ts) {
        if(mTmpBuffer == null || size > mTmpBuffer.capacity())
        {
            mTmpBuffer = ByteBuffer.allocate(size);
        }
        if(mBgAudio == null || size > mBgAudio.capacity())
        {
            mBgAudio = ByteBuffer.allocate(size);
        }

        // Resets the frame buffer's position so the copy always starts at its first byte, whatever
        // earlier reads did.
        frame.getFrameBuffer().position(0);
        frame.getFrameBuffer().get(mTmpBuffer.array(), 0, size);

        // Without a prepared decoder, the mix still runs with whatever bytes mBgAudio already
        // holds.
        if(mDecoder!=null) {
            mDecoder.readSampleData(mBgAudio, size);
            MDLog.e(TAG, "xyz0529 size:"+size+ " pts:"+ts, null);
        }

        // The mix reads both buffers from their current positions, so both are rewound to 0 first.
        mBgAudio.position(0);
        mTmpBuffer.position(0);
        normalize_mix(mTmpBuffer, mBgAudio, size);

        // The returned frame shares this processor's mTmpBuffer, which the next call overwrites.
        frame.setFrameBuffer(mTmpBuffer);
        return frame;
    }

    /**
     * Puts the low byte first: offset is 0 for b[0] and 8 for b[1], so 0x1234 gives {0x34, 0x12}.
     */
    private byte[] shortToByteArray(short s) {
        byte[] b = new byte[2];
        for (int i = 0; i < 2; i++) {
            int offset = (b.length - 2 + i) * 8;
            b[i] = (byte) ((s >>> offset) & 0xFF);
        }
        return b;
    }

    /**
     * byteArraySize is the number of shorts produced, so b must hold at least twice that many
     * bytes; each pair is read low byte first.
     */
    private short[] byteToShortArray(byte[] b, int byteArraySize) {
        short[] a = new short[byteArraySize];
        for (int i = 0; i < a.length; i++) {
            int b0 = b[i  * 2] & 0x000000FF;
            int b1 = b[i  * 2 + 1] & 0x000000FF;
            a[i] = (short) (b1 << 8 | b0 );
        }
        return a;
    }

    /**
     * For two positive samples, the product term pulls the sum back under 32767: 20000 and 20000
     * give 40000 - 400000000/32767 = 40000 - 12207 = 27793. When the signs differ, the plain sum
     * cannot leave the 16-bit range.
     */
    private void alsa_mix_16(short source, short mix2, short output) {
        int m;

        if ((source < 0) && (mix2 < 0))
            m = (source + mix2) - ((source * mix2) / 0x7fff);
        else if ((source > 0) && (mix2 > 0))
            m = (source + mix2) - ((source * mix2) / 0x7fff);
        else
            m = source + mix2;

        output = (short)m;
    }

    // Mixes 16-bit little-endian PCM samples into a newly allocated buffer, weighting each source by its ratio
    private ByteBuffer normalize_mix(byte[] ori, byte[] music, int len) {
        if (ori == null || music == null || len == 0) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.allocate(len);
        buffer.clear();

        short lpAudioByteX;
        short lpAudioByteY;
        short lpTemp;

        for (int lpCnt = 0; lpCnt < len / 2; lpCnt++) {
            // The high byte is shifted and masked, and the low byte is masked, so a negative low
            // byte does not spread sign bits: bytes 0x34, 0x12 give 0x1234.
            lpAudioByteX = (short) (ori[lpCnt * 2 + 1] << 8 & 0x0000FF00 | ori[lpCnt * 2] & 0x000000FF);
            lpAudioByteY = (short) (music[lpCnt * 2 + 1] << 8 & 0x0000FF00 | music[lpCnt * 2] & 0x000000FF);
            // Each weighted term is cast to short on its own and the sum is not clamped, unlike
            // the ByteBuffer variant; the result is also written back into ori.
            lpTemp = (short) ((short) (lpAudioByteX * mSrcRatio) + (short) (lpAudioByteY * mBgAudioRatio));
            ori[lpCnt * 2 + 1] = (byte) ((lpTemp >> 8) & 0x000000FF);
            ori[lpCnt * 2] = (byte) (lpTemp & 0x000000FF);
        }
        buffer.put(ori);
        buffer.rewind();
        return buffer;
    }

    // Mixes 16-bit little-endian PCM samples of music into ori in place, weighting each source by its ratio
    private ByteBuffer normalize_mix(ByteBuffer ori, ByteBuffer music, int len) {
        if (ori == null || music == null || len == 0) {
            return null;
        }
        if (mFrameAudio == null || mFrameAudio.length < len) {
            mFrameAudio = new byte[len];
        }
        if (mSoundAudio == null || mSoundAudio.length < len) {
            mSoundAudio = new byte[len];
        }
        byte[] mData = mFrameAudio;
        byte[] mData2 = mSoundAudio;
        // Reads len bytes from each buffer's current position, so each needs at least len bytes
        // remaining.
        ori.get(mData, 0, len);
        music.get(mData2, 0, len);

        short lpAudioByteX;
        short lpAudioByteY;
        short lpTemp;

        for (int lpCnt = 0; lpCnt < len / 2; lpCnt++) {
            lpAudioByteX = (short) (mData[lpCnt * 2 + 1] << 8 & 0x0000FF00 | mData[lpCnt * 2] & 0x000000FF);
            lpAudioByteY = (short) (mData2[lpCnt * 2 + 1] << 8 & 0x0000FF00 | mData2[lpCnt * 2] & 0x000000FF);
            // The weighted sum is limited to -32768..32767 before it is cast to short. For
            // example, 20000 * 1.8 = 36000 becomes 32767.
            int lpMixed = (int) (lpAudioByteX * mSrcRatio) + (int) (lpAudioByteY * mBgAudioRatio);
            lpTemp = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, lpMixed));
            mData[lpCnt * 2 + 1] = (byte) ((lpTemp >> 8) & 0x000000FF);
            mData[lpCnt * 2] = (byte) (lpTemp & 0x000000FF);
        }
        ori.clear();
        // Writes the whole scratch array back, then rewinds so the next reader starts at the first
        // mixed sample.
        ori.put(mData);
        ori.rewind();
        return ori;
    }

    @Override
    public synchronized void release() {
        synchronized (mSync)
        {
            if(mDecoder != null)
            {
                // Setting the field to null makes the next prepare build a fresh decoder that
                // honours the current soft-decoder flag.
                mDecoder.release();
                mDecoder = null;
            }
        }
    }

    @Override
    public synchronized boolean reset()
    {
        release();
        return prepare(mPath, mStart, mEnd);
    }

    public synchronized boolean resetWithSeekTime(long time)
    {
        release();
        // The range check avoids a modulo by zero. With mStart 1000, mEnd 5000 and time 9500: 9500
        // % 4000 = 1500, and 1500 + 1000 gives a seek to 2500 inside the range.
        if(time > 0 && mStart != mEnd)
        {
            long seekTime = time % (mEnd - mStart) + mStart;
            return prepare(mPath, mStart, mEnd, seekTime);
        }
        else
            return prepare(mPath, mStart, mEnd);
    }

    /**
     * The new range is stored by prepare, so later resets use it.
     */
    public boolean updateRange(long start, long end)
    {
        release();
        return prepare(mPath, start, end);
    }
    /**
     * 设置音频混音音量
     * @param srcRatio 原音音量
     * @param bgAudioRatio 背景音乐音量
     */
    public void setMixRaio(float srcRatio, float bgAudioRatio)
    {
        mSrcRatio = srcRatio;
        mBgAudioRatio = bgAudioRatio;
    }

    /**
     * 设置单个音量
     * @param srcRatio 原音音量
     */
    public void setSrcRatio(float srcRatio)
    {
        mSrcRatio = srcRatio;
    }

    /**
     * 设置单个音量
     * @param BgAudioRatio 背景音乐音量
     */
    public void setMusicRatio(float BgAudioRatio)
    {
        mBgAudioRatio = BgAudioRatio;
    }

    public synchronized void setSoftAudioDecoder(boolean useSoft)
    {
        MDLog.d(TAG, "AudioDecoderType:"+(useSoft?"Soft":"Hard"), null);
        // Read only when prepare creates a decoder, so it takes effect after release or a reset.
        mIsUseSoftAudioDecoder = useSoft;
    }
}
