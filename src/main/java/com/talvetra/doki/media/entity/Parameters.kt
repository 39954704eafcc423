/*
 * Holds only a color list, the parameter type used by MetaDataEntity.
 */
package com.talvetra.doki.media.entity

data class Parameters(
    val color: List<Float>
)
