/*
 * Shared face pipeline that lazily builds a video processor for per-frame face work and a beauty
 * processor for warped face and body points. setFaceModelPath stores two model paths and clears
 * isLoadModel. processFrame then creates the video processor if needed, attempts a load while
 * isLoadModel is false and paths exist, and drops the processor when that load fails. No method
 * here is synchronized.
 */
package com.core.glcore.cv;

import com.welnotec.MMFrame;
import com.welnotec.beauty.BeautyProcessor;
import com.welnotec.beauty.BeautyWarpInfo;
import com.welnotec.beauty.BeautyWarpParams;
import com.welnotec.beauty.BodyWarpInfo;
import com.welnotec.beauty.BodyWarpParams;
import com.welnotec.videoprocessor.VideoInfo;
import com.welnotec.videoprocessor.VideoParams;
import com.welnotec.videoprocessor.VideoProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:人脸检测器
 */
public final class FaceDetector {

    public VideoProcessor mVideoProcessor;

    public boolean isLoadModel = false;

    public List<String> mFaceModelPath = new ArrayList<>(2);

    public BeautyProcessor mBeautyProcessor;

    /**
     * The JVM initialises this holder once, on the first getInstance call, so every caller gets
     * the same instance.
     */
    public static class SingletonHolder {
        public static final FaceDetector sFaceDetector = new FaceDetector();
    }

    public static FaceDetector getInstance(){
        return FaceDetector.SingletonHolder.sFaceDetector;
    }

    private FaceDetector() {

    }

    public void create(){

    }

    /**
     * Both warp methods share one BeautyProcessor, created on first use and reused until
     * releaseBeautyProcessor clears it.
     */
    public boolean getWarpBodyPoints(final BodyWarpParams warpParams, final BodyWarpInfo warpInfo){
        if(mBeautyProcessor == null){
            mBeautyProcessor = new BeautyProcessor();
        }
        return mBeautyProcessor.GetWarpedBodyPoints(warpParams,warpInfo);
    }

    public boolean getWarpKeyPoints(final BeautyWarpParams warpParams, final BeautyWarpInfo warpInfo){
        if(mBeautyProcessor == null){
            mBeautyProcessor = new BeautyProcessor();
        }
        return mBeautyProcessor.GetWarpKeyPoints(warpParams,warpInfo);
    }
    public void processFrame(final MMFrame mmFrame, final VideoParams videoParams, final VideoInfo videoInfo){
        if (mVideoProcessor == null) {
            mVideoProcessor = new VideoProcessor();
        }

        // The list starts empty and the setter never stores fewer than two entries, so with no
        // paths set the load is skipped and the frame still goes to the processor; otherwise only
        // the first two entries are used.
        if (!isLoadModel && mFaceModelPath.size() >= 2) {
            if (!mVideoProcessor.LoadModel(mFaceModelPath.get(0), mFaceModelPath.get(1))) {
                // release() does not null mVideoProcessor, so it is cleared here and the frame is
                // skipped after the failed load.
                release();
                mVideoProcessor = null;
            }
        }

        if (mVideoProcessor != null) {
            mVideoProcessor.ProcessFrame(mmFrame, videoParams, videoInfo);
        }
    }

    public void release(){
        if(mVideoProcessor != null){
            mVideoProcessor.Release();
        }
    }

    /**
     * Nulls the field after Release so the next warp call builds a fresh processor.
     */
    public void releaseBeautyProcessor(){
        if(mBeautyProcessor != null){
            mBeautyProcessor.Release();
            mBeautyProcessor = null;
        }
    }

    /**
     * A list with fewer than two entries is ignored; for example, passing one path keeps the
     * earlier paths and load flag. Otherwise the list is copied and isLoadModel is cleared so the
     * next processFrame attempts a load.
     */
    public FaceDetector setFaceModelPath(List<String> faceModelPath){
        if(faceModelPath.size() < 2){
            return this;
        }
        mFaceModelPath.clear();
        mFaceModelPath.addAll(faceModelPath);
        isLoadModel = false;
        return this;
    }
}
