/*
 * Abstract media sink that takes decoded video, as RGBA buffers or SurfaceTexture frames, and
 * decoded audio PCM, runs them through optional processors and hands them on to a
 * VideoRenderHandler and to registered callbacks. prepare() must run before startPreview,
 * startRecording, stopPreview, stopRecording and textureFrameAvailable, because those use
 * mProcessor without a null check. Three lock objects guard separate state. The video lock covers
 * the image processor, video callback and input texture id. The audio lock covers the audio
 * processors and audio callback. The texture lock covers the pending-texture-render flag and
 * render status. While a texture render is pending, handleVideoFrame stops pushing raw buffers to
 * the handler. Subclasses supply the remaining handler lifecycle callbacks.
 */
package com.talvetra.moment.mediautils;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.core.glcore.config.PacketData;
import com.core.glcore.config.Size;
import com.core.glcore.gl.EGL14Wrapper;
import com.core.glcore.util.Log4Cam;
import com.talvetra.moment.config.MRecorderActions;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;

public abstract class MediaSink implements VideoRenderHandler.MediaProcessorCallback {
    public static int RenderErrorCode = 404;

    public static interface AudioSinkCallback {
        void onAudioSinkCallback(ByteBuffer audioBuff, int size, long pts);
    }

    public static interface VideoSinkCallback {
        void onVideoSinkCallback(ByteBuffer RGBA_data, int size, long pts);
    }


    /**
     * Guards mSynWhenTextureRender and mRenderStatus; beforeTextureRender, handleVideoFrame,
     * onRendingTextureImage and release all change them under this lock.
     */
    public Object                     mTextureRenderSyncObj    = new Object();
    public Object                     mVideoSyncObj            = new Object();
    public Object                     mAudioSyncObj            = new Object();
    public VideoSinkCallback 	   mVideoSinkCallback;
    public AudioSinkCallback 	   mAudioSinkCallback;
    public AudioProcessor		   mAudioProcessor;
    public List<AudioProcessor>	   mAudioProcessorList;
    public ImageProcesser		   mImageProcessor;
    public PacketData mProcessPacket;
    public VideoRenderHandler mProcessor;
    /**
     * True from beforeTextureRender until onRendingTextureImage or release; while true, raw video
     * buffers are not forwarded to mProcessor.
     */
    public boolean                    mSynWhenTextureRender        = false;
    public EGL14Wrapper sharedContex;
    public boolean                    mRenderFirstFrame            = false;
    public BasicFilter              mFilters;
    public int                        mInputTextureId              = 0;
    public long                       mCurFramePts                 = 0;
    /**
     * 1 means a texture render is pending and 0 means idle.
     */
    public int                        mRenderStatus                = 0;                         // 记录 渲染的状态
    public int                        mExtRotation                 = 0;                        //外部配置的旋转角度
    public long                        mCurAudioPlayingPts  = 0;//当前播放的音频
    public long                        mCurVideoPlayingPts  = 0;//当前播放的视频
    public OnRenderFirstFrameListener mOnRenderFirstFrameListener = null;

    public MRecorderActions.OnProcessErrorListener         mErrorListener ;

    public static interface OnRenderFirstFrameListener {
        void onRenderFirstFrame();
    }

    public MediaSink(){
        mErrorListener = null;
    }

    /**
     * Each call builds and starts a fresh handler with this sink as its callback. Filters added
     * before prepare are pushed here, because addFilters only forwards them once a handler exists.
     */
    public void prepare() {
        mProcessor = new VideoRenderHandler();
        mProcessor.setMediaProcessorCallback(this);
        mProcessor.start();
        if (mFilters != null) {
            mProcessor.updateFilters();
        }
    }

