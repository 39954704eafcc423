/*
 * Contract for a blur setting that holds a mode name and an intensity.
 */
package com.talvetra.doki.config

interface IBackgroundBlurConfig {

    var blurMode: String

    var blurIntensity: Float
}
