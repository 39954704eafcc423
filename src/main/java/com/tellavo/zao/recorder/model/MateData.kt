/*
 * Holds the clothes and makeup reference ids and the watermark flag, with region 0 in debug builds
 * and 1 otherwise.
 */
package com.tellavo.zao.recorder.model

import app.device.AppStorage

data class MateData(
    var clothesRefID: String,
    var makeupRefID: String,
    var hasWatermark: Boolean,
    val region: Int = if (AppStorage.debug) 0 else 1,
    val version: Int = 1
)
