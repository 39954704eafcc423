/*
 * Draws a coloured outline around the shape given by a mask: the mask filter's output is widened
 * by a dilation filter, and BlendFilter combines the original input (slot 0) with the dilated mask
 * (slot 1). The input enters through both inputFilter and maskFilter, which are the group's
 * initial filters. updateStrokeWidth replaces the dilation filter inside the graph and queues the
 * old one for destruction at the next newTextureReady. strokeColor is read by the inner
 * BlendFilter each time it draws.
 */
package com.talvetra.camerax.media.filter.template.fusion

import android.opengl.GLES20

import com.mm.mediasdk.filters.CompatibleSegmentFilterV3
import project.android.imageprocessing.filter.colour.NormalFilter

import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.filter.GroupFilter
import project.android.imageprocessing.filter.MultiInputFilter
import project.android.imageprocessing.filter.processing.DilationFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer

class StrokeFilter : GroupFilter() {

    private val inputFilter by lazy { NormalFilter() }
    private val maskFilter by lazy { CompatibleSegmentFilterV3() }
    var strokeWidth: Int = 0
    /**
     * Built at construction while strokeWidth is still 0; a width change replaces this instance
     * rather than changing it.
     */
    private var dilationFilter = DilationFilter(strokeWidth)
    private val blendFilter by lazy { BlendFilter() }
    val destroyFilters = mutableListOf<BasicFilter>()

    /**
     * RGBA in the 0 to 1 range, default opaque white.
     */
    private var strokeColor = floatArrayOf(1f, 1f, 1f, 1f)

    init {
        // 输入只有maskFilter 和 inputFilter
        // dilationFilter作为中间Filter
        maskFilter.addTarget(dilationFilter)
        inputFilter.addTarget(blendFilter)
        dilationFilter.addTarget(blendFilter)
        blendFilter.registerFilterLocation(inputFilter, 0)
        blendFilter.registerFilterLocation(dilationFilter, 1)

        registerInitialFilter(inputFilter)
        registerInitialFilter(maskFilter)

        registerFilter(dilationFilter)
        registerTerminalFilter(blendFilter)

        blendFilter.addTarget(this)
    }

    @Synchronized
    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer?, newData: Boolean) {
        destroyFilters.forEach {
            it.destroy()
        }
        destroyFilters.clear()
        super.newTextureReady(texture, source, newData)
    }

    @Synchronized
    fun updateStrokeColor(r: Int, g: Int, b: Int) {
        // Each channel is divided by 255, so (255, 128, 0) becomes (1.0, about 0.502, 0.0); alpha
        // is always 1.
        strokeColor = floatArrayOf(r / 255f, g / 255f, b / 255f, 1f)
    }

    @Synchronized
    fun updateStrokeWidth(width: Int) {
        // The same width returns early, so the graph is not rebuilt.
        if (strokeWidth == width) {
            return
        }
        strokeWidth = width
        // The old dilation filter is destroyed later in newTextureReady, not here.
        destroyFilters.add(dilationFilter)

        // Clearing both sides removes the links mask to old dilation and old dilation to blend.
        maskFilter.targets.clear()
        dilationFilter.targets.clear()

        removeFilter(dilationFilter)

        dilationFilter = DilationFilter(width)
        // 重新设置target
        maskFilter.addTarget(dilationFilter)
        dilationFilter.addTarget(blendFilter)
        // The new filter takes slot 1, which the shader reads as the dilated mask.
        blendFilter.registerFilterLocation(dilationFilter, 1)
        // 添加内部filter
        registerFilter(dilationFilter)
    }

    /**
     * Declared inner so passShaderValues reads the outer strokeColor at each draw; a colour change
     * shows on the next frame with no rebuild.
     */
    inner class BlendFilter : MultiInputFilter(2) {

        private var strokeColorHandle = 0

        override fun initShaderHandles() {
            super.initShaderHandles()
            // The name must match the uniform in the fragment shader below.
            strokeColorHandle = GLES20.glGetUniformLocation(programHandle, "strokeColor")
        }

        override fun passShaderValues() {
            super.passShaderValues()
            GLES20.glUniform4fv(strokeColorHandle, 1, strokeColor, 0)
        }

        override fun getFragmentShader(): String {
            // Worked case: where input alpha is 0, humanColor is strokeColor, and a mask red of 1
            // keeps it, so transparent pixels inside the dilated mask become the stroke; opaque
            // input pixels keep their colour, and where mask red is 0 the mask colour itself is
            // output.
            return """
precision highp float;
uniform sampler2D inputImageTexture0;
uniform sampler2D inputImageTexture1;
varying vec2 textureCoordinate;

uniform vec4 strokeColor;

void main() {
    vec4 inputColor = texture2D(inputImageTexture0, textureCoordinate);
    vec4 dilationMaskColor = texture2D(inputImageTexture1, textureCoordinate);
    // 需要先跟描边背景色blend一下
    vec4 humanColor = mix(strokeColor, inputColor, inputColor.a);
    gl_FragColor = mix(dilationMaskColor, humanColor, dilationMaskColor.r);
}
"""
        }

    }

}
