/*
 * Decodes a background audio source, pitch-shifts the whole decoded PCM in one pass on a worker
 * thread, and then feeds it frame by frame into recorded audio packets. initAudioPitchShift either
 * loads an earlier cached result file into the shared buffer, or decodes into that buffer until
 * the decoder returns zero, runs the pitch shifter over it and writes the cache file.
 * processAudioFrame then consumes the shared buffer from its current position, which reset and
 * seek move. release sets needExit and frees the pitch shifter under syncObject, the same lock
 * held while the buffer is swapped for the shifted output.
 */
package com.talvetra.moment.mediautils;

import com.core.glcore.config.PacketData;
import com.core.glcore.util.FileUtil;
import com.galravan.mdlog.MDLog;
import com.talvetra.moment.config.MRecorderActions;
import com.talvetra.moment.util.StringUtil;
import com.evvozo.pitchshift.Ctrl_Params_Tune;
import com.evvozo.pitchshift.PitchShift;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/****
 * 对背景音频进行解码和变调处理, 并在音频帧回调中输出处理后的数据.
 */
public class AudioPitchShiftProcessor extends AudioProcessor {

    /**
     * Holds the decoded and then pitch-shifted PCM that the worker and processAudioFrame share.
     * Its position marks the next background bytes to mix, and its fixed capacity bounds a cached
     * file read.
     */
    public ByteBuffer buffer = ByteBuffer.allocate(5767168);
    public Thread audioPitchShifThread;
    // 解码后的采样PCM数据 (帧数据)
    public ByteBuffer mBgAudio;
    public ByteBuffer mTmpBuffer;
    public Runnable audioPitchRunable;
    public AudioDecoderBase mDecoder;
    public PitchShift pitchShift;
    //数据处理回调
    public MRecorderActions.DataProcessListener dataProcessListener;
    /**
     * Scratch arrays reused by normalize_mix, reallocated only when a frame is larger than any
     * before.
     */
    public byte[] mFrameAudio;
    public byte[] mSoundAudio;
    public final int MSG_ERROR_WRITEFILE = -100;
    public final int MSG_ERROR_AUDIODECODER = -101;
    public boolean mIsUseSoftAudioDecoder = false;

    public AudioPitchShiftProcessor() {

    }

    /**
     * 2路混音算法(16bit短整型)
     */
    private ByteBuffer normalize_mix(ByteBuffer frameAudio, ByteBuffer soundbuffer, int size) {
        // Returns null and leaves both buffers untouched when either is null or size is 0.
        // Otherwise size bytes are consumed from each buffer's position.
        if (frameAudio == null || soundbuffer == null || size == 0) {
            return null;
        }
        short sample1, sample2, sample3;
        int s = 0;
        if (mFrameAudio == null || mFrameAudio.length < size) {
            mFrameAudio = new byte[size];
        }

        if (mSoundAudio == null || mSoundAudio.length < size) {
            mSoundAudio = new byte[size];
        }
        byte[] frameby = mFrameAudio;
        byte[] soundby = mSoundAudio;
        frameAudio.get(frameby, 0, size);
        soundbuffer.get(soundby, 0, size);
        for (int i = 0; i < size / 2; ++i) {
            // Samples are little-endian 16-bit: bytes 0x34 then 0x12 give 0x1234 (4660). Masking
            // the low byte with 0xff stops its sign bits from overwriting the high byte.
            sample1 = (short) (frameby[i * 2] & 0xff | frameby[i * 2 + 1] << 8 & 0xff00);
            sample2 = (short) (soundby[i * 2] & 0xff | soundby[i * 2 + 1] << 8 & 0xff00);
            // The frame sample is weighted 0 and the sound sample 1.0, so each output sample
            // equals the background sample.
            sample1 = (short) (sample1 * 0);
            sample2 = (short) (sample2 * 1.0);
            s = sample1 + sample2;
            sample3 = (short) s;
            // The result is written back in place into the frame scratch array, low byte first,
            // keeping little-endian order.
            frameby[i * 2 + 1] = (byte) (sample3 >> 8 & 0xFF);
            frameby[i * 2] = (byte) (sample3 & 0xFF);
        }
        ((Buffer) frameAudio).clear();
        // The buffer is cleared and refilled from index 0, then rewound so the caller reads the
        // mixed frame from its start.
        frameAudio.put(frameby);
        ((Buffer) frameAudio).rewind();
        return frameAudio;
    }


