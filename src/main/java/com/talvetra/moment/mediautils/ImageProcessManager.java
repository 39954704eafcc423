/*
 * Runs the per-frame computer-vision pipeline on camera preview data and holds the settings that
 * steer it. processFrame first hands every frame to a general image detector and an optional
 * render listener. Then, only when face detection or body warping is switched on, it fills an
 * MMCVInfo with frame geometry and runs face detection and beauty (or the pet face recognizer) and
 * body warping. Body landmarks are found on a pooled worker thread from a copy of a frame, and the
 * newest result is swapped in under this object's lock for later warps. Setters store values or
 * forward them to the sub-processors, and release tears those down under the same lock the
 * detectors run under.
 */
package com.talvetra.moment.mediautils;

import android.graphics.ImageFormat;

import com.core.glcore.config.MRCoreParameters;
import com.core.glcore.config.MediaModuleGlobalConfig;
import com.core.glcore.cv.FaceRigDataInfo;
import com.core.glcore.cv.MMCVInfo;
import com.core.glcore.cv.MMFrameInfo;
import com.core.glcore.cv.MMParamsInfo;
import com.core.glcore.util.BodyLandHelper;
import com.core.glcore.util.FacerigHelper;
import com.core.glcore.util.SegmentHelper;
import com.galravan.mdlog.MDLog;
import com.talvetra.moment.config.MRecorderActions;
import com.talvetra.moment.util.ImageProcessUtil;
import com.mm.mmutil.task.ThreadUtils;
import com.welnotec.bodylandmark.BodyLandmarkPostInfo;
import com.welnotec.facerecog4pet.FaceRecog4Pet;
import com.welnotec.facerecog4pet.FaceRecog4PetInfo;
import com.welnotec.videoprocessor.VideoParams;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Fields are public and written by the setters, and the body landmark state is also written by a
 * worker thread; values set here are read when the next frame is processed.
 */
public class ImageProcessManager {

    private final static String TAG = "ImageProcess";
    public FaceDetectProcessor faceDetectProcessor;
    public BodyWarpProcessor bodyWarpProcessor = null;
    public MRecorderActions.OnRenderFrameListener onRenderFrameListener;
    /**
     * Boxed Boolean; together with mDofaceDetect it decides whether processFrame builds a result
     * at all, and it alone gates the warp step in processBodyWarp.
     */
    public Boolean needBodyWrap = false;
    public boolean isDigimonMode = false;
    public boolean needFeatureData = false;
    public MRecorderActions.OnParameterChangedListener checkParameterListener;
    public FaceRecog4Pet faceRecog4Pet = null;
    public String barenessModelPath = null;
    public String barenessImagePath = null;
    public boolean isActiveFaceExpressionDetect = false;
    public boolean isEyeClassicSwitch = false;
    public ImageDetectProcess imageDetectProcess;
    public MRecorderActions.OnFeatureDetectedListener onFeatureDetectedListener = null;
    public MRCoreParameters mrCoreParameters;
    public MMFrameInfo mmFrame;
    public MMParamsInfo params;
    /**
     * Held while the face processor or pet recognizer works on a frame and while release frees
     * them, so release cannot null or free either in the middle of a detection.
     */
    public Object videoProcessorObj = new Object();
    public boolean isUseDokiBeauty = false;
    public float mFaceThinScale = 0.0f;
    public float mFaceEyeScale = 0.0f;
    /**
     * The initial value 1 is used as is until setWarpFaceType is called; that setter turns an
     * incoming 1 into 9.
     */
    public int mAwlFaceType = 1;
    /**
     * Despite the name, holds the elapsed milliseconds of the latest processFrame call only, not
     * an average; getFaceDetectTime returns it.
     */
    public long mAveProcessTime = 0;
    public boolean mDofaceDetect = false;
    /**
     * True while no landmark job is pending; processBodyWarp clears it when it queues a job and
     * the job sets it back when done, so frames arriving in between skip landmark detection.
     */
    public boolean needUpdateBodyLandData = true;
    /**
     * Reusable copy of a frame for the landmark worker; it is replaced only by a larger array,
     * never shrunk.
     */
    public byte[] bodyLandTempData;
    public float bodyWarpWidth = 0.0f;
    public float bodyWarpScaleFactor = 0.55f;
    public float bodyWarpLegsLength = 0.0f;
    /**
     * Latest landmark result, written by bodyLandDetect and read by processBodyWarp, both under
     * this object's lock; it stays null until the first job finishes, and warps before then
     * receive null.
     */
    public BodyLandmarkPostInfo bodyLandmarkPostInfo;
    /**
     * rotate and isFront are refreshed on each processFrame call and read by the helpers below,
     * including the landmark worker, which uses whatever values are current when it runs.
     */
    public int rotate = 0;
    public boolean isFront = false;
    public MRecorderActions.onDotErrorListener mOnLoadCVModeListener = null;

