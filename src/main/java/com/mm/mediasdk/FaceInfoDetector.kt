/*
 * Runs face detection on a decoded image and turns the detected faces into a gender guess, encoded
 * aligned face images or alignment matrices. processImage fills a VideoInfo with landmarks and
 * rectangles. The extract methods copy those landmarks into MoxieFeaturesParams, run one Moxie
 * extraction, and pair each returned entry with the face rectangle at the same index.
 * getMaxFaceIndex picks the default face by rectangle area, and the path overloads chain image
 * loading, detection and extraction. Every helper object is created inside a call, so the object
 * holds no state between calls.
 */
package com.mm.mediasdk

import android.annotation.SuppressLint
import android.graphics.RectF

import com.core.glcore.cv.MMCVInfo
import com.talvetra.resdownloader.manager.ModelResourceManager
import com.mm.mmutil.FileUtil
import com.welnotec.MMFrame
import com.welnotec.faceattributes.FaceGender
import com.welnotec.faceattributes.FaceGenderInfo
import com.welnotec.faceattributes.FaceGenderParams
import com.welnotec.videoprocessor.VideoInfo
import com.welnotec.videoprocessor.VideoParams
import com.welnotec.videoprocessor.VideoProcessor
import com.ralvetec.MoxieMMFrame
import com.ralvetec.facefeatures.MoxieFeatures
import com.ralvetec.facefeatures.MoxieFeaturesInfo
import com.ralvetec.facefeatures.MoxieFeaturesParams

import kotlin.jvm.JvmStatic

object FaceInfoDetector {

    /**
     * 人脸信息检测
     * @param imageInfo 用来从原图中提取人脸信息的帧
     * @param videoInfo 图片素材中已经检测好的人脸信息
     * @param faceIndex 检测的人脸所在的位置
     */
    @JvmStatic
    @SuppressLint("WrongConstant")
    fun detectGender(imageInfo: ImageInfo, videoInfo: VideoInfo, faceIndex: Int = -1): Gender? {
        // 没有人脸
        if (!videoInfo.hasFace()) return null
        // Both the attribute list and facesinfo_ must be non-empty before any face entry is
        // indexed.
        if (videoInfo.facesinfo_.isEmpty()) return null
        // 性别检测计算
        val faceGender = FaceGender()
        val genderName = "mmcv_android_gender_detect_model"
        val model = ModelResourceManager.getInstance().getResourceThenLoad(genderName)
        // A negative faceIndex, which is the default, selects the largest face; for example,
        // rectangle areas 100 and 150 give index 1. Any other value must lie within facesinfo_, or
        // the landmark lookup below throws.
        val index = if (faceIndex < 0) {
            getMaxFaceIndex(videoInfo.facesinfo_.map { it.orig_face_rect_ })
        } else {
            faceIndex
        }
        // Returns null when the model file is missing or invalid, or when it fails to load.
        if (!FileUtil.isValidFile(model) || !faceGender.LoadModel(model.absolutePath)) return null
        val mmFrameInfo = imageInfo.createMMFrameInfo()
        val inParam = FaceGenderParams()
        val outParam = FaceGenderInfo()
        // Only the chosen face's 96-point landmarks are passed in; the frame is built from the
        // whole image.
        inParam.coord_96pt_ = videoInfo.facesinfo_[index].orig_landmarks_96_
        faceGender.ProcessFrame(mmFrameInfo.frame, inParam, outParam)
        // Released right after the single ProcessFrame call; the result is read from outParam
        // afterwards.
        faceGender.Release()
        // ret_state_ 0 maps to MALE and 1 maps to FEMALE; any other state returns null, so
        // Gender.UNKNOWN is never returned here.
        return when (outParam.ret_state_) {
            0 -> Gender.MALE
            1 -> Gender.FEMALE
            else -> null
        }
    }

    /**
     * 从图片地址中提取人脸相关图片
     * @param path 路径
     * @param alignImgSize 返回的图片宽高
     */
    @JvmStatic
    fun extractFaceByteInfo(
        processor: VideoProcessor,
        path: String,
        alignImgSize: Int
    ): FaceByteInfoList? {
        // Any exception while building ImageInfo from the path is caught, and the method returns
        // null.
        val imageInfo = runCatching { ImageInfo(path) }.getOrNull() ?: return null
        // Detection uses processImage's default limit of four faces.
        val result = processImage(processor, imageInfo)
        return extractFaceByteInfo(result, imageInfo, alignImgSize)
    }

    /**
     * 从图片地址中提取人脸变换矩阵
     * @param path 路径
     * @param alignImgSize 对齐图片的宽高
     */
    @JvmStatic
    fun extractFaceMatrix(
        processor: VideoProcessor,
        path: String,
        alignImgSize: Int
    ): FaceMatrixInfoList? {
        // Follows the same load, detect and extract chain as extractFaceByteInfo, but ends in
        // matrix extraction.
        val imageInfo = runCatching { ImageInfo(path) }.getOrNull() ?: return null
        val result = processImage(processor, imageInfo)
        return extractFaceMatrix(result, imageInfo, alignImgSize)
    }

