/*
 * Wraps one face's detection result and its attribute result behind getters. Geometry, landmarks,
 * matrices, tracking id and quality flags come from info, while expression, eye-closure
 * probabilities, skin threshold and warped landmarks come from attribute. The no-argument
 * constructor leaves both fields null, so setInfo and setAttribute must run before the matching
 * getters, or dereferencing the null field throws NullPointerException. Arrays are returned as the
 * wrapped objects' own references, so writing into one changes the stored result.
 */
package com.core.glcore.cv;

import com.welnotec.SingleFaceInfo;
import com.welnotec.videoprocessor.FaceAttribute;

public class FaceAttributeInfo {

    public SingleFaceInfo info;
    public FaceAttribute attribute;

    /**
     * Allocates nothing; info and attribute stay null until set.
     */
    public FaceAttributeInfo() {
    }

    public float[] getCameraMatrix() {
        return info.camera_matrix_;
    }

    public float[] getEulerAngles() {
        return info.euler_angles_;
    }

    public int getExpression() {
        return attribute.expression_;
    }

    public float getFaceProb() {
        return info.face_prob_;
    }

    public float[] getFaceRect() {
        return info.face_rect_;
    }

    public float getFaceRotateDegree_2d() {
        return info.face_rotate_degree_2d_;
    }

    public byte[] getFeatures() {
        return info.features_;
    }

    public float[] getLandmarks104() {
        return info.landmarks_104_;
    }

    public float[] getLandmarks137() {
        return info.landmarks_137_;
    }

    public float[] getLandmarks68() {
        return info.landmarks_68_;
    }

    public float[] getLandmarks96() {
        return info.landmarks_96_;
    }

    public float getLeftEyeCloseProb() {
        return attribute.left_eye_close_prob_;
    }

    public float[] getModelviewMatrix() {
        return info.modelview_matrix_;
    }

    public float[] getOrigFaceRect() {
        return info.orig_face_rect_;
    }

    /**
     * The orig getters read separate fields of info from their plain counterparts, for example
     * getOrigFaceRect reads orig_face_rect_ while getFaceRect reads face_rect_.
     */
    public float getOrigFaceRotateDegree2D() {
        return info.orig_face_rotate_degree_2d_;
    }

    public float[] getOriglandmarks_104() {
        return info.orig_landmarks_104_;
    }

    public float[] getOriglandmarks_68() {
        return info.orig_landmarks_68_;
    }

    public float[] getOriglandmarks_96() {
        return info.orig_landmarks_96_;
    }

    public float[] getProjectionMatrix() {
        return info.projection_matrix_;
    }

    public float[] getProjectionMatrixOpengl() {
        return info.projection_matrix_opengl_;
    }

    public float getRightEyeCloseProb() {
        return attribute.right_eye_close_prob_;
    }

    public float[] getRotationMatrix() {
        return info.rotation_matrix_;
    }

    public float[] getRotationVector() {
        return info.rotation_vector_;
    }

    public int[] getSkinThreshold() {
        return attribute.skin_threshold_;
    }

    public int getTrackingId() {
        return info.tracking_id_;
    }

    public float[] getTranslationVector() {
        return info.translation_vector_;
    }

    public float[] getWarpedLandmarks104() {
        return attribute.warped_landmarks104_;
    }

    public float[] getWarpedLandmarks68() {
        return attribute.warped_landmarks68_;
    }

    public float[] getWarpedLandmarks96() {
        return attribute.warped_landmarks96_;
    }

    /**
     * Returns the raw int flag from info rather than a boolean, so callers compare the value
     * themselves.
     */
    public int isFeaturesGoodQuality() {
        return info.features_quality_;
    }

    public int isGoodQuality() {
        return info.quality_;
    }

    public void setAttribute(FaceAttribute attribute) {
        this.attribute = attribute;
    }

    public void setInfo(SingleFaceInfo info) {
        this.info = info;
    }

    /**
     * Replaces the 104-point array reference inside the wrapped attribute, so setAttribute must
     * run first, and the change is seen by anything else holding that same attribute object.
     */
    public void setWarpedLandmark104(float[] landmark104) {
        attribute.warped_landmarks104_ = landmark104;
    }

}