    /**
     * The face and image detectors and the reusable frame and params objects exist from
     * construction; the body warp processor and pet recognizer are created later on demand.
     */
    public ImageProcessManager(MRCoreParameters coreParameters) {
        this.mrCoreParameters = coreParameters;
        this.faceDetectProcessor = new FaceDetectProcessor();
        this.imageDetectProcess = new ImageDetectProcess();
        this.mmFrame = new MMFrameInfo();
        this.params = new MMParamsInfo(1);
    }

    /**
     * Returns null when neither face detection nor body warp is enabled, even if the render
     * listener produced a result; otherwise returns the listener's MMCVInfo, or a new one, filled
     * in place.
     */
    public MMCVInfo processFrame(byte[] data, MRCoreParameters coreParameters, int degree, boolean isFPCamera) {
        long startTime = System.currentTimeMillis();
        // Stored so the private helpers and the landmark worker see this frame's parameters and
        // orientation.
        this.mrCoreParameters = coreParameters;
        this.rotate = degree;
        this.isFront = isFPCamera;

        if (imageDetectProcess != null) {
            // Runs on every frame regardless of the face and body switches.
            imageDetectProcess.doImageProcess(data);
        }

        MMCVInfo mmcvInfo = null;

        if (onRenderFrameListener != null) {
            mmcvInfo = onRenderFrameListener.onUpdateRenderFrame(data);
            if (mmcvInfo != null) {
                mmcvInfo.adjustMMCVInfo();
            }
        }

        if (mDofaceDetect || needBodyWrap) {
            if (mmcvInfo == null) {
                mmcvInfo = new MMCVInfo();
            }

            mmcvInfo.setWidth(coreParameters.previewVideoWidth);
            mmcvInfo.setHeight(coreParameters.previewVideoHeight);
            // Camera degree uses the frame degree only when videoRotation is 0; otherwise it is
            // 270 minus videoRotation, so videoRotation 90 gives 180 whatever the degree is. The
            // same rule recurs in processBodyWarp, bodyLandDetect and segmentProcess, while the
            // restore degree stays the raw degree.
            mmcvInfo.setCameraDegree(coreParameters.videoRotation == 0 ? degree : 270 - coreParameters.videoRotation);
            mmcvInfo.setRestoreDegree(degree);
            mmcvInfo.setFrameData(data);
            mmcvInfo.setFrontCamera(isFPCamera);

            if (mDofaceDetect) {
                doFaceDetect(data, mmFrame, params, mmcvInfo);
            }

            // Called even when only face detection is on, because it also schedules landmark
            // detection and clears body warp info when warping is off.
            processBodyWarp(data, mmcvInfo);

            // Timing covers the listener, face detection and the warp step but not the queued
            // landmark work, which runs on another thread.
            mAveProcessTime = System.currentTimeMillis() - startTime;
        } else {
            mAveProcessTime = System.currentTimeMillis() - startTime;
            return null;
        }
        return mmcvInfo;
    }

    public void setFaceDetectModelPath(List<String> modelPaths) {
        if (faceDetectProcessor != null) {
            faceDetectProcessor.setFaceDetectModelPath(modelPaths);
        }
    }

    public void setOnFeatureDetectedListener(MRecorderActions.OnFeatureDetectedListener listener) {
        this.onFeatureDetectedListener = listener;
    }

    public void setOnRenderFrameListener(MRecorderActions.OnRenderFrameListener listener) {
        this.onRenderFrameListener = listener;
    }

    /**************************** 下面是胖瘦脸 **********************************/
    public void setWarpFaceType(int faceType) {
        // Any other value is stored unchanged, e.g. 3 stays 3 while 1 becomes 9.
        mAwlFaceType = faceType;
        if (faceType == 1) {
            // face type 1 is passed on as type 9
            mAwlFaceType = 9;
        }
        MDLog.i(TAG, "mAwlFaceType = " + mAwlFaceType, null);
    }

