package com.talvetra.doki.config

class QualityConfig : IQualityConfig {


    /**
     * Defaults are contrast 0, saturation 1, sharpening 1; clearing restores them.
     */
    override var contrast: Float = 0f
    override var saturation: Float = 1f
    override var sharpening: Float = 1f

    override fun clearImageAdjust() {
        saturation = 1f
        sharpening = 1f
        contrast = 0f
    }


}
