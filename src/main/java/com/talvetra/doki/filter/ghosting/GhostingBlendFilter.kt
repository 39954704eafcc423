/*
 * Blends three image layers from a chosen directory over the incoming frame on the GPU: an overlay
 * blend, then two soft-light blends, each weighted by its own alpha uniform. initSource records
 * the three file paths and queues any old texture ids. newTextureReady then deletes the queued
 * ids, decodes and uploads each layer that is still unloaded and whose file exists, and passes the
 * frame to the base filter. passShaderValues binds the layers to units 1 to 3 and sends the alphas
 * only once all three ready flags are set. destroy releases every texture and clears the flags.
 */
package com.talvetra.doki.filter.ghosting

import android.opengl.GLES20

import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.FileUtil
import com.core.glcore.util.ImageUtils
import com.core.glcore.util.TextureHelper
import com.talvetra.doki.FilterMethodHelper

import java.io.File

import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer

class GhostingBlendFilter : BasicFilter() {

    /**
     * GL texture ids of the three layers; 0 means not yet uploaded, which newTextureReady takes as
     * the cue to load from the matching path.
     */
    @JvmField var mOverlay1Texture = 0
    @JvmField var mOverlay2Texture = 0
    @JvmField var mOverlay3Texture = 0
    /**
     * Uniform locations filled in by initShaderHandles once the program exists.
     */
    @JvmField var mOverlay1TextureHandle = 0
    @JvmField var mOverlay2TextureHandle = 0
    @JvmField var mOverlay3TextureHandle = 0
    @JvmField var mOverlayAlphaHandle = 0
    @JvmField var mNoiseAlphaHandle = 0
    @JvmField var mUnderlayAlphaHandle = 0
    /**
     * Each is set when its layer is uploaded; passShaderValues binds nothing until all three are
     * true.
     */
    @JvmField var initOverlay1TextureComplete = false
    @JvmField var initOverlay2TextureComplete = false
    @JvmField var initOverlay3TextureComplete = false

    /**
     * These must match the uniform names declared in getFragmentShader, because initShaderHandles
     * looks the locations up by these strings.
     */
    @JvmField val KEY_OVERLAYALPHA = "overlayAlpha"
    @JvmField val KEY_NOISEALPHA = "noiseAlpha"
    @JvmField val KEY_UNDERLAYALPHA = "underlayAlpha"

    /**
     * Layer weights stored by changeAlphas; the shader writes them into each layer's alpha channel
     * in place of the image's own alpha.
     */
    @JvmField var mOverlayAlpha = 0f
    @JvmField var mNoiseAlpha = 0f
    @JvmField var mUnderlayAlpha = 0f

    /**
     * Empty until initSource runs; newTextureReady loads a layer only when FileUtil.exist reports
     * its path present.
     */
    @JvmField var mOverlay1Path: String = ""
    @JvmField var mOverlay2Path: String = ""
    @JvmField var mOverlay3Path: String = ""

    /**
     * Holds ids replaced by initSource until deleteStaleTextures frees them; every access takes
     * the list's lock, since initSource fills it while newTextureReady and destroy drain it.
     */
    private val mStaleTextures = ArrayList<Int>()

    /**
     * Frees all queued ids in one glDeleteTextures call and then empties the queue, so each id is
     * deleted once; an empty queue makes no GL call.
     */
    private fun deleteStaleTextures() {
        synchronized(mStaleTextures) {
            if (mStaleTextures.isNotEmpty()) {
                GLES20.glDeleteTextures(mStaleTextures.size, mStaleTextures.toIntArray(), 0)
                mStaleTextures.clear()
            }
        }
    }

    /**
     * Only stores the values; they reach the shader on the next passShaderValues, and only after
     * all three layers are loaded.
     */
    fun changeAlphas(overlayAlpha: Float, noiseAlpha: Float, underlayAlpha: Float) {
        this.mOverlayAlpha = overlayAlpha
        this.mNoiseAlpha = noiseAlpha
        this.mUnderlayAlpha = underlayAlpha
    }