    public void setUseDokiBeauty(boolean useDokiBeauty) {
        isUseDokiBeauty = useDokiBeauty;
        MDLog.i(TAG, "isUseDokiBeauty = " + isUseDokiBeauty, null);
    }

    public void setFaceThinScale(float scale) {
        mFaceThinScale = scale;
        MDLog.i(TAG, "mFaceThinScale = " + mFaceThinScale, null);
    }

    public float getFaceThinScale() {
        return mFaceThinScale;
    }

    public float getFaceEyeScale() {
        return mFaceEyeScale;
    }

    public void setFaceEyeScale(float scale) {
        mFaceEyeScale = scale;
        MDLog.i(TAG, "mFaceEyeScale = " + mFaceEyeScale, null);
    }

    public void setUseFace137(boolean use137) {
        if (faceDetectProcessor != null) {
            faceDetectProcessor.setUseFace137(use137);
        }
    }

    /**
     * Stored here and forwarded to both the face and image detectors; after release those are null
     * and only the field is set.
     */
    public void setOnCVLoadModeListener(final MRecorderActions.onDotErrorListener listener) {
        mOnLoadCVModeListener = listener;
        if (faceDetectProcessor != null) {
            faceDetectProcessor.setOnCVLoadModeListener(mOnLoadCVModeListener);
        }

        if (imageDetectProcess != null) {
            imageDetectProcess.setOnCVLoadModeListener(mOnLoadCVModeListener);
        }
    }

    /************************** 下面是表情检测*************************************/
    public void setFaceExpressionDetectSwitch(boolean isActiveExpressionDetect) {
        this.isActiveFaceExpressionDetect = isActiveExpressionDetect;
        MDLog.i(TAG, "isActiveFaceExpressionDetect = " + isActiveFaceExpressionDetect, null);
    }

    /************************* 下面是大小眼切换 **********************************/
    public void setEyeClassicSwitch(boolean switchEye) {
        this.isEyeClassicSwitch = switchEye;
        MDLog.i(TAG, "isEyeClassicSwitch = " + isEyeClassicSwitch, null);
    }

    public void setCheckParameterListener(MRecorderActions.OnParameterChangedListener listener) {
        this.checkParameterListener = listener;
    }
    /********************************* 美体 *****************************************/


    public void setBodyWarpLegsLength(float scale) {
        this.bodyWarpLegsLength = scale;
        MDLog.i(TAG, " bodyWarpLegsLength = " + scale, null);
    }

    public void setNeedBodyWrap(boolean needWarp) {
        this.needBodyWrap = needWarp;
        MDLog.i(TAG, "Need body wrap " + needWarp, null);
    }

    public void setBodyWarpWidth(float width) {
        this.bodyWarpWidth = width;
        MDLog.i(TAG, " bodyWarpWidth = " + width, null);
    }

    public void setBodyWarpScaleFactor(float scaleFactor) {
        this.bodyWarpScaleFactor = scaleFactor;
        MDLog.i(TAG, " bodyWarpScaleFactor = " + scaleFactor, null);
    }

    public float getBodyWarpWidth() {
        return bodyWarpWidth;
    }

    public float getBodyWarpLegsLength() {
        return bodyWarpLegsLength;
    }

    /********************************** 数码人 *********************************************/
    public boolean setDigimonMode(boolean digimonMode, String modelPath, String faModelPath, String fdModelPath) {
        MDLog.i(TAG,
                "digimonMode = " + digimonMode + " modePath = " + modelPath +
                        " faModelPath = " + faModelPath + " fdModelPath = " + fdModelPath, null);
        isDigimonMode = digimonMode;

        // A model is loaded only when turning the mode on with no recognizer yet. Returns true
        // only for a new successful load, so a repeat call with the recognizer already loaded
        // returns false, as does turning the mode off, which keeps the loaded recognizer.
        if (faceRecog4Pet == null && isDigimonMode) {
            FaceRecog4Pet recog4Pet = new FaceRecog4Pet();
            byte[] modelData = ImageProcessUtil.getRawDataFromFile(modelPath);
            byte[] faModelData = ImageProcessUtil.getRawDataFromFile(faModelPath);
            byte[] fdModelData = ImageProcessUtil.getRawDataFromFile(fdModelPath);
            // Only the main model bytes are null-checked; faceRecog4Pet is assigned only after
            // LoadModel succeeds, so a failed load leaves it null and the next enabling call tries
            // again.
            if (modelData != null && recog4Pet.LoadModel(modelData, faModelData, fdModelData)) {
                faceRecog4Pet = recog4Pet;
                return true;
            }
        }
        return false;

    }

