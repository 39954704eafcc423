/*
 * Holds the watermark presets and works out how large a watermark bitmap should be drawn over a
 * view, and where. calculateWatermarkInfo passes the bitmap's pixel size to
 * calculateWatermarkSize. That method caps the mark at a share of the view's width or height,
 * keeps its aspect ratio, and derives left and bottom margins from the scaled size. The bitmap is
 * then scaled to that size. The lookup methods return one of two shared WaterMarkItem values.
 */
package com.tellavo.zao.recorder.beautypanel.model

import android.graphics.Bitmap
import android.util.Size
import com.tellavo.framework.ext.dp
import com.tellavo.zao.recorder.R

object WatermarkConfig {
    const val WATERMARK_TYPE_ALREADY_HAVE: Int = -1
    const val WATERMARK_TYPE_EMPTY: Int = 1
    const val WATERMARK_TYPE_MOXIE_1: Int = 2

    /**
     * The empty preset uses -1 for every resource id and a zero size, so it refers to no drawable.
     */
    val WATERMARK_EMPTY = WaterMarkItem(
        WATERMARK_TYPE_EMPTY, -1,
        -1,
        -1,
        -1,
        0,
        0
    )

    val WATERMARK_MOXIE_1 = WaterMarkItem(
        WATERMARK_TYPE_MOXIE_1, R.drawable.r_watermark_logo,
        R.drawable.r_watermark_makeup,
        R.drawable.r_watermark_cloth,
        R.drawable.r_watermark_template,
        100f.dp,
        24f.dp
    )

    /**
     * Wide marks are capped by the width share and square or tall marks by the height share. The
     * two margin shares are fractions of the scaled watermark itself, not of the view.
     */
    const val WATERMARK_WIDTH_PERCENT: Float = 0.27f
    const val WATERMARK_HEIGHT_PERCENT: Float = 0.048f
    const val WATERMARK_H_MARGIN_PERCENT: Float = 0.1f
    const val WATERMARK_V_MARGIN_PERCENT: Float = 0.33f


    fun calculateWatermarkInfo(
        viewWidth: Int, viewHeight: Int, watermarkBitmap: Bitmap
    ): WatermarkInfo? {
        // When the size comes back null, no scaled bitmap is made and null is returned. Passing
        // true asks for filtered, smoother scaling.
        return calculateWatermarkSize(viewWidth, viewHeight, watermarkBitmap.width, watermarkBitmap.height).let {
            if (it != null) {
                val scaleBitmap = Bitmap.createScaledBitmap(watermarkBitmap, it.width, it.height, true)
                WatermarkInfo(
                    bitmap = scaleBitmap,
                    left = it.left,
                    bottom = it.bottom
                )
            } else {
                null
            }
        }
    }

    fun calculateWatermarkSize(
        viewWidth: Int, viewHeight: Int, oriWatermarkWidth: Int, oriWatermarkHeight: Int
    ): WatermarkSize? {
        return run {
            // calculate the watermark fit size
            var watermarkMaxWidth = viewWidth * WATERMARK_WIDTH_PERCENT
            var watermarkMaxHeight = viewHeight * WATERMARK_HEIGHT_PERCENT
            // Example for a 1080x1920 view and a 400x96 bitmap: the maximum width is 291.6, so the
            // height is 291.6/400*96, about 69.98, giving Size(291, 69). A square 100x100 bitmap
            // instead takes height 1920*0.048 = 92.16, giving Size(92, 92).
            val scaleSize = if (oriWatermarkWidth > oriWatermarkHeight) {
                // h to w
                watermarkMaxHeight = watermarkMaxWidth / oriWatermarkWidth * oriWatermarkHeight
                // The height can exceed the view's height only in a very flat view. In that case
                // the height is clamped to the view and the width is recomputed from the ratio.
                if (watermarkMaxHeight > viewHeight) {
                    watermarkMaxWidth = viewHeight.toFloat() / oriWatermarkHeight * oriWatermarkWidth
                    watermarkMaxHeight = viewHeight.toFloat()
                }
                Size(watermarkMaxWidth.toInt(), watermarkMaxHeight.toInt())
            } else {
                // w to h
                watermarkMaxWidth = watermarkMaxHeight / oriWatermarkHeight * oriWatermarkWidth
                if (watermarkMaxWidth > viewWidth) {
                    watermarkMaxHeight = viewWidth.toFloat() / oriWatermarkWidth * oriWatermarkHeight
                    watermarkMaxWidth = viewWidth.toFloat()
                }
                Size(watermarkMaxWidth.toInt(), watermarkMaxHeight.toInt())
            }
            // Truncating to Int can leave a side at zero; any zero-sized result yields null. In
            // the first example, left is 29 and bottom is 22.
            if (scaleSize.width > 0 && scaleSize.height > 0) {
                val left = (scaleSize.width * WATERMARK_H_MARGIN_PERCENT).toInt()
                val bottom = (scaleSize.height * WATERMARK_V_MARGIN_PERCENT).toInt()
                // Because run is inline, this return exits calculateWatermarkSize directly.
                return WatermarkSize(
                    width = scaleSize.width,
                    height = scaleSize.height,
                    left = left,
                    bottom = bottom
                )
            } else {
                null
            }
        }
    }

    /**
     * Any code other than WATERMARK_TYPE_MOXIE_1, including WATERMARK_TYPE_EMPTY, maps to the
     * empty preset.
     */
    fun getImageWatermarkByType(type: Int): WaterMarkItem {
        return when (type) {
            WATERMARK_TYPE_MOXIE_1 -> WATERMARK_MOXIE_1
            else -> WATERMARK_EMPTY
        }
    }

    /**
     * Always returns the same preset, whatever type is selected.
     */
    fun getVideoWatermark(): WaterMarkItem {
        return WATERMARK_MOXIE_1
    }
}

/** The no-watermark item that the render view compares the selection with. */
val WATERMARK_EMPTY: WaterMarkItem get() = WatermarkConfig.WATERMARK_EMPTY

/** The watermark a fresh image process config starts with: the app's own mark. */
val WATERMARK_DEFAULT: WaterMarkItem get() = WatermarkConfig.WATERMARK_MOXIE_1
