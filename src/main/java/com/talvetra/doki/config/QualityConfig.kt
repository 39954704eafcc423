package com.talvetra.doki.config

class QualityConfig : IQualityConfig {


    /**
     * Defaults are contrast 0, saturation 1, sharpening 1, but clearing sets all three to 0.
     */
    override var contrast: Float = 0f
    override var saturation: Float = 1f
    override var sharpening: Float = 1f

    override fun clearImageAdjust() {
        saturation = 0f
        sharpening = 0f
        contrast = 0f
    }


}
