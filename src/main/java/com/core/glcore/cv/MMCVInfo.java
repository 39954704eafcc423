/*
 * Collects one frame's vision results: camera and frame settings, body data, warp points and
 * per-face data taken from a VideoInfo. The VideoInfo is set directly or through
 * setSingleFaceRigInfo. adjustMMCVInfo then rebuilds the FaceAttributeInfo list and the per-face
 * arrays, all indexed by each face's position in facesinfo_. setVideoInfo does not rebuild, so
 * callers run adjustMMCVInfo after it, while setSingleFaceRigInfo rebuilds by itself. The warp
 * point fields mirror those on videoInfo: a rebuild copies them from videoInfo, and the setters
 * write to both so a later rebuild keeps the new values.
 */
package com.core.glcore.cv;

import com.core.glcore.util.BodyLandData;
import com.welnotec.FacesInfo;
import com.welnotec.SingleFaceInfo;
import com.welnotec.beauty.BodyWarpInfo;
import com.welnotec.videoprocessor.FaceAttribute;
import com.welnotec.videoprocessor.VideoInfo;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class MMCVInfo {
    public List<FaceAttributeInfo> faceAttributeInfoList = new ArrayList<>();
    public boolean isVideoMode = true;
    public FaceRigDataInfo singleFaceRigInfo;
    public byte[] frameData;
    /**
     * After adjustMMCVInfo, each per-face array below has one row per face, at the same index as
     * facesinfo_ and faceAttributeInfoList.
     */
    public float[][] faceModeViewMatrix; // [faceCount][]
    public float[][] faceProjectionMatrixForOpengl; // [faceCount][]
    public float[][] originLandmarks96;// 关键点坐标的原值; // [faceCount][]
    public float[][] originFaceRects; // 脸框坐标点的原值; // [faceCount][]
    public byte[][] features; // [faceCount][]
    public float[][] faceRects; // [faceCount][]
    public int cameraDegree = 0;
    public int width = 0;
    public int height = 0;
    public int restoreDegree = 0;
    public float[] srcWarpPoints;
    public float[] dstWarpPoints;
    public boolean isFrontCamera = false;
    public BodyLandData bodyLandData; //人体关键点
    public BodyWarpInfo bodyWarpInfo = null;
    public VideoInfo videoInfo = new VideoInfo();

    /**
     * Returns null for any index outside the list, negatives included, instead of throwing.
     */
    public FaceAttributeInfo getFaceAttributeInfo(int index) {
        if (index >= faceAttributeInfoList.size() || index < 0){
            return null;
        }
        return faceAttributeInfoList.get(index);
    }

    /**
     * Rebuilds with type 0, which keeps each face's tracked landmarks and skips the warped
     * replacements.
     */
    public void adjustMMCVInfo() {
        adjustMMCVInfo(0);
    }

    public void adjustMMCVInfo(int type) {

        // Cleared before the null checks. With no VideoInfo or no face array the list ends up
        // empty, while the per-face arrays keep the previous call's contents.
        faceAttributeInfoList.clear();

        if (videoInfo != null && videoInfo.facesinfo_ != null) {

            int maxCnt = videoInfo.facesinfo_.length;
            // Reset on every rebuild so features from an earlier frame cannot survive; it is
            // created again only in step 5.
            features = null;

            /**
             * 1、配置人脸数组，数组大小等于人脸数量
             */
            faceModeViewMatrix = new float[maxCnt][16];
            faceProjectionMatrixForOpengl = new float[maxCnt][16];
            originLandmarks96 = new float[maxCnt][4];
            originFaceRects = new float[maxCnt][4];
            faceRects = new float[maxCnt][4];

            /**
             * 2、配置美型信息
             */
            srcWarpPoints = videoInfo.src_warp_points_;
            dstWarpPoints = videoInfo.dst_warp_points_;

            /**
             * 3、配置每张人脸的属性信息
             */
            for (int i = 0; i < maxCnt; i++) {

                FaceAttributeInfo ai = new FaceAttributeInfo();

                SingleFaceInfo singleFaceInfo = this.videoInfo.facesinfo_[i];

                ai.setInfo(singleFaceInfo);

                FaceAttribute[] attr_array = this.videoInfo.faces_attributes_;

                // Attributes are applied only when the attribute array exists and is non-empty;
                // index i pairs each attribute with the face at the same position.
                if (attr_array != null && attr_array.length > 0) {
                    FaceAttribute f = attr_array[i];
                    ai.setAttribute(f);
                }

                // Adding at i onto the cleared list appends in face order, so list index equals
                // face index.
                faceAttributeInfoList.add(i, ai);

                /**
                 * 4、配置脸部数据
                 */
                faceModeViewMatrix[i] = singleFaceInfo.modelview_matrix_;
                // Rows are assigned by reference, so each entry is the SingleFaceInfo's own array
                // and the rows allocated above are dropped; a change made through either side
                // shows in the other.
                faceProjectionMatrixForOpengl[i] = singleFaceInfo.projection_matrix_opengl_;
                faceRects[i] = singleFaceInfo.face_rect_;

                originLandmarks96[i] = singleFaceInfo.orig_landmarks_96_;
                originFaceRects[i] = singleFaceInfo.orig_face_rect_;

                // Saves the tracked 104 landmarks before the warped branch below can replace
                // landmarks_104_, so the unwarped values stay available.
                singleFaceInfo.orig_landmarks_104_ = singleFaceInfo.landmarks_104_;

                // Any non-zero type swaps the face's 68, 96 and 104 landmarks for whichever warped
                // sets exist, writing into the SingleFaceInfo held by videoInfo; a null warped set
                // leaves that landmark array unchanged.
                if (type != 0) {
                    FaceAttribute face = videoInfo.faces_attributes_[i];
                    if (face.warped_landmarks68_ != null) {
                        singleFaceInfo.landmarks_68_ = face.warped_landmarks68_;
                    }
                    if (videoInfo.faces_attributes_[i].warped_landmarks96_ != null) {
                        singleFaceInfo.landmarks_96_ = videoInfo.faces_attributes_[i].warped_landmarks96_;
                    }
                    if (videoInfo.faces_attributes_[i].warped_landmarks104_ != null) {
                        singleFaceInfo.landmarks_104_ = videoInfo.faces_attributes_[i].warped_landmarks104_;
                    }
                }

                /**
                 * 5、配置feature
                 */
                if (singleFaceInfo.features_quality_ == 1 && singleFaceInfo.features_ != null && singleFaceInfo.features_.length > 0) {
                    // The features array is created only when some face in this frame has quality-1
                    // features. It stays null otherwise.
                    if (features == null) {
                        features = new byte[maxCnt][];
                    }
                    // Faces without quality-1 features keep a null row. For example, with three
                    // faces where only face 1 qualifies, features is {null, f1, null}.
                    features[i] = singleFaceInfo.features_;
                }
            }
        }
    }

    /**
     * Counts the faces in the current videoInfo and returns 0 when it has no face array; it does
     * not depend on adjustMMCVInfo having run.
     */
    public int getMaxFaceCnt() {
        int maxFaceCount = 0;
        if (videoInfo.facesinfo_ != null) {
            maxFaceCount = videoInfo.facesinfo_.length;
        }
        return maxFaceCount;
    }

    public void setSingleFaceRigInfo(FaceRigDataInfo singleFaceRigInfo) {
        this.singleFaceRigInfo = singleFaceRigInfo;
        // A null rig, or one without a VideoInfo, is stored, but videoInfo and the derived data
        // stay as they were.
        if (singleFaceRigInfo != null && singleFaceRigInfo.videoInfo != null) {
            this.videoInfo = singleFaceRigInfo.videoInfo;
            adjustMMCVInfo();
        }
        return;
    }

    public FaceRigDataInfo getSingleFaceRigInfo() {
        return singleFaceRigInfo;
    }

    public void setVideoMode(boolean videoMode) {
        isVideoMode = videoMode;
    }

    public boolean isVideoMode() {
        return isVideoMode;
    }

    public void setFrameData(byte[] frameData) {
        this.frameData = frameData;
    }

    public float[][] getFaceModeViewMatrix() {
        return faceModeViewMatrix;
    }

    public float[][] getFaceProjectionMatrixForOpengl() {
        return faceProjectionMatrixForOpengl;
    }

    public byte[][] getFeatures() {
        return features;
    }

    public float[][] getFaceRects() {
        return faceRects;
    }

    public void setCameraDegree(int cameraDegree) {
        this.cameraDegree = cameraDegree;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setRestoreDegree(int restoreDegree) {
        this.restoreDegree = restoreDegree;
    }

    public void setSrcWarpPoints(float[] srcWarpPoints) {
        this.srcWarpPoints = srcWarpPoints;
        // Written through to videoInfo because adjustMMCVInfo copies src_warp_points_ back from
        // it; without this, the next rebuild would restore the old points.
        this.videoInfo.src_warp_points_ = srcWarpPoints;
    }

    public float[] getSrcWarpPoints() {
        return srcWarpPoints;
    }

    public void setDstWarpPoints(float[] dstWarpPoints) {
        this.dstWarpPoints = dstWarpPoints;
        // Kept in step with videoInfo for the same reason as the source points.
        this.videoInfo.dst_warp_points_ = dstWarpPoints;
    }

    public float[] getDstWarpPoints() {
        return dstWarpPoints;
    }

    public void setFrontCamera(boolean frontCamera) {
        isFrontCamera = frontCamera;
    }

    public float[][] getOriginLandmarks96() {
        return originLandmarks96;
    }

    public float[][] getOriginFaceRects() {
        return originFaceRects;
    }

    public void setBodyLandData(BodyLandData bodyLandData) {
        this.bodyLandData = bodyLandData;
    }

    public BodyLandData getBodyLandData() {
        return this.bodyLandData;
    }

    public void setBodyWarpInfo(BodyWarpInfo bodyWarpInfo) {
        this.bodyWarpInfo = bodyWarpInfo;
    }

    public BodyWarpInfo getBodyWarpInfo() {
        return this.bodyWarpInfo;
    }

    public boolean hasBodyWrapInfo() {
        if (this.bodyWarpInfo == null) {
            return false;
        }
        // True only when both warp point arrays are set; one alone is not enough.
        return this.bodyWarpInfo.src_warp_points_ != null && this.bodyWarpInfo.dst_warp_points_ != null;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    /**
     * Replaces the source without rebuilding, so faceAttributeInfoList and the per-face arrays
     * describe the old VideoInfo until adjustMMCVInfo is called.
     */
    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }
}
