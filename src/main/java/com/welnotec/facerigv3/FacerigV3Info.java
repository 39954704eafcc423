/*
 * Result holder with one float array of rig scores, which stays null until filled.
 */
package com.welnotec.facerigv3;

/**
 * Face rig result: the rig scores.
 */
public class FacerigV3Info {
    public float[] facerigV3_scores_;
}
