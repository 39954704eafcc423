/*
 * Holds a mutable blur mode and intensity; the intensity starts at 0.6 and lives in a private
 * backing field.
 */
package com.talvetra.doki.config

class BackgroundBlurConfig : IBackgroundBlurConfig {

    private var intensity: Float = 0.6f

    override var blurMode: String = ""

    override var blurIntensity: Float
        get() = intensity
        set(value) {
            intensity = value
        }
}
