/*
 * Builds a lens-style blur from four GPU passes joined in a graph, each pass averaging samples
 * along straight lines. The three directions sit 120 degrees apart and scale with radius.
 * updateData turns the radius and the frame size into texture-space offsets and a power value, and
 * pushes them into the child filters. It does this once a frame size is known and again on each
 * setBlurSize.
 */
package com.talvetra.camerax.media.filter.blur

import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.ranges.coerceIn
import project.android.imageprocessing.filter.GroupFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer

class LensBlurFilter : GroupFilter(), IBackgroundBlurFilter {

    private val prePassFilter by lazy { LensBlurPrePassFilter() }
    private val pass0FilterA by lazy { LensBlurPass0Filter() }
    private val pass0FilterB by lazy { LensBlurPass0Filter() }
    private val pass1Filter by lazy { LensBlurPass1Filter() }
    private val pass2Filter by lazy { LensBlurPass2Filter() }

    /**
     * -1 to +1
     * Default: +0.25 [-1.0 ; +1.0]
     */
    private val brightness = 0.25f

    /** Default: 25.0 */
    private var radius = 25f
    private var angle: Float = 0f

    /**
     * The pre-pass feeds two branches. A blurs along the second direction, and B blurs along the
     * first direction and then pass1 blurs that along the other two. pass2 takes A in slot 0 and
     * pass1 in slot 1, and is the group's output.
     */
    init {
        prePassFilter.addTarget(pass0FilterA)
        pass0FilterA.addTarget(pass2Filter)

        prePassFilter.addTarget(pass0FilterB)
        pass0FilterB.addTarget(pass1Filter)

        pass1Filter.addTarget(pass2Filter)

        pass2Filter.addTarget(this)

        pass2Filter.registerFilterLocation(pass0FilterA, 0)
        pass2Filter.registerFilterLocation(pass1Filter, 1)
        registerInitialFilter(prePassFilter)
        registerTerminalFilter(pass2Filter)
    }

    private var inited = false

    /**
     * The first frame with inited false copies its size from source, which must be non-null here.
     * If width or height is 0, inited stays false and the next frame tries again.
     */
    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer?, newData: Boolean) {
        if (!inited) {
            width = source!!.width
            height = source.height
            updateData()
        }
        super.newTextureReady(texture, source, newData)
    }

    override fun setBlurSize(size: Float) {
        radius = size * 30
        updateData()
    }

    /**
     * Before the size is known, this does nothing, so the lateinit deltas in the passes stay
     * unset.
     */
    fun updateData() {
        if (width > 0 && height > 0) {
            inited = true
            val directDeltas = arrayOfNulls<kotlin.Pair<Float, Float>>(3)

            // The default brightness of 0.25 gives p = 10^0.25 ≈ 1.778, and pass2 gets the
            // reciprocal, about 0.562.
            val p = 10f.pow(brightness.coerceIn(-1.0f, 1.0f))

            for (i in 0..2) {
                // The angles are 0, 2π/3 and 4π/3 plus angle. For example, with blurSize 1 the
                // radius is 30, and i = 1 gives dw ≈ 25.98 px. Dividing by width converts pixels
                // to texture units.
                val a = i * Math.PI * 2.0 / 3.0 + angle
                val dw = radius * sin(a).toFloat()
                val dh = radius * cos(a).toFloat()
                directDeltas[i] = kotlin.Pair(dw / width, dh / height)
            }

            prePassFilter.power = p
            pass0FilterA.delta = directDeltas[1]!!
            pass0FilterB.delta = directDeltas[0]!!
            pass1Filter.delta0 = directDeltas[1]!!
            pass1Filter.delta1 = directDeltas[2]!!

            pass2Filter.delta = directDeltas[2]!!
            pass2Filter.power = 1f / p
        }
    }
}
