/*
 * Blends an eye-area image into the incoming frame through one EyesAreaBlendProgram, fed three
 * face triangle arrays and three textures: the input frame, the eye-area image and a lookup image.
 * changeImage only records the new paths and mode and flags both textures for reload. The decode
 * and GL upload happen later in initTexture, which is called from programPassShaderValues, so
 * loading takes place during the render pass. Drawing requires isDraw, a face parameter and a
 * positive value for the eye-blend layer in its makeup. destroy deletes the two textures it
 * created.
 */
package com.talvetra.doki.filter.makeup.normal

import android.opengl.GLES20
import android.text.TextUtils
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.core.glcore.util.TextureHelper
import com.talvetra.doki.filter.FilterResourceLoadHelper
import com.talvetra.doki.filter.basic.BasicProgram
import com.talvetra.doki.filter.basic.BasicProgramFilter
import com.talvetra.doki.filter.program.EyesAreaBlendProgram
import com.talvetra.doki.media.constant.MakeupStyle
import com.talvetra.doki.media.entity.FaceParameter

class EyesAreaBlendFilter : BasicProgramFilter() {

    /**
     * This is the makeup layer key whose value gates drawing.
     */
    val key: String = MakeupStyle.MAKEUP_TYPE_EYE_BLEND

    var isDraw: Boolean = false

    var faceParameter: FaceParameter? = null

    private var mEyesAreaPath = ""
    private var mLookupPath = ""
    private var mMode = ""

    /**
     * These are GL texture names, where 0 means not yet created; initTexture and destroy both rely
     * on that.
     */
    private var mEyesAreaBlendTexture: Int = 0
    private var mLookupTexture: Int = 0

    private val mEyesAreaBlendProgram = EyesAreaBlendProgram()
    /**
     * Set by changeImage so that initTexture uploads again even when a texture already exists.
     */
    private var changeEyesAreaPath: Boolean = false
    private var changeLookupPath: Boolean = false

    init {
        addProgram(mEyesAreaBlendProgram)
    }

    override fun isDrawProgram(): Boolean {
        if (!isDraw)
            return false
        if (faceParameter == null)
            return false
        if (faceParameter!!.makeUp.layers.containsKey(key)) {
            // Drawing needs the key present with a non-null layer and a value above zero: for
            // example, 0.3 draws and 0 does not.
            if (faceParameter!!.makeUp.layers[key] != null && faceParameter!!.makeUp.layers[key]!!.value > 0) {
                return true
            }
        }
        return false
    }

    override fun programPassShaderValues(program: BasicProgram, index: Int) {
        initTexture()
        mEyesAreaBlendProgram.setMode(mMode)
        mEyesAreaBlendProgram.clearTris()
        // This throws if faceParameter or faceArray137 is null, or if the array has fewer than
        // three entries.
        mEyesAreaBlendProgram.registerTriLocation(faceParameter!!.faceArray137!![0])
        mEyesAreaBlendProgram.registerTriLocation(faceParameter!!.faceArray137!![1])
        mEyesAreaBlendProgram.registerTriLocation(faceParameter!!.faceArray137!![2])
        // Both lists are cleared before each pass, so the textures are always registered as input
        // frame, eye-area image, lookup image.
        mEyesAreaBlendProgram.clearTextures()
        mEyesAreaBlendProgram.registerTextureLocation(this.texture_in)
        mEyesAreaBlendProgram.registerTextureLocation(mEyesAreaBlendTexture)
        mEyesAreaBlendProgram.registerTextureLocation(mLookupTexture)
    }

    private fun initTexture() {
        // An empty path skips the upload and keeps any old texture; an existing texture name is
        // refilled with the new pixels rather than replaced.
        if (!TextUtils.isEmpty(mEyesAreaPath) && (mEyesAreaBlendTexture == 0 || changeEyesAreaPath)) {
            val imageFrame = MMFrameInfo()
            ImageUtils.decodeMMCVImage(imageFrame, mEyesAreaPath)
            if (mEyesAreaBlendTexture != 0) {
                TextureHelper.loadDataToTexture(mEyesAreaBlendTexture, imageFrame)
            } else {
                mEyesAreaBlendTexture = TextureHelper.bitmapToTexture(imageFrame)
            }
            changeEyesAreaPath = false
        }
        // The lookup image follows the same rule.
        if (!TextUtils.isEmpty(mLookupPath) && (mLookupTexture == 0 || changeLookupPath)) {
            val imageFrame = MMFrameInfo()
            ImageUtils.decodeMMCVImage(imageFrame, mLookupPath)
            if (mLookupTexture != 0) {
                TextureHelper.loadDataToTexture(mLookupTexture, imageFrame)
            } else {
                mLookupTexture = TextureHelper.bitmapToTexture(imageFrame)
            }
            changeLookupPath = false
        }
    }


    override fun destroy() {
        super.destroy()
        if (mEyesAreaBlendTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mEyesAreaBlendTexture), 0)
            // Zeroing the name lets a later initTexture create a fresh texture.
            mEyesAreaBlendTexture = 0
        }
        if (mLookupTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mLookupTexture), 0)
            mLookupTexture = 0
        }
    }

    fun changeImage(path: String, mode: String, type: String = "") {
        mEyesAreaPath = path
        mMode = mode
        // A type of "Light" picks list[1], and anything else, including the default empty string,
        // picks list[0]. An empty list leaves no lookup path, so no lookup texture is loaded;
        // "Light" with a one-entry list throws.
        val list = FilterResourceLoadHelper.loadEyesAreaResource()
        mLookupPath = if(list.isEmpty()) {
            ""
        } else {
            if(TextUtils.equals(type, "Light")) {
                list[1]
            } else {
                list[0]
            }
        }
        // Both flags are set even when the paths are unchanged, so the next pass decodes both
        // images again.
        changeEyesAreaPath = true
        changeLookupPath = true
    }

    fun changeEyesAreaValue(value: Float) {
        // The intensity goes straight to the program and is separate from the layer value checked
        // in isDrawProgram.
        mEyesAreaBlendProgram.setIntensityValue(value)
    }
}
