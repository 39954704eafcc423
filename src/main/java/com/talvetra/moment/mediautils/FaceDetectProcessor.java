/*
 * Runs face detection on camera frames and turns the detected landmarks into beauty warp points.
 * setFaceDetectModelPath stores two model paths, and the next faceDetectProcess call loads a
 * VideoProcessor on a background thread and swaps it in under mProcessorLock. Each
 * faceDetectProcess call then runs detection on whichever processor is loaded. setParamsInfo fills
 * the frame and parameter objects that detection reads. doBeautyProcess reads the resulting face
 * info and computes source and destination warp points with a BeautyProcessor it creates on first
 * use, and release frees both processors and drops the listener.
 */
package com.talvetra.moment.mediautils;

import android.graphics.ImageFormat;
import android.text.TextUtils;

import com.core.glcore.config.MRCoreParameters;
import com.core.glcore.cv.MMCVInfo;
import com.core.glcore.cv.MMFrameInfo;
import com.core.glcore.cv.MMParamsInfo;
import com.galravan.mdlog.MDLog;
import com.talvetra.moment.config.MRecorderActions;
import com.talvetra.moment.util.ImageProcessUtil;
import com.mm.mmutil.task.ThreadUtils;
import com.welnotec.beauty.BeautyProcessor;
import com.welnotec.beauty.BeautyWarpInfo;
import com.welnotec.beauty.BeautyWarpParams;
import com.welnotec.beauty.XCameraWarpLevelParams;
import com.welnotec.videoprocessor.VideoParams;
import com.welnotec.videoprocessor.VideoProcessor;

import java.nio.ByteBuffer;
import java.util.List;

public class FaceDetectProcessor {
    private VideoProcessor mVideoProcessor;
    /**
     * Guards mVideoProcessor so the background loader cannot replace it while a frame is being
     * processed.
     */
    private final Object mProcessorLock = new Object();
    private BeautyProcessor beautyProcessor;

    private List<String> faceDetectModelPath = null;
    private boolean isNeedLoadModel = false;
    /**
     * True once a load task has been queued for the current paths. It is volatile because the
     * loader thread clears it on failure while the frame thread reads it.
     */
    private volatile boolean isLoadMode = false;
    /**
     * Set when the model paths change and cleared when a newly loaded processor is swapped in.
     */
    private boolean needReloadModel;

    private MRecorderActions.onDotErrorListener mOnLoadCVModeListener = null;
    /**
     * Passed into MMParamsInfo by setParamsInfo; setUseFace137 sets it to 2 or 0.
     */
    private int mFaceAlignmentVersion = 0;

    public FaceDetectProcessor() {
        mOnLoadCVModeListener = null;
        beautyProcessor = null;
        faceDetectModelPath = null;
        isLoadMode = false;
        isNeedLoadModel = false;
        mFaceAlignmentVersion = 0;
    }

