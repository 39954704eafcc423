/*
 * Result holder with one integer state, written by BarenessDetect.ProcessFrame.
 */
package com.welnotec.barenessdetect;

/**
 * Bareness detection result state (1: bare).
 */
public class BarenessDetectInfo {
    public int ret_state_;
}
