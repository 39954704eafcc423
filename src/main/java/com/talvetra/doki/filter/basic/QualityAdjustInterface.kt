/*
 * Receives the image quality settings bundled in one IQualityConfig per call.
 */
package com.talvetra.doki.filter.basic

import com.talvetra.doki.config.IQualityConfig

/**
 * A filter that takes the image quality settings (brightness, contrast, ...).
 */
interface QualityAdjustInterface {
    fun setQualityAdjust(config: IQualityConfig)
}
