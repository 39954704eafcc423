/*
 * Wraps an Android AudioRecord that captures raw 16-bit PCM and pushes it to a listener from a
 * dedicated thread. The intended order is openRecorderDevice to build the recorder, then
 * setOnFrameAvailabelCallback, then startRecording, which starts a thread running mRecordRunable
 * to read fixed-size chunks and wrap each in a PacketData. stopRecording clears mIsRecording and
 * joins that thread. releaseRecoding stops the thread, releases the recorder and drops the
 * callback. Errors are logged and, when a listener is set, reported with codes 2001 (open), 2002
 * (start), 2003 (join) and 2004 (thread or read).
 */
package com.talvetra.moment.mediautils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;

import com.core.glcore.config.PacketData;
import com.core.glcore.util.Log4Cam;
import com.talvetra.moment.config.MRecorderActions;
import com.talvetra.moment.util.StringUtil;

public class AudioRecorderWrapper
{	
    public final String LOG_TAG = "AudioRecorderWrapper";
    public static int AUDIO_RECORDER_START_ERROR = 1;
    public static int AUDIO_RECORDER_READ_ERROR = 2;
    public int mSampleRate = 44100;
    public int mSampleBits = 16;
    public int mSampleChannels = 1;
    public int mAudioSource = MediaRecorder.AudioSource.MIC;
    public AudioRecord mAudioRecord = null;
    /**
     * Bytes requested per read and per delivered PacketData. It stays zero until
     * openRecorderDevice sets it.
     */
    public int mAudiobufferSize = 0;
    public boolean mIsRecording = false;
    public Thread mRecordThread = null;
    public OnAudioFrameAvailabel mOnFrameAvailabelCallback = null;
    /**
     * Becomes true after any positive read and false after a failed read, so
     * checkAudioCaptureStatus reflects the most recent read.
     */
    public boolean mIsHaveAudioData = false;
    /**
     * Guards the callback field, so the setter and releaseRecoding cannot replace it while the
     * read thread is delivering a frame.
     */
    public Object mSyncObj = new Object();
    public MRecorderActions.onDotErrorListener mOnAudioRecordErrorListener = null;

    public interface OnAudioFrameAvailabel
    {
        void onAudioFrameAvailable(PacketData data);
    }

    public AudioRecorderWrapper()
    {
        mAudioSource = MediaRecorder.AudioSource.MIC;
    }

    public AudioRecorderWrapper(int source)
    {
        mAudioSource = source;
    }

    public boolean checkAudioCaptureStatus()
    {
        return mIsHaveAudioData;
    }

    public int getAudioSession()
    {
        // Returns -1 before a recorder is opened and after releaseRecoding.
        return mAudioRecord != null ? mAudioRecord.getAudioSessionId() : -1;
    }

    public boolean openRecorderDevice(int samplerate, int samplebit, int channels, int buffersize)
    {
        mSampleBits = samplebit;
        mSampleRate = samplerate;
        mSampleChannels = channels;
        // The caller's buffersize sets only the chunk size per read; the AudioRecord's internal
        // buffer is computed separately below.
        mAudiobufferSize = buffersize;
        
        //创建AudioRecord
        int channelConfig = (mSampleChannels == 2) ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        // The encoding is always 16-bit; samplebit is stored but does not change it.
        int audioBitFormat = AudioFormat.ENCODING_PCM_16BIT;
        //最小缓存区
        int minBufferSize = mSampleRate * 120 / 1000 * 2 * 1 * 16 >> 3;

        // The platform minimum is scaled by 16, and the next line keeps the larger of the two
        // sizes. At 44100 Hz the fixed size is (5292*2*1*16)>>3 = 21168 bytes, so if the platform
        // returned 1000, then 16000 loses and 21168 is used.
        int minBufSize = AudioRecord.getMinBufferSize(mSampleRate, 
    			channelConfig, 
    			audioBitFormat)
    			* 16;
        minBufferSize = minBufferSize < minBufSize ? minBufSize : minBufferSize;
        
        try
        {
            // Only exceptions thrown by the constructor are caught here; a recorder that is
            // constructed but left uninitialized is handled by the wait loop in the thread.
            mAudioRecord = new AudioRecord(mAudioSource, 
                    mSampleRate, 
                    channelConfig, 
                    audioBitFormat, 
                    minBufferSize);
        }
        catch (Exception e)
        {
            Log4Cam.e(LOG_TAG, (new StringBuilder()).append("Open Recorder devcie error ! [").append(e.toString()).append("]").toString());
            if (mOnAudioRecordErrorListener != null)
            {
                mOnAudioRecordErrorListener.onFail(2001,
                        (new StringBuilder()).append("Open Recorder devcie error ! [")
                                              .append(e.toString())
                                              .append("]")
                                              .toString());
            }
            return false;
        }
        return true;
    }

    public void releaseRecoding()
    {
        if (mIsRecording)
        {
            // stopRecording joins the thread first, so the worker has stopped reading before the
            // recorder is released below.
            stopRecording();
            mRecordThread = null;
        }
        if (mAudioRecord != null)
        {
            mAudioRecord.release();
            mAudioRecord = null;
        }
        synchronized (mSyncObj)
        {   
            // Clearing the callback under the lock means a frame already being delivered finishes
            // before the callback is dropped.
            mOnFrameAvailabelCallback = null;
        }
    }

    public void setAudioRecordErrorListener(MRecorderActions.onDotErrorListener audioRecordErrorListener)
    {
        mOnAudioRecordErrorListener = audioRecordErrorListener;
    }

    public void setOnFrameAvailabelCallback(OnAudioFrameAvailabel callback)
    {
        synchronized (mSyncObj)
        {   
            mOnFrameAvailabelCallback = callback;
        }
    }