    /**
     * 获取最大人脸的index
     */
    @JvmStatic
    fun getMaxFaceIndex(mmcvInfo: MMCVInfo?): Int {
        // A null MMCVInfo yields -1, the same no-face value that an empty list gives.
        return if (mmcvInfo == null) {
            -1
        } else {
            getMaxFaceIndex(mmcvInfo.getOriginFaceRects().toList())
        }
    }

    /**
     * 参数初始化
     */
    private fun initMoxieFeaturesParams(alignImgSize: Int, featureNum: Int):
            MoxieFeaturesParams {
        val params = MoxieFeaturesParams()
        // Each face gets one row, and each row's length is twice the landmark count in the field
        // name. updateFaceFeatureParamsFromVideoInfo replaces these rows for every face with
        // non-null info.
        params.multi_landmarks_96_ = Array(featureNum) { FloatArray(192) }
        params.multi_landmarks_137_ = Array(featureNum) { FloatArray(274) }
        params.multi_tracking_id_ = IntArray(featureNum)
        params.align_img_size_ = alignImgSize
        params.encode_imgbuf_ = true
        return params
    }

    /**
     * MMFrame的初始化
     */
    private fun initMoxieMMFrame(
        imageInfo: ImageInfo
    ): MoxieMMFrame {
        // Row stride in bytes; for example, a 720-pixel-wide image at 4 bytes per pixel gives
        // 2880.
        val step = imageInfo.getWidth() * imageInfo.getByteCountsPerPixel()
        val frame = MoxieMMFrame()
        frame.data_len_ = imageInfo.getImageData().size
        frame.data_ptr_ = imageInfo.getImageData()
        // Matches the format and stride that processImage gives MMFrame for the same image.
        frame.format_ = 4
        frame.height_ = imageInfo.getHeight()
        frame.width_ = imageInfo.getWidth()
        frame.step_ = step
        return frame
    }

    /**
     * 根据MMCV识别出来的人脸信息来预处理Moxie的FeaturesParams
     */
    private fun updateFaceFeatureParamsFromVideoInfo(
        videoInfo: VideoInfo,
        featuresParams: MoxieFeaturesParams
    ) {
        if (!videoInfo.hasFace()) return
        val faceAttributes = videoInfo.faces_attributes_
        // The loop count comes from faces_attributes_, but entries are read from facesinfo_, which
        // must hold at least that many entries.
        val size = faceAttributes.size
        if (size <= 0) return
        for (i in 0 until size) {
            val faceInfo = videoInfo.facesinfo_[i]
            if (faceInfo != null) {
                // Row references are replaced with the detector's own arrays, not copied into the
                // preallocated rows.
                featuresParams.multi_landmarks_96_[i] = faceInfo.orig_landmarks_96_
                featuresParams.multi_landmarks_137_[i] = faceInfo.orig_landmarks_137_
                featuresParams.multi_tracking_id_[i] = faceInfo.tracking_id_
            }
        }
    }


    /**
     * MMCV对图片进行扫描
     */
    fun processImage(
        processor: VideoProcessor,
        imageInfo: ImageInfo,
        maxFaces: Int = 4
    ): VideoInfo {
        val videoParams = VideoParams()
        // At most maxFaces faces are requested, four by default.
        videoParams.max_faces_ = maxFaces
        videoParams.use_npd_ = false
        videoParams.detect_single_frame_ = true
        videoParams.asynchronous_face_detect_ = false
        videoParams.beauty_switch_ = false
        videoParams.skin_switch_ = true
        videoParams.restore_degree_ = 0
        videoParams.face_alignment_version_ = 2
        videoParams.rotate_degree_ = 0
        videoParams.fliped_show_ = false

        // Row stride is width times bytes per pixel; for example, 1080 × 4 = 4320.
        val step = imageInfo.getWidth() * imageInfo.getByteCountsPerPixel()
        val mmFrame = MMFrame()
        mmFrame.data_len_ = imageInfo.getImageData().size
        mmFrame.data_ptr_ = imageInfo.getImageData()
        mmFrame.format_ = 4
        mmFrame.height_ = imageInfo.getHeight()
        mmFrame.width_ = imageInfo.getWidth()
        mmFrame.step_ = step
        val result = VideoInfo()
        // The processor is neither created nor released here, so the caller owns it and its
        // lifecycle.
        processor.ProcessFrame(mmFrame, videoParams, result)
        return result
    }

