/*
 * Chains NormalFilter into BlurCombineFilter and then ZoomBlurFilter. FlatternFilter receives the
 * NormalFilter output at input 0 and the zoom-blurred output at input 1. FlatternFilter is the
 * terminal stage, and its output reaches this group's targets.
 */
package com.talvetra.doki.filter.effect.blur;

import com.core.glcore.cv.MMCVInfo;

import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;

public class ZoomBlurWrapFilter extends GroupFilter implements IBackgroundBlurFilter {

    public NormalFilter mNormalFilter                      = new NormalFilter();
    public BlurCombineFilter mBlurCombineFilter            = new BlurCombineFilter();
    public FlatternFilter mFlatternFilter                  = new FlatternFilter();
    public ZoomBlurFilter mZoomBlurFilter                  = new ZoomBlurFilter();
    public ZoomBlurWrapFilter() {
        mNormalFilter.addTarget(mBlurCombineFilter);
        mBlurCombineFilter.addTarget(mZoomBlurFilter);

        mNormalFilter.addTarget(mFlatternFilter);
        mZoomBlurFilter.addTarget(mFlatternFilter);
        mFlatternFilter.registerFilterLocation(mNormalFilter, 0);
        mFlatternFilter.registerFilterLocation(mZoomBlurFilter, 1);
        mFlatternFilter.addTarget(this);

        registerInitialFilter(mNormalFilter);
        registerFilter(mBlurCombineFilter);
        registerFilter(mZoomBlurFilter);
        registerTerminalFilter(mFlatternFilter);
    }


    @Override
    public void setBlurSize(float blurSize) {
        // The size is forwarded unscaled; ZoomBlurFilter turns 1.0 into radius 12.
        mZoomBlurFilter.setBlurSize(blurSize);
    }

    @Override
    public void setMMCVInfo(MMCVInfo cvInfo) {
        // Detection data goes to the combine stage and the final stage, not to the zoom blur.
        mBlurCombineFilter.setMMCVInfo(cvInfo);
        mFlatternFilter.setMMCVInfo(cvInfo);
    }
}
