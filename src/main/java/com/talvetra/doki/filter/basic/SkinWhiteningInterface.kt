/*
 * Strength setter implemented by skin whitening filters such as CXSkinWhiteningFilter.
 */
package com.talvetra.doki.filter.basic

/**
 * A skin whitening filter; the strength goes 0 (off) to 1 (full).
 */
interface SkinWhiteningInterface {
    fun setIntensity(intensity: Float)
}
