/*
 * Names the generated vertex shader and BasicProgram's handle lookups share; an index is appended
 * to each.
 */
package com.mm.mediasdk.filters.skin

object OpenGLRenderConstants {
    val ATTRIBUTE_POSITION = "position"
    val ATTRIBUTE_TEXCOORD = "inputTextureCoordinate"
    val VARYING_TEXCOORD = "textureCoordinate"
    val UNIFORM_TEXTUREBASE = "inputImageTexture"
}
