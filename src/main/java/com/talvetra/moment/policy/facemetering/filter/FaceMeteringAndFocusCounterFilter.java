/*
 * Rate-limits the policy with frame counters. With faces present, one frame passes and then the
 * next interval−1 face frames are filtered. For example, with interval 100 the counter goes 0
 * (pass, set to 1), then 1..99 are filtered, then 100 passes. With no face, only every
 * mNoFaceInterval-th consecutive no-face frame passes. mAdjustBrightnessInterval must be nonzero,
 * since it is used as a modulus.
 */
package com.talvetra.moment.policy.facemetering.filter;

import com.core.glcore.cv.MMCVInfo;

public class FaceMeteringAndFocusCounterFilter implements IFaceMeteringAndFocusFilter {
    public int mFaceDetectCount = 0;
    public int mAdjustBrightnessInterval = 100;
    public int mNoFaceInterval = 100;
    public int mNoFaceCount = 0;

    @Override
    public boolean checkNeedFilter(MMCVInfo cvInfo) {
        if (cvInfo.getMaxFaceCnt() > 0) {
            if (mFaceDetectCount % mAdjustBrightnessInterval == 0) {
                mFaceDetectCount = 1;
                return false;
            }
            // A passing face frame returns before this reset, so a run of no-face frames
            // interrupted only by passing frames keeps counting.
            mFaceDetectCount++;
            mNoFaceCount = 0;
        } else {
            mNoFaceCount++;
            if (mNoFaceCount == (mNoFaceInterval)) {
                mNoFaceCount = 0;
                return false;
            }
        }
        return true;
    }

    public void setAdjustBrightnessInterval(int mAdjustBrightnessInterval) {
        this.mAdjustBrightnessInterval = mAdjustBrightnessInterval;
    }
}
