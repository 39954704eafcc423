/*
 * Draws an eye sparkle makeup effect through a single EyeSparkleProgram. It draws only when a face
 * parameter with a positive eyeSparkle level and a makeup layer are both set. Assigning
 * faceParameter forwards it to the program and copies that level into the program intensity. The
 * first shader pass after a layer change loads the layer's first resource image and mask region,
 * and programPassShaderValues then hands the incoming texture to the program.
 */
package com.talvetra.doki.filter.makeup.normal

import com.talvetra.doki.filter.basic.BasicProgram
import com.talvetra.doki.filter.basic.BasicProgramFilter
import com.talvetra.doki.filter.basic.IntensityInterface
import com.talvetra.doki.filter.program.EyeSparkleProgram
import com.talvetra.doki.media.entity.FaceParameter
import com.talvetra.doki.media.entity.MakeupLayer
import project.android.imageprocessing.input.GLTextureOutputRenderer
import java.io.File

class EyeSparkleFilter : BasicProgramFilter(),IntensityInterface {

    private val eyeSparkleProgram by lazy { EyeSparkleProgram() }

    /**
     * Tells whether the current layer's image and mask region are loaded; the makeupLayer setter
     * clears it and passShaderValues sets it.
     */
    var init = false

    var rectf: FloatArray? = null

    var makeupLayer:MakeupLayer? = null
        set(value) {
            // The comparison uses equals, so assigning an equal layer keeps what is already
            // loaded.
            if (field != value) init = false
            field = value
        }

    init {
        // GL_TRIANGLE_STRIP
        eyeSparkleProgram.setDrawType(5)
        addProgram(eyeSparkleProgram)
    }

    fun changeImage(url: String) {
        eyeSparkleProgram.setUrl(url)
    }

    override fun setIntensityValue(intensity: Float) {
        eyeSparkleProgram.mIntensity = intensity
    }

    override fun destroy() {
        super.destroy()
        // This goes through the setter, so the program's faceParameter is cleared too; the
        // intensity is left unchanged because the let block is skipped for null.
        faceParameter = null
    }

    var faceParameter: FaceParameter? = null
        set(value) {
            field = value
            eyeSparkleProgram.faceParameter = value
            faceParameter?.let {
                // The intensity follows the face's level: for example, 0.6 sets mIntensity to 0.6,
                // and a later setIntensityValue call holds until the next assignment.
                val value = it.xCameraWarpLevelParams.eyeSparkle
                setIntensityValue(value)
            }
        }

    override fun isDrawProgram(): Boolean {
        val layer = makeupLayer
        return faceParameter?.let {
            // A zero or negative level, or no layer, skips the program; a null faceParameter also
            // yields false.
            it.xCameraWarpLevelParams.eyeSparkle > 0f && makeupLayer != null
        } ?: false
    }


    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer?, newData: Boolean) {
        super.newTextureReady(texture, source, newData)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // The sparkle image and mask region are loaded once, on the first pass after a layer is
        // set; assigning a different layer resets init so they are loaded again.
        if(makeupLayer != null && !init) {
            // This throws if metaData or resourceNames is null or the list is empty, since only
            // the first name is used.
            changeImage(makeupLayer!!.path + File.separator + makeupLayer!!.metaData!!.resourceNames!![0])
            rectf = makeupLayer!!.metaData!!.parameters!!.maskRegion
            init = true
        }
    }

    override fun programPassShaderValues(program: BasicProgram, index: Int) {
        // Only texture_in is forwarded; program and index are ignored because this filter holds
        // one program.
        eyeSparkleProgram.texture_in = texture_in
    }
}
