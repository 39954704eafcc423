/*
 * Contract for contrast, saturation and sharpening values, plus a reset.
 */
package com.talvetra.doki.config

interface IQualityConfig {

    var contrast: Float
    var saturation: Float
    var sharpening: Float

    fun clearImageAdjust()
}
