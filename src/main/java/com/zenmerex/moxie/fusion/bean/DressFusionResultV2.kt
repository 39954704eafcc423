/*
 * Pairs an image fusion result with an optional action fusion result.
 */
package com.zenmerex.moxie.fusion.bean

data class DressFusionResultV2
(
        val imageResult: DressFusionResult,
        val actionResult: DressActionFusionResult?
)