    override fun destroy() {
        super.destroy()
        // Queued ids are freed first, then each live layer id, skipping zeros; fields and flags
        // are reset, so a later frame would upload the layers again from the stored paths.
        deleteStaleTextures()
        if (mOverlay1Texture != 0) {
            val texture: IntArray = intArrayOf(mOverlay1Texture)
            GLES20.glDeleteTextures(1, texture, 0)
            mOverlay1Texture = 0
        }
        if (mOverlay2Texture != 0) {
            val texture: IntArray = intArrayOf(mOverlay2Texture)
            GLES20.glDeleteTextures(1, texture, 0)
            mOverlay2Texture = 0
        }
        if (mOverlay3Texture != 0) {
            val texture: IntArray = intArrayOf(mOverlay3Texture)
            GLES20.glDeleteTextures(1, texture, 0)
            mOverlay3Texture = 0
        }
        initOverlay1TextureComplete = false
        initOverlay2TextureComplete = false
        initOverlay3TextureComplete = false
    }

    override fun getFragmentShader(): String {
        val builder: StringBuilder = StringBuilder()
        builder.append("precision highp float;\n")
        builder.append(
            "uniform sampler2D inputImageTexture0;\n" +
                    "uniform sampler2D inputImageTexture1;\n" +
                    "uniform sampler2D inputImageTexture2;\n" +
                    "uniform sampler2D inputImageTexture3;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "uniform float overlayAlpha;\n" +
                    "uniform float noiseAlpha;\n" +
                    "uniform float underlayAlpha;\n\n"
        )
        // The helper GLSL functions are appended ahead of main so that main can call overlayBlend
        // and softLightBlend, since GLSL needs a function declared before its first use.
        builder.append(FilterMethodHelper.premultiply()).append("\n")
            .append(FilterMethodHelper.unpremultiply()).append("\n")
            .append(FilterMethodHelper.normalBlend()).append("\n")
            .append(FilterMethodHelper.blendBaseAlpha()).append("\n")
            .append(FilterMethodHelper.overlayBlendSingleChannel()).append("\n")
            .append(FilterMethodHelper.overlayBlend()).append("\n")
            .append(FilterMethodHelper.softLightBlendSingleChannelD()).append("\n")
            .append(FilterMethodHelper.softLightBlendSingleChannel()).append("\n")
            .append(FilterMethodHelper.softLightBlend()).append("\n")
        builder.append("void main() {\n")
        builder.append("    vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n")
        // All four textures are sampled at the same coordinate, so each layer is stretched over
        // the whole frame; the blends run overlay, then layer 2, then layer 3, each on the
        // previous result.
        builder.append("    vec4 overlayColor = texture2D(inputImageTexture1, textureCoordinate);\n")
            .append("    vec4 noiseColor = texture2D(inputImageTexture2, textureCoordinate);\n")
            .append("    vec4 softlightColor = texture2D(inputImageTexture3, textureCoordinate);\n")
            .append("    overlayColor.a = overlayAlpha;\n")
            .append("    noiseColor.a = noiseAlpha;\n")
            .append("    softlightColor.a = underlayAlpha;\n")
            .append("    color = overlayBlend(color, overlayColor);\n")
            .append("    color = softLightBlend(color, noiseColor);\n")
            .append("    color = softLightBlend(color, softlightColor);\n")
            .append("    gl_FragColor = color;\n")
            .append("}\n")
        return builder.toString()
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        // These sampler names must match getFragmentShader; inputImageTexture0 is left to the base
        // class.
        mOverlay1TextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1")
        mOverlay2TextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture2")
        mOverlay3TextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture3")
        mOverlayAlphaHandle = GLES20.glGetUniformLocation(programHandle, this.KEY_OVERLAYALPHA)
        mNoiseAlphaHandle = GLES20.glGetUniformLocation(programHandle, this.KEY_NOISEALPHA)
        mUnderlayAlphaHandle = GLES20.glGetUniformLocation(programHandle, this.KEY_UNDERLAYALPHA)
    }

