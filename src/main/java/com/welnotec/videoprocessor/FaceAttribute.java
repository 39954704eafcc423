/*
 * One entry per face, matched by index with the faces in VideoInfo. The eye-close probabilities
 * are per eye, and the three warped landmark arrays hold the face at different point counts.
 */
package com.welnotec.videoprocessor;

/**
 * Attributes of one face found by the video processor: expression, eye state, skin thresholds and
 * the landmarks after the beauty warp.
 */
public class FaceAttribute {
    public int expression_;
    public float left_eye_close_prob_;
    public float right_eye_close_prob_;
    public int[] skin_threshold_;
    public float[] warped_landmarks68_;
    public float[] warped_landmarks96_;
    public float[] warped_landmarks104_;
}
