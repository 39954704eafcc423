/*
 * Runs a camera preview, render and recording pipeline. MCamera delivers NV21 preview bytes to
 * onData, which posts them to a handler thread. There they may get face processing, and updateYuv
 * copies them into Y and UV direct buffers. A render thread copies those into its own buffers,
 * pushes them to CameraInputRender and draws to a screen EGL surface and, while recording, to a
 * codec EGL surface. mFrameSyncObject guards a one-slot frame handoff between the two threads.
 * syncObj guards the preview and recording flags, EGL lifecycle and filter switching. Calls are
 * expected in this order: prepare, startPreview, startRecording and stopRecording, then
 * stopPreview or release.
 */
package com.talvetra.moment;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.Surface;

import androidx.annotation.RequiresApi;

import com.core.glcore.camera.ICamera;
import com.core.glcore.camera.MCamera;
import com.core.glcore.config.MRConfig;
import com.core.glcore.config.MRCoreParameters;
import com.core.glcore.config.PacketData;
import com.core.glcore.config.Size;
import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;
import com.core.glcore.gl.EGL10Wrapper;
import com.core.glcore.util.CameraUtil;
import com.core.glcore.util.Log4Cam;
import com.talvetra.moment.config.MRecorderActions;
import com.talvetra.moment.config.VisualSizeChangeListener;
import com.talvetra.moment.mediautils.AudioRecorderWrapper;
import com.talvetra.moment.mediautils.MediaEncoderWrapper;
import com.talvetra.moment.model.VideoFragment;
import com.talvetra.moment.render.CameraInputRender;
import com.welnotec.MMFrame;
import com.welnotec.videoprocessor.VideoParams;
import com.welnotec.videoprocessor.VideoProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Receives camera frames through ICameraDataCallback.onData, registered in prepare; the annotated
 * methods implement CameraPreviewInterface.
 */
public class VideoClientForKitkat extends CameraPreviewInterface implements ICamera.ICameraDataCallback {
    public final String TAG = "VideoClient";

    /**
     * Error codes are always passed negated to mOnErrorListener.onError, for example -302 when
     * audio capture is unavailable.
     */
    public final int AUDIO_ERROR                   = 302;
    public final int CAMERA_INIT_ERR               = 303;
    public final int IMAGE_RENDER_ERR              = 305;
    /**
     * Measured in the -1000..1000 camera focus-area coordinates used by focusOnRect, so 150 units
     * is 7.5 percent of the full 2000-unit span.
     */
    public final int FOCUS_THRESHOLD = 150;
    
	/**
	 * Guards isPreviewing, isRecording, EGL surface creation and release, filter switching, and
	 * the stopRecording wait for the codec surface release.
	 */
	public final Object syncObj            = new Object();
	/**
	 * prepare waits on this until the render thread sets isRenderThreadInit, whether or not
	 * mRender.prepare succeeded.
	 */
	public final Object mInitSync          = new Object();
	/**
	 * Serialises the encoder-setup threads started by startRecording, so overlapping calls cannot
	 * both build an encoder.
	 */
	public final Object mCodecSyn          = new Object();

	/**
	 * Number of rendingImage calls skipped after a successful switchCamera.
	 */
	public final int LOST_FRAME_CNT_WHEN_SWITCH_CAMERA = 2;
	
	/**
	 * Guards mFrameAvailable and the Y/UV buffers; updateYuv fills the slot only when it is empty,
	 * and the render thread empties it.
	 */
	public final Object mFrameSyncObject      = new Object();

	/**
	 * The same size is given to the audio recorder and to the encoder's audio settings.
	 */
	public int                      mAudiobufferSize        = 1024;

	public boolean isPreviewing  = false;
	public boolean isRecording   = false;
	public boolean isSelecttingFilter = false;
	public long    recordStartTime;

	public Surface	mVideoCodecSurface  = null;

	public MRCoreParameters        mrCoreParameters;

	public ICamera                 mCamera             = null;
	public CameraInputRender       mRender             = null;
	public MediaEncoderWrapper     mMediaEncoder       = null;
	public SurfaceTexture          mCameraTexture;
	public AudioRecorderWrapper    mAudioMediaRecord   = null;
	public Object                  mScreenTexture      = null;
	public String                  mMediaOutPath       = null;

	public MRecorderActions.OnRecordStartListener   mOnRecordingStartedListener = null;    //录像开始回调函数
	public MRecorderActions.OnRecordStoppedListener mOnRecordingStoppedListener = null;    //录像结束回调函数
	public MRecorderActions.OnFacedetectedListener  mOnFaceDetectedListener     = null;
	public MRecorderActions.OnErrorListener         mOnErrorListener            = null;    //错误回调函数
	public MRecorderActions.OnTakePhotoListener     takePhotoListener           = null;

	public VisualSizeChangeListener visualSizeChangeListener;

	public BasicFilter             mSwitchFilter       = null;
	
    public FaceDetectInterface     mFaceDetectFilter   = null;
    /**
     * Carries "request-sync"=1, set in prepare; rendingImage passes it to the encoder on every
     * codec frame when encoderGopMode is 1.
     */
    public Bundle bound = new Bundle();
    public OnParameterChangedListener checkParameterListener;
    public interface OnParameterChangedListener{
        void onParameterChanged();
    }
    
    /**
     * Direct buffers written by updateYuv on the preview handler thread: w*h bytes of Y plane and
     * w*h/2 bytes of interleaved chroma.
     */
    public ByteBuffer mYByteBuffer;
    public ByteBuffer mUVByteBufer;
    /**
     * Heap copies owned by the render thread, so the handler thread can refill the direct buffers
     * while a frame is drawn.
     */
    public ByteBuffer mYTextureByteBuffer = null;
    public ByteBuffer mUVTextureByteBufer = null;

    /**
     * Set true by updateYuv and cleared by the render thread, both under mFrameSyncObject; the
     * check in onData's runnable only skips early, and updateYuv checks again under the lock.
     */
    public Boolean mFrameAvailable = false;
    /**
     * Armed by switchCamera and counted down by checkSwitchCameraLostFrame to drop the first
     * frames after a switch.
     */
    public Boolean mLostImageWhenSwithCamera=false;
    public int mLostImageCntWhenSwitchCamera = LOST_FRAME_CNT_WHEN_SWITCH_CAMERA;
	public RenderThread mRenderThread = null;
    
    public EGL10Wrapper mEGLScreen = null;
    public EGL10Wrapper mDummyScreen = null;
    public EGL10Wrapper mCodecScreen = null;

	public HandlerThread mPreviewDataProcessThread = null;
	public Handler mPreviewProcessHandler = null;
    
    
    