    /**
     * Does nothing unless face info is present. Otherwise it sizes the per-face arrays by the
     * facesinfo_ length and fills one slot per face index below getMaxFaceCnt. It then asks
     * BeautyProcessor for warp key points and writes the source points, destination points and
     * warped landmarks back into pCVInfo. When isChangedImageSize is true, each face's landmarks
     * are transformed first.
     */
    public void doBeautyProcess(MMParamsInfo pParam, MMCVInfo pCVInfo, boolean isChangedImageSize) {
        if (pCVInfo.getVideoInfo().facesinfo_ != null) {
            if (beautyProcessor == null)
                beautyProcessor = new BeautyProcessor();
            BeautyWarpInfo beautyWarpInfo = new BeautyWarpInfo();
            BeautyWarpParams beautyWarpParams = new BeautyWarpParams();
            beautyWarpParams.image_width_ = pCVInfo.getWidth();
            beautyWarpParams.image_height_ = pCVInfo.getHeight();
            beautyWarpParams.is_stable_ = false;
            beautyWarpParams.multifaces_switch_ = true;
            // A warp type of 1 is replaced by 10, and any other value is passed through unchanged,
            // so 3 stays 3.
            if (pParam.getVideoParams().warp_type_ != 1) {
                beautyWarpParams.warp_type_ = pParam.getVideoParams().warp_type_;
            } else {
                beautyWarpParams.warp_type_ = 10;
            }
            beautyWarpParams.restore_degree_ = pCVInfo.restoreDegree;
            beautyWarpParams.rotate_degree_ = pCVInfo.cameraDegree;
            // Slots for faces with no attribute info or no original landmarks are skipped by the
            // loop below, so they stay null.
            beautyWarpParams.landmarks104_ = new float[pCVInfo.getVideoInfo().facesinfo_.length][104];
            beautyWarpParams.euler_angle_ = new float[pCVInfo.getVideoInfo().facesinfo_.length][3];
            float[] fitWarpLevel1 = {pParam.getVideoParams().warp_level1_};
            float[] fitWarpLevel2 = {pParam.getVideoParams().warp_level2_};
            beautyWarpParams.warp_level_group_ = new XCameraWarpLevelParams[pCVInfo.getVideoInfo().facesinfo_.length];
            beautyWarpParams.warp_level1_ = fitWarpLevel1;
            beautyWarpParams.warp_level2_ = fitWarpLevel2;
            //collect per-face landmarks, euler angles and warp levels
            if (pCVInfo.getMaxFaceCnt() > 0)
                for (int index = 0; index < pCVInfo.getMaxFaceCnt(); index++) {
                    if (pCVInfo.getFaceAttributeInfo(index) == null) {
                        continue;
                    }
                    if (pCVInfo.getFaceAttributeInfo(index).getOriglandmarks_104() == null) {
                        continue;
                    }
                    float[] landmarks104 = pCVInfo.getFaceAttributeInfo(index).getLandmarks104();
                    if (isChangedImageSize) {
                        ImageProcessUtil.transformLandMark104Points(landmarks104);
                    }
                    beautyWarpParams.landmarks104_[index] = landmarks104;
                    beautyWarpParams.euler_angle_[index] = pCVInfo.getFaceAttributeInfo(index).getEulerAngles();
                    // Every slot refers to the same warp_level_group_ object, so the next two
                    // writes change that shared params object: thin face becomes warp_level1_ and
                    // eye size becomes 0 for all faces.
                    beautyWarpParams.warp_level_group_[index] = pParam.getVideoParams().warp_level_group_;
                    beautyWarpParams.warp_level_group_[index].mm_thin_face_ = pParam.getVideoParams().warp_level1_;
                    beautyWarpParams.warp_level_group_[index].eye_size_ = 0.f;
                }
            if (beautyProcessor != null)
                beautyProcessor.GetWarpKeyPoints(beautyWarpParams, beautyWarpInfo);
            //pass the computed warp points to cvInfo
            pCVInfo.setSrcWarpPoints(beautyWarpInfo.src_warp_points_);
            pCVInfo.setDstWarpPoints(beautyWarpInfo.dst_warp_points_);
            if (beautyWarpInfo.warped_landmarks104_ != null) {
                // Warped landmarks are matched to faces by index, so every index here must have
                // face attribute info in pCVInfo.
                for (int index = 0; index < beautyWarpInfo.warped_landmarks104_.length; index++) {
                    pCVInfo.getFaceAttributeInfo(index).setWarpedLandmark104(beautyWarpInfo.warped_landmarks104_[index]);
                }
            }
        }
    }

    /**
     * Starts a model load when exactly two paths are stored and no load is pending, then runs
     * detection under the lock and adjusts the CV info for format on success. Until the first load
     * finishes, mVideoProcessor is null and frames pass through without detection. During a
     * reload, frames keep using the previous processor.
     */
    public void faceDetectProcess(MMFrameInfo pTextureFrame, MMParamsInfo pParam, MMCVInfo pCVInfo, int format) {
        if (faceDetectModelPath != null && faceDetectModelPath.size() == 2 && !isLoadMode) {
            // Set before the task is queued so that frames arriving before the load finishes do
            // not queue a second one.
            isLoadMode = true;
            ThreadUtils.execute(2, new Runnable() {
                @Override
                public void run() {
                    // A fresh processor is built and loaded with the current paths, then swapped
                    // in under the lock, and the previous processor, if any, is released.
                    VideoProcessor processor = new VideoProcessor();
                    if (!processor.LoadModel(faceDetectModelPath.get(0),
                            faceDetectModelPath.get(1))) {
                        processor.Release();
                        // Clearing the flag on failure makes the next frame retry the load, and
                        // the listener receives error code 1010.
                        isLoadMode = false;
                        if (mOnLoadCVModeListener != null) {
                            mOnLoadCVModeListener.onFail(1010, "Load face Detect mode failed !!!");
                        }
                        MDLog.e("ImageProcess", "Load face Detect mode failed !!!", null);
                    } else {
                        VideoProcessor old;
                        synchronized (mProcessorLock) {
                            old = mVideoProcessor;
                            mVideoProcessor = processor;
                            needReloadModel = false;
                        }
                        // The old processor is released outside the lock, after the swap, so no
                        // frame can still pick it up.
                        if (old != null) {
                            old.Release();
                        }
                    }
                }
            });
        }
        // Holding the lock across ProcessFrame keeps the loader from swapping processors in the
        // middle of a frame.
        synchronized (mProcessorLock) {
            if (mVideoProcessor != null && mVideoProcessor.ProcessFrame(pTextureFrame.getFrame(), (VideoParams) pParam.getParams(), pCVInfo.getVideoInfo())) {
                pCVInfo.adjustMMCVInfo(format);
            }
        }
    }

