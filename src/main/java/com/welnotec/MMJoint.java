/*
 * Extends the integer pixel point with a float confidence that starts at zero.
 */
package com.welnotec;

/**
 * A body key point with its confidence.
 */
public class MMJoint extends MMPoint {
    public float score_ = 0.0f;
}