    public boolean mDofaceDetect = false;
    public float mFaceThinScale = 0.0f;
    public float mFaceEyeScale  = 0.0f;
    /**
     * setWarpFaceType stores 9 in place of 1; the value becomes params.warp_type_ in face
     * processing.
     */
    public int   mAwlFaceType   = 1;
    public int   mFaceBeautiful = 0;
    
    
    public VideoProcessor mVideoProcessor;
    
    public long lastCamDataGet = 0 ;
	public int totalCamDataGet = 0 ;
	public int totalLagDataGet = 0 ;
	public boolean isRenderThreadInit = false ;
	
	//customer draw face point interface for test
	public boolean drawPointerDebug = false ;
	/**
	 * Set true when a snapshot is read back; while it is true, rendingImage skips the screen draw
	 * but still feeds the codec surface.
	 */
	public boolean renderNeedPause = false ;
	
	/**
	 * Zero disables face focusing in adjustBrightness; a positive N focuses on every Nth frame
	 * that has a face.
	 */
	public int mAdjustBrightnessInterval = 0 ;
	/**
	 * Count of consecutive faceless frames after which the front camera refocuses on the centre.
	 */
	public int mNoFaceInterval = 100 ;
	public boolean isFocusOnCenter = false ;
	
	/**
	 * Set by switchCamera with mSwitchCameraTime; onData refocuses on the centre once more than
	 * 1000 ms have passed.
	 */
	public boolean isSwitched = false;
    public long mSwitchCameraTime;
	/**
	 * Last area sent to the camera; prepare resets it to an all-zero Rect, so the first centre
	 * focus always differs enough to be applied.
	 */
	public Rect mFocusRect = new Rect(0, 0, 0, 0) ;
	public int mFaceDetectTimes = 0 ;
	public int mNoFaceTimes = 0 ;
	
	//debug info
	public int  totalRenderDataGet = 0 ;
	public long lastRenderDataGet = 0 ;
	/**
	 * Both FPS values hold the count of frames seen in the last window of just over one second;
	 * each starts at 20 until the first window closes.
	 */
	public int  mRenderFPS = 20 ;   //默认视频编码帧率
	public int  mCameraFPS = 20 ; 
	public boolean isRenderGopBegin = true  ;
	public boolean isCameraGopBegin = true  ;
	
	//sanp picture
	public boolean needSnapPicture = false ;
	public String  snapPicturePath = null ;
	       
	/**
	 * With null parameters nothing is built, and mCamera and mRender stay null, so
	 * initInternalParamter must run before prepare or startPreview.
	 */
	public VideoClientForKitkat(MRCoreParameters parameters) {
		if(parameters != null )
			initInternalParamter(parameters) ;
	}

	 
	/**
	 * Builds a new camera and renderer from the same parameter object, which later code also
	 * writes into (videoWidth, videoHeight, cameraDataRotation).
	 */
	public void  initInternalParamter(MRCoreParameters param) {
		mrCoreParameters = param;
		mCamera = new MCamera(mrCoreParameters);					//初始化camera
		mRender = new CameraInputRender(mrCoreParameters);		//初始化render相关
		isPreviewing = false;
		isRecording  = false;
	}
	
	/**
	 * Runs each render-loop pass while recording, but only creates a surface once. It needs the
	 * dummy context, to share it, and mVideoCodecSurface, which startRecording sets only after the
	 * encoder starts.
	 */
	public void initCodecRender(){
		if(mDummyScreen == null || mCodecScreen != null)
			return ;
		if(mVideoCodecSurface == null)
			return ;
		mCodecScreen = new EGL10Wrapper();
		mCodecScreen.createMediaCodecEgl(mDummyScreen.mEGLContext,mVideoCodecSurface);
	}
	
	/**
	 * The dummy context is created first because both the screen and codec surfaces share its
	 * context; the screen surface waits until startPreview has set mScreenTexture.
	 */
	public void initScreenRender(){
		//create dummy and render screen
		if(mDummyScreen == null) {
			mDummyScreen = new EGL10Wrapper();
			mDummyScreen.createDummyScreenEgl() ;
		}
		if(mEGLScreen == null && mDummyScreen != null && mScreenTexture != null) {
			mEGLScreen = new EGL10Wrapper();
			mEGLScreen.createScreenEgl(mDummyScreen.mEGLContext,mScreenTexture);
		}
	}
	
	/**
	 * Called once per render-loop pass on the render thread; the first passes after a camera
	 * switch return before any FPS counting or drawing.
	 */
	public void rendingImage(){
		if(this.checkSwitchCameraLostFrame())
    	{
			return;
    	}
		//debug render fps
		totalRenderDataGet += 1 ;
		// Closes a window more than 1000 ms after its start. For example, 23 calls spanning 1.02 s
		// give mRenderFPS 23, and the next call starts a new window.
		if(lastRenderDataGet != 0 && (System.currentTimeMillis() - lastRenderDataGet) > 1000){

			mRenderFPS = totalRenderDataGet ;
			isRenderGopBegin = true ;
			totalRenderDataGet = 0 ;
			lastRenderDataGet = 0 ;

		}
		if(isRenderGopBegin){
			lastRenderDataGet = System.currentTimeMillis() ;
			isRenderGopBegin = false ;
		}
		long rendingBegin = System.currentTimeMillis() ;
		// Any Throwable from drawing ends here, so the frame is lost and the loop continues.
		try{
			// snapPicture runs between drawFrame and swapBuffer, so it reads back the frame just
			// drawn before the buffers swap.
			if(mEGLScreen != null && !renderNeedPause){
				mEGLScreen.makeCurrent();
				mRender.drawFrame(0);
				this.snapPicture();
				mEGLScreen.swapBuffer();
			}
			long RenderEnd = System.currentTimeMillis() ;
			

			// The codec surface exists only while recording. Every frame is drawn to it after the
			// screen draw, and with encoderGopMode 1 the sync request is sent first.
			if(mCodecScreen != null){
				if(mrCoreParameters.encoderGopMode == 1){
					mMediaEncoder.setParams(bound);
				}
				mCodecScreen.makeCurrent();
				mRender.drawCodecFrame();
				mCodecScreen.swapBuffer();
			}
			long codecEnd = System.currentTimeMillis() ;
		}catch(Throwable e) {
		}
	}

    /**
     * Owns every EGL surface and all render calls. Each pass reconciles surfaces with the flags
     * under syncObj, applies pending filter switches, waits for a frame, uploads it and draws it.
     */
    private class RenderThread extends Thread {

        public RenderThread(String name) {
            super(name);
        }

        /**
         * Read from mrCoreParameters when the thread object is built. It bounds each wait for a
         * frame, so surface setup and teardown and filter switches still happen when no frames
         * arrive.
         */
        public final int TIMEOUT_MS = mrCoreParameters.threadPauseTimeForData;
        