    public void setNeedFeatureData(boolean needData) {
        // doDigimonProcess runs recognition only while this is true and clears it after the first
        // feature is delivered, so one call requests one feature.
        needFeatureData = needData;
        MDLog.i(TAG, "need feature data " + needFeatureData, null);
    }

    public void setBarenessDetectModel(String modelPath) {
        barenessModelPath = modelPath;
        MDLog.i(TAG, "barenessModelPath = " + barenessModelPath, null);
    }

    public void setBarenessImagePath(String imagePath) {
        // The path is forwarded at once, and again when setBarenessModel starts the check.
        barenessImagePath = imagePath;
        if (imageDetectProcess != null) {
            imageDetectProcess.setBarenessUploadFilePath(barenessImagePath);
        }
        MDLog.i(TAG, "barenessImagePath = " + barenessImagePath, null);
    }

    public void setBarenessModel() {
        // Uses the stored paths, so setBarenessDetectModel and setBarenessImagePath must run
        // before this for the check to receive them; otherwise null is passed on.
        if (imageDetectProcess != null) {
            imageDetectProcess.setBarenessUploadFilePath(barenessImagePath);
            imageDetectProcess.startBarenessCheck(barenessModelPath);
        }
    }

    public void updateImageInfo(int imageW, int imageH, int rotate, int restorDegree, boolean isFrontCam, int imageFormate) {
        if (imageDetectProcess != null) {
            imageDetectProcess.updateImageInfo(imageW, imageH, rotate, restorDegree, isFrontCam, imageFormate);
            MDLog.i(TAG, "width = " + imageW + " height = " + imageH + " rotateDegree = " + rotate +
                    " restorDegree = " + restorDegree + " isFront = " + isFrontCam + " imageFormate = " + imageFormate, null);
        }
    }

    public void setOnBarenessCheckListener(MRecorderActions.OnBarenessCheckListener barenessCheckListener) {
        if (imageDetectProcess != null) {
            imageDetectProcess.setOnBarenessCheckListener(barenessCheckListener);
        }
    }

    public void setBarenessUploadListener(MRecorderActions.OnMMCVModelUploadListener listener) {
        if (imageDetectProcess != null) {
            imageDetectProcess.setBarenessUploadListener(listener);
        }
    }

    public void stopBarenessCheck() {
        if (imageDetectProcess != null) {
            imageDetectProcess.stopBarenessCheck();
            MDLog.i(TAG, "ImageProcessManager stopBarenessCheck !!!", null);
        }
    }

    /********************* 数据回收模式（收藏集） ******************************/
    public void setDataRecycleModel(String modePath, String detectModePath, int samepleRate) {
        if (imageDetectProcess != null) {
            imageDetectProcess.initDataRecycle(modePath, detectModePath, samepleRate);
        }
    }

    /**
     * Synchronized on this, the same lock the landmark worker takes to publish its result, so that
     * publish waits while a face detection runs.
     */
    private synchronized void doFaceDetect(byte[] data, MMFrameInfo mmFrameInfo, MMParamsInfo mmParamsInfo,
                                           MMCVInfo mmcvInfo) {
        // The parameter listener is notified before anything reads the settings for this frame.
        if (checkParameterListener != null) {
            checkParameterListener.onParameterChanged();
        }

        // Writes frame size and orientation into SegmentHelper's static fields, which are shared
        // by every user of that helper.
        segmentProcess();

        if (faceDetectProcessor != null) {
            // Receives the frame data, the reusable frame and params objects and the current face
            // settings before any step below reads those objects.
            faceDetectProcessor.setParamsInfo(
                    mrCoreParameters, data, mmFrameInfo,
                    mmParamsInfo, rotate, isFront, mAwlFaceType,
                    mFaceThinScale, mFaceEyeScale, isActiveFaceExpressionDetect,
                    isEyeClassicSwitch, isUseDokiBeauty);

        }

        // Face rig output depends on a static switch in FacerigHelper, not on a field of this
        // manager, and is attached only when process returns non-null.
        if (FacerigHelper.mUseAnimojiFaceRig) {
            FaceRigDataInfo rigDataInfo = FacerigHelper.process(mmFrameInfo, mmParamsInfo);
            if (rigDataInfo != null) {
                mmcvInfo.setSingleFaceRigInfo(rigDataInfo);
            }
        }

        // Alignment version is set on every frame, ahead of either detection branch.
        mmParamsInfo.setFaceAlignmentVersion(2);
        // In this mode the regular face detection and beauty steps are skipped for the frame.
        if (isDigimonMode) {
            synchronized (videoProcessorObj) {
                doDigimonProcess(mmFrameInfo, mmParamsInfo);
            }
        } else {
            synchronized (videoProcessorObj) {
                if (faceDetectProcessor != null) {
                    faceDetectProcessor.faceDetectProcess(mmFrameInfo, mmParamsInfo, mmcvInfo, mAwlFaceType);
                    faceDetectProcessor.doBeautyProcess(mmParamsInfo, mmcvInfo, isUseDokiBeauty);
                }
            }
        }


        // The pet branch clears warp points so that no face warp points remain on the result.
        if (isDigimonMode) {
            mmcvInfo.setSrcWarpPoints(null);
            mmcvInfo.setDstWarpPoints(null);
        }

    }

