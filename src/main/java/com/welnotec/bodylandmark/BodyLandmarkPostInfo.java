/*
 * Each row is one person, and each row holds that person's joints with their confidences.
 */
package com.welnotec.bodylandmark;

import com.welnotec.MMJoint;

/**
 * The key points of each person found.
 */
public class BodyLandmarkPostInfo {
    public MMJoint[][] multi_person_;
}
