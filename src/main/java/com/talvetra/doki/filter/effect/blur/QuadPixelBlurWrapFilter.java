/*
 * Groups a quad pixel effect with a final combine. The frame from a NormalFilter goes to
 * QuadPixelFilter, and BackgroundBlurFilter receives the original at location 0 and the pixelated
 * result at location 1. Blur size sets only the pixel effect, and frame info goes only to the
 * final combine.
 */
package com.talvetra.doki.filter.effect.blur;

import com.core.glcore.cv.MMCVInfo;

import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;

public class QuadPixelBlurWrapFilter extends GroupFilter implements IBackgroundBlurFilter {

    public NormalFilter mNormalFilter;
    public QuadPixelFilter mQuadPixelFilter;
    public BackgroundBlurFilter mPixelBlurFilter;

    public QuadPixelBlurWrapFilter() {
        mNormalFilter = new NormalFilter();
        mQuadPixelFilter = new QuadPixelFilter();
        mPixelBlurFilter = new BackgroundBlurFilter();

        mNormalFilter.addTarget(mQuadPixelFilter);
        mNormalFilter.addTarget(mPixelBlurFilter);
        mQuadPixelFilter.addTarget(mPixelBlurFilter);
        mPixelBlurFilter.addTarget(this);

        mPixelBlurFilter.registerFilterLocation(mNormalFilter, 0);
        mPixelBlurFilter.registerFilterLocation(mQuadPixelFilter, 1);

        registerInitialFilter(mNormalFilter);
        registerFilter(mQuadPixelFilter);
        registerTerminalFilter(mPixelBlurFilter);
    }

    @Override
    public void setBlurSize(float blurSize) {
        mQuadPixelFilter.setBlurSize(blurSize);
    }

    @Override
    public void setMMCVInfo(MMCVInfo info) {
        mPixelBlurFilter.setMMCVInfo(info);
    }
}