    private void processBodyWarp(byte[] data, MMCVInfo mmcvInfo) {
        // Landmark detection is scheduled only when BodyLandHelper's static switch is on and no
        // job is pending, independent of needBodyWrap.
        if (needUpdateBodyLandData && BodyLandHelper.useBodyLand) {

            // The buffer is replaced only when too small: a 1000-byte frame reuses a 1500-byte
            // buffer, copying 1000 bytes and leaving the tail from earlier frames.
            if (bodyLandTempData == null || bodyLandTempData.length < data.length) {
                bodyLandTempData = new byte[data.length];
            }
            System.arraycopy(data, 0, bodyLandTempData, 0, data.length);
            // Cleared before queuing so that later frames skip this block until the job sets it
            // back.
            needUpdateBodyLandData = false;

            ThreadUtils.execute(2, new Runnable() {
                @Override
                public void run() {
                    // The job reads bodyLandTempData when it runs, not when it was queued.
                    if (bodyLandTempData != null) {
                        bodyLandDetect(bodyLandTempData);
                        needUpdateBodyLandData = true;
                    }
                }
            });
        }

        if (needBodyWrap) {
            if (bodyWarpProcessor == null) {
                bodyWarpProcessor = new BodyWarpProcessor();
            }
            bodyWarpProcessor.setBodyWarpParam(bodyWarpWidth, bodyWarpScaleFactor, bodyWarpLegsLength);
            MMCVInfo bodyMmcvInfo;
            // A null input gets a throwaway result object, so warp output in that case reaches no
            // caller.
            if (mmcvInfo == null) {
                bodyMmcvInfo = new MMCVInfo();
            } else {
                bodyMmcvInfo = mmcvInfo;
            }

            BodyLandmarkPostInfo landmarkPostInfo;
            // Only the reference is read under the lock; the warp then runs outside it on that
            // snapshot.
            synchronized (this) {
                landmarkPostInfo = bodyLandmarkPostInfo;
            }
            bodyWarpProcessor.processBodyWarp(bodyMmcvInfo, mrCoreParameters.previewVideoWidth,
                    mrCoreParameters.previewVideoHeight,
                    mrCoreParameters.videoRotation == 0 ? rotate : 270 - mrCoreParameters.videoRotation, rotate, isFront,
                    landmarkPostInfo);
        } else {
            // Clears earlier warp info so that a result object from the listener does not carry it
            // once warping is off.
            if (mmcvInfo != null) {
                mmcvInfo.setBodyWarpInfo(null);
            }
        }
    }

