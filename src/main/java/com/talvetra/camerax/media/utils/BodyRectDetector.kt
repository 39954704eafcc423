/*
 * Scans a mask inward from each edge for the first column or row that holds a body pixel, then
 * turns the four distances into a rectangle. Each scan reads a whole column or row into one reused
 * buffer through getPixels and tests it with isBody. The stepped variant tests only every n-th
 * line and pixel, trading precision for speed. A byte segmentation is handled separately in one
 * pass that tracks the extreme coordinates. Both paths end in toRect.
 */
package com.talvetra.camerax.media.utils

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF

/**
 * Finds the bounds of the body in a mask: a mask pixel is body when it is opaque and not black
 * (an alpha-only mask: when it is opaque); a segmentation byte is body when it is not 0. When no
 * body is found, the whole image is the body rect.
 */
class BodyRectDetector {

    private fun isBody(bitmap: Bitmap, pixel: Int): Boolean {
        // A pixel under half opacity is never body. For ALPHA_8, opacity alone decides; otherwise
        // a channel must exceed 32, so near-black opaque pixels count as background.
        if (Color.alpha(pixel) < 128) return false
        if (bitmap.config == Bitmap.Config.ALPHA_8) return true
        return maxOf(Color.red(pixel), Color.green(pixel), Color.blue(pixel)) > 32
    }

    private fun rowHasBody(bitmap: Bitmap, y: Int, step: Int, row: IntArray): Boolean {
        // Reads the full row even when only every step-th pixel is tested.
        bitmap.getPixels(row, 0, bitmap.width, 0, y, bitmap.width, 1)
        var x = 0
        while (x < bitmap.width) {
            if (isBody(bitmap, row[x])) return true
            x += step
        }
        return false
    }

    private fun columnHasBody(bitmap: Bitmap, x: Int, step: Int, column: IntArray): Boolean {
        // A stride of 1 packs the column's pixels one after another, so column[y] holds row y.
        bitmap.getPixels(column, 0, 1, x, 0, 1, bitmap.height)
        var y = 0
        while (y < bitmap.height) {
            if (isBody(bitmap, column[y])) return true
            y += step
        }
        return false
    }

    /** Columns between the left edge and the first column with body; the width when none. */
    fun findLeftDistance(bitmap: Bitmap): Int = findLeft(bitmap, 1)

    /** Columns between the right edge and the last column with body; the width when none. */
    fun findRightDistance(bitmap: Bitmap): Int = findRight(bitmap, 1)

    /** Rows between the top edge and the first row with body; the height when none. */
    fun findHeadDistance(bitmap: Bitmap): Int = findTop(bitmap, 1)

    /** Rows between the bottom edge and the last row with body; the height when none. */
    fun findFootDistance(bitmap: Bitmap): Int = findBottom(bitmap, 1)

    private fun findLeft(bitmap: Bitmap, step: Int): Int {
        val column = IntArray(bitmap.height)
        var x = 0
        while (x < bitmap.width) {
            if (columnHasBody(bitmap, x, step, column)) return x
            x += step
        }
        return bitmap.width
    }

    private fun findRight(bitmap: Bitmap, step: Int): Int {
        val column = IntArray(bitmap.height)
        var x = bitmap.width - 1
        while (x >= 0) {
            // Turns the index into a distance, so the last column (width - 1) gives 0.
            if (columnHasBody(bitmap, x, step, column)) return bitmap.width - 1 - x
            x -= step
        }
        return bitmap.width
    }

    private fun findTop(bitmap: Bitmap, step: Int): Int {
        val row = IntArray(bitmap.width)
        var y = 0
        while (y < bitmap.height) {
            if (rowHasBody(bitmap, y, step, row)) return y
            y += step
        }
        return bitmap.height
    }

    private fun findBottom(bitmap: Bitmap, step: Int): Int {
        val row = IntArray(bitmap.width)
        var y = bitmap.height - 1
        while (y >= 0) {
            if (rowHasBody(bitmap, y, step, row)) return bitmap.height - 1 - y
            y -= step
        }
        return bitmap.height
    }

    private fun toRect(width: Int, height: Int, left: Int, top: Int, right: Int, bottom: Int): RectF {
        // left reaches width only when no column had body, and top reaches height only when no row
        // had body; in either case the whole image is returned.
        if (left >= width || top >= height) {
            return RectF(0f, 0f, width.toFloat(), height.toFloat())
        }
        // Example: with width 100 and a right distance of 20 (last body column 79), the right edge
        // is 80, one past the last body pixel.
        return RectF(left.toFloat(), top.toFloat(), (width - right).toFloat(), (height - bottom).toFloat())
    }

    /**
     * step is also the pixel stride inside each line. For example, fastGetBodyRect on a 1080x1920
     * bitmap uses 1920 / 256 = 7, so any edge found lies a multiple of 7 from its starting edge.
     */
    private fun bodyRect(bitmap: Bitmap, step: Int): RectF = toRect(
        bitmap.width, bitmap.height,
        findLeft(bitmap, step), findTop(bitmap, step), findRight(bitmap, step), findBottom(bitmap, step)
    )

    /** The body bounds in the bitmap's pixels, every pixel looked at. */
    fun getBodyRect(bitmap: Bitmap): RectF = bodyRect(bitmap, 1)

    /**
     * The body bounds looked for on a grid of at most about 256 lines per side, so they are exact
     * to within one grid step.
     */
    fun fastGetBodyRect(bitmap: Bitmap): RectF =
        bodyRect(bitmap, maxOf(1, maxOf(bitmap.width, bitmap.height) / 256))

    /** The body bounds in a width x height segmentation (one byte per pixel, 0 = background). */
    fun getBodyRect(segment: ByteArray, width: Int, height: Int): RectF {
        // A non-positive size, or a buffer too small for it, returns the (non-negative) size
        // without scanning.
        if (width <= 0 || height <= 0 || segment.size < width * height) {
            return RectF(0f, 0f, maxOf(width, 0).toFloat(), maxOf(height, 0).toFloat())
        }
        // Starts past the far edges so that the first body pixel sets all four bounds. If no byte
        // is set, left stays width and toRect returns the whole image.
        var left = width
        var top = height
        var right = -1
        var bottom = -1
        for (y in 0 until height) {
            for (x in 0 until width) {
                if (segment[y * width + x].toInt() != 0) {
                    if (x < left) left = x
                    if (x > right) right = x
                    if (y < top) top = y
                    if (y > bottom) bottom = y
                }
            }
        }
        // Turns the last body column and row into distances from the right and bottom edges, as
        // the bitmap scans produce them.
        return toRect(width, height, left, top, width - 1 - right, height - 1 - bottom)
    }
}
