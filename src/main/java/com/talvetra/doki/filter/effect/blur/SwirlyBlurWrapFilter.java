/*
 * Builds a three-stage group around NormalFilter, whose output goes both to
 * PseudoGaussianBlurFilter and to BackgroundBlurFilter. BackgroundBlurFilter takes the
 * NormalFilter frame at input 0 and the Gaussian output at input 1. It is the terminal stage, and
 * its output reaches this group's targets.
 */
package com.talvetra.doki.filter.effect.blur;

import com.core.glcore.cv.MMCVInfo;

import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;

public class SwirlyBlurWrapFilter extends GroupFilter implements IBackgroundBlurFilter {

    public NormalFilter mNormalFilter                  = new NormalFilter();
    public PseudoGaussianBlurFilter mGaussianFilter    = new PseudoGaussianBlurFilter();
    public BackgroundBlurFilter mSwirlyBlurFilter      = new BackgroundBlurFilter();

    public SwirlyBlurWrapFilter() {
        mNormalFilter.addTarget(mGaussianFilter);
        mNormalFilter.addTarget(mSwirlyBlurFilter);
        mGaussianFilter.addTarget(mSwirlyBlurFilter);

        mSwirlyBlurFilter.registerFilterLocation(mNormalFilter, 0);
        mSwirlyBlurFilter.registerFilterLocation(mGaussianFilter, 1);

        mSwirlyBlurFilter.addTarget(this);

        registerInitialFilter(mNormalFilter);
        registerFilter(mGaussianFilter);
        registerTerminalFilter(mSwirlyBlurFilter);
    }

    @Override
    public void setBlurSize(float blurSize) {
        // Only the Gaussian stage is resized, at 15 times the requested size, so 1.0 becomes 15.0.
        mGaussianFilter.setBlurSize(blurSize * 15.0f);
    }

    @Override
    public void setMMCVInfo(MMCVInfo info) {
        // Detection data goes only to the terminal stage.
        mSwirlyBlurFilter.setMMCVInfo(info);
    }

}