    /**
     * Every layer texture id is set to 0 and every ready flag is cleared, so the next frame
     * reloads all three images from the new directory. Old ids are queued and deleted on the GL
     * thread.
     */
    fun initSource(path: String) {
        // Flags are cleared first, so passShaderValues stops binding the old layers from here on.
        initOverlay1TextureComplete = false
        initOverlay2TextureComplete = false
        initOverlay3TextureComplete = false
        // The layers must sit in an overlays subfolder under these exact file names; one missing
        // file leaves its layer unloaded and keeps passShaderValues from binding any layer.
        mOverlay1Path = path + File.separator + "overlays/1.Overlay.png"
        mOverlay2Path = path + File.separator + "overlays/2.SoftLight.png"
        mOverlay3Path = path + File.separator + "overlays/3.SoftLight.png"
        // Only non-zero ids are queued; the fields are zeroed after the lock is released.
        synchronized(mStaleTextures) {
            for (id in intArrayOf(mOverlay1Texture, mOverlay2Texture, mOverlay3Texture)) {
                if (id != 0) mStaleTextures.add(id)
            }
        }
        mOverlay1Texture = 0
        mOverlay2Texture = 0
        mOverlay3Texture = 0
    }

    override fun newTextureReady(
        textureId: Int,
        source: GLTextureOutputRenderer,
        newData: Boolean
    ) {
        // Queued ids are freed before any new upload, so textures replaced by initSource are
        // released on the first frame after it.
        deleteStaleTextures()
        // A layer uploads once per reset: afterwards its id is non-zero and the check is skipped.
        // While the file is absent, the check repeats on every frame.
        if (mOverlay1Texture == 0 && FileUtil.exist(mOverlay1Path)) {
            val inputFrame: MMFrameInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(inputFrame, mOverlay1Path)
            mOverlay1Texture = TextureHelper.bitmapToTexture(inputFrame)
            initOverlay1TextureComplete = true
        }
        if (mOverlay2Texture == 0 && FileUtil.exist(mOverlay2Path)) {
            val inputFrame: MMFrameInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(inputFrame, mOverlay2Path)
            mOverlay2Texture = TextureHelper.bitmapToTexture(inputFrame)
            initOverlay2TextureComplete = true
        }
        if (mOverlay3Texture == 0 && FileUtil.exist(mOverlay3Path)) {
            val inputFrame: MMFrameInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(inputFrame, mOverlay3Path)
            mOverlay3Texture = TextureHelper.bitmapToTexture(inputFrame)
            initOverlay3TextureComplete = true
        }
        // Uploads happen before the frame is handed to the base class.
        super.newTextureReady(textureId, source, newData)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // If any layer is unloaded, neither the layer textures nor the alpha uniforms are set for
        // this frame.
        if (initOverlay1TextureComplete && initOverlay2TextureComplete && initOverlay3TextureComplete) {
            // Units 1 to 3 carry the layers, leaving unit 0 to the base class; each int passed to
            // glUniform1i must equal the unit its texture was bound to.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mOverlay1Texture)
            GLES20.glUniform1i(mOverlay1TextureHandle, 1)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mOverlay2Texture)
            GLES20.glUniform1i(mOverlay2TextureHandle, 2)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mOverlay3Texture)
            GLES20.glUniform1i(mOverlay3TextureHandle, 3)
            GLES20.glUniform1f(mOverlayAlphaHandle, mOverlayAlpha)
            GLES20.glUniform1f(mNoiseAlphaHandle, mNoiseAlpha)
            GLES20.glUniform1f(mUnderlayAlphaHandle, mUnderlayAlpha)
        }
    }
}
