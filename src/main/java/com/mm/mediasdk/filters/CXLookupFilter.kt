/*
 * Grades the incoming frame through a 512x512 square colour lookup image and mixes the result by
 * intensity. The filter registers the upstream source as input 0 and itself as input 1. On every
 * frame it then feeds its own LUT texture and the frame into the multi-input base. The LUT image
 * is decoded from texture_path on the GL thread inside newTextureReady, so setLookupPath only
 * records the path and a flag.
 */
package com.mm.mediasdk.filters

import android.opengl.GLES20
import android.text.TextUtils
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.core.glcore.util.TextureHelper
import com.talvetra.doki.FilterMethodHelper
import com.talvetra.doki.filter.basic.IntensityInterface
import project.android.imageprocessing.filter.MultiInputFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer

/**
 * LookUpFilter，以两个texture作为输入 第一个是输入， 第二个是Lookup_texture，可添加intensity
 */
open class CXLookupFilter : MultiInputFilter(2), IntensityInterface {

    //lut的texture
    var lookup_texture: Int = 0

    /**
     * Volatile so that a write from another thread is seen by the read in passShaderValues.
     */
    @Volatile
    var intensity: Float = 1.0f

    /**
     * Lut滤镜路径
     */
    var texture_path: String = ""

    /**
     *lut的texture是否改变
     */
    var isChanged: Boolean = false

    var handleIntensity: Int = 0

    override fun getFragmentShader(): String {
        return "precision lowp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "uniform float ${UNIFORM_INTENSITY};\n" +
                "uniform int ${UNIFORM_HAS_MASK};\n" +
                "varying vec2 textureCoordinate;\n" +
                FilterMethodHelper.colorLookup2DSquareLUT() +
                "void main(){\n" +
                "   vec4 color = texture2D(inputImageTexture0,textureCoordinate);\n" +
                "   vec4 result = colorLookup2DSquareLUT(color, 64, ${UNIFORM_INTENSITY}, inputImageTexture1, 512.0, 512.0);\n" +
                "  gl_FragColor = result;\n" +
                "}\n"
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        handleIntensity = GLES20.glGetUniformLocation(programHandle, UNIFORM_INTENSITY)
    }

    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer, newData: Boolean) {

        // Registration is rebuilt when it is incomplete or the upstream source has changed. This
        // keeps the frame at location 0 and this filter, as provider of the LUT, at location 1.
        if ((filterLocations.size < 2) || (source != filterLocations.get(0))) {
            clearRegisteredFilterLocations()
            registerFilterLocation(source, 0)
            registerFilterLocation(this, 1)
        }
        // The LUT is decoded on the GL thread on first use or after setLookupPath. With an empty
        // path, lookup_texture stays 0. The previous texture is deleted before it is replaced.
        if (!TextUtils.isEmpty(texture_path) && (lookup_texture == 0 || isChanged)) {
            if (lookup_texture != 0) {
                GLES20.glDeleteTextures(1, intArrayOf(lookup_texture), 0)
            }
            val frameInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(frameInfo, texture_path)
            lookup_texture = TextureHelper.bitmapToTexture(frameInfo)
            isChanged = false
        }

        // Clearing first makes the two deliveries below the only ones recorded for this frame. The
        // LUT is passed under this filter's own identity, so it lands at location 1.
        texturesReceived.clear()

        super.newTextureReady(lookup_texture, this, newData)
        // The frame is delivered under its real source, matching the location 0 registration
        // above.
        super.newTextureReady(texture, source, newData)

    }

    override fun passShaderValues() {
        super.passShaderValues()
        // Uploaded on every draw, so a new intensity takes effect on the next frame without
        // rebuilding anything.
        GLES20.glUniform1f(handleIntensity, intensity)
    }

    override fun destroy() {
        super.destroy()
        if (lookup_texture != 0) {
            val textures = IntArray(1)
            textures[0] = lookup_texture
            GLES20.glDeleteTextures(1, textures, 0)
            // Resetting to 0 lets a later frame decode the LUT again, because the decode condition
            // tests for 0.
            lookup_texture = 0
        }
    }

    override fun setIntensityValue(intensity: Float) {
        this.intensity = intensity
    }

    /**
     * @param path Lut图的路径
     */
    fun setLookupPath(path: String) {
        // Only records state: the old texture is deleted and the new image decoded on the next
        // newTextureReady.
        texture_path = path
        isChanged = true
    }

    companion object {
        /**
         * These names are used both in the shader text and in the handle lookup, so the two always
         * agree.
         */
        val UNIFORM_INTENSITY: String = "intensity"
        val UNIFORM_HAS_MASK: String = "hasMask"
    }
}
