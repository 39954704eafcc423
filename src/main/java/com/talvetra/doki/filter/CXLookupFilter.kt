/*
 * Applies a colour lookup table to each incoming frame. The frame is input 0, and input 1 is a LUT
 * texture decoded from an image file inside newTextureReady. setLookupPath marks the path as
 * changed, and the next newTextureReady rebuilds the texture before it hands the LUT and then the
 * frame to the multi-input base class. The intensity is a volatile field that passShaderValues
 * copies into the shader's intensity uniform, and destroy releases the LUT texture.
 */
package com.talvetra.doki.filter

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
 * lookup 滤镜，第一个输入为原图，第二个输入为lut纹理
 */
open class CXLookupFilter : MultiInputFilter(2), IntensityInterface {

    //--lookup相关的参数--------------------------start
    @Volatile
    protected var intensity: Float = 1f
    //--lookup相关的参数--------------------------end
    protected var handleIntensity: Int = 0

    //设置需要执行的table的路径
    protected var texture_path: String = ""

    //lut table的纹理id
    protected var lookup_texture: Int = 0

    //是否path被修改了，如果被修改就要重新生成新的纹理
    protected var isChanged = false

    /**
     * These names are used both in the generated shader text and in the uniform handle lookup, so
     * the two must stay identical.
     */
    companion object {
        //--lookup相关的关键字------------------------start
        protected var UNIFORM_HAS_MASK = "hasMask"
        protected var UNIFORM_INTENSITY = "intensity"
        //-------------------------------------------end

    }

    override fun destroy() {
        super.destroy()
        // The id is reset to 0 so a second destroy does not delete it again, and a later frame
        // decodes the LUT afresh.
        if (lookup_texture != 0) {
            val textures = IntArray(1)
            textures[0] = lookup_texture
            GLES20.glDeleteTextures(1, textures, 0)
            lookup_texture = 0
        }
    }

    /**
     * Samples the frame and passes it to the colorLookup2DSquareLUT helper together with the
     * intensity uniform and the LUT sampler. The LUT geometry arguments are constants baked into
     * the shader text, not uniforms, so changing them means changing this string.
     */
    override fun getFragmentShader(): String {
        val builder = StringBuilder()
        builder.apply {
            append("precision lowp float;\n")
            append("uniform sampler2D inputImageTexture0;\n")
            append("uniform sampler2D inputImageTexture1;\n")
            append("uniform float $UNIFORM_INTENSITY")
            append(";\n")
            append("uniform int ").append(UNIFORM_HAS_MASK).append(";\n").append("varying vec2 ").append("textureCoordinate")
            append(";\n")

            append(FilterMethodHelper.colorLookup2DSquareLUT())

            append("void main(){\n")
            append("   vec4 color = texture2D(").append("inputImageTexture0")
            append(",").append("textureCoordinate").append(");\n").append("   vec4 result = colorLookup2DSquareLUT(color, 64, ")
            append(UNIFORM_INTENSITY).append(", ").append("inputImageTexture").append(1)
            append(", 512.0, 512.0);\n").append("  gl_FragColor = result;\n").append("}\n")
        }
        return builder.toString()
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        // Looked up after the base class sets up its handles, using the same name that the shader
        // declares.
        handleIntensity = GLES20.glGetUniformLocation(programHandle, UNIFORM_INTENSITY)
    }

    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer, newData: Boolean) {
        // Registers the inputs again when fewer than two locations exist or the frame comes from a
        // different source: that source becomes slot 0, and this filter itself stands in as slot 1
        // for the LUT.
        if (filterLocations.size < 2 || source != filterLocations[0] as GLTextureOutputRenderer) {
            clearRegisteredFilterLocations()
            registerFilterLocation(source, 0)
            registerFilterLocation(this, 1)
        }

        // The LUT texture is rebuilt from disk only when a path is set and either no texture
        // exists or the path changed; the old texture is deleted first.
        if (!TextUtils.isEmpty(texture_path) && (lookup_texture == 0 || isChanged)) {
            if (lookup_texture != 0) {
                GLES20.glDeleteTextures(1, intArrayOf(lookup_texture), 0)
            }
            val image = MMFrameInfo()
            ImageUtils.decodeMMCVImage(image, texture_path)
            lookup_texture = TextureHelper.bitmapToTexture(image)
            isChanged = false
        }
        // Clears the inputs recorded for the previous frame, so only the LUT and frame passed
        // below count for this pass.
        texturesReceived.clear()
        //这里是第二个输入texture 也就是lut的texture
        super.newTextureReady(lookup_texture, this, newData)
        //这里是第一个输入texture
        super.newTextureReady(texture, source, newData)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // Sent on every draw, so a value from setIntensityValue takes effect on the next frame.
        GLES20.glUniform1f(handleIntensity, intensity)
    }

    /**
     * There is no clamping; the value reaches the shader unchanged.
     */
    override fun setIntensityValue(intensity: Float) {
        this.intensity = intensity
    }

    /**
     * 设置滤镜lut的路径
     */
    fun setLookupPath(path: String) {
        // Setting the same path again still flags a change, so the image is decoded again on the
        // next frame; an empty path leaves any existing LUT texture in use.
        this.texture_path = path
        this.isChanged = true
    }
}
