/*
 * Holds the watermark type codes and two shared WaterMarkItem instances, and resolves a code to
 * its item, so callers pass an Int and always get a non-null item back.
 */
package com.tellavo.zao.recorder.beautypanel.model

import com.tellavo.framework.ext.dp
import com.tellavo.zao.recorder.R

object WatermarkType {

    const val WATERMARK_TYPE_NONE = -1
    const val WATERMARK_TYPE_EMPTY = 1

    const val WATERMARK_TYPE_MOXIE_1 = 2

    @JvmField
    val WATERMARK_EMPTY =
        WaterMarkItem(WATERMARK_TYPE_EMPTY, -1, -1, -1, -1, 0, 0)

    @JvmField
    val WATERMARK_MOXIE_1 =
        WaterMarkItem(
            WATERMARK_TYPE_MOXIE_1,
            R.drawable.r_watermark_logo,
            R.drawable.r_watermark_makeup,
            R.drawable.r_watermark_cloth,
            R.drawable.r_watermark_template,
            64f.dp,
            16f.dp
        )

    /**
     * Any code other than WATERMARK_TYPE_MOXIE_1, including WATERMARK_TYPE_NONE (-1) and
     * WATERMARK_TYPE_EMPTY, falls back to WATERMARK_EMPTY.
     */
    fun getWatermarkByType(type: Int): WaterMarkItem {
        return when (type) {
            WATERMARK_TYPE_MOXIE_1 -> WATERMARK_MOXIE_1
            else -> WATERMARK_EMPTY
        }
    }
}