    public void startRecording()
    {
        // The flag is set before the thread is created, so the loop condition holds on its first
        // check; if a thread already exists, only the flag changes.
        mIsRecording = true;
        if (mRecordThread == null)
        {
            // A random suffix keeps the thread names of several instances apart.
            mRecordThread = new Thread(mRecordRunable, (new StringBuilder()).append("AudioRecorderThread").append(StringUtil.getRandomString()).toString());
            mRecordThread.start();
        }
    }

    public void stopRecording()
    {
        if (mIsRecording)
        {
            // Clearing the flag ends the read loop only after the current blocking read returns.
            mIsRecording = false;
            if (mRecordThread != null)
            {
                try
                {
                    // Blocks the caller until run() exits. An interrupt here is reported as 2003,
                    // and the thread reference is still cleared.
                    mRecordThread.join();
                }
                catch (Exception e)
                {
                    if (mOnAudioRecordErrorListener != null)
                    {
                        mOnAudioRecordErrorListener.onFail(2003,
                                (new StringBuilder()).append("Stop Recording  failed ! [")
                                                      .append(e.toString())
                                                      .append("]")
                                                      .toString());
                    }
                    e.printStackTrace();
                }
                mRecordThread = null;
            }
        }
    }

    public Runnable mRecordRunable = new Runnable() {
        // Counts the 100 ms waits spent on an uninitialized recorder. It lives in the shared
        // runnable, so it is not reset between runs.
        public int sleepCount = 0;
        public byte[] mAudioFrame = null;
        public int bufferReadResult = 0;

        public void run()
        {
            // Urgent audio priority reduces the chance of gaps while the thread reads from the
            // recorder.
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

            if (mAudioRecord != null){
            	// wait up to 5 x 100 ms for the recorder to finish initializing
            	while(mAudioRecord.getState() == AudioRecord.STATE_UNINITIALIZED && sleepCount < 5)
                {
                      try  
                      {
                          Thread.sleep(100);
                          sleepCount++;
                          Log4Cam.e(LOG_TAG, "mAudioRecord.getState " + mAudioRecord.getState());
                      }
                      catch (InterruptedException e)
                      {
                          if (mOnAudioRecordErrorListener != null){
                              mOnAudioRecordErrorListener.onFail(2004,
                                      (new StringBuilder()).append("AudioRecord thread exception ! [")
                                                           .append(e.toString())
                                                           .append("]")
                                                           .toString());
                          }
                      }
                }

                try
                {
                    // Throws if the recorder is still uninitialized after the waits. The failure
                    // is reported as 2002 and the thread exits without reading anything.
                    mAudioRecord.startRecording();
                }
                catch (Exception e)
                {
                    Log4Cam.e(LOG_TAG, (new StringBuilder()).append("call MediaRecord.startRecording error ! [").append(e.toString()).append("]").toString());
                    if (mOnAudioRecordErrorListener != null)
                    {
                        mOnAudioRecordErrorListener.onFail(2002,
                                (new StringBuilder()).append("call MediaRecord.startRecording error ! [")
                                                      .append(e.toString())
                                                      .append("]")
                                                      .toString());
                    }
                    return;
                }
                
                // The loop ends on interrupt, on a cleared mIsRecording, or on the first read that
                // is not positive.
                while (!Thread.interrupted() && mIsRecording)
				{

				    // Reused across reads and runs; allocated again when the buffer size has
				    // changed.
				    if (mAudioFrame == null || mAudioFrame.length != mAudiobufferSize){
				    	// Reallocating only on a size change avoids a new array for every read.
				    	mAudioFrame   = new byte[mAudiobufferSize];
				    }
					// The read blocks until data arrives and returns the number of bytes read, or
					// zero or a negative error code.
					bufferReadResult = mAudioRecord.read(mAudioFrame, 0, mAudiobufferSize);
					
					// Zero is treated as a failure just like a negative code, so it also stops the
					// loop.
					if (bufferReadResult > 0)
					{
					    mIsHaveAudioData = true;
			            synchronized (mSyncObj)
			            {   
					        if (mOnFrameAvailabelCallback != null)
					        {
								// Each frame gets its own PacketData, so consumers keep their data
								// while mAudioFrame is overwritten by the next read.
								PacketData  data = new PacketData(mAudiobufferSize);
	               		        data.getFrameBuffer().put(mAudioFrame);
	                		    // Rewinding after put lets the consumer read the frame from
	                		    // position 0.
	                		    data.getFrameBuffer().rewind();
	                		    // The timestamp is in microseconds, taken from the monotonic
	                		    // nanoTime clock divided by 1000.
	                		    data.setBuffInfo(mAudiobufferSize,0,0,System.nanoTime()/1000,0);
					            // The callback runs on the recording thread while holding
					            // mSyncObj, so a slow consumer delays the next read and blocks the
					            // setter and releaseRecoding.
					            mOnFrameAvailabelCallback.onAudioFrameAvailable(data);
					        }
			            }
					}
					else
					{
					    mIsHaveAudioData = false;
						Log4Cam.e(LOG_TAG, (new StringBuilder()).append("MediaRecorder.read() return errorcode=").append(bufferReadResult).toString());
						
                        if (mOnAudioRecordErrorListener != null)
                        {
                            mOnAudioRecordErrorListener.onFail(2004,
                                    (new StringBuilder()).append("MediaRecorder.read() return errorcode=")
                                                          .append(bufferReadResult)
                                                          .toString());
                        }
					    // Leaving the loop ends run(); mIsRecording is not cleared here.
					    break;
					}
				}
                Log4Cam.e(LOG_TAG, " mAudioRecord.stop() and release");
                
            }
        }
    };
}
