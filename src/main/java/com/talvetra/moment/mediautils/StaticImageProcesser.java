/*
 * Scores a face in a still bitmap using two native engines: a video processor that finds faces and
 * landmarks, and a beauty-score engine that rates a face from those landmarks. The constructor
 * creates both engines, and the load methods hand them model files or model bytes. Each
 * calculateImageFaceBeautyScore call rebuilds the frame and parameter objects, copies the bitmap
 * pixels into the frame, runs face detection, then scores the first face found. release frees both
 * engines and nulls them, after which scoring and model loading throw IllegalArgumentException.
 */
package com.talvetra.moment.mediautils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.welnotec.MMFrame;
import com.welnotec.SingleFaceInfo;
import com.welnotec.beautyscore.BeautyScore;
import com.welnotec.beautyscore.BeautyScoreInfo;
import com.welnotec.beautyscore.BeautyScoreParams;
import com.welnotec.videoprocessor.VideoInfo;
import com.welnotec.videoprocessor.VideoParams;
import com.welnotec.videoprocessor.VideoProcessor;

import java.nio.ByteBuffer;

public class StaticImageProcesser {

    public static final String TAG = StaticImageProcesser.class.getName();
    public VideoProcessor mVideoProcessor;
    public MMFrame mMFrame;
    public VideoParams mVideoParams;
    public VideoInfo mVideoInfo;
    public BeautyScore mBeautyScore;
    public BeautyScoreParams mBeautyScoreParams;
    public BeautyScoreInfo mBeautyScoreInfo;
    public StaticImageProcesser() {
        mVideoProcessor = new VideoProcessor();
        mVideoProcessor.Create();
        mBeautyScore = new BeautyScore();
        mBeautyScore.Create();
    }

    /**
     * Runs on every scoring call, so the frame, detection parameters and result objects are new
     * each time and sized to the current bitmap; a max_faces_ of 1 limits detection to a single
     * face.
     */
    private void setParams(int width, int height, int rotate_degree) {
        mMFrame     = new MMFrame();
        mMFrame.width_  = width;
        mMFrame.height_ = height;
        mMFrame.format_ = 4;
        // The row step is four times the width, so a 100-pixel-wide bitmap gives 400.
        mMFrame.step_   = mMFrame.width_ * 4;
        mVideoParams    = new VideoParams();
        mVideoParams.max_faces_                     = 1;
        mVideoParams.rotate_degree_					= rotate_degree;
        mVideoParams.restore_degree_				= 0;
        mVideoParams.fliped_show_					= true;
        mVideoParams.detect_single_frame_			= true;
        mVideoParams.save_features_					= false;
        mVideoParams.use_npd_						= false;
        mVideoParams.pose_estimation_type_			= 1;
        mVideoParams.feature_strict_				= true;
        mVideoParams.use_mix_						= false;
        mVideoParams.asynchronous_save_features_	= true;
        mVideoParams.save_features_version_			= 1597463022;
        mVideoParams.track_switch_					= false;
        // 是否开启美白滤镜
        mVideoParams.beauty_switch_					= false;
        // 是否开启肤色增强滤镜
        mVideoParams.skin_switch_					= false;
        mVideoParams.multifaces_switch_				= false;
        mVideoParams.warp_type_						= 0;
        mVideoParams.warp_level1_					= 0;
        mVideoParams.warp_level2_					= 0;
        mVideoParams.expression_switch_				= false;
        mVideoParams.eye_classify_switch_			= false;
        mVideoParams.face_alignment_version_		= 0;
        // 设备焦距因子
        mVideoParams.focal_length_multiply_			= 10.0f;
        mVideoParams.do_facedect_corp_center_		= true;
        // 是否开启异步人脸检测
        mVideoParams.asynchronous_face_detect_		= true;
        // 开启调试信息
        mVideoParams.debug_on_						= false;
        mVideoParams.fov_							= 45.0;
        mVideoParams.zFar_							= 2000.0;
        mVideoParams.zNear_							= 0.01;
        // mVideoInfo receives the detection output, and calculateImageFaceBeautyScore reads
        // facesinfo_ from it.
        mVideoInfo									= new VideoInfo();

        // 初始化BeautyScore参数
        mBeautyScoreParams                          = new BeautyScoreParams();
        mBeautyScoreInfo                            = new BeautyScoreInfo();
    }

