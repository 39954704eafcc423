/*
 * Cuts the input out with a mask texture: where the mask's red channel is 0 the pixel becomes
 * fully transparent, at 1 it keeps the input colour, and in between it interpolates.
 */
package com.talvetra.camerax.media.filter.segmentation

import android.opengl.GLES20

import project.android.imageprocessing.filter.BasicFilter

class SegmentationFilter : BasicFilter() {

    var maskTexture = -1

    override fun passShaderValues() {
        super.passShaderValues()
        // The mask is bound to unit 1 on each draw and sampled with y flipped, so maskTexture must
        // hold a real texture id before drawing rather than its initial -1.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture)
        GLES20.glUniform1i(GLES20.glGetUniformLocation(programHandle, "inputImageTexture1"), 1)
    }

    override fun getFragmentShader(): String {
        return """
            precision mediump float;
            uniform sampler2D inputImageTexture0;
            uniform sampler2D inputImageTexture1;
            varying vec2 textureCoordinate;
            void main() {
                vec2 maskTexCoord = vec2(textureCoordinate.x, 1.0 - textureCoordinate.y);
                vec4 color = texture2D(inputImageTexture0, textureCoordinate);
                vec4 maskColor = texture2D(inputImageTexture1, maskTexCoord);
                vec4 transparent = vec4(0.0, 0.0, 0.0, 0.0);
                gl_FragColor = mix(transparent, color, maskColor.r);
            }
        """
    }
}
