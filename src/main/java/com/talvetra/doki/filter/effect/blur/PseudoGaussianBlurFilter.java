/*
 * Starts the inherited blur size at 1 and adds a setter for it. Each change marks the filter
 * dirty, so the next frame draws with the new size.
 */
package com.talvetra.doki.filter.effect.blur;

import project.android.imageprocessing.filter.processing.GaussianBlurFilter;

/**
 * A cheap wide blur: the nine-tap two-pass Gaussian with its taps spread blurSize texels apart
 * (0 leaves the image as it is).
 */
public class PseudoGaussianBlurFilter extends GaussianBlurFilter {

    public PseudoGaussianBlurFilter() {
        super(1.0f);
    }

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
        markAsDirty();
    }
}