    /**
     * 从人脸中根据大小选择一个人脸index
     * @param facesRect 人脸的矩形坐标，一般是从MMCVInfo的原始数据中拿出来
     * @return 如果是负数，表示没有人脸
     */
    @JvmStatic
    fun getMaxFaceIndex(facesRect: List<FloatArray>): Int {
        // An empty input means no face, so the method returns -1.
        if (facesRect.isEmpty()) return -1
        // Each array needs at least four values, read in order as left, top, right and bottom.
        val rects = facesRect.mapIndexed { _, floatArray ->
            RectF(floatArray[0], floatArray[1], floatArray[2], floatArray[3])
        }
        var max = rects.firstOrNull()
        if (rects.size > 1) {
            var square = max?.let { it.width() * it.height() } ?: 0f
            for (index in 1 until rects.size) {
                val rect = rects[index]
                val rectSquare = rect.width() * rect.height()
                // The strict comparison keeps the earlier face on ties: areas 100, 100, 150 pick
                // index 2, while 100, 100 pick index 0.
                if (square < rectSquare) {
                    max = rect
                    square = rectSquare
                }
            }
        }
        // indexOf compares rectangles by coordinates, so if the largest rectangle also appears
        // earlier, that earlier index is returned.
        return rects.indexOf(max)
    }

    /**
     * Expects faces already detected in videoInfo, for example by processImage on the same image;
     * no new detection runs here. Returns null when there is no face or when extraction yields no
     * buffers.
     */
    @JvmStatic
    fun extractFaceByteInfo(
        videoInfo: VideoInfo,
        imageInfo: ImageInfo,
        alignImgSize: Int
    ): FaceByteInfoList? {
        // 没有人脸
        if (!videoInfo.hasFace()) return null
        val size = videoInfo.faces_attributes_.size
        val mmFrame = initMoxieMMFrame(imageInfo)
        // Parameter rows are sized by faces_attributes_, the same count the update loop uses.
        val featuresParams = initMoxieFeaturesParams(alignImgSize, size)
        updateFaceFeatureParamsFromVideoInfo(videoInfo, featuresParams)
        val features = MoxieFeatures()
        val featureInfo = MoxieFeaturesInfo()
        features.ExtractAlignmentImgFromFrame(mmFrame, featuresParams, featureInfo)
        features.Release()
        val infoList = mutableListOf<FaceByteInfo>()
        val infoArray = featureInfo.face_img_encode_buf_
        if (infoArray.isNullOrEmpty()) return null
        // Buffer i is paired with face rectangle i, and the rectangle is cloned so the result does
        // not share that array with videoInfo.
        infoArray.forEachIndexed { index, byteArray ->
            val faceInfo = videoInfo.facesinfo_[index].orig_face_rect_.clone()
            infoList.add(FaceByteInfo(byteArray, faceInfo))
        }
        // The default index is computed over all detected faces, not only over those that produced
        // a buffer.
        val maxFaceIndex = getMaxFaceIndex(videoInfo.facesinfo_.map { it.orig_face_rect_ })
        return FaceByteInfoList(infoList, maxFaceIndex)
    }

    /**
     * Detects faces afresh with processImage, then extracts matrices from that result.
     */
    @JvmStatic
    fun extractFaceMatrix(
        processor: VideoProcessor,
        imageInfo: ImageInfo,
        alignImgSize: Int
    ): FaceMatrixInfoList? {
        val result = processImage(processor, imageInfo)
        return extractFaceMatrix(result, imageInfo, alignImgSize)
    }

    /**
     * Mirrors the byte-info extraction but asks Moxie for one transform matrix per face; each
     * matrix and its rectangle are cloned into the result. Returns null when there is no face or
     * no matrix.
     */
    @JvmStatic
    fun extractFaceMatrix(
        videoInfo: VideoInfo,
        imageInfo: ImageInfo,
        alignImgSize: Int
    ): FaceMatrixInfoList? {
        // 没有人脸
        if (!videoInfo.hasFace()) return null
        val size = videoInfo.faces_attributes_.size
        val mmFrame = initMoxieMMFrame(imageInfo)
        val featuresParams = initMoxieFeaturesParams(alignImgSize, size)
        updateFaceFeatureParamsFromVideoInfo(videoInfo, featuresParams)
        val features = MoxieFeatures()
        val featureInfo = MoxieFeaturesInfo()
        features.ExtractTransMatixFromFrame(mmFrame, featuresParams, featureInfo)
        features.Release()
        val infoList = mutableListOf<FaceMatrixInfo>()
        val infoArray = featureInfo.wrapaffine_matrices_
        if (infoArray.isNullOrEmpty()) return null
        // Matrix i is paired with rectangle i by position.
        infoArray.forEachIndexed { index, byteArray ->
            val faceInfo = videoInfo.facesinfo_[index].orig_face_rect_.clone()
            infoList.add(FaceMatrixInfo(byteArray.clone(), faceInfo))
        }
        // The default index covers every detected face, matching the byte-info variant.
        val maxFaceIndex = getMaxFaceIndex(videoInfo.facesinfo_.map { it.orig_face_rect_ })
        return FaceMatrixInfoList(infoList, maxFaceIndex)
    }

}