        public boolean mThNeedExit = false;

        /**
         * The loop checks the flag only at the end of a pass, so exit can lag by up to one frame
         * wait; mRender and the EGL surfaces are then released on this thread.
         */
        public void quit() {
            synchronized (syncObj) {mThNeedExit = true;}
        }

        @Override
        public void run() {
			
        	// A failed prepare still signals mInitSync so prepare() is not left waiting, then the
        	// thread ends without entering the loop.
        	boolean ret = mRender.prepare(null,null);
        	if (!ret) {
        		//TODO 资源释放
				Log4Cam.e("Render prepare failed!");
				synchronized (mInitSync){
					isRenderThreadInit = true ;
					mInitSync.notifyAll();
				}
				return ;
			}
			synchronized (mInitSync){
				isRenderThreadInit = true ;
				mInitSync.notifyAll();
			}
		
			do {
				long rendingBegin =System.currentTimeMillis() ;
				// prepare holds syncObj while it waits for init, so after signalling, this thread
				// blocks here until prepare returns.
				synchronized (syncObj){
					if(isPreviewing){
						try {
							// If surface creation throws, both screen-side surfaces are released
							// and nulled so the next pass rebuilds them from scratch.
							initScreenRender();
						}catch (Exception e){
							e.printStackTrace();
							try{
								if(null != mDummyScreen) {
									mDummyScreen.releaseEgl();
									mDummyScreen = null;
								}

								if(null != mEGLScreen) {
									mEGLScreen.releaseEgl();
									mEGLScreen = null;
								}
							}catch (Exception ex){
								ex.printStackTrace();
								mEGLScreen = null;
								mDummyScreen = null;
							}
						}
					}
					if(isRecording){
						initCodecRender();
					}else { 
						// notifyAll wakes stopRecording, which waits up to 200 ms on syncObj for
						// this release before it stops the encoder.
						if(mCodecScreen != null){				//release codec screen when recording stopped
							mCodecScreen.releaseEgl();
							mCodecScreen = null ;
							syncObj.notifyAll();
						}
					}
					// Filter switches are applied here because render calls have to run on this
					// thread.
					if(isSelecttingFilter)
					{
						switchFilters();
					}
				}
				
				synchronized(mFrameSyncObject){
					if (!mFrameAvailable) {
						try {
							mFrameSyncObject.wait(TIMEOUT_MS);                            //Caution: TIME_OUT can be a
							// fallible. But normally it works fine to draw a frame
						} catch (InterruptedException ie) {
						}
					}
					// continue in a do-while jumps to the exit test, so quit still takes effect
					// while no frames arrive.
					if (!mFrameAvailable)
					{
						//mFrameAvailable is false if camera hasn't start
						continue;
					}

					// For a 640x480 preview cnt is 307200, giving a 307200-byte Y copy and a
					// 153600-byte chroma copy.
					int cnt = mrCoreParameters.previewVideoWidth * mrCoreParameters.previewVideoHeight ;
					if(mYTextureByteBuffer == null ) {
						if(cnt > 0)
						mYTextureByteBuffer = ByteBuffer.allocate(cnt) ;
					}
					if(mUVTextureByteBufer == null) {
						if(cnt > 0)
						mUVTextureByteBufer = ByteBuffer.allocate(cnt / 2) ;
					}
					// updateYuv rewinds its buffers, so each put copies the whole plane; the
					// copies are rewound again before being handed to the renderer.
					if(mYByteBuffer != null && mYTextureByteBuffer != null) {
						mYTextureByteBuffer.position(0);
						mYTextureByteBuffer.put(mYByteBuffer);
					}

					if(mUVByteBufer != null && mUVTextureByteBufer != null){
						mUVTextureByteBufer.position(0);
						mUVTextureByteBufer.put(mUVByteBufer);
					}
					mYTextureByteBuffer.position(0);
					mUVTextureByteBufer.position(0);
					if(mUVTextureByteBufer != null  && mYTextureByteBuffer != null)
					mRender.updatePipLine(mYTextureByteBuffer,mUVTextureByteBufer);
					// Emptying the slot lets updateYuv accept the next camera frame.
					mFrameAvailable = false;
				}
				
				// Drawing happens outside the frame lock, so the handler thread can store the next
				// frame meanwhile.
				try{
					rendingImage();
				}
				catch (Exception e)
				{
					if(mOnErrorListener != null)
					{
						mOnErrorListener.onError(null,-IMAGE_RENDER_ERR,0);
					}
				}

			} while (!mThNeedExit);
			mRender.release();
			releaseEgl();
		}
    }
    
	@Override
	public void addFilterToDestroy(BasicFilter filter) {
		mRender.addFilterToDestroy(filter);
	}
	
	/**
	 * Only 1 is remapped, to 9; every other value is stored as given.
	 */
	@Override
	public void setWarpFaceType(int type){
		if(type == 1){
			type = 9 ;
		}
		mAwlFaceType = type ;
	}
	
	@Override
	public void setFaceThinScale(float scale){
		this.mFaceThinScale = scale ;
	}
	
	//setFaceBeautiful
	public void setFaceBeautiful(int bSwitch){
		if(bSwitch == 1) {
			this.mFaceBeautiful = 1 ;
		}else{
			this.mFaceBeautiful = 0 ;
		}
	}
	
	@Override
	public void setFaceEyeScale(float scale){
		this.mFaceEyeScale = scale ;
	}

	@Override
	public void setUseFace137(boolean bUseFace137){
	}

	@Override
	public void setDoFaceDetected(boolean bFaceDetected){
		this.mDofaceDetect = bFaceDetected ;
	}

	@Override
	public void setDrawPointerDebug(boolean bDebug){
		this.drawPointerDebug = bDebug ;
	}
	
	
	private void updateMMcvInfo(MMCVInfo cvInfo){
		if(mFaceDetectFilter != null)
			mFaceDetectFilter.setMMCVInfo(cvInfo);
	}
	
