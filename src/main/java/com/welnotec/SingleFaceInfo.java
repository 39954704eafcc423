/*
 * Plain data holder for one face result. Every field is public and nothing is set or checked in
 * Java, so the arrays stay null and the numbers stay zero until other code fills them.
 */
package com.welnotec;

/**
 * One detected face: its box, landmarks (as shown and as found), pose and the matrices for
 * drawing on it, and its feature bytes.
 */
public class SingleFaceInfo {
    public int tracking_id_;
    public float face_prob_;
    public int quality_;
    public float[] face_rect_;
    public float[] orig_face_rect_;
    public float face_rotate_degree_2d_;
    public float orig_face_rotate_degree_2d_;
    /**
     * The 68, 96, 104 and 137 suffixes mark landmark sets held side by side, each also kept in an
     * orig_ copy; their array lengths are not fixed here.
     */
    public float[] landmarks_68_;
    public float[] landmarks_96_;
    public float[] landmarks_104_;
    public float[] landmarks_137_;
    public float[] orig_landmarks_68_;
    public float[] orig_landmarks_96_;
    public float[] orig_landmarks_104_;
    public float[] orig_landmarks_137_;
    public float[] euler_angles_;
    public float[] rotation_matrix_;
    public float[] rotation_vector_;
    public float[] translation_vector_;
    public float[] camera_matrix_;
    public float[] projection_matrix_;
    public float[] modelview_matrix_;
    public float[] projection_matrix_opengl_;
    public byte[] features_;
    public int features_quality_;
}
