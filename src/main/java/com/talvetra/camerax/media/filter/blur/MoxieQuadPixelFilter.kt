/*
 * A mosaic filter whose block size in pixels comes from the blur size. `setBlurSize` scales the
 * size by 40. `passShaderValues` sends that block size, plus this filter's width and height, so
 * the shader can work in pixel units. Each fragment takes the colour found at the corner of its
 * block. A block size of 0 or less passes the image through unchanged.
 */
package com.talvetra.camerax.media.filter.blur

import android.opengl.GLES20

import com.core.glcore.cv.MMCVInfo

import project.android.imageprocessing.filter.BasicFilter


class MoxieQuadPixelFilter : BasicFilter(), com.talvetra.doki.filter.effect.blur.IBackgroundBlurFilter {
    private var mPixelSizeHandle: Int = 0
    private var mTextureWidthHandle: Int = 0
    private var mTextureHeightHandle: Int = 0

    private val KEY_PIXEL_SIZE = "mosaicSize"
    private val KEY_TEXTURE_WIDTH = "textureWidth"
    private val KEY_TEXTURE_HEIGHT = "textureHeight"
    private var blurSize: Float = 0f


    override fun initShaderHandles() {
        super.initShaderHandles()
        mPixelSizeHandle = GLES20.glGetUniformLocation(programHandle, KEY_PIXEL_SIZE)
        mTextureWidthHandle = GLES20.glGetUniformLocation(programHandle, KEY_TEXTURE_WIDTH)
        mTextureHeightHandle = GLES20.glGetUniformLocation(programHandle, KEY_TEXTURE_HEIGHT)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // The same size is sent for x and y, so the blocks are square.
        GLES20.glUniform2f(mPixelSizeHandle, blurSize, blurSize)
        GLES20.glUniform1f(mTextureWidthHandle, width.toFloat())
        GLES20.glUniform1f(mTextureHeightHandle, height.toFloat())
    }


    /**
     * Example: with width 1080 and block size 20, coordinate x = 0.51 maps to 550.8 px. That
     * floors to block 27, giving 540 px, so it samples u = 0.5. All of x 0.5 to about 0.5185
     * shares that colour.
     */
    override fun getFragmentShader(): String {
        return "\n" +
                "                precision mediump float;\n" +
                "                uniform sampler2D inputImageTexture0;\n" +
                "                varying vec2 textureCoordinate;\n" +
                "                uniform vec2 mosaicSize;\n" +
                "                uniform float textureWidth;\n" +
                "                uniform float textureHeight;\n" +
                "                \n" +
                "                void main () {\n" +
                "                    if (mosaicSize.x > 0.0) {\n" +
                "                        vec2 imageXY = vec2(textureCoordinate.x * textureWidth, textureCoordinate.y * textureHeight);\n" +
                "                        vec2 mosaicXY = vec2(floor(imageXY.x/mosaicSize.x) * mosaicSize.x, floor(imageXY.y/mosaicSize.y) * mosaicSize.y);\n" +
                "                        vec2 mosaicUV = vec2(mosaicXY.x / textureWidth, mosaicXY.y / textureHeight);\n" +
                "                        vec4 color = texture2D(inputImageTexture0, mosaicUV);\n" +
                "                        gl_FragColor = color;\n" +
                "                    } else {\n" +
                "                        gl_FragColor = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "                    }\n" +
                "                }\n" +
                "                "
    }

    /**
     * Example: a blur size of 0.25 becomes a 10-pixel block, and 0 disables the mosaic.
     */
    override fun setBlurSize(blurSize: Float) {
        this.blurSize = blurSize * 40.0f
    }

    /**
     * Face data has no effect on this filter.
     */
    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
    }
}