    /**
     * Starts the worker only once: later calls while audioPitchShifThread is set do nothing, even
     * with another path or pitch. data is the decoder source, and pithcType goes into the tuning
     * parameters.
     */
    public void initAudioPitchShift(final String data, final int pithcType) {
        MDLog.i("AuidoPitch", "Init audio pitch shift path = " + data + " pitchType = " + pithcType, null);

        if (audioPitchShifThread == null) {
            audioPitchShifThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // 已有变调结果缓存时直接读取
                    if (tmpLocalDataPath != null && FileUtil.exist(tmpLocalDataPath)) {
                        FileInputStream fInputStream;
                        try {
                            fInputStream = new FileInputStream(tmpLocalDataPath);
                            // A single read fills the shared buffer from the start, and position
                            // and limit are then set so processAudioFrame sees exactly the cached
                            // bytes. If the file is empty or the read throws, control falls
                            // through to decoding.
                            int readLength = fInputStream.read(buffer.array());
                            fInputStream.close();
                            if (readLength > 0) {
                                ((Buffer) buffer).position(0);
                                ((Buffer) buffer).limit(readLength);
                                if (dataProcessListener != null) {
                                    dataProcessListener.onProcessProgress(1.0f);
                                    dataProcessListener.onProcessFinished();
                                }
                                return;
                            }
                        } catch (FileNotFoundException e) {
                            MDLog.e("AuidoPitch", "init audio pitch shift error !!!" + e.toString(), null);
                            if (mOnDotErrorListener != null) {
                                mOnDotErrorListener.onFail(5005, "init audio pitch shift error !!!");
                            }
                        } catch (IOException e) {
                            MDLog.e("AuidoPitch", "init audio pitch shift error !!!" + e.toString(), null);
                            e.printStackTrace();
                        }
                    }

                    // The decoder is created only once per processor. Output format is forced only
                    // when both rate and channels were preset; otherwise the decoder's own values
                    // fill them after setDataSource.
                    if (mDecoder == null) {
                        mDecoder = mIsUseSoftAudioDecoder ? new AudioDecoderBySoft() : new AudioDecoder();
                        mDecoder.setProcessErrorListener(new MRecorderActions.OnProcessErrorListener() {
                            @Override
                            public void onErrorCallback(int what, int extra, String msg) {
                                if (dataProcessListener != null) {
                                    dataProcessListener.onProcessError(101,
                                            new Exception(msg));
                                    if (mOnDotErrorListener != null) {
                                        mOnDotErrorListener.onFail(5006, "Audio Decode failed when pitch shift audio !!!");
                                    }
                                }
                                MDLog.e("AuidoPitch", "Audio Decode failed when pitch shift audio !!!" + msg, null);
                            }
                        });
                        if (mSampleRate > 0 && mSampleChannels > 0) {
                            mDecoder.setOutputDataInfo(mSampleRate, mSampleChannels, mSampleBits);
                        }
                        // A failed data source ends the worker with no listener callback.
                        if (!mDecoder.setDataSource(data)) {
                            return;
                        }

                        if (mSampleChannels <= 0) {
                            mSampleChannels = mDecoder.getChannelCount();
                        }

                        if (mSampleRate <= 0) {
                            mSampleRate = mDecoder.getSampRate();
                        }
                        // The pitch parameters take the final channel count and rate, so this runs
                        // after those are resolved from the decoder.
                        mDecoder.startDecoding();

                        if (pitchShift == null) {
                            pitchShift = PitchShift.getInstance();
                            ctrl_params_tune = new Ctrl_Params_Tune();
                            ctrl_params_tune.nChannels = mSampleChannels;
                            ctrl_params_tune.rate = mSampleRate;
                            ctrl_params_tune.pitch = pithcType;
                            pitchShift.pitchInit(ctrl_params_tune);
                        }

                        if (audioPitchRunable == null) {
                            // run is called directly, so decoding and shifting stay on this worker
                            // thread.
                            audioPitchRunable = new AudioPitchShiftRunable();
                            audioPitchRunable.run();
                        }
                    }
                }

            }, "AudioPitchShift" + StringUtil.getRandomString());
            audioPitchShifThread.start();
        }
    }

    @Override
    public PacketData processAudioFrame(PacketData srcPacket, int size, long pts) {
        // Both buffers grow only when a larger frame arrives and are otherwise reused. The packet
        // is handed mTmpBuffer itself, so its contents change on the next call.
        if (mTmpBuffer == null || size > mTmpBuffer.capacity()) {
            mTmpBuffer = ByteBuffer.allocate(size);
        }
        if (mBgAudio == null || size > mBgAudio.capacity()) {
            mBgAudio = ByteBuffer.allocate(size);
        }
        ByteBuffer buffer = srcPacket.getFrameBuffer();
        ((Buffer) buffer).position(0);
        buffer.get(mTmpBuffer.array(), 0, size);
        // Reading from the shared buffer advances its position, so consecutive frames walk through
        // the shifted audio. At most size bytes are taken, and fewer near the end.
        if (this.buffer.remaining() > 0) {
            ((Buffer) mBgAudio).clear();
            this.buffer.get(mBgAudio.array(), 0, Math.min(this.buffer.remaining(), size));
        } else {
            ((Buffer) mBgAudio).clear();
        }

        ((Buffer) mBgAudio).position(0);
        ((Buffer) mTmpBuffer).position(0);

        normalize_mix(mTmpBuffer, mBgAudio, size);
        srcPacket.setFrameBuffer(mTmpBuffer);
        return srcPacket;
    }


    public boolean needExit = false;
    public Object syncObject = new Object();
    public String tmpLocalDataPath = null;
    public Ctrl_Params_Tune ctrl_params_tune;
    public MRecorderActions.onDotErrorListener mOnDotErrorListener = null;
    @Override
    public void release() {
        MDLog.i("AuidoPitch", "Audio pitch release !!!", null);
        // needExit stops the worker loop at its next check. pitchRelease runs under syncObject, so
        // it cannot overlap a pitchProcess call that holds the same lock.
        pitchShift = null;
        needExit = true;
        synchronized (syncObject) {
            PitchShift.pitchRelease();
            if (dataProcessListener != null) {
                dataProcessListener = null;
            }
        }
        if (mOnDotErrorListener != null) {
            mOnDotErrorListener = null;
        }
    }

    @Override
    public boolean reset() {
        MDLog.i("AuidoPitch", "Audio pitch reset !!!", null);
        // Only the position is rewound and the limit is kept, so playback restarts over the same
        // processed data.
        if (buffer != null) {
            ((Buffer) buffer).position(0);
        }
        return true;
    }

    public void seek(long timestamp, long duration) {
        MDLog.i("AuidoPitch", "Audio pitch seek time = " + timestamp + " mTotalDuration = " + duration, null);
        if (buffer != null && mSampleRate != 0 && mSampleChannels != 0) {
            // Maps the time ratio onto the buffer's limit, then rounds down to a multiple of
            // mSampleRate. Example: 5000 / 10000 of 5767168
            // gives 2883584; at 44100 the remainder is 17084, so the position becomes 2866500.
            int len = (int) ((((float) timestamp / (float) duration)) * buffer.limit());
            int remainderLen = len % mSampleRate;
            ((Buffer) buffer).position(len - remainderLen);
        }
    }

    public void setProcessProgressListener(MRecorderActions.DataProcessListener listener) {
        dataProcessListener = listener;
    }

    public void setTmpLocalDataPath(String localDataPath) {
        MDLog.i("AuidoPitch", "Audio pitch shift source path = " + localDataPath, null);
        // A null path is ignored, keeping any earlier path.
        if (localDataPath != null) {
            tmpLocalDataPath = localDataPath;
        }
    }


    /**
     * Decodes into the shared buffer by passing 1024 and the running byte total len, until the
     * decoder returns 0. Then all len bytes are shifted in one call.
     */
    class AudioPitchShiftRunable implements Runnable {
        @SuppressWarnings("resource")
        @Override
        public void run() {
            ((Buffer) buffer).position(0);

            int len = 0;
            while (!needExit) {
                try {
                    int readLength = mDecoder.readSampleDataByLen(buffer, 1024, len);
                    if (readLength == 0) {
                        // The output array has the input's byte length, so the wrapped buffer's
                        // limit is len whatever outSize reports. len / 2, the byte count halved,
                        // is passed to pitchProcess.
                        byte[] outBuffer = new byte[len];
                        int[] outSize = new int[1];
                        if (pitchShift != null) {
                            MDLog.i("AuidoPitch", "buffer size is " + len, null);
                            synchronized (syncObject) {
                                pitchShift.pitchProcess(buffer.array(), len / 2, ctrl_params_tune, outBuffer, outSize);
                                // The shared buffer is replaced and rewound inside the lock, so
                                // release cannot free the shifter mid-call, and waiters on
                                // syncObject are woken.
                                buffer = ByteBuffer.wrap(outBuffer);
                                ((Buffer) buffer).position(0);
                                syncObject.notifyAll();
                            }

                            if (needExit)
                                break;

                            // 缓存变调结果, 写入失败按处理失败上报
                            if (tmpLocalDataPath != null) {
                                // The cache file gets the full output array, which a later init
                                // reads back instead of decoding.
                                FileOutputStream fileOutputStream = new FileOutputStream(tmpLocalDataPath);
                                fileOutputStream.write(buffer.array());
                                fileOutputStream.close();
                            }
                            break;
                        }
                    } else {
                        len += readLength;
                    }
                } catch (Exception e) {
                    MDLog.e("AuidoPitch", "Audio pitch shift failed !!!" + e.toString(), null);
                    if (mOnDotErrorListener != null) {
                        mOnDotErrorListener.onFail(5006, "Audio pitch shift failed !!!");
                    }
                    if (dataProcessListener != null) {
                        // The loop returns after reporting, with or without a listener.
                        dataProcessListener.onProcessError(MSG_ERROR_WRITEFILE, e);
                    }
                    return;
                }
            }

            // Reached whenever the loop ends without an exception, including when needExit ends it
            // before any shifting, so finish is reported in that case too.
            if (dataProcessListener != null) {
                dataProcessListener.onProcessProgress(1.0f);
                dataProcessListener.onProcessFinished();
            }
        }
    }

    public void setDotErrorListener(MRecorderActions.onDotErrorListener listener) {
        mOnDotErrorListener = listener;
    }

    /**
     * Takes effect only if set before the worker creates mDecoder.
     */
    public void setSoftAudioDecoder(boolean useSoftAudioDecoder) {
        mIsUseSoftAudioDecoder = useSoftAudioDecoder;
    }
}
