/*
 * Draws four rotated, shifted copies of the input frame over itself on the GPU, each masked by its
 * own image. initSource records four mask paths. newTextureReady uploads each mask that is still
 * unloaded and whose file exists, then hands the frame to the base filter. passShaderValues binds
 * the masks to units 1 to 4 and sends fixed geometry values once all four are loaded. In the
 * shader, getPoint rotates a point around a circle center by an angle derived from textureIndex.
 * mapping then samples the input and a mask at a coordinate shifted by that point and mixes the
 * result into the colour.
 */
package com.talvetra.doki.filter.ghosting

import android.opengl.GLES20

import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.FileUtil
import com.core.glcore.util.ImageUtils
import com.core.glcore.util.TextureHelper

import java.io.File

import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer

class GhostingCircleFilter() : BasicFilter() {

    /**
     * Mask texture ids; 0 means not loaded, which newTextureReady uses to decide what to upload.
     */
    @JvmField var mMaskTexture1 = 0
    @JvmField var mMaskTexture2 = 0
    @JvmField var mMaskTexture3 = 0
    @JvmField var mMaskTexture4 = 0
    /**
     * Uniform locations filled in by initShaderHandles once the program exists.
     */
    @JvmField var mMaskTextureHandle1 = 0
    @JvmField var mMaskTextureHandle2 = 0
    @JvmField var mMaskTextureHandle3 = 0
    @JvmField var mMaskTextureHandle4 = 0
    @JvmField var mTextureIndexHandle = 0
    @JvmField var mPointHandle = 0
    @JvmField var mCenterHandle = 0
    @JvmField var mCircleHandle = 0
    @JvmField var mSpeedHandle = 0
    @JvmField var mRatioHandle = 0
    @JvmField var mDirHandle = 0
    @JvmField var mModHandle = 0
    /**
     * Each is set when its mask is uploaded; passShaderValues needs all four before it sets
     * anything.
     */
    @JvmField var initMaskTexture1Complete = false
    @JvmField var initMaskTexture2Complete = false
    @JvmField var initMaskTexture3Complete = false
    @JvmField var initMaskTexture4Complete = false

    /**
     * initShaderHandles looks these names up, so each must match a declaration in
     * getFragmentShader exactly, including the capital M in Mod.
     */
    @JvmField val KEY_TEXTUREINDEX = "textureIndex"
    @JvmField val KEY_POINT = "point"
    @JvmField val KEY_CENTER = "center"
    @JvmField val KEY_CIRCLE = "circle"
    @JvmField val KEY_SPEED = "speed"
    @JvmField val KEY_RATIO = "ratio"
    @JvmField val KEY_DIR = "dir"
    @JvmField val KEY_MOD = "Mod"

    /**
     * Empty until initSource runs; a mask loads only when FileUtil.exist reports its path present.
     */
    @JvmField var mMaskPath1: String = ""
    @JvmField var mMaskPath2: String = ""
    @JvmField var mMaskPath3: String = ""
    @JvmField var mMaskPath4: String = ""

    override fun destroy() {
        super.destroy()
        // One glDeleteTextures call covers all four ids when any is non-zero; OpenGL ignores zero
        // names in the list, so a partly loaded set is handled too.
        if (mMaskTexture1 != 0
            || mMaskTexture2 != 0
            || mMaskTexture3 != 0
            || mMaskTexture4 != 0
        ) {
            val texture: IntArray =
                intArrayOf(mMaskTexture1, mMaskTexture2, mMaskTexture3, mMaskTexture4)
            GLES20.glDeleteTextures(4, texture, 0)
            mMaskTexture1 = 0
            mMaskTexture2 = 0
            mMaskTexture3 = 0
            mMaskTexture4 = 0
        }
        initMaskTexture1Complete = false
        initMaskTexture2Complete = false
        initMaskTexture3Complete = false
        initMaskTexture4Complete = false
    }

