/*
 * Builds a halftone background effect. The frame passes through a NormalFilter to both the
 * halftone filter and the mask blend, and the blend receives the original at location 0 and the
 * halftone at location 1. With the blend's weighting, a mask value of 1 keeps the original pixel
 * and 0 shows the halftone. Blur size becomes the halftone scale, and frame info drives the mask.
 */
package com.talvetra.doki.filter.effect.blur;

import com.core.glcore.cv.MMCVInfo;

import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;

public class HalfTonBlurWrapFilter extends GroupFilter implements IBackgroundBlurFilter {

    public NormalFilter mNormalFilter;
    public HalfToneBlurFilter mHalfToneBlurFilter;
    public GlobalBlendWithMaskFilter mBlendWithMaskFilter;

    public HalfTonBlurWrapFilter() {
        mNormalFilter = new NormalFilter();
        mHalfToneBlurFilter = new HalfToneBlurFilter();
        mBlendWithMaskFilter = new GlobalBlendWithMaskFilter();

        mNormalFilter.addTarget(mHalfToneBlurFilter);
        mNormalFilter.addTarget(mBlendWithMaskFilter);
        mHalfToneBlurFilter.addTarget(mBlendWithMaskFilter);
        mBlendWithMaskFilter.registerFilterLocation(mNormalFilter, 0);
        mBlendWithMaskFilter.registerFilterLocation(mHalfToneBlurFilter, 1);
        mBlendWithMaskFilter.addTarget(this);

        registerInitialFilter(mNormalFilter);
        registerFilter(mHalfToneBlurFilter);
        registerTerminalFilter(mBlendWithMaskFilter);
    }

    @Override
    public void setBlurSize(float blurSize) {
        mHalfToneBlurFilter.setBlurSize(blurSize);
    }

    @Override
    public void setMMCVInfo(MMCVInfo info) {
        mBlendWithMaskFilter.setMMCVInfo(info);
    }
}
