/*
 * Renders two inputs side by side: the left half of the output samples input 0 and the right half
 * samples input 1, each half stretched across the full texture width and then moved through its
 * own 3x3 matrix. Both matrices start as identity and are sent as uniforms on every pass, so a
 * setRenderMatrix call takes effect on the next draw.
 */
package com.talvetra.camerax.media.filter.contrast

import android.opengl.GLES20
import project.android.imageprocessing.filter.MultiInputFilter

class SplitContrastFilter : MultiInputFilter(2) {
    var srcMatrixHandle = 0
    var tgtMatrixHandle = 0
    private var srcMatrix = FloatArray(9)
    private var tgtMatrix = FloatArray(9)

    init {
        identity(srcMatrix)
        identity(tgtMatrix)
    }

    /**
     * Indices 0, 4 and 8 are the diagonal of a row-major 3x3 array, so only those become 1.
     */
    private fun identity(matrix: FloatArray) {
        for (i in 0..8) {
            if (i % 4 == 0) {
                matrix[i] = 1f
            } else {
                matrix[i] = 0f
            }
        }
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        this.srcMatrixHandle = GLES20.glGetUniformLocation(this.programHandle, SRC_MATRIX)
        this.tgtMatrixHandle = GLES20.glGetUniformLocation(this.programHandle, TGT_MATRIX)
    }

    /**
     * Output index i reads row i % 3, column i / 3; for example, output 1 takes input 3, the first
     * entry of the second row.
     */
    private fun transposed(matrix: FloatArray): FloatArray =
        FloatArray(9) { matrix[(it % 3) * 3 + it / 3] }

    override fun passShaderValues() {
        super.passShaderValues()
        // The arrays are transposed here because they come row-major, while GLSL mat3 is column-major,
        // which puts the translation in the third column.
        GLES20.glUniformMatrix3fv(this.srcMatrixHandle, 1, false, transposed(this.srcMatrix), 0)
        GLES20.glUniformMatrix3fv(this.tgtMatrixHandle, 1, false, transposed(this.tgtMatrix), 0)
    }

    /**
     * Keeps the given arrays themselves, so later writes into them are read on the next pass.
     */
    fun setRenderMatrix(srcMatrix: FloatArray, tgtMatrix: FloatArray) {
        this.srcMatrix = srcMatrix
        this.tgtMatrix = tgtMatrix
    }

    /**
     * For x = 0.75 the right branch samples input 1 at local x 0.5 before tgtMatrix moves it.
     */
    override fun getFragmentShader(): String {
        return """precision mediump float;
uniform sampler2D inputImageTexture0;
uniform sampler2D inputImageTexture1;
varying vec2 textureCoordinate;

uniform mat3 srcMatrix;
uniform mat3 tgtMatrix;

void main() {
    if (textureCoordinate.x <= 0.5) {
        vec2 sourceTexCoord = (srcMatrix * vec3(textureCoordinate.x * 2.0, textureCoordinate.y, 1.0)).xy;
        gl_FragColor = texture2D(inputImageTexture0, sourceTexCoord);
    } else {
        vec2 contrastCoord = (tgtMatrix * vec3(textureCoordinate.x * 2.0 - 1.0, textureCoordinate.y, 1.0)).xy;
        gl_FragColor = texture2D(inputImageTexture1,  contrastCoord);
    }
}"""
    }

    companion object {
        const val SRC_MATRIX = "srcMatrix"
        const val TGT_MATRIX = "tgtMatrix"
    }
}