    override fun getFragmentShader(): String {
        val builder: StringBuilder = StringBuilder()
        builder.append("precision highp float;\n")
        builder.append(
            "uniform sampler2D inputImageTexture0;\n" +
                    "uniform sampler2D inputImageTexture1;\n" +
                    "uniform sampler2D inputImageTexture2;\n" +
                    "uniform sampler2D inputImageTexture3;\n" +
                    "uniform sampler2D inputImageTexture4;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "uniform int textureIndex;\n" +
                    "uniform vec2 point;\n" +
                    "uniform vec2 center;\n" +
                    "uniform vec2 circle;\n" +
                    "uniform float speed;\n" +
                    "uniform float ratio;\n" +
                    "uniform float dir;\n" +
                    "uniform int Mod;\n\n"
        )
        // t is textureIndex modulo Mod, done with integer division. The value mod(t*dir*speed +
        // ra, 360) is scaled by the PI constant and used to rotate point about circle. With the
        // values passShaderValues sends (56, 1200, -1, 0.3) and ra 40: t = 56 and 56*-1*0.3 + 40 =
        // 23.2. The offset of point (0.2, 0.5) from circle (0.5, 0.5) is (-0.3, 0), so the result
        // lies on a radius of 0.3 around (0.5, 0.5). GLSL mod wraps negative sums into 0 to 360.
        builder.append(
            "vec2 getPoint(vec2 point, vec2 circle, float speed, float ra, int textureIndex, int Mod, float dir) {\n" +
                    "   const float PI = 0.01745329251994;\n" +
                    "   float t = float(textureIndex - (textureIndex / Mod) * Mod);\n" +
                    "   float Width = point.x;\n" +
                    "   float Height = point.y;\n" +
                    "   float radian = float(mod(float(t * dir) * speed + ra, 360.0)) * (PI);\n" +
                    "   float x0 = ((Width - circle.x) * cos(radian) - (Height - circle.y) * sin(radian)) + circle.x;\n" +
                    "   float y0 = ((Width - circle.x) * sin(radian) + (Height - circle.y) * cos(radian)) + circle.y;\n" +
                    "   return vec2(x0, y0);\n" +
                    "}\n"
        )
        builder.append("\n")
        // Pos works out to center - (point - textureCoordinate) * (1 + ra), so with ra 0 the
        // sample is the fragment coordinate shifted by center - point. For example, point (0.2,
        // 0.5), center (0.5, 0.5) and fragment (0.4, 0.4) give Pos (0.7, 0.4). The mask's red
        // value at Pos, capped by fAplha, is the weight with which the input colour at Pos
        // replaces strColor.
        builder.append(
            "vec4 mapping(sampler2D inputTexture, sampler2D maskTexture, vec2 textureCoordinate, vec4 strColor," +
                    "                vec2 point, vec2 center, float fAplha, float ra) {\n" +
                    "   vec2 dir = point - textureCoordinate;\n" +
                    "   vec2 Pos = center - dir;\n" +
                    "   Pos -= dir * ra;\n" +
                    "   vec4 maskColor = texture2D(maskTexture, Pos);\n" +
                    "   if (maskColor.r >= 0.0) {\n" +
                    "       vec4 endColor = texture2D(inputTexture, Pos);\n" +
                    "       strColor = mix(strColor, endColor, min(maskColor.r, fAplha));\n" +
                    "   }\n" +
                    "   return strColor;\n" +
                    "}\n"
        )
        builder.append("\n")
        builder.append("void main() {\n")
        builder.append("    vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n")
        // The four copies use start angles 40, 350, 140 and 250, with masks from units 3, 1, 2 and
        // 4 in that order. Each mix works on the previous result, so later copies cover earlier
        // ones where masks overlap. The 0.9 cap keeps at least a tenth of the prior colour at
        // every step.
        builder.append("    vec2 newPoint = getPoint(point, circle, speed, 40.0, textureIndex, Mod, dir);\n")
        builder.append("    color = mapping(inputImageTexture0, inputImageTexture3, textureCoordinate, color, newPoint, center, 0.9, ratio);\n")
        builder.append("    newPoint = getPoint(point, circle, speed, 350.0, textureIndex, Mod, dir);\n")
        builder.append("    color = mapping(inputImageTexture0, inputImageTexture1, textureCoordinate, color, newPoint, center, 0.9, ratio);\n")
        builder.append("    newPoint = getPoint(point, circle, speed, 140.0, textureIndex, Mod, dir);\n")
        builder.append("    color = mapping(inputImageTexture0, inputImageTexture2, textureCoordinate, color, newPoint, center, 0.9, ratio);\n")
        builder.append("    newPoint = getPoint(point, circle, speed, 250.0, textureIndex, Mod, dir);\n")
        builder.append("    color = mapping(inputImageTexture0, inputImageTexture4, textureCoordinate, color, newPoint, center, 0.9, ratio);\n")
        builder.append("    gl_FragColor = color;\n")
            .append("}\n")
        return builder.toString()
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        // These sampler names must match getFragmentShader; inputImageTexture0 is left to the base
        // class.
        mMaskTextureHandle1 = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1")
        mMaskTextureHandle2 = GLES20.glGetUniformLocation(programHandle, "inputImageTexture2")
        mMaskTextureHandle3 = GLES20.glGetUniformLocation(programHandle, "inputImageTexture3")
        mMaskTextureHandle4 = GLES20.glGetUniformLocation(programHandle, "inputImageTexture4")
        mTextureIndexHandle = GLES20.glGetUniformLocation(programHandle, this.KEY_TEXTUREINDEX)
        mPointHandle = GLES20.glGetUniformLocation(programHandle, this.KEY_POINT)
        mCenterHandle = GLES20.glGetUniformLocation(programHandle, this.KEY_CENTER)
        mCircleHandle = GLES20.glGetUniformLocation(programHandle, this.KEY_CIRCLE)
        mSpeedHandle = GLES20.glGetUniformLocation(programHandle, this.KEY_SPEED)
        mRatioHandle = GLES20.glGetUniformLocation(programHandle, this.KEY_RATIO)
        mDirHandle = GLES20.glGetUniformLocation(programHandle, this.KEY_DIR)
        mModHandle = GLES20.glGetUniformLocation(programHandle, this.KEY_MOD)
    }

