/*
 * Adds face-detector settings to BaseParams as plain public fields. None has an initializer, so a
 * new object starts with 0, false or null everywhere. That includes max_faces_ at 0 and no
 * constraint_euler_angles_ array, and each field keeps its value until it is set.
 */
package com.welnotec;

/**
 * Face detection parameters: how many faces, which detector path, tracking and pose options,
 * feature extraction and the camera frustum used for the pose matrices.
 */
public class FaceParams extends BaseParams {
    public int max_faces_;
    public boolean use_npd_;
    public boolean npd_accelerate_;
    public boolean use_mix_;
    public boolean detect_single_frame_;
    public boolean asynchronous_face_detect_;
    public boolean save_features_;
    public boolean asynchronous_save_features_;
    public int save_features_version_;
    public boolean feature_strict_;
    public int pose_estimation_type_;
    public float keypoints_stable_coef_;
    public float pose_stable_coef_;
    public boolean image_quality_controller_;
    public boolean supper_stable_mode_;
    public float[] constraint_euler_angles_;
    public double fov_;
    public double zNear_;
    public double zFar_;
    public boolean debug_on_;
    public String debug_output_;
}