    /**
     * Runs on a worker thread and fills its own frame info, separate from the mmFrame doFaceDetect uses.
     * The data is described as NV21 with a row step equal to the preview width.
     */
    private void bodyLandDetect(byte[] data) {
        MMParamsInfo paramsInfo = new MMParamsInfo(5);
        MMFrameInfo frameInfo = new MMFrameInfo();
        frameInfo.setFormat(ImageFormat.NV21);
        frameInfo.setWidth(mrCoreParameters.previewVideoWidth);
        frameInfo.setHeight(mrCoreParameters.previewVideoHeight);
        // ByteBuffer.wrap(...).array() returns the same array, so the frame info points at the
        // shared temp buffer rather than at a copy.
        frameInfo.setDataPtr(ByteBuffer.wrap(data).array());
        frameInfo.setDataLen(data.length);
        frameInfo.setStep_(mrCoreParameters.previewVideoWidth);

        // Orientation comes from the fields as they are when the job runs, using the same
        // 270-minus-videoRotation rule as processFrame.
        paramsInfo.setRotateDegree(mrCoreParameters.videoRotation == 0 ? rotate : 270 - mrCoreParameters.videoRotation);
        paramsInfo.setRestoreDegree(rotate);
        paramsInfo.setFlipedShow(isFront);
        paramsInfo.setUseTracking(true);

        BodyLandmarkPostInfo postInfo = new BodyLandmarkPostInfo();
        BodyLandHelper.process(frameInfo, paramsInfo, postInfo);
        // Published as a single reference assignment under the lock, so a reader sees either the
        // previous complete result or this one.
        synchronized (this) {
            bodyLandmarkPostInfo = postInfo;
        }
        // The result is also handed to BodyLandHelper's static state when hasXE reports true.
        if (MediaModuleGlobalConfig.hasXE()) {
            BodyLandHelper.setBodyInfos(postInfo);
        }
    }

    private void doDigimonProcess(MMFrameInfo mmFrameInfo, MMParamsInfo mmParamsInfo) {
        // Requires a loaded recognizer and a pending feature request; otherwise the frame gets no
        // pet processing.
        if (faceRecog4Pet != null && needFeatureData) {
            FaceRecog4PetInfo faceRecog4PetInfo = new FaceRecog4PetInfo();
            faceRecog4Pet.ProcessFrame(mmFrameInfo.getFrame(),
                    (VideoParams) mmParamsInfo.getParams(), faceRecog4PetInfo);
            if (onFeatureDetectedListener != null) {
                onFeatureDetectedListener.onFaceDetectedStatus(faceRecog4PetInfo.ret_state_);
                // Status is reported for every processed frame, but the feature only when
                // ret_state_ is 0; needFeatureData is then cleared so the feature is sent once.
                if (faceRecog4PetInfo.ret_state_ == 0) {
                    if (needFeatureData) {
                        onFeatureDetectedListener.onFeatureDetected(faceRecog4Pet.getFeature());
                        needFeatureData = false;
                    }
                }
            }
        }
    }

    private void segmentProcess() {

        // Skipped when parameters are null, which leaves the previous values in the static fields.
        if (mrCoreParameters != null) {
            SegmentHelper.width = mrCoreParameters.previewVideoWidth;
            SegmentHelper.height = mrCoreParameters.previewVideoHeight;
            SegmentHelper.rotate_degree = mrCoreParameters.videoRotation == 0 ? rotate : 270 - mrCoreParameters.videoRotation;
            SegmentHelper.restore_degree = rotate;
            SegmentHelper.is_front_camera = isFront;
        }
    }

    public long getFaceDetectTime() {
        return mAveProcessTime;
    }

    public void setDoFaceDetected(boolean detected) {
        mDofaceDetect = detected;
        MDLog.i(TAG, " doFaceDetected = " + detected, null);
    }

    public void setMmcvModelUploadListener(MRecorderActions.OnMMCVModelUploadListener listener) {
        if (imageDetectProcess != null) {
            imageDetectProcess.setMmcvModelUploadListener(listener);
        }
    }

    public void release() {
        MDLog.i(TAG, "ImageProcessManager release !!!", null);
        // The recognizer and face processor are freed and nulled under videoProcessorObj so
        // neither is freed mid-detection; the null checks in doFaceDetect and doDigimonProcess
        // then skip them on later frames.
        synchronized (videoProcessorObj) {
            if (faceRecog4Pet != null) {
                faceRecog4Pet.Release();
                faceRecog4Pet = null;
            }
            if (faceDetectProcessor != null) {
                faceDetectProcessor.release();
                faceDetectProcessor = null;
            }
        }

        // The image detector and body warp processor are released outside that lock.
        if (imageDetectProcess != null) {
            imageDetectProcess.release();
            imageDetectProcess = null;
        }

        if (bodyWarpProcessor != null) {
            bodyWarpProcessor.release();
            // processBodyWarp creates a new processor on the next frame with warping enabled.
            bodyWarpProcessor = null;
        }

        if (mOnLoadCVModeListener != null) {
            mOnLoadCVModeListener = null;
        }
        // Also releases BodyLandHelper's static state.
        BodyLandHelper.release();
    }

}