    /**
     * Describes the caller's buffer as an NV21 frame at preview size, with a row step equal to the
     * preview width, and fills mmParamsInfo with detection and warp settings. Rotation is
     * mRestoreDegree when videoRotation is 0, and otherwise 270 minus videoRotation, so a rotation
     * of 90 gives 180. When zeroWarpLevel2 is true, 0 is used instead of warpLevel2.
     */
    public void setParamsInfo(MRCoreParameters mrCoreParameters, byte[] mData, MMFrameInfo mmFrameInfo, MMParamsInfo mmParamsInfo, int mRestoreDegree, boolean isFlipped, int warpType, float warpLevel1, float warpLevel2, boolean expressionSwitch, boolean eyeClassifySwitch, boolean zeroWarpLevel2) {
        mmFrameInfo.setFormat(ImageFormat.NV21);
        mmFrameInfo.setWidth(mrCoreParameters.previewVideoWidth);
        mmFrameInfo.setHeight(mrCoreParameters.previewVideoHeight);
        // ByteBuffer.wrap(mData).array() returns mData itself, so the frame info references the
        // caller's buffer rather than a copy.
        mmFrameInfo.setDataPtr(ByteBuffer.wrap(mData).array());
        mmFrameInfo.setDataLen(mData.length);
        mmFrameInfo.setStep_(mrCoreParameters.previewVideoWidth);

        //setMrCoreParam
        mmParamsInfo.setRotateDegree(mrCoreParameters.videoRotation == 0 ? mRestoreDegree : 270 - mrCoreParameters.videoRotation);
        mmParamsInfo.setPoseEstimationType(1);
        mmParamsInfo.setRestoreDegree(mRestoreDegree);
        mmParamsInfo.setFlipedShow(isFlipped);
        mmParamsInfo.setAsynchronousFaceDetect(true);
        mmParamsInfo.setBeautySwitch(false);
        mmParamsInfo.setSkinSwitch(true);
        mmParamsInfo.setWarpType(warpType);
        mmParamsInfo.setWarpLevel1(warpLevel1);
        mmParamsInfo.setFaceAlignmentVersion(mFaceAlignmentVersion);
        if (zeroWarpLevel2)
            mmParamsInfo.setWarpLevel2(0.f);
        else
            mmParamsInfo.setWarpLevel2(warpLevel2);
        mmParamsInfo.setExpressionSwitch(expressionSwitch);
        mmParamsInfo.setEyeClassifySwitch(eyeClassifySwitch);
        mmParamsInfo.setFov(45);
        mmParamsInfo.setzFar(2000);
        mmParamsInfo.setzNear(0.01);
        mmParamsInfo.setFaceWarpGradualSwitch(false);
    }

    public void setOnCVLoadModeListener(MRecorderActions.onDotErrorListener onCVLoadModeListener) {
        mOnLoadCVModeListener = onCVLoadModeListener;
    }

    /**
     * The paths and isLoadMode are left unchanged, so a new load after release starts only once
     * setFaceDetectModelPath is called again.
     */
    public void release() {
        if (mVideoProcessor != null) {
            mVideoProcessor.Release();
            mVideoProcessor = null;
        }
        if (beautyProcessor != null) {
            beautyProcessor.Release();
            beautyProcessor = null;
        }
        if (mOnLoadCVModeListener != null) {
            mOnLoadCVModeListener = null;
        }
        MDLog.i("ImageProcess", "FaceDetectProcessor release !!!", null);
    }

    public void setFaceDetectModelPath(List<String> paths) {
        // A reload is flagged only when both the old and new lists hold two paths and either path
        // differs; changing only the second path, for example, sets needReloadModel.
        if (this.faceDetectModelPath != null && this.faceDetectModelPath.size() == 2 && paths != null && paths.size() == 2) {
            if (!TextUtils.equals(paths.get(0), faceDetectModelPath.get(0)) ||
                    !TextUtils.equals(paths.get(1), faceDetectModelPath.get(1))) {
                this.needReloadModel = true;
                this.isLoadMode = false;
            }
        }
        this.faceDetectModelPath = paths;
        // Cleared on every call, even with unchanged paths, so the next faceDetectProcess starts a
        // load whenever the stored list has exactly two entries.
        this.isLoadMode = false;
        MDLog.i("ImageProcess", "FaceDetectProcess faceDetectModelPath = " + paths, null);
    }

    /**
     * Takes effect at the next setParamsInfo call, which copies the version into the params.
     */
    public void setUseFace137(boolean useFace137) {
        if (useFace137)
            mFaceAlignmentVersion = 2;
        else
            mFaceAlignmentVersion = 0;
    }
}
