/*
 * A single strength setter, which MetaDataGroupProgram forwards to its programs that implement it.
 */
package com.talvetra.doki.filter.basic

/**
 * A filter or program whose strength can be set, 0 (off) to 1 (full).
 */
interface IntensityInterface {
    fun setIntensityValue(intensity: Float)
}
