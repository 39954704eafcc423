/*
 * Applies a quality config to the image adjust filter, turning the filter off when saturation and
 * contrast are exactly 1 and sharpening is exactly 0, and otherwise enabling it with all three
 * values.
 */
package com.talvetra.doki.filter.imageadjust

import com.talvetra.doki.config.IQualityConfig
import com.talvetra.doki.filter.basic.QualityAdjustInterface

import project.android.imageprocessing.filter.processing.ImageAdjustFilter

class QualityAdjustFilter : ImageAdjustFilter(), QualityAdjustInterface {
    override fun setQualityAdjust(config: IQualityConfig) {
        if (config.saturation == 1f && config.contrast == 1f && config.sharpening == 0f) {
            // disable filter
            this.setEnable(false)
        } else {
            // While the filter is disabled the setters are not called, so the filter keeps its
            // previous values until the next non-neutral config.
            this.setEnable(true)
            this.setSaturation(config.saturation)
            this.setSharpening(config.sharpening)
            this.setContrast(config.contrast)
        }
    }
}
