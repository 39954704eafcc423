/*
 * Samples camera frames and runs two model checks on a background HandlerThread: a data recycle
 * pass and a bareness detection pass. doImageProcess counts frames down for each check, copies the
 * frame that is due into the shared imageBuffer and posts a message that carries no payload.
 * ImageProcessHandler then reads imageBuffer, plus the geometry set by updateImageInfo, at the
 * moment it runs. A model must be loaded through initDataRecycle or initBarenessDetect before that
 * check does anything, and results leave as JPEG files reported through the listener fields. The
 * frame-handling methods synchronize on this instance, so copying into imageBuffer never overlaps
 * a handler job.
 */
package com.talvetra.moment.mediautils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.core.glcore.cv.MMFrameInfo;
import com.core.glcore.cv.MMParamsInfo;
import com.core.glcore.datadot.DataDotUtils;
import com.core.glcore.util.ImageUtils;
import com.galravan.mdlog.MDLog;
import com.talvetra.moment.config.MMCVUploadModel;
import com.talvetra.moment.config.MRecorderActions;
import com.welnotec.MMFrame;
import com.welnotec.barenessdetect.BarenessDetect;
import com.welnotec.barenessdetect.BarenessDetectInfo;
import com.welnotec.datarecycle.DataRecycle;
import com.welnotec.datarecycle.DataRecycleInfo;
import com.welnotec.videoprocessor.VideoParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ImageDetectProcess {
	/**
	 * Holds the one frame the handler reads for both checks; it is reallocated only when the
	 * incoming frame length differs from its capacity, and is otherwise overwritten in place.
	 */
	public ByteBuffer imageBuffer;
	
	public int imageWidth = 0,imageHeight = 0;
	public int rotateDegree = 0,restorDegree = 0;
	public boolean isFront = false;
	
	public BarenessDetect barenessDetect;
	public int imageFormate = 0;
	public ImageProcessHandler imageProcessHandler;
	public HandlerThread imageProcessHandlerThread;
	public DataRecycle dataRecycle;
	/**
	 * Countdown reload values: a check fires when its counter reaches 0, so with 22 the bareness
	 * check runs on frames 23, 46 and so on, and data recycle runs on every 21st frame.
	 */
	public static final int BarenessCheckInterval = 22,DataRecycleCheckInterval = 20;
	public static final int DataRecycleRepeatTimes = 3;
	public int barenessCheckInterval = BarenessCheckInterval;
	public int dataRecycleInterval = DataRecycleCheckInterval;
	/**
	 * Counts down on each type_ 1 result and resets to DataRecycleRepeatTimes on a type_ 0 result;
	 * other types leave it unchanged.
	 */
	public int nakedDataRecycleCheckTimes = DataRecycleRepeatTimes;
	//图片重复数据的uri
	public String bitmapPath = null;
	//图片裸体检测的URI
	public String barenessBitmapPath = null;
	//保存的最大裸体帧图片个数
	public int maxDataRecycleFrames = 0;
	//上传回调接口Listener
	public MRecorderActions.OnMMCVModelUploadListener mmcvModelUploadListener = null;
	//裸体检测回调接口Listener
	public MRecorderActions.OnBarenessCheckListener onBarenessCheckListener = null;
	//裸体检测图片上传接口Listener
	public MRecorderActions.OnMMCVModelUploadListener barenessUploadListener = null;
	//加载相关模型失败报警
	public MRecorderActions.onDotErrorListener mOnLoadCVModeListener = null;
	/**
	 * The handler is bound to the new thread's looper, so handleMessage and both checks run off
	 * the caller's thread.
	 */
	public ImageDetectProcess(){
		imageProcessHandlerThread = new HandlerThread("VideoProcessThread");
		imageProcessHandlerThread.start();
		imageProcessHandler = new ImageProcessHandler(imageProcessHandlerThread.getLooper());
	}
	
	/**
	 * Handler jobs read these fields when they run rather than when the frame was posted, so later
	 * frames should keep the same size and format.
	 */
	public synchronized void updateImageInfo(int mImageWidth,int mImageHeight,int mRotateDegree,int mRestorDegree,boolean mIsFront,int imageFormat){
		imageHeight = mImageHeight;
		imageWidth = mImageWidth;
		rotateDegree = mRotateDegree;
		restorDegree = mRestorDegree;
		isFront = mIsFront;
		imageFormate = imageFormat;
	}
	
	/**
	 * imageData must be at least as long as imageBuffer, since a differently sized frame forces a
	 * new allocation before the copy.
	 */
	public synchronized void doImageProcess(byte[] imageData){
		boolean isFillInImage = false;
		//数据回收
		if(dataRecycle!=null&&maxDataRecycleFrames>0){
			// Example: dataRecycleInterval starts at 20, so frames 1 to 20 only decrement it and
			// frame 21 is copied and posted; the counter then reloads to 20.
			if(dataRecycleInterval==0){
				if(imageBuffer==null||imageBuffer.capacity()!=imageData.length){
					imageBuffer = ByteBuffer.allocate(imageData.length);
				}
				// Rewinding before and after the put leaves position 0, so the handler sees the
				// whole frame.
				imageBuffer.rewind();
				imageBuffer.put(imageData);
				imageBuffer.rewind();
				imageProcessHandler.sendMessage(imageProcessHandler.obtainMessage(ImageProcessHandler.MSG_DATA_RECYCLE));
				isFillInImage = true;
				dataRecycleInterval = DataRecycleCheckInterval;
			}else{
				dataRecycleInterval--;
			}
		}
		//检测裸体
		if(barenessDetect!=null){
			if(barenessCheckInterval==0){
				// When data recycle already copied this frame, the copy is reused and both
				// messages read the same buffer.
				if(!isFillInImage){
					if(imageBuffer==null||imageBuffer.capacity()!=imageData.length){
						imageBuffer = ByteBuffer.allocate(imageData.length);
					}
					imageBuffer.rewind();
					imageBuffer.put(imageData);
					imageBuffer.rewind();
				}
				imageProcessHandler.sendMessage(imageProcessHandler.obtainMessage(ImageProcessHandler.MSG_CHECK_BARENESS));
				barenessCheckInterval = BarenessCheckInterval;
			}else{
				barenessCheckInterval--;
			}
		}
	}
	
	/**
	 * Once maxDataRecycleFrames reaches 0, queued messages still arrive but do nothing.
	 */
	private synchronized void doDataRecycle(ByteBuffer imageDataBuffer) {
		if(maxDataRecycleFrames>0){
			imageDataBuffer.position(0);
			MMFrameInfo srcMMFrameInfo = new MMFrameInfo();
			srcMMFrameInfo.setFormat(imageFormate);
			srcMMFrameInfo.setWidth(imageWidth);
			srcMMFrameInfo.setHeight(imageHeight);
			srcMMFrameInfo.setDataPtr(imageDataBuffer.array());
			// The row stride is set to the width, so the frame is treated as tightly packed with
			// one byte per pixel in the first plane.
			srcMMFrameInfo.setStep_(imageWidth);
			srcMMFrameInfo.setDataLen(imageDataBuffer.array().length);
			MMParamsInfo paramsInfo = new MMParamsInfo();
			paramsInfo.setRotateDegree(rotateDegree);
			paramsInfo.setRestoreDegree(restorDegree);
			paramsInfo.setFlipedShow(isFront);
			paramsInfo.setExpressionSwitch(true);
			doFacialExpression(srcMMFrameInfo,paramsInfo);
		}
	}

	/**
	 * Returns true only if write, flush and close all succeed; any exception is logged and gives
	 * false.
	 */
	private boolean writeImageToFile(String mPath, byte[] mData){
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(mPath);
			fileOutputStream.write(mData);
			fileOutputStream.flush();
			fileOutputStream.close();
			return true;
		} catch (FileNotFoundException e) {
			MDLog.i("ImageProcess", e.toString(), null);
		} catch (IOException e) {
			MDLog.i("ImageProcess", e.toString(), null);
		}
		return false;
	}

	/**
	 * Runs under the lock taken by doDataRecycle, so the counters it changes are never updated by
	 * two frames at once.
	 */
	private void doFacialExpression(MMFrameInfo srcMMFrameInfo, MMParamsInfo paramsInfo) {
		if(dataRecycle!=null){
			String imagePath = null;
			DataRecycleInfo dataRecycleInformation = new DataRecycleInfo();
			if(mmcvModelUploadListener!=null){
				mmcvModelUploadListener.onDataRecycleCalled();
			}
			boolean result = dataRecycle.ProcessFrame(srcMMFrameInfo.getFrame(), paramsInfo.getParams(), dataRecycleInformation);
			if(result){
				// Output counts only when ProcessFrame succeeded and produced a non-empty image
				// buffer.
				if(dataRecycleInformation.datum_buf_!=null&&dataRecycleInformation.datum_buf_.length>0){
					if(mmcvModelUploadListener!=null){
						mmcvModelUploadListener.onMMCVCheckStatus(dataRecycleInformation.type_);
					}
					if(maxDataRecycleFrames>0){
						if(dataRecycleInformation.type_==1){
							// Example: three type_ 1 results take the counter from 3 to 2, 1, 0;
							// the third is written and the counter reloads to 3.
							nakedDataRecycleCheckTimes--;
						}else if(dataRecycleInformation.type_==0){
							nakedDataRecycleCheckTimes = DataRecycleRepeatTimes;
						}
						// A type_ 1 frame is written and reported only when it is the third one in
						// a row. Other nonzero types are written every time.
						if ((nakedDataRecycleCheckTimes == 0 && dataRecycleInformation.type_ == 1) || (dataRecycleInformation.type_ != 0 && dataRecycleInformation.type_ != 1)) {
							// The file name is "<score>_<type><millis>.jpg" under bitmapPath, with
							// no separator between type and the timestamp.
							imagePath = bitmapPath + "/"
									+ dataRecycleInformation.score_ + "_"
									+ dataRecycleInformation.type_
									+ System.currentTimeMillis() + ".jpg";
							if (writeImageToFile(imagePath, dataRecycleInformation.datum_buf_)) {
								if (mmcvModelUploadListener != null) {
									MMCVUploadModel cvUploadModel = new MMCVUploadModel();
									cvUploadModel.score = dataRecycleInformation.score_;
									cvUploadModel.type = dataRecycleInformation.type_;
									cvUploadModel.path = imagePath;
									mmcvModelUploadListener.onMMCVModelUploadListener(cvUploadModel);
									// The frame budget shrinks only when the file was written and
									// a listener received it.
									maxDataRecycleFrames--;
								}
							}
							//下一帧裸体帧候选
							nakedDataRecycleCheckTimes = nakedDataRecycleCheckTimes==0?DataRecycleRepeatTimes:nakedDataRecycleCheckTimes;
						}
					}
				}
			}
		}
	}

	/**
	 * Quitting the thread stops further messages from being handled; the bareness detector is left
	 * loaded and is released by stopBarenessCheck.
	 */
	public synchronized void release(){
		if(imageProcessHandlerThread!=null){
			imageProcessHandlerThread.quit();
			imageProcessHandler = null;
			imageProcessHandlerThread = null;
		}
		if(dataRecycle!=null){
			dataRecycle.Release();
			dataRecycle = null;
		}
		if (mOnLoadCVModeListener != null) {
			mOnLoadCVModeListener = null;
		}
		MDLog.i("ImageProcess", "ImageDetectProcess release !!!", null);
	}
	
	/**
	 * Returns the ProcessFrame result, or false when no detector is loaded.
	 */
	private synchronized boolean doBarenessCheck(ByteBuffer imageDataBuffer) {
		MMFrame srcFrame = new MMFrame();
		srcFrame.format_ = imageFormate;
		srcFrame.width_ = imageWidth;
		srcFrame.height_ = imageHeight;
		srcFrame.data_ptr_ = imageDataBuffer.array();
		srcFrame.data_len_ = imageDataBuffer.array().length;
		srcFrame.step_ = imageWidth;
		VideoParams mVideoParams = new VideoParams();
		switch (1) {
			case 1:
			case 2:
			case 3:
				break;
			default:
				mVideoParams = null;
				break;
		}
		boolean result = false;
		mVideoParams.rotate_degree_ = rotateDegree;
		mVideoParams.restore_degree_ = restorDegree;
		mVideoParams.fliped_show_ = isFront;
		mVideoParams.expression_switch_=true;
		BarenessDetectInfo barenessDetectInfomation = new BarenessDetectInfo();
		if(barenessDetect!=null){
			result = barenessDetect.ProcessFrame(srcFrame, mVideoParams, barenessDetectInfomation);
			String imagePath = null;
			// A ret_state_ of 1 is the only outcome that notifies the listener and saves a frame.
			if(barenessDetectInfomation.ret_state_==1){
				if (onBarenessCheckListener != null) {
					onBarenessCheckListener.onBarenessChecked();
				}
				if(barenessBitmapPath!=null){
					// The NV21 frame is converted to ARGB bytes and wrapped in big-endian order to
					// fill an ARGB_8888 bitmap of the original size.
					ByteBuffer barenessByteBuffer = ByteBuffer.wrap(YuvEditor.getDefault().ConvertNV21ToARGB(imageDataBuffer.array(), imageWidth, imageHeight)).order(ByteOrder.BIG_ENDIAN);
					barenessByteBuffer.position(0);
					Bitmap barenessBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
					barenessBitmap.copyPixelsFromBuffer(barenessByteBuffer);
					Matrix mMatrix = new Matrix();
					mMatrix.postRotate(restorDegree);
					// Rotating by restorDegree swaps the dimensions for 90 or 270 degrees, so a
					// 640x480 frame is saved as 480x640.
					barenessBitmap = Bitmap.createBitmap(barenessBitmap, 0, 0, imageWidth, imageHeight,mMatrix,true);
					imagePath = barenessBitmapPath + "/" + System.currentTimeMillis() + ".jpg";
					// Saved at JPEG quality 70 and reported with score 0 and type 1.
					if(ImageUtils.saveImage(barenessBitmap,70,new File(imagePath))){
						if(barenessUploadListener!=null){
							MMCVUploadModel cvUploadModel = new MMCVUploadModel();
							cvUploadModel.score = 0;
							cvUploadModel.type = 1;
							cvUploadModel.path = imagePath;
							barenessUploadListener.onMMCVModelUploadListener(cvUploadModel);
						}
					}
				}
				// The detector is released after the first ret_state_ 1 result, so later frames
				// skip the check until startBarenessCheck loads it again.
				barenessDetect.Release();
				barenessDetect = null;
			}
			return result;
		}
		return false;
	}
	
	/**
	 * Both arguments must be non-null; maxFrames is stored even when loading fails, and a second
	 * call keeps the existing model and returns false.
	 */
	public synchronized boolean initDataRecycle(String datarecycleModeFile,String bitmapPath,int maxFrames){
		boolean isLoad = false;
		if(datarecycleModeFile!=null&&bitmapPath!=null){
			this.bitmapPath = bitmapPath;
			byte[] dataRecycleModeData = getRawDataFromFile(datarecycleModeFile);
			if (dataRecycleModeData != null && dataRecycle == null) {
				dataRecycle = new DataRecycle();
				isLoad = dataRecycle.LoadModel(dataRecycleModeData);
				if (!isLoad) {
					dataRecycle = null;
					if (mOnLoadCVModeListener != null) {
						// Code 1016 identifies the data recycle model failure to the listener.
						mOnLoadCVModeListener.onFail(1016, "The data recycle mode load failed !!!");
					}
					MDLog.e("ImageProcess", "The data recycle mode load failed !!!", null);
				}
			}
			this.maxDataRecycleFrames = maxFrames;
		}
		return isLoad;
	}

	/**
	 * An existing detector is kept and false is returned; the camera-detect flag is set after any
	 * load attempt, whether it succeeded or not.
	 */
	public synchronized boolean initBarenessDetect(String barenessDetectModeFile){
		boolean isLoad = false;
		if(barenessDetectModeFile!=null){
			byte[] faceDetectModeData = getRawDataFromFile(barenessDetectModeFile);
			if (faceDetectModeData != null && barenessDetect == null) {
				barenessDetect = new BarenessDetect();
				isLoad = barenessDetect.LoadModel(faceDetectModeData);
				if (!isLoad) {
					barenessDetect = null;
					if (mOnLoadCVModeListener != null) {
						// Code 1015 identifies the bareness model failure to the listener.
						mOnLoadCVModeListener.onFail(1015, "The Bareness detect mode load failed !!!");
					}
					MDLog.e("ImageProcess", "The Bareness detect mode load failed !!!", null);
				}
				DataDotUtils.getInstance().getRecoderDataDotInfo().setCameraDetectBareness(true);
			}
		}
		return isLoad;
	}

	/**
	 * Takes the lock only through initBarenessDetect.
	 */
	public void startBarenessCheck(String barenessDetectModeFile){
		if(barenessDetectModeFile!=null){
			initBarenessDetect(barenessDetectModeFile);
		}
		MDLog.i("ImageProcess", "ImageDetectProcess startBarenessCheck !!!", null);
	}
	
	public synchronized void stopBarenessCheck(){
		if(barenessDetect!=null){
			barenessDetect.Release();
			barenessDetect = null;
		}
		MDLog.i("ImageProcess", "ImageDetectProcess stopBarenessCheck !!!", null);
	}

	/**
	 * A null path is ignored, so the previous save folder stays in effect.
	 */
	public synchronized void setBarenessUploadFilePath(String detectResultPath){
		if(detectResultPath!=null){
			this.barenessBitmapPath = detectResultPath;
		}
	}

	public void setOnCVLoadModeListener(MRecorderActions.onDotErrorListener mOnLoadCVModeListener1){
		mOnLoadCVModeListener = mOnLoadCVModeListener1;
	}

	public void setMmcvModelUploadListener(
			MRecorderActions.OnMMCVModelUploadListener mmcvModelUploadListener) {
		this.mmcvModelUploadListener = mmcvModelUploadListener;
	}

	public void setBarenessUploadListener(
			MRecorderActions.OnMMCVModelUploadListener barenessUploadListener) {
		this.barenessUploadListener = barenessUploadListener;
	}
	
	public void setOnBarenessCheckListener(
			MRecorderActions.OnBarenessCheckListener onBarenessCheckListener) {
		this.onBarenessCheckListener = onBarenessCheckListener;
	}

	/**
	 * The array is sized from available() and filled by a single read; null comes back only when
	 * the file cannot be opened.
	 */
	private byte[] getRawDataFromFile(String filePath) {
		byte[] rv_data = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(filePath);
			rv_data = new byte[fis.available()];
			fis.read(rv_data);
			fis.close();
		} catch (FileNotFoundException e) {
			MDLog.i("ImageProcess", e.toString(), null);
		} catch (IOException e) {
			MDLog.i("ImageProcess", e.toString(), null);
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				MDLog.i("ImageProcess", e.toString(), null);
			}
		}
		return rv_data;
	}
	
	/**
	 * Both messages read the outer imageBuffer, so whatever frame it holds when a message is
	 * handled is the frame that gets checked.
	 */
	class ImageProcessHandler extends Handler{
		public static final int MSG_DATA_RECYCLE = 1;
		public static final int MSG_CHECK_BARENESS = 2;
		
		public ImageProcessHandler(Looper looper){
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DATA_RECYCLE:
				doDataRecycle(imageBuffer);
				break;
			case MSG_CHECK_BARENESS:
				doBarenessCheck(imageBuffer);
				break;
			default:
				break;
			}
		}
	}

}
