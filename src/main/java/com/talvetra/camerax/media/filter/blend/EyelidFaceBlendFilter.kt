/*
 * Blends an eyelid image over the camera frame, using a mask texture to weight the blend. Sampler
 * 0 is the frame, sampler 1 is a texture uploaded from the eyelid bitmap, and sampler 2 is a mask
 * texture supplied by the caller. setEyelid only stores the bitmap. The upload happens in
 * newTextureReady, before the base draw, and passShaderValues then binds the textures and sets the
 * uniforms. The shader copies the frame unchanged unless both textures are set. needAlign picks
 * between two shaders: one maps each output pixel into face-image space through a matrix, and the
 * other samples the eyelid and mask at the same vertically flipped frame coordinate.
 */
package com.talvetra.camerax.media.filter.blend

import android.graphics.Bitmap
import android.opengl.GLES20
import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.helper.ImageHelper
import project.android.imageprocessing.input.GLTextureOutputRenderer

/**
 * 眼睑融合
 */
class EyelidFaceBlendFilter(private val needAlign: Boolean) : BasicFilter() {
	/**
	 * These handles are looked up only when needAlign is true; otherwise they stay 0 and are never
	 * used.
	 */
	private var faceWidthHandle: Int = 0
	private var faceHeightHandle: Int = 0
	private var bgWidthHandle: Int = 0
	private var bgHeightHandle: Int = 0
	private var matrixHandle: Int = 0
	private var enableHandle: Int = 0
	/**
	 * These sizes are in pixels and are only sent to the shader when needAlign is true.
	 */
	var faceWidth: Float = .0f
	var faceHeight: Float = .0f
	var bgWidth: Float = .0f
	var bgHeight: Float = .0f
	/**
	 * A value of -1 means no texture is uploaded, so the blend is disabled.
	 */
	private var eyelidTexture: Int = -1
	private var eyelidMaskTexture: Int = -1
	/**
	 * The matrix is sent with transpose false, so the nine floats are read in column-major order.
	 */
	var matrix: FloatArray = FloatArray(9)
	/**
	 * This holds the bitmap waiting to be uploaded, and it is set back to null once
	 * newTextureReady has handled it.
	 */
	private var eyelid: Bitmap? = null
	private var eyelidHasChanged: Boolean = false
	/**
	 * In the aligned shader, with a 720x1280 background, texture coordinate (0.5, 0.25) becomes
	 * pixel (360, 960). With an identity m and a 720x1280 face image, that gives makeupCoor (0.5,
	 * 0.75). Points that fall outside 0..1 keep the frame colour.
	 */
	override fun getFragmentShader(): String = if (needAlign) mixShader else withoutAlignMixShader

	/**
	 * Without alignment, the eyelid and mask must line up with the whole frame. A mask red value
	 * of 0 keeps the frame and 1 shows the eyelid.
	 */
	val withoutAlignMixShader by lazy {
		"precision highp float;\n" +
			"uniform sampler2D inputImageTexture0;\n" +
			"uniform sampler2D inputImageTexture1;\n" +
			"uniform sampler2D inputImageTexture2;\n" +
			"varying vec2 textureCoordinate;\n" +
			"uniform int enable;\n" +
			"void main(){\n" +
			"    vec4 imageColor = texture2D(inputImageTexture0, textureCoordinate);\n" +
			"    if (enable == 0) {" +
			"        gl_FragColor = imageColor;" +
			"    } else {" +
			"        vec2 coord = vec2(textureCoordinate.x, 1.0 - textureCoordinate.y);\n" +
			"        vec4 maskColor = texture2D(inputImageTexture2, coord);\n" +
			"        vec4 makeupFaceColor = texture2D(inputImageTexture1, coord);\n" +
			"        gl_FragColor = mix(imageColor, makeupFaceColor, maskColor.r);" +
			"    }" +
			"}"
	}

	/**
	 * faceWidth(float):人脸图宽
	 * faceHeight(float):人脸图高
	 * bgWidth(float):原始背景图宽
	 * bgHeight(float):原始背景图高
	 * m(mat3):变化矩阵，从背景图坐标系转换到人脸坐标系
	 */
	val mixShader by lazy {
		"precision highp float;\n" +
			"uniform sampler2D inputImageTexture0;\n" +
			"uniform sampler2D inputImageTexture1;\n" +
			"uniform sampler2D inputImageTexture2;\n" +
			"varying vec2 textureCoordinate;\n" +
			"uniform float faceWidth;\n" +
			"uniform float faceHeight;\n" +
			"uniform float bgWidth;\n" +
			"uniform float bgHeight;\n" +
			"uniform int enable;\n" +
			"uniform mat3 m;\n" +
			"void main(){\n" +
			"    vec4 imageColor = texture2D(inputImageTexture0, textureCoordinate);\n" +
			"    if (enable == 0) {" +
			"        gl_FragColor = imageColor;" +
			"    } else {" +
			"        vec2 size = vec2(bgWidth, bgHeight);\n" +
			"        vec2 faceSize = vec2(faceWidth, faceHeight);\n" +
			"        vec2 pixelCoord = vec2(textureCoordinate.x, 1.0 - textureCoordinate.y) * size;\n" +
			"        vec2 adjustCoord = (m * vec3(pixelCoord.x - 0.5, pixelCoord.y - 0.5, 1)).xy + vec2(0.5, 0.5);\n" +
			"        vec2 makeupCoor = adjustCoord / faceSize;\n" +
			"        makeupCoor = vec2(makeupCoor.x, makeupCoor.y);\n" +
			"        if (makeupCoor.x <= 1.0 && makeupCoor.y <= 1.0 && makeupCoor.x >= 0.0 && makeupCoor.y >= 0.0) {" +
			"            vec4 maskColor = texture2D(inputImageTexture2, makeupCoor);\n" +
			"            vec4 makeupFaceColor = texture2D(inputImageTexture1, makeupCoor);" +
			"            gl_FragColor = mix(imageColor, makeupFaceColor, maskColor.r);" +
			"        } else {             gl_FragColor = imageColor;         }" +
			"    }" +
			"}"
	}