    /**
     * The handler is told to exit first, then the pending-render flag is cleared. Processors in
     * the list are released and the list is emptied; if it came from the list overload of
     * addAudioPcmProcessor, this empties the caller's own list object.
     */
    public void release() {
        if (mProcessor != null)
            mProcessor.exit();

        synchronized (mTextureRenderSyncObj) {
            mSynWhenTextureRender = false;
            mRenderStatus = 0;
        }

        synchronized (mAudioSyncObj) {
            mAudioProcessor = null;
            mAudioSinkCallback = null;
            if(mAudioProcessorList != null){
                for(AudioProcessor audioProcessor : mAudioProcessorList){
                    if(audioProcessor != null){
                        audioProcessor.release();
                    }
                }
                mAudioProcessorList.clear();
            }
        }

        synchronized (mVideoSyncObj) {
            mImageProcessor = null;
            mVideoSinkCallback = null;
        }
    }

    /**
     * Start encoder wrapped by this.
     */
    public void startRecording() {
        mProcessor.startEncoding();
    }

    public void stopRecording() {
        mProcessor.stopEncoding();
    }

    /**
     * Clearing mRenderFirstFrame makes the next onRendingTextureImage fire the first-frame
     * listener again; processors, callbacks and the render flag are left as they are.
     */
    public void reset() {
        mCurAudioPlayingPts     = 0;
        mCurVideoPlayingPts     = 0;
        mRenderFirstFrame       = false;
    }

    public void setCurAudioPlayingPts(long curPlayingPts){
        mCurAudioPlayingPts = curPlayingPts;
    }

    public void setSharedContex(EGL14Wrapper context) {
        this.sharedContex = context;
    }

    /**
     * Empty hook; updateVideoInfo(MediaFormat) calls it with the output width and height and type
     * 0, so subclasses can override it to react.
     */
    public void updateVideoInfo(int videoWidth, int videoHeight,int type) {
    };


    /**
     * Start preview.
     */
    public void startPreview() {
        mProcessor.startPreview();
    }

    public void stopPreview() {
        mProcessor.stopPreview();
    }

    /**
     * Does nothing if prepare() has not created the handler yet.
     */
    public void requestRender() {
        if (mProcessor != null) {
            mProcessor.requestRender();
        }
    }

    // getter/setters
    public void setInputTextureId(int i) {
        synchronized (mVideoSyncObj) {
            mInputTextureId = i;
        }
    }

    public void setVideoSinkCallback(VideoSinkCallback videoSinkCallback) {
        synchronized (mVideoSyncObj) {
            mVideoSinkCallback = videoSinkCallback;
        }
    }

    public void setAudioSinkCallback(AudioSinkCallback audioCallback) {
        synchronized (mAudioSyncObj) {
            mAudioSinkCallback = audioCallback;
        }
    }

    public void setOnRenderFirstFrame(OnRenderFirstFrameListener listener) {
        mOnRenderFirstFrameListener = listener;
    }

    /**
     * New video frame available for processing
     */

    public void textureFrameAvailable(SurfaceTexture texture) {
        mProcessor.handleTextureFrame(texture);
    }


    /**
     * Marks a pending texture render and records the frame's timestamp.
     * @param info
     */
    public void beforeTextureRender( MediaCodec.BufferInfo info){
        //是否等待texture rendering
        synchronized (mTextureRenderSyncObj) {
            mSynWhenTextureRender = true;
            mRenderStatus = 1;
            mCurFramePts = info.presentationTimeUs;
        }
    }


    /**
     * Read without taking mTextureRenderSyncObj, so the caller may see a value that is about to
     * change.
     */
    public int getTextureFrameRenderStatus() {
        return mRenderStatus;
    }



    /**
     * The list is created lazily and null is never appended, but mAudioProcessor always becomes
     * the argument. For example, adding A and then null leaves A in the list while updateAudioInfo
     * then configures no processor.
     */
    public void addAudioPcmProcessor(AudioProcessor audioProcessor) {
        synchronized (mAudioSyncObj){
            if(mAudioProcessorList == null) {
                mAudioProcessorList = new ArrayList<AudioProcessor>();
            }
            if (audioProcessor != null) {
                mAudioProcessorList.add(audioProcessor);
            }
            mAudioProcessor = audioProcessor;
        }
    }

