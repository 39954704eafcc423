/*
 * Bundles a fusion task id, local result path, guid and background-segment path.
 */
package com.zenmerex.moxie.fusion.bean

data class DressFusionResult
(
        val taskId: String?,
        val localPath: String,
        val guid: String,
        val bgSegmentLocalPath: String,
)