	/**
	 * Only the uploaded eyelid texture is deleted here; the mask texture is not deleted by this
	 * class.
	 */
	override fun destroy() {
		super.destroy()
		if (eyelidTexture > 0) {
			GLES20.glDeleteTextures(1, intArrayOf(eyelidTexture), 0)
			eyelidTexture = -1
			eyelid = null
		}
	}

	/**
	 * The base class must link the program first, because the uniform locations are read from
	 * programHandle.
	 */
	@Synchronized
	override fun initShaderHandles() {
		super.initShaderHandles()
		if (needAlign) {
			faceWidthHandle = GLES20.glGetUniformLocation(programHandle, FACE_WIDTH)
			faceHeightHandle = GLES20.glGetUniformLocation(programHandle, FACE_HEIGHT)
			bgWidthHandle = GLES20.glGetUniformLocation(programHandle, BG_WIDTH)
			bgHeightHandle = GLES20.glGetUniformLocation(programHandle, BG_HEIGHT)
			matrixHandle = GLES20.glGetUniformLocation(programHandle, MATRIX)
		}
		enableHandle = GLES20.glGetUniformLocation(programHandle, ENABLE)
	}

	@Synchronized
	override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer?, newData: Boolean) {
		// The upload runs on the render path and is synchronized with setEyelid, so the bitmap and
		// the change flag are read together. A recycled or null bitmap leaves the texture at -1,
		// which disables the blend.
		if (eyelidTexture < 0 || eyelidHasChanged) {
			if (eyelidTexture > 0) {
				GLES20.glDeleteTextures(1, intArrayOf(eyelidTexture), 0)
				eyelidTexture = -1
			}
			eyelid?.run {
				if (!isRecycled) {
					eyelidTexture = ImageHelper.bitmapToTexture(eyelid)
				}
			}
			eyelidHasChanged = false
			// The bitmap reference is dropped after the upload. A later frame with no texture
			// enters this block again but does nothing.
			eyelid = null
		}
		// The texture is refreshed before the base class draws, so the current frame already uses
		// the new eyelid.
		super.newTextureReady(texture, source, newData)
	}

	@Synchronized
	override fun passShaderValues() {
		super.passShaderValues()
		if (needAlign) {
			GLES20.glUniform1f(faceWidthHandle, faceWidth)
			GLES20.glUniform1f(faceHeightHandle, faceHeight)
			GLES20.glUniform1f(bgWidthHandle, bgWidth)
			GLES20.glUniform1f(bgHeightHandle, bgHeight)
			GLES20.glUniformMatrix3fv(matrixHandle, 1, false, matrix, 0)
		}
		// Value 1 is sent only when both the eyelid and mask textures are positive names;
		// otherwise the shader passes the frame through.
		GLES20.glUniform1i(enableHandle, if (eyelidTexture <= 0 || eyelidMaskTexture <= 0) 0 else 1)
		//使用眼睛texture
		if (eyelidTexture > 0) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE1) //需要和glUniform1i的参数对应
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, eyelidTexture)
			//设置为1，绑定到inputImageTexture1
			GLES20.glUniform1i(GLES20.glGetUniformLocation(programHandle, "inputImageTexture1"), 1)
		}
		if (eyelidMaskTexture > 0) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE2) //需要和glUniform1i的参数对应
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, eyelidMaskTexture)
			//设置为2，绑定到inputImageTexture2
			GLES20.glUniform1i(GLES20.glGetUniformLocation(programHandle, "inputImageTexture2"), 2)

		}
	}

	/**
	 * Passing null deletes the current texture on the next frame and disables the blend.
	 */
	@Synchronized
	fun setEyelid(eyelid: Bitmap?) {
		this.eyelid = eyelid
		eyelidHasChanged = true
	}

	/**
	 * The caller supplies an existing texture name, and any value of 0 or below disables the
	 * blend.
	 */
	fun setEyelidMaskTexture(eyelidTexture: Int) {
		eyelidMaskTexture = eyelidTexture
	}

	/**
	 * These strings must match the uniform names in the shader source.
	 */
	companion object {
		const val FACE_WIDTH = "faceWidth"
		const val FACE_HEIGHT = "faceHeight"
		const val BG_WIDTH = "bgWidth"
		const val BG_HEIGHT = "bgHeight"
		const val MATRIX = "m"
		const val ENABLE = "enable"
	}
}
