/*
 * Result holder with one integer state, filled by FaceRecog4Pet.ProcessFrame.
 */
package com.welnotec.facerecog4pet;

/**
 * Pet face recognition result state.
 */
public class FaceRecog4PetInfo {
    public int ret_state_;
}
