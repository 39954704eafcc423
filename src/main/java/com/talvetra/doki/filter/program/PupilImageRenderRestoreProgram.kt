/*
 * Redraws the input frame over a face mesh taken from faceArray137, forcing every output pixel to
 * be opaque.
 */
package com.talvetra.doki.filter.program

import com.talvetra.doki.filter.basic.BasicProgram
import com.talvetra.doki.filter.basic.SingleFaceParameterInterface
import com.talvetra.doki.media.entity.FaceParameter

class PupilImageRenderRestoreProgram : BasicProgram(1, 1), SingleFaceParameterInterface {
    private var mFaceParameter: FaceParameter? = null
    override fun getSubFrameShader(): String {
        return buildString {
            append("precision highp float;\n")
            append("uniform sampler2D ").append(UNIFORM_TEXTUREBASE).append(0).append(";\n")
            append("varying vec2 ").append(VARYING_TEXCOORD).append(0).append(";\n")
            append("void main() {\n")
            append("    vec4 result = texture2D(")
                .append(UNIFORM_TEXTUREBASE).append(0).append(", ").append(VARYING_TEXCOORD).append(0).append(");\n")
            // Alpha is forced to 1, so the output is opaque whatever the input's alpha.
            append("    result.a = 1.0;\n")
            append("    gl_FragColor = result;\n")
            append("}\n")
        }
    }

    override fun setFaceParameter(faceParameter: FaceParameter) {
        this.mFaceParameter = faceParameter
    }

    /**
     * Only a face parameter is required; passShaderDrawParams relies on this check for its !!.
     */
    override fun isDrawable(): Boolean {
        return mFaceParameter != null
    }

    override fun passShaderDrawParams() {
        val entry = mFaceParameter!!
        val faceArray = entry.faceArray137

        // If the mesh is absent, nothing is re-registered and the previous draw's geometry is
        // reused.
        if (faceArray != null) {

            clearTris()
            // Element 0 supplies the vertex positions and element 1 the matching texture
            // coordinates into texture_in.
            registerTriLocation(faceArray[0])
            registerTriLocation(faceArray[1])

            clearTextures()
            registerTextureLocation(texture_in)
        }
    }
}
