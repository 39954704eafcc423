/*
 * Chains a motion-blur background effect. The frame from a NormalFilter goes through
 * BlurCombineFilter and then MotionBlurFilter. FlatternFilter receives the original at location 0
 * and the blurred result at location 1, and its output is the group's output. Blur size reaches
 * only the motion blur.
 */
package com.talvetra.doki.filter.effect.blur;

import com.core.glcore.cv.MMCVInfo;

import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;

public class MotionBlurWrapFilter extends GroupFilter implements IBackgroundBlurFilter {

    public NormalFilter mNormalFilter;
    public BlurCombineFilter mBlurCombineFilter;
    public MotionBlurFilter mMotionBlurFilter;
    public FlatternFilter mFlatternFilter;

    public MotionBlurWrapFilter() {
        mNormalFilter = new NormalFilter();
        mBlurCombineFilter = new BlurCombineFilter();
        mMotionBlurFilter = new MotionBlurFilter();
        mFlatternFilter = new FlatternFilter();

        mNormalFilter.addTarget(mBlurCombineFilter);
        mBlurCombineFilter.addTarget(mMotionBlurFilter);

        mNormalFilter.addTarget(mFlatternFilter);
        mMotionBlurFilter.addTarget(mFlatternFilter);
        mFlatternFilter.registerFilterLocation(mNormalFilter, 0);
        mFlatternFilter.registerFilterLocation(mMotionBlurFilter, 1);

        mFlatternFilter.addTarget(this);

        registerInitialFilter(mNormalFilter);
        registerFilter(mBlurCombineFilter);
        registerFilter(mMotionBlurFilter);
        registerTerminalFilter(mFlatternFilter);
    }

    @Override
    public void setBlurSize(float blurSize) {
        mMotionBlurFilter.setBlurSize(blurSize);
    }

    @Override
    public void setMMCVInfo(MMCVInfo info) {
        // The same frame info object goes to both BlurCombineFilter and FlatternFilter on each
        // call, and to no other stage.
        mBlurCombineFilter.setMMCVInfo(info);
        mFlatternFilter.setMMCVInfo(info);
    }
}
