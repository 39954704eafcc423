/*
 * Base type for skin-smoothing filter groups: each subclass builds its group, takes face data
 * through FaceDetectInterface and sets its smoothing strength through setSmoothLevel.
 */
package com.dorviria.mcamera.mask;

import com.core.glcore.cv.FaceDetectInterface;

import project.android.imageprocessing.filter.GroupFilter;

/**
 * A group of filters that smooths skin, driven by a smoothing level and the frame's face data.
 */
public abstract class BaseSkinComposeFilter extends GroupFilter implements FaceDetectInterface {

    public abstract void setSmoothLevel(float level);
}
