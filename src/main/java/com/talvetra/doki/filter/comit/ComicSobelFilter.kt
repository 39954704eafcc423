/*
 * Finds edges with a 3x3 Sobel kernel and writes gradient products per pixel instead of an image.
 * The vertex shader builds the eight neighbour coordinates from the offset uniform. The fragment
 * shader samples them and forms the gradients Gx and Gy over the RGB channels. initShaderHandles
 * must store the uniform location from the linked program before passShaderValues can upload the
 * offset.
 */
package com.talvetra.doki.filter.comit

import android.opengl.GLES20

import project.android.imageprocessing.filter.BasicFilter

class ComicSobelFilter : BasicFilter(){

    /**
     * Must equal the uniform name declared in getVertexShader; a mismatch makes
     * glGetUniformLocation return -1, GL ignores the upload, and every neighbour sample lands on
     * the centre pixel.
     */
    @JvmField
    val KEY_OFFSET = "offset"

    @JvmField
    var mOffsetHandle = 0

    override fun initShaderHandles() {
        super.initShaderHandles()
        mOffsetHandle = GLES20.glGetUniformLocation(programHandle, KEY_OFFSET)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // Uploads a one-texel step in texture units: a 640x480 target gets (0.0015625, 0.0020833),
        // so each neighbour sits exactly one pixel away.
        GLES20.glUniform2f(mOffsetHandle, 1.0f / width, 1.0f / height)
    }

    /**
     * Gx weights the negative-x column -1,-2,-1 and the positive-x column +1,+2,+1, and Gy does
     * the same for the y rows. Red gets dot(Gx,Gx), green dot(Gy,Gy) and blue 0.5*(1+dot(Gx,Gy)),
     * with alpha from the centre. Example: a black negative-x column beside a white positive-x
     * column gives Gx=(4,4,4) and Gy=0, so red=48, green=0 and blue=0.5.
     */
    override fun getFragmentShader(): String {
        return "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 texCoordNegNeg;\n" +
                "varying vec2 texCoordNegPos;\n" +
                "varying vec2 texCoordPosNeg;\n" +
                "varying vec2 texCoordPosPos;\n" +
                "varying vec2 texCoordNegZero;\n" +
                "varying vec2 texCoordPosZero;\n" +
                "varying vec2 texCoordZeroNeg;\n" +
                "varying vec2 texCoordZeroPos;\n" +
                "void main(){\n" +
                "    vec4 texNegNeg = texture2D(inputImageTexture0, texCoordNegNeg);\n" +
                "    vec4 texNegPos = texture2D(inputImageTexture0, texCoordNegPos);\n" +
                "    vec4 texPosNeg = texture2D(inputImageTexture0, texCoordPosNeg);\n" +
                "    vec4 texPosPos = texture2D(inputImageTexture0, texCoordPosPos);\n" +
                "    vec3 Gx = (-1.0 * texNegNeg.xyz + -2.0 * texture2D(inputImageTexture0, texCoordNegZero).xyz + -1.0 * texNegPos.xyz + 1.0 * texPosNeg.xyz + 2.0 * texture2D(inputImageTexture0, texCoordPosZero).xyz + 1.0 * texPosPos.xyz);\n" +
                "    vec3 Gy = (-1.0 * texNegNeg.xyz + -2.0 * texture2D(inputImageTexture0, texCoordZeroNeg).xyz + -1.0 * texPosNeg.xyz + 1.0 * texNegPos.xyz + 2.0 * texture2D(inputImageTexture0, texCoordZeroPos).xyz + 1.0 * texPosPos.xyz);\n" +
                "    gl_FragColor = vec4(dot(Gx, Gx), dot(Gy, Gy), 0.5 * (1.0 + dot(Gx, Gy)), texture2D(inputImageTexture0, textureCoordinate).a);\n" +
                "}\n"
    }

    /**
     * The neighbour coordinates are linear in the vertex data, so interpolating them matches
     * computing them per fragment; textureCoordinate stays unshifted for the alpha read.
     */
    override fun getVertexShader(): String {
        return "attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 texCoordNegNeg;\n" +
                "varying vec2 texCoordNegPos;\n" +
                "varying vec2 texCoordPosNeg;\n" +
                "varying vec2 texCoordPosPos;\n" +
                "varying vec2 texCoordNegZero;\n" +
                "varying vec2 texCoordPosZero;\n" +
                "varying vec2 texCoordZeroNeg;\n" +
                "varying vec2 texCoordZeroPos;\n" +
                "uniform vec2 offset;\n" +
                "void main() {\n" +
                "    vec2 inputTexture = inputTextureCoordinate;\n" +
                "    texCoordNegNeg = inputTexture.xy + vec2(-offset.x, -offset.y);\n" +
                "    texCoordNegPos = inputTexture.xy + vec2(-offset.x, offset.y);\n" +
                "    texCoordPosNeg = inputTexture.xy + vec2(offset.x, -offset.y);\n" +
                "    texCoordPosPos = inputTexture.xy + vec2(offset.x, offset.y);\n" +
                "    texCoordNegZero = inputTexture.xy + vec2(-offset.x, 0.0);\n" +
                "    texCoordPosZero = inputTexture.xy + vec2(offset.x, 0.0);\n" +
                "    texCoordZeroNeg = inputTexture.xy + vec2(0.0, -offset.y);\n" +
                "    texCoordZeroPos = inputTexture.xy + vec2(0.0, offset.y);\n" +
                "    textureCoordinate = inputTextureCoordinate;\n" +
                "    gl_Position = position;\n" +
                "}\n"
    }
}