    /**
     * Only the paths change: a mask already uploaded keeps its texture, because newTextureReady
     * loads only slots whose id is still 0.
     */
    fun initSource(path: String) {
        mMaskPath1 = path + File.separator + "mask1.png"
        mMaskPath2 = path + File.separator + "mask2.png"
        mMaskPath3 = path + File.separator + "mask3.png"
        mMaskPath4 = path + File.separator + "mask4.png"
    }

    override fun newTextureReady(
        textureId: Int,
        source: GLTextureOutputRenderer,
        newData: Boolean
    ) {
        // A mask uploads once; afterwards its id is non-zero and the check is skipped. While the
        // file is absent, the check repeats on every frame.
        if (mMaskTexture1 == 0 && FileUtil.exist(mMaskPath1)) {
            val inputFrame: MMFrameInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(inputFrame, mMaskPath1)
            mMaskTexture1 = TextureHelper.bitmapToTexture(inputFrame)
            initMaskTexture1Complete = true
        }

        if (mMaskTexture2 == 0 && FileUtil.exist(mMaskPath2)) {
            val inputFrame: MMFrameInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(inputFrame, mMaskPath2)
            mMaskTexture2 = TextureHelper.bitmapToTexture(inputFrame)
            initMaskTexture2Complete = true
        }

        if (mMaskTexture3 == 0 && FileUtil.exist(mMaskPath3)) {
            val inputFrame: MMFrameInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(inputFrame, mMaskPath3)
            mMaskTexture3 = TextureHelper.bitmapToTexture(inputFrame)
            initMaskTexture3Complete = true
        }

        if (mMaskTexture4 == 0 && FileUtil.exist(mMaskPath4)) {
            val inputFrame: MMFrameInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(inputFrame, mMaskPath4)
            mMaskTexture4 = TextureHelper.bitmapToTexture(inputFrame)
            initMaskTexture4Complete = true
        }
        // Uploads happen before the frame is handed to the base class.
        super.newTextureReady(textureId, source, newData)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // Until all four masks are loaded, no texture or uniform is set here.
        if (initMaskTexture1Complete && initMaskTexture2Complete &&
            initMaskTexture3Complete && initMaskTexture4Complete
        ) {
            // Units 1 to 4 carry the masks, leaving unit 0 to the base class; each int passed to
            // glUniform1i must equal the unit its texture was bound to.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture1)
            GLES20.glUniform1i(mMaskTextureHandle1, 1)

            GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture2)
            GLES20.glUniform1i(mMaskTextureHandle2, 2)

            GLES20.glActiveTexture(GLES20.GL_TEXTURE3)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture3)
            GLES20.glUniform1i(mMaskTextureHandle3, 3)