	/**
	 * Fills the one-slot handoff, and drops the frame if the render thread has not consumed the
	 * previous one. The first w*h bytes become the Y plane and the next w*h/2 bytes the chroma
	 * plane, so data must hold at least 1.5*w*h bytes.
	 */
	private void updateYuv(byte[] data,MMCVInfo info)
	{
		synchronized (mFrameSyncObject) {
			if(mFrameAvailable) {
				return ;
			}
			if(data != null ) {
				int cnt = mrCoreParameters.previewVideoWidth * mrCoreParameters.previewVideoHeight ;
				int offset = cnt ;
				if(mYByteBuffer == null )
					mYByteBuffer = ByteBuffer.allocateDirect(cnt) ;

				if(mUVByteBufer == null)
					mUVByteBufer = ByteBuffer.allocateDirect(cnt   / 2);
				
				mYByteBuffer.clear();			//内部指针置空 
				mUVByteBufer.clear();
				
				mYByteBuffer.position(0);
				mUVByteBufer.position(0);
				
				mYByteBuffer.put(data, 0, cnt);	
				mUVByteBufer.put(data, offset  , cnt / 2);

				// Rewound so the render thread's put copies each plane from the start.
				mYByteBuffer.position(0);
				mUVByteBufer.position(0);

				mFrameAvailable = true ;

				// Face info is set under the same lock as the pixels, so the detect filter gets
				// data matching the frame.
				if(null != info && null != mFaceDetectFilter) {
					mFaceDetectFilter.setMMCVInfo(info);
				}
				
				// Wakes the render thread if it is waiting out TIMEOUT_MS for a frame.
				mFrameSyncObject.notifyAll();
			}
		}
		
	}
	/**
	 * The dummy surface is released last because the screen and codec surfaces were created
	 * sharing its context; this runs on the render thread after its loop ends.
	 */
	private void releaseEgl(){
		try{
			if(mEGLScreen != null) {
				mEGLScreen.releaseEgl();
				mEGLScreen = null ;
			}

			if(mCodecScreen != null) {
				mCodecScreen.releaseEgl();
				mCodecScreen = null ;
			}
			if(mDummyScreen != null) {
				mDummyScreen.releaseEgl();
				mDummyScreen = null ;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
    /*************************************Resource Prepare and release********************************/

	@Override
	public boolean prepare(int camId, MRConfig config) {
		
		// Everything here runs under syncObj. It prepares the camera, registers this object for
		// frames, focuses on the centre, starts the render thread once and waits for it, then
		// derives the video size and rotation.
		synchronized (syncObj) {
			if (!mCamera.prepare(camId, config)){
				Log4Cam.e("Camera prepare Failed!");				//初始化失败 
				return false;
			}
			mCamera.setCameraDataCallback(this);
			mFocusRect = new Rect() ;
			focusOnCenter();
			if (mRenderThread == null) {
				mRenderThread = new RenderThread("RenderThread2");
				isRenderThreadInit = false ;
				mRenderThread.start();
				// The flag is checked under mInitSync, so a signal sent before this block is not
				// missed and no wait happens.
				synchronized(mInitSync){
					try {
						if (isRenderThreadInit) {
							mInitSync.notifyAll();
						} else {
							mInitSync.wait();
						}
					} catch (InterruptedException e) {
						Log4Cam.e(e.getMessage());
					}
				} // end of init sync
			} 

			// Fits the preview size to the visual size, taking camera rotation into account, and
			// writes the result back into the shared parameters.
			Size visualSize = new Size(mrCoreParameters.previewVideoWidth,mrCoreParameters.previewVideoHeight) ;
			Size showSize = new Size(mrCoreParameters.visualWidth,mrCoreParameters.visualHeight) ;
			Size finalSize = CameraUtil.reScaleSize(visualSize, showSize, mCamera.getCameraRotation()) ;
			
			mrCoreParameters.videoWidth = finalSize.getWidth() ;
			mrCoreParameters.videoHeight = finalSize.getHeight() ;
			mrCoreParameters.cameraDataRotation = mCamera.getCameraRotation();
			bound.putInt("request-sync",1) ;
			Log4Cam.d(TAG,android.os.Build.MODEL);
			return true;
		}
	}
	
    /**
     * Does nothing if already previewing. It creates the camera texture, sizes the render, and
     * starts the camera. Only if that succeeds does it start the frame-processing thread and audio
     * capture.
     */
    @Override
    public void startPreview(Object previewObj) {
    	synchronized (syncObj) {
    		if (isPreviewing) {
    			return;
    		}
    		mScreenTexture = previewObj;
    		mCameraTexture = mRender.createTexture();

    		updateVisualSize();

    		// On failure it returns before any thread or audio is started and isPreviewing stays
    		// false, so a later call tries again.
    		if(!mCamera.startPreview(mCameraTexture)){
    			//如果camera启动异常
    			if(mOnErrorListener != null){
    				mOnErrorListener.onError(null, -CAMERA_INIT_ERR, 0);
    			}
    			return ;
    		}
    		
			// Per-frame work runs on this thread instead of the camera callback thread.
			mPreviewDataProcessThread = new HandlerThread("previewDataProcess") ;
			mPreviewDataProcessThread.start() ;
			mPreviewProcessHandler = new Handler(mPreviewDataProcessThread.getLooper());
			int aSampleRate = mrCoreParameters.audioRecoderSampleRate	;
			int aChannel    = mrCoreParameters.audioRecoderChannelConfig;
			int aBitRate    = mrCoreParameters.audioBitrate 			;
			// The recorder is opened with 16-bit samples and keeps capturing across recordings;
			// startRecording only checks it and attaches a callback.
			mAudioMediaRecord = new AudioRecorderWrapper();			//预初始化之后，start or stop 不释放

			//start audio
			mAudioMediaRecord.openRecorderDevice(
					aSampleRate,
					16,
					aChannel,
                    mAudiobufferSize);
			mAudioMediaRecord.startRecording();					//默认开启音频采集

			isPreviewing = true;

    	}	
    }

    /**
     * Measures the camera FPS, handles the delayed refocus after a switch, and posts the byte
     * array to the processing thread; frames that arrive before startPreview creates that thread
     * are dropped.
     */
    @Override
    public void onData(final byte[] data ){
    	totalCamDataGet += 1 ;
    	// Same one-second window scheme as the render FPS count in rendingImage.
    	if(lastCamDataGet != 0 && (System.currentTimeMillis() - lastCamDataGet) > 1000){
    		mCameraFPS = totalCamDataGet ;
    		isCameraGopBegin = true ;
    		totalCamDataGet = 0 ;
    		lastCamDataGet = 0 ;
    	}

    	// isFocusOnCenter is cleared first because focusOnCenter does nothing while it is set.
    	if(System.currentTimeMillis() - mSwitchCameraTime  > 1000 && isSwitched) {
            isSwitched = false;
            isFocusOnCenter = false;
            focusOnCenter();
        }
    	if(isCameraGopBegin){
    		lastCamDataGet = System.currentTimeMillis() ;
    		isCameraGopBegin = false ;
    	}
    	if(mPreviewDataProcessThread == null || mPreviewProcessHandler == null){
    		return ;
    	}
    	mPreviewProcessHandler.post(new Runnable() {
    		@Override
			public void run() {
				// Skipped while the render thread still holds an unconsumed frame, which saves
				// face processing on frames updateYuv would drop.
				if(!mFrameAvailable && data != null){
					if(checkParameterListener != null)
						checkParameterListener.onParameterChanged();

					if(mDofaceDetect){
						long costBeginTime = System.currentTimeMillis() ;
						MMFrame frame = new MMFrame() ;
						VideoParams params = new VideoParams() ;
						MMCVInfo info = new MMCVInfo() ;

						frame.format_ = ImageFormat.NV21 ;
						frame.width_ = mrCoreParameters.previewVideoWidth ;
						frame.height_ = mrCoreParameters.previewVideoHeight ;
						frame.data_ptr_ = ByteBuffer.wrap(data).array() ;
						frame.data_len_ = data.length ;

						// With videoRotation 0 the camera rotation is used; otherwise 270 minus
						// videoRotation, so 90 gives 180.
						params.rotate_degree_ = mrCoreParameters.videoRotation == 0 ?
								mCamera.getCameraRotation():270 - mrCoreParameters.videoRotation;
						params.restore_degree_ = mCamera.getCameraRotation() ;
						params.fliped_show_ = mCamera.isFront() ;
						params.beauty_switch_ = true ;

						params.skin_switch_ = true ;
						params.warp_type_ = mAwlFaceType ;
						params.warp_level1_ = mFaceThinScale ;
						params.warp_level2_ = mFaceEyeScale ;

						if(mVideoProcessor == null)
							mVideoProcessor = new VideoProcessor();
						int path = 1 ;
						switch(path){
							case 1 :{
								mVideoProcessor.ProcessFrame(frame, params, info.getVideoInfo());
								break ;
							}
							case 2 :{
								mVideoProcessor.ProcessFrame(frame, params, info.getVideoInfo());
								break ;
							}
							case 3 :{
								mVideoProcessor.ProcessFrame(frame, params, info.getVideoInfo());
								break ;
							}
							default :{
								mVideoProcessor.ProcessFrame(frame, null, info.getVideoInfo());
								break ;
							}
						}
						long dealCostTime = System.currentTimeMillis() ;
						info.setFrontCamera(mCamera.isFront());
						info.setCameraDegree(mrCoreParameters.videoRotation == 0 ?
								 mCamera.getCameraRotation():270 - mrCoreParameters.videoRotation);

						params.restore_degree_ = mCamera.getCameraRotation() ;
						// adjustBrightness runs before updateYuv, so face callbacks and focusing
						// happen even when updateYuv then drops the frame.
						info.setFrameData(data);
						info.setWidth(mrCoreParameters.previewVideoWidth);
						info.setHeight(mrCoreParameters.previewVideoHeight);
						//亮度及对焦调整
						adjustBrightness(info);
						updateYuv(data, info);
						long rtCost = System.currentTimeMillis() ;

					}else{
						// Without face processing the info carries only size, frame data, camera
						// rotation and facing.
						MMCVInfo info = new MMCVInfo() ;
						info.setWidth(mrCoreParameters.previewVideoWidth);
						info.setHeight(mrCoreParameters.previewVideoHeight);
						info.setFrameData(data);
						info.width = mrCoreParameters.previewVideoWidth ;
						info.height = mrCoreParameters.previewVideoHeight ;
						info.setCameraDegree(mCamera.getCameraRotation());
						info.setFrontCamera(mCamera.isFront());
						long costbgtime = System.currentTimeMillis() ;
						updateYuv(data,info) ;
					}														
				}
			}
		});
    }
    
	/**
	 * Reports whether a face is in view and focuses on the first face every
	 * mAdjustBrightnessInterval face frames. After mNoFaceInterval faceless frames in a row it
	 * recentres focus on the front camera.
	 */
	private void adjustBrightness(MMCVInfo info){
		if(info == null ){
			return ;
		}
		if(mOnFaceDetectedListener != null){
			boolean faceInView = info.getMaxFaceCnt() == 0 ? false:true;
			mOnFaceDetectedListener.onFaceDetected(faceInView) ;
		}
		if(info.getMaxFaceCnt() > 0){
			// mAdjustBrightnessInterval defaults to 0, and face focusing is skipped until it is
			// set to a positive value.
			if(mAdjustBrightnessInterval > 0 && mFaceDetectTimes % mAdjustBrightnessInterval  == 0){
    			mFaceDetectTimes = 0 ;
    			if(info.height > 0 && info.width > 0 )
    			{
    				// The original face rect is read as x, y, width, height and turned into edges,
    				// for example [100, 50, 200, 200] gives left 100, top 50, right 300, bottom
    				// 250.
    				float faceArea[] = info.getFaceAttributeInfo(0).getOrigFaceRect() ;					
    				float left = faceArea[0] ;
    				float top  = faceArea[1] ;
    				float right= faceArea[0] + faceArea[2] ;
    				float bottom = faceArea[1] + faceArea[3] ;
    				focusOnFace(info.width, info.height, left, top, right, bottom, 1.0f);
    			}
    		}
			mFaceDetectTimes ++ ;
			mNoFaceTimes = 0 ;
		}else{
			mNoFaceTimes ++ ;			
			// Uses an exact match, so with the default 100 the 100th consecutive faceless frame
			// triggers and counting restarts.
			if(mNoFaceTimes == mNoFaceInterval){
				mNoFaceTimes = 0 ;
				if(isFrontCamera()){
					focusOnCenter();
				}
			}
		}
	}
	
	/**
	 * Clamps a preview-pixel rectangle to the preview, mirrors both axes for the front camera, and
	 * maps it to -1000..1000. For example, left 160 in a 640-wide preview becomes
	 * 160*2000/640-1000 = -500.
	 */
	private Rect calculateTapArea(float mPreViewWidth, float mPreviewHeight,
            float top, float left, float bottom, float right, float scale){
		int maxY = (int) mPreviewHeight ;
		float area_top    = clamp((int) top, 0, maxY) ;
		int maxX = (int) mPreViewWidth ;
		float area_left   = clamp((int) left, 0, maxX) ;
		float area_bottom = clamp((int) bottom, 0, maxY) ;
		float area_right  = clamp((int) right, 0, maxX) ;
		int tapLeft ;
		int tapTop ;
		int tapRight ;
		int tapBottom ;
		if(!isFrontCamera()){
			tapLeft   = (int) area_left ;
			tapTop    = (int) area_top ;
			tapRight  = (int) area_right ;
			tapBottom = (int) area_bottom ;
		}else{
			//front camera is mirrored
			tapBottom = (int) (mPreviewHeight - area_top) ;
			tapTop    = (int) (mPreviewHeight - area_bottom) ;
			tapRight  = (int) (mPreViewWidth - area_left) ;
			tapLeft   = (int) (mPreViewWidth - area_right) ;
		}
		return new Rect(
		(int) (tapLeft * 2000 / mPreViewWidth - 1000.0f),
		(int) (tapTop * 2000 / mPreviewHeight - 1000.0f),
		(int) (tapRight * 2000 / mPreViewWidth - 1000.0f),
		(int) (tapBottom * 2000 / mPreviewHeight - 1000.0f)) ;
	}
	
	/**
	 * Requests a 200x200 area around the centre of the -1000..1000 space. isFocusOnCenter then
	 * latches until onData after a switch, or resetCamera, clears it.
	 */
	private void focusOnCenter(){
		if(mCamera != null && isFocusOnCenter == false){			
			Rect rect = new Rect(-100,-100, 100, 100);
			focusOnRect(rect, null);
			isFocusOnCenter  = true;
		}
	}
	
	/**
	 * Clamps the face to the preview bounds, then maps pixels to -1000..1000. For example, with
	 * width 640, left 320 and right 480 become 0 and 500.
	 */
	private void focusOnFace(float mPreViewWidth, float mPreviewHeight,
            float left, float top, float right, float bottom,float scale){
		float face_left   = left > 0 ? left:0;
        float face_top	  = top > 0  ? top:0;
        float face_right  = right > mPreViewWidth  ? mPreViewWidth:right;
        float face_bottom = bottom > mPreviewHeight ? mPreviewHeight:bottom;
    	 
		Rect focusArea = new Rect(
		(int) (face_left * 2000 / mPreViewWidth - 1000), 
		(int) (face_top  * 2000  / mPreviewHeight - 1000),
		(int) (face_right * 2000 / mPreViewWidth - 1000),
		(int) (face_bottom * 2000 / mPreviewHeight - 1000)) ;
		 
		focusOnRect(focusArea, null);
	}
	
	/**
	 * Returns x limited to [min, max]; max is tested first.
	 */
	private int clamp(int x, int min, int max) {
        if (x > max) return max;
        if (x < min) return min;
        return x;
    }
	
	/**
	 * Returns true when the width, height or any edge differs by more than FOCUS_THRESHOLD. For
	 * example, a left edge moving from -100 to 60 (160 units) triggers an update.
	 */
	private boolean needUpdateFocus(Rect origRect,Rect newRect){
		boolean bUpdate = false ;
		float origWidth  = origRect.width() ;
		float origHeight = origRect.height() ;
		float newWidth   = newRect.width() ;
		float newHeight  = newRect.height() ;
		
		if(Math.abs(newWidth - origWidth) > FOCUS_THRESHOLD || 
				Math.abs(newHeight - origHeight) > FOCUS_THRESHOLD ){
			return true ;
		}
		if(Math.abs(origRect.left - newRect.left) > FOCUS_THRESHOLD || 
				Math.abs(origRect.right - newRect.right) > FOCUS_THRESHOLD ||
				Math.abs(origRect.top - newRect.top) > FOCUS_THRESHOLD  ||
				Math.abs(origRect.bottom - newRect.bottom) > FOCUS_THRESHOLD){
			return true ;
		}
		return bUpdate ;
	}
	
	@Override
	public void focusOnRect(final Rect rect, final Camera.AutoFocusCallback callback){
		if(mCamera != null ){
			if(needUpdateFocus(mFocusRect, rect)  || isFrontCamera() == false){
				mFocusRect.set(rect);
				mCamera.focusOnRect(mFocusRect, callback);
			}
		}
	}
	
	/**
	 * Deletes any existing file at path and writes a JPEG at quality 90; a null bitmap or path
	 * throws, and saveSnapPicture reports that as code -1.
	 */
	private void saveBitmap(Bitmap bitmap,String path) throws Exception
	{
		if(path != null &&  null != bitmap) 
		{
			File picFile = new File(path);
			if(picFile.exists())
				picFile.delete() ;
			FileOutputStream out = new FileOutputStream(picFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		}
		else
		{
			throw new NullPointerException("Bitmap or path is null");
		}
	}
	
	/**
	 * Reports 0 with no exception on success, or -1 with the exception, through takePhotoListener.
	 */
	public void saveSnapPicture(Bitmap bitmap,String path){
		try{
			this.saveBitmap(bitmap, path);
			if(takePhotoListener != null)
			{
				takePhotoListener.onTakePhotoComplete(0, null);
			}
		}catch(Exception e){
			if(takePhotoListener != null)
			{
				takePhotoListener.onTakePhotoComplete(-1, e);
			}
		}
	}
	
	/**
	 * Reads the frame back on the render thread, where render calls must run, and writes the file
	 * on a new thread so drawing is not held up by disk I/O.
	 */
	private void snapPicture(){
		if(needSnapPicture){
			try{
				renderNeedPause = true ;
				final Bitmap bitmap =  mRender.snapPicture(mrCoreParameters.videoRotation);
				new Thread(new Runnable(){
					public void run(){
						VideoClientForKitkat.this.saveSnapPicture(bitmap, snapPicturePath);
					}
				}).start();
			}catch(Exception e){
				renderNeedPause = false ;
				if(takePhotoListener != null){
					takePhotoListener.onTakePhotoComplete(-1, e);
				}
			}
			// Cleared whether or not the capture worked, so each request makes exactly one
			// attempt.
			needSnapPicture = false ;
		}
	}
	
	
    /**
     * Does nothing unless previewing. The audio recorder is released here, so startRecording
     * afterwards reports AUDIO_ERROR. The render thread is only asked to quit, and it releases its
     * EGL surfaces itself when its loop ends.
     */
    @Override
    public void stopPreview() {
    	synchronized (syncObj) {
    		if(!isPreviewing){
    			return;
    		}
    		if (mCamera != null) mCamera.stopPreview();
    		if (mAudioMediaRecord != null) {
    			mAudioMediaRecord.stopRecording();
    			mAudioMediaRecord.releaseRecoding();
    			mAudioMediaRecord = null;
    		}
    		if(mRenderThread != null){
				mRenderThread.quit();
				mRenderThread = null ;
			}

			if(mPreviewDataProcessThread != null)
				mPreviewDataProcessThread.quit();


    		mScreenTexture = null                                ;
    		isPreviewing   = false                               ;
			if(mVideoProcessor != null ){
				mVideoProcessor.Release();
				mVideoProcessor = null;
			}
		}    	
    }   
    
	/**
	 * A missing or failing audio recorder is reported synchronously and recording does not start.
	 * Otherwise the encoder is built on a new thread, and the result reaches
	 * mOnRecordingStartedListener.
	 */
	public void startRecording() {
					
		if(mAudioMediaRecord != null)
		{
			//check for audio the status
			boolean checkRet = mAudioMediaRecord.checkAudioCaptureStatus();
			
			if(!checkRet)
			{
				if(mOnErrorListener != null)
				{
					mOnErrorListener.onError(null, -AUDIO_ERROR,0);
				}
				return ;
			}					
		}
		else
		{
			if(mOnErrorListener != null)
			{
				mOnErrorListener.onError(null, -AUDIO_ERROR,0);
			}
			return ;
		}			
    	//init encoder 
    	new Thread(new Runnable() {
			@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void run() {
				
		    	synchronized (mCodecSyn) {
					
		    		// Checked under mCodecSyn so a second call cannot start another encoder while
		    		// one is being set up.
		    		if(isRecording)	return;
			    	
			    	int width = mrCoreParameters.encodeWidth ;
			        int height = mrCoreParameters.encodeHeight ;
			        int frameRate = mrCoreParameters.videoFPS ;
			        int videobitRate = mrCoreParameters.videoBitrate ;
			        int videoRotation = mrCoreParameters.videoRotation ;
			        float recorderSpeed = mrCoreParameters.recorderSpeed ;
			        int aSampleRate = mrCoreParameters.audioRecoderSampleRate	;
					int aChannel    = mrCoreParameters.audioRecoderChannelConfig;
					int aBitRate    = mrCoreParameters.audioBitrate ;

					// With encoderGopMode 0 the configured videoFPS is used, or 30 when it is 0;
					// otherwise the measured render FPS, at least 10, so a measured 7 gives 10.
					int fps = 20 ;
					if(mrCoreParameters.encoderGopMode == 0) {
						fps = frameRate == 0 ? 30:frameRate ;
					}else {
						fps = mRenderFPS >= 10 ? mRenderFPS : 10 ;
					}
			    	mMediaEncoder = new MediaEncoderWrapper() ;
			    	mMediaEncoder.setOutputFilePath(mMediaOutPath);
			    	mMediaEncoder.setRecorderSpeed(recorderSpeed);
			    	mMediaEncoder.setVideoInfo(width, height, fps, videobitRate, 1,videoRotation, MediaEncoderWrapper.VIDEO_MEDIA_SRC_TYPE_SURFACE);
			    	mMediaEncoder.setAudioInfo(aSampleRate,16, aChannel, aBitRate,mAudiobufferSize);
			
			    	if(!mMediaEncoder.startEncoding()) {
			    		//启动失败
			    		Log4Cam.e(TAG,"Start encoding error !");
			    		mMediaEncoder.stopEncoding();
			    		mMediaEncoder = null;
			    		if(mOnRecordingStartedListener != null){
		            		mOnRecordingStartedListener.onRecordStarted(false);
			            }
			    		return ;
			    	}
						    	
			    	// The codec surface is published before isRecording is set, so the render
			    	// thread finds it when initCodecRender first runs.
			    	mVideoCodecSurface = mMediaEncoder.getVideoCodecSurface();
			    	if(mAudioMediaRecord != null){			
			    		mAudioMediaRecord.setOnFrameAvailabelCallback(new AudioRecorderWrapper.OnAudioFrameAvailabel(){		
							@Override
							public void onAudioFrameAvailable(PacketData pData) {
								// mMediaEncoder is checked on each audio frame because
								// stopRecording nulls it.
								if(mMediaEncoder != null)
								{
									mMediaEncoder.feedingAudioData(pData);
								}
							}
			    			
			    		}) ;
			    	}
		     
		            if (mOnRecordingStartedListener != null) {
		            	mOnRecordingStartedListener.onRecordStarted(true);
		            }
					
		            isRecording = true ;	//flag recording started
			    	recordStartTime = SystemClock.uptimeMillis();
				}
		    	
			}
		}).start();
    }

    /**
     * Returns null when not recording. Otherwise it clears isRecording and waits up to 200 ms on
     * syncObj, which releases the lock, so the render thread can drop the codec surface before the
     * encoder stops.
     */
    public VideoFragment stopRecording() {
		synchronized (syncObj) {
			try {
				if(!isRecording){
					return null;
				}
				isRecording = false ;
				syncObj.wait(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The audio callback is detached before the encoder stops, so no more audio is fed to
			// it.
			if (mAudioMediaRecord != null) {
				mAudioMediaRecord.setOnFrameAvailabelCallback(null);
			}
			
			if(mMediaEncoder !=null ) {
				mMediaEncoder.stopEncoding() ;
	            mMediaEncoder = null ;			//release encoder anyway
			}

	        if (mOnRecordingStoppedListener != null) {
	        	mOnRecordingStoppedListener.onRecordReleased();
	        }
		}
    	// Duration is uptime elapsed since the encoder started, in milliseconds.
    	VideoFragment videofragment = new VideoFragment();
    	videofragment.setVideoPath(mMediaOutPath);
    	videofragment.setDuration(SystemClock.uptimeMillis() - recordStartTime);
		return videofragment;
    }

    /**
     * Java monitors are reentrant, so stopRecording and stopPreview can take syncObj again while
     * it is held here.
     */
    public void release() {
    	synchronized (syncObj) {
    		if (mCamera != null) {
    			mCamera.setCameraDataCallback(null);
    			mCamera.stopPreview();  		
    		}

    		if(mRender != null ) {
				stopRecording();								//停止录像
				stopPreview()									;
			}
    	}
    }

    /**
     * Like prepare's size step, but it uses rescalAspectRatio, notifies visualSizeChangeListener
     * and resizes the renderer for the current camera's facing and rotation.
     */
    public Size updateVisualSize() {

    	synchronized (syncObj) {
    		Size previewSize = new Size(mrCoreParameters.previewVideoWidth,mrCoreParameters.previewVideoHeight) ;
    		Size showSize = new Size(mrCoreParameters.visualWidth,mrCoreParameters.visualHeight) ;
    		Size finalSize = CameraUtil.rescalAspectRatio(previewSize, mCamera.getCameraRotation(), showSize) ; //根据比例获得最佳窗口
    		
    		mrCoreParameters.videoWidth = finalSize.getWidth();//更新视频显示宽度
    		mrCoreParameters.videoHeight = finalSize.getHeight();
    		if(visualSizeChangeListener != null){//调用视频窗口变化回调函数
    			visualSizeChangeListener.onVisualSizeChanged(finalSize.getWidth(),finalSize.getHeight());
    		}/*End of visualSizeChangeListener*/						
    		mRender.updateRenderSize(finalSize,mCamera.isFront(),mCamera.getCameraRotation()); //根据窗口大小 设定渲染显示
    		return finalSize;
		}
    	
    }



	@Override
	public String getMediaOutPath() {
		return mMediaOutPath;
	}

	@Override
	public boolean resetCamera(int camId, MRConfig config) {
		// Focus is recentred whether or not the preview restarted; on failure CAMERA_INIT_ERR is
		// reported and false returned.
		synchronized (syncObj) {
			mCamera.resetCamera(camId,config);
			boolean ret =  mCamera.startPreview(mCameraTexture);
			isFocusOnCenter = false ;
			focusOnCenter() ;
			if(!ret){
				//如果camera启动异常
				if(mOnErrorListener != null){
					mOnErrorListener.onError(null, -CAMERA_INIT_ERR, 0);
				}
				return false;
			}
			return true ;
		}
	}
	
	@Override
	public boolean switchCamera(int camId, MRConfig config) {
		// The render size is updated before restarting the preview because facing and rotation can
		// change. Both a thrown exception and a false start report CAMERA_INIT_ERR; success arms
		// the frame drop and the delayed refocus.
		synchronized (syncObj) {
			mCamera.switchCamera(camId,config);
			updateVisualSize();
			boolean ret = false ;
			try{
				ret = mCamera.startPreview(mCameraTexture);
			}catch (Exception e){
				e.printStackTrace();
				if (null != mOnErrorListener) {
					mOnErrorListener.onError(null, -CAMERA_INIT_ERR, 0);
				}
				return false;
			}
			if(!ret){
				//如果camera启动异常
				if(mOnErrorListener != null){
					mOnErrorListener.onError(null, -CAMERA_INIT_ERR, 0);
				}
				return false;
			}
			mSwitchCameraTime = System.currentTimeMillis() ;
			isSwitched = true;	
			mLostImageWhenSwithCamera = true;
			mLostImageCntWhenSwitchCamera = LOST_FRAME_CNT_WHEN_SWITCH_CAMERA;
			return true ;
		}
	}
	
	/**
	 * With the count at 2, the first call leaves 1 and returns true, the second leaves 0, clears
	 * the flag and returns true, and the third returns false, so two frames are skipped.
	 */
	public boolean checkSwitchCameraLostFrame() {
		if(mLostImageWhenSwithCamera){
			mLostImageCntWhenSwitchCamera -- ;
			if(mLostImageCntWhenSwitchCamera == 0){
				mLostImageWhenSwithCamera = false ;
			}
			return true ;
		}else{
			return false ;
		}
	}

	@Override
	public void selectDetectFilter(BasicFilter filter) {
		// Unlike selectFilter, a filter that is not a face filter leaves the previous
		// mFaceDetectFilter in place; this method does not take syncObj around that assignment.
		if(filter instanceof FaceDetectInterface){
			mFaceDetectFilter = (FaceDetectInterface)filter ;
		}
		switchFilterTo(filter);
	}
	
	@Override
	public void selectFilter(BasicFilter filter){
		synchronized (syncObj) {
			if(filter instanceof FaceDetectInterface){
				mFaceDetectFilter = (FaceDetectInterface)filter ;
			}else{
				mFaceDetectFilter = null ;
			}
			switchFilterTo(filter);
    	}	
	}
	
	/**
	 * Only records the request; the render thread applies it on its next pass, and if several
	 * calls come first, the last one wins.
	 */
	private void switchFilterTo(BasicFilter filter){
    	synchronized (syncObj) {
			mSwitchFilter = filter;
			isSelecttingFilter = true ;
		}
	}
	
	private void switchFilters(){
		synchronized (syncObj) {		
			if(mRender != null && mSwitchFilter != null) {
				mRender.selectFilter(mSwitchFilter);
			}
			// The pending flag is cleared even when no filter was set.
			isSelecttingFilter = false ;
		}
	}
	
	@Override
	public void setVisualSizeChangeListener(VisualSizeChangeListener listener){
		visualSizeChangeListener = listener ;
	}
	
	@Override
	public void setTakePhotoListener(MRecorderActions.OnTakePhotoListener listener){
		takePhotoListener = listener ;
	}
	
	@Override
	public void setOnerrorListener(MRecorderActions.OnErrorListener listener){
		mOnErrorListener = listener ;
	}

	@Override
	public void setOnFaceDetectedListener(MRecorderActions.OnFacedetectedListener listener){
		mOnFaceDetectedListener = listener ;
	}
	
	@Override
	public void setOnCameraSetListener(ICamera.onCameraSetListener listener){
		if(mCamera != null){
			mCamera.setOnCameraSetListener(listener);
		}
		
	}
	
	@Override
	public void setOnRecordingStopedListener(
			MRecorderActions.OnRecordStoppedListener videoRecordingListener) {
		// Set under syncObj, the lock held by stopRecording when it calls the stopped listener.
		synchronized (syncObj) {
			mOnRecordingStoppedListener = videoRecordingListener;
		}
	}

	@Override
	public void setOnRecordingStartedListener(
			MRecorderActions.OnRecordStartListener videoRecordingListener) {        			//录像开始回调函数
		synchronized (syncObj) {
			mOnRecordingStartedListener = videoRecordingListener;
		}
	}

	@Override
	public void setFlashMode(String mode) {//闪光灯模式
		if(mCamera != null)
		{
			mCamera.setFlashMode(mode);//调用camera驱动
		}
	}
	
	@Override
	public boolean isFrontCamera(){//当前是否是前置摄像头
		return mCamera.isFront();//调用camera驱动
	}
	
	@Override
	public boolean isSupportFlashAutoMode() {//是否支持闪光灯自动
		if(mCamera != null)
		{
			return mCamera.isSupportFlashAutoMode();
		}
		else
		{
			return false ;
		}
		
	}
	
	@Override
	public boolean isSupportFlashOnMode() {//是否支持闪光灯打开
		if(mCamera != null)
		{
			return mCamera.isSupportFlashOnMode();
		}
		else
		{
			return false ;
		}
		
	}

	@Override
	public void setMediaOutputPath(String path) {
		mMediaOutPath = path;
	}
	
	@Override
	public void setAdjustBrightnessInterval(int interval) {
		// Negative values are ignored; 0 is accepted and turns off face focusing in
		// adjustBrightness.
		if(interval < 0 )
			return ;
		mAdjustBrightnessInterval = interval ;
	}
	
	/**
	 * Triggers the camera's takePicture. The saved image itself comes from the next rendered
	 * screen frame, and the result goes to takePhotoListener.
	 */
	public void snapPicture(String path) {
		snapPicturePath = path   ;
		if(null != mCamera){
			mCamera.takePicture(null);
		}
		needSnapPicture = true ;
	}
	
	/**
	 * Frames counted in the last completed window of just over one second; 20 before any window
	 * has closed.
	 */
	public int getRenderFPS(){
		return mRenderFPS ;
	}
	
	public int getCameraFPS(){
		return mCameraFPS ;
	}

	/**
	 * The listener is called on the processing thread before each frame that is processed.
	 */
	public void setCheckParameterListener(OnParameterChangedListener listener) {
		checkParameterListener = listener;
	}
}
