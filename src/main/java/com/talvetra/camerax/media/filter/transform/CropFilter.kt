/*
 * Keeps a crop quad in texture coordinates and turns it into one texture-coordinate strip per
 * rotation, so that the base filter samples only the region. The setter that takes a pixel frame
 * normalises the corners first and also sets the rotation. Every setter, and any change of input
 * size, rebuilds the strips through updateRegion. Each new texture sets the output size to the
 * widened region's bounding box times the input size. All of this runs under one monitor, so the
 * region, offset and size change together.
 */
package com.talvetra.camerax.media.filter.transform

import android.graphics.Rect
import project.android.imageprocessing.GLRenderer
import project.android.imageprocessing.filter.BasicFilter
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Cuts a region out of the frame. The region is a quad of four corners in texture coordinates
 * (0..1, y down the image), given clockwise from the top left: left-top, right-top, right-bottom,
 * left-bottom. The offset ratio widens the region on every side by that share of its width (the
 * same number of pixels up and down), kept inside the frame, so an outline drawn around the content
 * is not cut off. The output is as large as the region's share of the incoming frame. Until a
 * region is set the whole frame passes.
 */
class CropFilter : BasicFilter() {

    /**
     * Eight values, x then y for each corner, in the order the class comment gives. While it is
     * null, regionCorners falls back to the whole frame.
     */
    private var crop: FloatArray? = null
    private var offsetRatio = 0f
    private var inputWidth = 0
    private var inputHeight = 0

    @Synchronized
    fun setCropInfo(crop: FloatArray) {
        require(crop.size >= 8) { "crop needs four corners" }
        // Copies only the first eight values, so later writes to the caller's array do not move
        // the region.
        this.crop = crop.copyOf(8)
        updateRegion()
    }

    /**
     * The region as four corners in pixels of the frame rectangle (same order as above), drawn
     * turned by the rotation in degrees (a multiple of 90).
     */
    @Synchronized
    fun setCropInfo(frame: Rect, crop: FloatArray, rotation: Int) {
        require(crop.size >= 8 && frame.width() > 0 && frame.height() > 0) { "crop needs four corners in a frame" }
        // Example: with a frame left of 100 and width 800, a corner x of 500 gives (500 - 100) /
        // 800 = 0.5. Each y uses top and height in the same way.
        val normalized = FloatArray(8) { i ->
            if (i % 2 == 0) (crop[i] - frame.left) / frame.width() else (crop[i] - frame.top) / frame.height()
        }
        // Folds any multiple of 90 into 0..3, which picks the strip of textureVertices that is
        // drawn. For example, -90 gives ((-1 % 4) + 4) % 4 = 3, and 450 gives 1.
        curRotation = ((rotation / 90) % 4 + 4) % 4
        setCropInfo(normalized)
    }

    @Synchronized
    fun setOffsetRatio(offsetRatio: Float) {
        // A NaN or infinite ratio (template width 0) widens nothing.
        this.offsetRatio = if (offsetRatio.isFinite()) max(0f, offsetRatio) else 0f
        updateRegion()
    }

    @Synchronized
    override fun updateSizeOnNewTextureReady(width: Int, height: Int) {
        // dy in regionCorners depends on the input aspect, so the strips are rebuilt only when the
        // size actually changes.
        if (inputWidth != width || inputHeight != height) {
            inputWidth = width
            inputHeight = height
            updateRegion()
        }
        val corners = regionCorners()
        // Uses the bounding box of the widened corners, so a tilted quad still fits in the output.
        val boxWidth = corners.filterIndexed { i, _ -> i % 2 == 0 }.let { it.maxOrNull()!! - it.minOrNull()!! }
        val boxHeight = corners.filterIndexed { i, _ -> i % 2 == 1 }.let { it.maxOrNull()!! - it.minOrNull()!! }
        // Example: an input 1920 wide with a box 0.5 wide gives 960. The floor keeps the size at
        // least 1 when the region collapses.
        setWidth(max(1, (width * boxWidth).roundToInt()))
        setHeight(max(1, (height * boxHeight).roundToInt()))
    }

    /** The corners widened by the offset and kept inside the frame, or the whole frame. */
    private fun regionCorners(): FloatArray {
        val c = crop ?: return floatArrayOf(0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f)
        val left = min(c[0], c[6])
        val right = max(c[2], c[4])
        val dx = (right - left) * offsetRatio
        // Gives the same pixel count vertically as horizontally. A 1000x500 input with a region
        // 0.4 wide and a ratio of 0.1 gives dx 0.04 (40 px) and dy 0.08 (40 of 500 px). Before the
        // first texture arrives, dy equals dx.
        val dy = if (inputHeight > 0) dx * inputWidth / inputHeight else dx
        val out = FloatArray(8)
        for (i in 0 until 4) {
            val x = c[i * 2]
            val y = c[i * 2 + 1]
            // Corners 0 and 3 are on the left, 0 and 1 on top.
            val sx = if (i == 0 || i == 3) -dx else dx
            val sy = if (i == 0 || i == 1) -dy else dy
            out[i * 2] = (x + sx).coerceIn(0f, 1f)
            out[i * 2 + 1] = (y + sy).coerceIn(0f, 1f)
        }
        return out
    }

    /** Rebuilds the texture quads for the four rotations from the region's corners. */
    private fun updateRegion() {
        val q = regionCorners()
        val lt = floatArrayOf(q[0], q[1])
        val rt = floatArrayOf(q[2], q[3])
        val rb = floatArrayOf(q[4], q[5])
        val lb = floatArrayOf(q[6], q[7])
        // Strip order per rotation, as GLRenderer.TEXTURE_COORDINATES orders the full frame.
        val orders = arrayOf(
                arrayOf(lt, rt, lb, rb),
                arrayOf(lb, lt, rb, rt),
                arrayOf(rb, lb, rt, lt),
                arrayOf(rt, rb, lt, lb)
        )
        // Builds one buffer per rotation; markAsDirty makes the next frame redraw with the new
        // strips.
        textureVertices = Array(4) { r ->
            GLRenderer.toFloatBuffer(orders[r].flatMap { it.asList() }.toFloatArray())
        }
        markAsDirty()
    }
}
