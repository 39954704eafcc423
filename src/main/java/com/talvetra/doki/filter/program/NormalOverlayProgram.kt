/*
 * Copies the incoming texture_in unchanged onto a full-screen quad.
 */
package com.talvetra.doki.filter.program

import com.talvetra.doki.filter.basic.BasicProgram

class NormalOverlayProgram : BasicProgram(1, 1) {

    /**
     * Corners are listed bottom-left, bottom-right, top-left, top-right in clip space;
     * textureCoord lists the same corners in 0..1 space, so the image maps 1:1 without flipping.
     */
    val vertexCoord = floatArrayOf(
        -1.0f, -1.0f,
        1.0f, -1.0f,
        -1.0f, 1.0f,
        1.0f, 1.0f
    )

    val textureCoord = floatArrayOf(
        0.0f, 0.0f,
        1.0f, 0.0f,
        0.0f, 1.0f,
        1.0f, 1.0f
    )

    override fun getSubFrameShader(): String {
        val builder = StringBuilder()
        builder.append("precision highp float;\n")
        builder.append("uniform sampler2D ").append(UNIFORM_TEXTUREBASE).append(0).append(";\n")
        builder.append("varying vec2 ").append(VARYING_TEXCOORD).append(0).append(";\n")
        builder.append("void main() {\n")
        builder.append("    vec4 color = texture2D(").append(UNIFORM_TEXTUREBASE).append(0).append(", ").append(VARYING_TEXCOORD).append(0).append(");\n")
        builder.append("    gl_FragColor = color;\n")
        builder.append("}")

        return builder.toString()
    }

    override fun passShaderDrawParams() {
        // Geometry and textures are re-registered on every draw, so texture_in is read afresh each
        // time.
        clearTris()
        registerTriLocation(vertexCoord)
        registerTriLocation(textureCoord)

        clearTextures()
        registerTextureLocation(texture_in)
    }
}
