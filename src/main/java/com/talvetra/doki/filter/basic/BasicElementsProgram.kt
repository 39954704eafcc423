/*
 * A BasicProgram variant that draws indexed triangles: mShortArray supplies the vertex indices,
 * which are uploaded to a ShortBuffer alongside the usual coordinate setup. It also receives
 * face-detection results through setMMCVInfo and skips drawing while none have arrived or the
 * reported maximum face count is 0.
 */
package com.talvetra.doki.filter.basic

import android.opengl.GLES20
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.mm.mediasdk.filters.skin.OpenGLUtils
import java.nio.ShortBuffer

/**
 * 三角形顶点绘制支持类
 *
 */
abstract class BasicElementsProgram(shortArray: ShortArray, numTextures: Int, numCoords: Int) : BasicProgram(numTextures, numCoords), FaceDetectInterface {

    var mIndexSBuffer: ShortBuffer? = null
    var mMMCVInfo: MMCVInfo? = null

    var mShortArray = shortArray

    override fun drawSub() {
        if (!isDrawable()) {
            return
        }
        mMMCVInfo ?: return
        if (0 == mMMCVInfo!!.maxFaceCnt) {
            return
        }
        GLES20.glUseProgram(programHandle)
        passShaderDrawParams()
        passShaderValues()
        // The draw reads mShortArray.size indices, so the index array, not coords, sets how many
        // vertices are drawn.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mShortArray.size, GLES20.GL_UNSIGNED_SHORT, mIndexSBuffer)
        disableDrawArray()
    }

    override fun initCoord() {
        super.initCoord()

        mIndexSBuffer = OpenGLUtils.updateShortBuffer(mIndexSBuffer, mShortArray)
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        mMMCVInfo = mmcvInfo
    }

}
