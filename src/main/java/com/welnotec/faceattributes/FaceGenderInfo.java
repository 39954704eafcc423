/*
 * Result holder with a single integer state, which starts at zero.
 */
package com.welnotec.faceattributes;

/**
 * Gender recognition result: 0 male, 1 female.
 */
public class FaceGenderInfo {
    public int ret_state_;
}
