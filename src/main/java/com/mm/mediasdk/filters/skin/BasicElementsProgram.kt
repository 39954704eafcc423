/*
 * Draws indexed triangles instead of a vertex run. The index array given at construction is
 * uploaded to a ShortBuffer after the vertex and texture attributes are set. glDrawElements then
 * takes its count from the number of indices rather than the number of vertices, so six indices
 * draw two triangles.
 */
package com.mm.mediasdk.filters.skin

import android.opengl.GLES20
import java.nio.ShortBuffer

abstract class BasicElementsProgram(shortArray: ShortArray, numTextures: Int, numCoords: Int) :
    BasicProgram(numTextures, numCoords) {
    var mShortArray: ShortArray
    var mIndexSBuffer: ShortBuffer? = null

    init {
        this.mShortArray = shortArray
    }

    override fun drawSub() {
        if (!isDrawable()) {
            return
        }
        GLES20.glUseProgram(this.programHandle)
        passShaderDrawParams()
        passShaderValues()
        GLES20.glDrawElements(
            GLES20.GL_TRIANGLES,
            this.mShortArray.size,
            GLES20.GL_UNSIGNED_SHORT,
            this.mIndexSBuffer
        )
        disableDrawArray()
    }

    override fun initCoord() {
        super.initCoord()
        this.mIndexSBuffer = OpenGLUtils.updateShortBuffer(this.mIndexSBuffer, this.mShortArray)
    }
}