    /**
     * Replaces the whole chain with the caller's list object, keeping its order; mAudioProcessor
     * is not changed.
     */
    public void addAudioPcmProcessor(List<AudioProcessor> audioProcessorList) {
        synchronized (mAudioSyncObj) {
            mAudioProcessorList = audioProcessorList;
        }
    }

    /**
     * Stored without a lock; if there is no handler yet, prepare() forwards the filters later.
     */
    public void addFilters(BasicFilter filter) {
        mFilters = filter;
        if (mProcessor != null) {
            mProcessor.updateFilters();
        }

    }

    public void addImageProcessor(ImageProcesser imageFilter) {
        synchronized (mVideoSyncObj) {
            mImageProcessor = imageFilter;
        }
    }

    /**
     * Frames with size 0 or less are dropped. The image processor sees every frame, but the
     * handler only gets the buffer when no texture render is pending. After that, status is set
     * back to 1 if a render is still awaited.
     */
    public void handleVideoFrame(ByteBuffer RGBA_Buff, int size, long presentationTimeUs) {
        if(size <= 0){
            return;
        }
        synchronized (mVideoSyncObj) {
            if(mImageProcessor != null) {
                mImageProcessor.processVideoFrame(RGBA_Buff, size, presentationTimeUs);
            }
            // The same field is written under mTextureRenderSyncObj in beforeTextureRender, so the
            // two paths use different locks for it.
            mCurFramePts = presentationTimeUs;
            if (!mSynWhenTextureRender) {
                mProcessor.handleVideoFrame(RGBA_Buff, size, presentationTimeUs);
            }

        }
        synchronized (mTextureRenderSyncObj) {
            if (mSynWhenTextureRender) { // 是否是等着 渲染
                mRenderStatus = 1;
            }
        }
    }


    @Override
    public void onRendingTextureImage(SurfaceTexture texture) {
        // The first-frame check runs without a lock, so the listener fires once after construction
        // or after each reset().
        if (!mRenderFirstFrame) {
            mRenderFirstFrame = true;
            Log4Cam.e("MMEdiaSDK", "devuser =============  first frame render");
            if (mOnRenderFirstFrameListener != null) {
                mOnRenderFirstFrameListener.onRenderFirstFrame();
            }
        }

        // Ends the pending state set by beforeTextureRender, letting handleVideoFrame forward raw
        // buffers again.
        synchronized (mTextureRenderSyncObj) {
            mSynWhenTextureRender = false;
            mRenderStatus = 0;
        }

    }



    @Override
    public abstract void onRendingRawImage();

    @Override
    public abstract void onImageSizeChanged(Size videoSize, Size surfaceSize);


    @Override
    public abstract void onStoped();

    @Override
    public abstract void onStopPreview();

    @Override
    public abstract void onStarted();

    @Override
    public abstract void onStartPreview();

    @Override
    public abstract void onStartEncoding();

    @Override
    public abstract void onStopEncoding();

    /**
     * Default does nothing; subclasses may override it.
     */
    @Override
    public void onRequestRender() {

    }

    @Override
    public abstract void onUpdateFilters();