            GLES20.glActiveTexture(GLES20.GL_TEXTURE4)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture4)
            GLES20.glUniform1i(mMaskTextureHandle4, 4)

            // The same values are sent every frame. With textureIndex 56 and Mod 1200, t stays 56,
            // so the copies keep the same angles from frame to frame. ratio 0 makes mapping's
            // shift exactly center minus the rotated point.
            GLES20.glUniform1i(mTextureIndexHandle, 56)
            GLES20.glUniform2f(mPointHandle, 0.2f, 0.5f)
            GLES20.glUniform2f(mCenterHandle, 0.5f, 0.5f)
            GLES20.glUniform2f(mCircleHandle, 0.5f, 0.5f)
            GLES20.glUniform1f(mSpeedHandle, 0.3f)
            GLES20.glUniform1f(mRatioHandle, 0.0f)
            GLES20.glUniform1f(mDirHandle, -1.0f)
            GLES20.glUniform1i(mModHandle, 1200)
        }
    }

    /**
     * Returns the same getPoint GLSL source that getFragmentShader appends directly.
     */
    private fun getPoint(): String {
        return "vec2 getPoint(vec2 point, vec2 circle, float speed, float ra, int textureIndex, int Mod, float dir) {\n" +
                "   const float PI = 0.01745329251994;\n" +
                "   float t = float(textureIndex - (textureIndex / Mod) * Mod);\n" +
                "   float Width = point.x;\n" +
                "   float Height = point.y;\n" +
                "   float radian = float(mod(float(t * dir) * speed + ra, 360.0)) * (PI);\n" +
                "   float x0 = ((Width - circle.x) * cos(radian) - (Height - circle.y) * sin(radian)) + circle.x;\n" +
                "   float y0 = ((Width - circle.x) * sin(radian) + (Height - circle.y) * cos(radian)) + circle.y;\n" +
                "   return vec2(x0, y0);\n" +
                "}\n"
    }

    /**
     * Returns the same mapping GLSL source that getFragmentShader appends directly.
     */
    private fun mapping(): String {
        return "vec4 mapping(sampler2D inputTexture, sampler2D maskTexture, vec2 textureCoordinate, vec4 strColor," +
                "                vec2 point, vec2 center, float fAplha, float ra) {\n" +
                "   vec2 dir = point - textureCoordinate;\n" +
                "   vec2 Pos = center - dir;\n" +
                "   Pos -= dir * ra;\n" +
                "   vec4 maskColor = texture2D(maskTexture, Pos);\n" +
                "   if (maskColor.r >= 0.0) {\n" +
                "       vec4 endColor = texture2D(inputTexture, Pos);\n" +
                "       strColor = mix(strColor, endColor, min(maskColor.r, fAplha));\n" +
                "   }\n" +
                "   return strColor;\n" +
                "}\n"
    }
}