    /**
     * 参数：
     * rotate_degree：指定方向检测，需要正向的传此值
     * bitmap：静态图片
     */
    public float calculateImageFaceBeautyScore(int rotate_degree, Bitmap bitmap) {
        // Parameters are rebuilt first so mMFrame carries this bitmap's width and height before
        // its data fields are filled.
        setParams(bitmap.getWidth(), bitmap.getHeight(), rotate_degree);
        mMFrame.data_len_	        = bitmap.getByteCount();
        int rowBytes                = bitmap.getRowBytes();
        // The buffer is sized as rowBytes times height so copyPixelsToBuffer has room for every
        // row, including any padding; a 100 by 50 bitmap with 400 bytes per row needs 20000 bytes.
        int totalBytes              = rowBytes * bitmap.getHeight();
        ByteBuffer byteBuffer       = ByteBuffer.allocate(totalBytes);
        bitmap.copyPixelsToBuffer(byteBuffer);
        // ByteBuffer.allocate returns a heap buffer, so array() exposes the copied pixels directly
        // without another copy.
        mMFrame.data_ptr_           = byteBuffer.array();
        if (mVideoProcessor == null) {
            throw new IllegalArgumentException("StaticImageProcesser 已经被销毁");
        }
        if (mVideoProcessor.ProcessFrame(mMFrame,mVideoParams, mVideoInfo)) {
            // Only the first detected face is scored; if none is found, the error is logged and
            // the method falls through to return 0.
            if (mVideoInfo.facesinfo_ != null && mVideoInfo.facesinfo_.length > 0) {
                SingleFaceInfo singleFaceInfo = mVideoInfo.facesinfo_[0];
                if (singleFaceInfo != null) {
                    // The scorer gets the same rotation used for detection, plus the detected
                    // face's 96-point landmarks.
                    mBeautyScoreParams.rotate_degree_       = rotate_degree;
                    mBeautyScoreParams.restore_degree_      = 0;
                    mBeautyScoreParams.fliped_show_         = false;
                    mBeautyScoreParams.coord_96pt_          = singleFaceInfo.orig_landmarks_96_;
                    if (mBeautyScore.ProcessFrame(mMFrame, mBeautyScoreParams, mBeautyScoreInfo)) {
                        return mBeautyScoreInfo.beauty_score;
                    }
                }
            } else {
                Log.e(TAG, "calculateImageFaceBeautyScore: facesinfo_ is null");
            }
        }
        // 0 is returned for every failure: detection failing, no face, a null first face, or
        // scoring failing, so callers cannot tell these cases apart from the value alone.
        return 0.0f;
    }

    public void release() {
        if (mBeautyScore != null) {
            mBeautyScore.Release();
        }
        if (mVideoProcessor != null) {
            mVideoProcessor.Release();
        }
        // Nulling after release makes later calls hit the destroyed-instance checks instead of
        // using freed engines.
        mBeautyScore = null;
        mVideoProcessor = null;
    }

    public boolean loadBeautyScoreModel(String beautyScoreModelPath) {
        // Empty or null paths are rejected before the engine is touched.
        if (TextUtils.isEmpty(beautyScoreModelPath)) {
            throw new IllegalArgumentException("beautyScoreModelPath 是空的！");
        }
        if (mBeautyScore == null) {
            throw new IllegalArgumentException("StaticImageProcesser 已经被销毁！");
        }
        return mBeautyScore.LoadModel(beautyScoreModelPath);
    }
    public boolean loadBeautyScoreModel(byte[] beautyScoreModelPath) {
        if (beautyScoreModelPath == null) {
            throw new IllegalArgumentException("beautyScoreModelPath 是空的！");
        }
        if (mBeautyScore == null) {
            throw new IllegalArgumentException("StaticImageProcesser 已经被销毁！");
        }
        return mBeautyScore.LoadModel(beautyScoreModelPath);
    }

    /**
     * Both fd_model_file and fa_model_file must be non-empty, and either empty one throws before
     * the released-engine check.
     */
    public boolean loadProcesserModel(String fd_model_file, String fa_model_file) {
        if (TextUtils.isEmpty(fd_model_file)) {
            throw new IllegalArgumentException("fd_model_file 是空的！");
        }
        if (TextUtils.isEmpty(fa_model_file)) {
            throw new IllegalArgumentException("fa_model_file 是空的！");
        }
        if (mVideoProcessor == null) {
            throw new IllegalArgumentException("StaticImageProcesser 已经被销毁！");
        }
        return mVideoProcessor.LoadModel(fd_model_file, fa_model_file);
    }
    /**
     * Applies the same checks to byte arrays but rejects only null ones, so an empty array still
     * reaches LoadModel.
     */
    public boolean loadProcesserModel(byte[] fd_model_file, byte[] fa_model_file) {
        if (fd_model_file == null) {
            throw new IllegalArgumentException("fd_model_file 是空的！");
        }
        if (fa_model_file == null) {
            throw new IllegalArgumentException("fa_model_file 是空的！");
        }
        if (mVideoProcessor == null) {
            throw new IllegalArgumentException("StaticImageProcesser 已经被销毁！");
        }
        return mVideoProcessor.LoadModel(fd_model_file, fa_model_file);
    }
}