    /**
     * A null format or one missing width or height is ignored. With rotation 90 or 270 the sizes
     * swap, so 1920x1080 at 90 degrees becomes width 1080 and height 1920. out-width and
     * out-height, when present, go only to updateVideoInfo(int,int,int). The image processor and
     * both Size arguments to the handler get the rotated decoded size.
     */
    public void updateVideoInfo(MediaFormat videoFormat){
        if(videoFormat == null){
            return;
        }
        if(videoFormat.containsKey(MediaFormat.KEY_WIDTH) && videoFormat.containsKey(MediaFormat.KEY_HEIGHT)){
            int width = videoFormat.getInteger(MediaFormat.KEY_WIDTH);
            int height = videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
            if(videoFormat.containsKey("rotation-degrees")) {
                int AV_format_rotation_90_degree = videoFormat.getInteger("rotation-degrees");
                if(AV_format_rotation_90_degree == 90 || AV_format_rotation_90_degree == 270){
                    width = videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
                    height = videoFormat.getInteger(MediaFormat.KEY_WIDTH);
                }
            }
            int outWidth= width;
            int outHeight= height;
            if(videoFormat.containsKey("out-width")) {
                outWidth = videoFormat.getInteger("out-width");
            }
            if(videoFormat.containsKey("out-height")) {
                outHeight = videoFormat.getInteger("out-height");
            }
            synchronized (mVideoSyncObj) {
                if(mImageProcessor != null) {
                    mImageProcessor.setImageInfo(width, height,0);
                }
            }
            updateVideoInfo(outWidth,outHeight,0);
            mProcessor.handleVideoFormatChanged(new Size(width, height), new Size(width, height));
        }
    }

    /**
     * video frame rotate
     *
     * @param videoFormat
     */
    public void updateVideoInfo(MediaFormat videoFormat, int rotation_degrees) {
        mExtRotation = rotation_degrees;
        updateVideoInfo(videoFormat);
    }

    /**
     * Formats missing sample rate or channel count are ignored. The bit width defaults to 16 when
     * bit-width is absent. Only mAudioProcessor, the one most recently passed to the
     * single-processor add, is configured, not each processor in the list.
     */
    public void updateAudioInfo(MediaFormat mMediaFormat) {
        if(!(mMediaFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)
                && mMediaFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT))){
            return;
        }
        int sampleRate =  mMediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channelCount =  mMediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        int sampleBit = 16;
        if(mMediaFormat.containsKey("bit-width")) {
            sampleBit =  mMediaFormat.getInteger("bit-width");
        }
        synchronized (mAudioSyncObj) {
            if(mAudioProcessor != null) {
                mAudioProcessor.setAudioInfo(sampleRate,sampleBit,channelCount);
            }
        }

    }


    /**
     * One PacketData is reused across calls and bound to the current buffer each time. Its buffer
     * info gets the size and pts, with the other three fields set to 0. The pts parameter hides
     * the mCurFramePts field, so that field is not updated here.
     */
    public void handleAudioFrame(ByteBuffer mAudioBuff, int size, long mCurFramePts) {
        if(size <= 0){
            return;
        }

        if(mProcessPacket == null){
            mProcessPacket = new PacketData(mAudioBuff);
        }
        mProcessPacket.setFrameBuffer(mAudioBuff);
        mProcessPacket.setBuffInfo(size,0,0,mCurFramePts,0);


        PacketData processIn = mProcessPacket;
        PacketData processOut = processIn;
        synchronized (mAudioSyncObj) {
        if(mAudioProcessorList != null) {
            for(AudioProcessor audioProcessor : mAudioProcessorList){
                // Each processor gets the previous output's size and pts. With processors A then
                // B, A receives the packet, B receives A's result, and the callback gets B's
                // result. With no processors, the callback gets the original buffer.
                processOut = audioProcessor.processAudioFrame(processIn,processOut.getFrameBufferInfo().size,processOut.getFrameBufferInfo().presentationTimeUs);
                // A null result drops the frame: the rest of the chain and the sink callback are
                // skipped.
                if (processOut == null) {
                    return;
                } else {
                    processIn = processOut;
                }
            }
        }


        // Runs while holding mAudioSyncObj, so audio setters, processor adds and release wait
        // until the callback returns.
        if (mAudioSinkCallback != null) {
            mAudioSinkCallback.onAudioSinkCallback(processOut.getFrameBuffer(), processOut.getFrameBufferInfo().size, processOut.getFrameBufferInfo().presentationTimeUs);
        }
        }

    }


    /**
     * Stored without a lock.
     */
    public void  setProcessErrorListener(         MRecorderActions.OnProcessErrorListener   l) {
        this.mErrorListener = l;
    }

}
