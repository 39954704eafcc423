/*
 * Holds a single value, the trigger type, which stays 0, meaning no trigger, when never set.
 */
package com.dorviria.mcamera.mask;

/**
 * One mask of a MaskModel; a trigger type above 0 means it shows only on a face action (a
 * distortion with a trigger is applied when the sticker state says so, not when it is added).
 */
public class Mask {

    private int triggerType;

    public int getTriggerType() {
        return triggerType;
    }
}
