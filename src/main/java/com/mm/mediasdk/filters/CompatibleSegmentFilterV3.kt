/*
 * Sets up the quad's position and its rotation-dependent texture coordinates itself, without
 * calling the base passShaderValues. When WarpMaskFilter holds a mask texture, it binds that
 * texture on unit 9 as this filter's sampler.
 */
package com.mm.mediasdk.filters

import android.opengl.GLES20
import project.android.imageprocessing.filter.BasicFilter

class CompatibleSegmentFilterV3 : BasicFilter() {

    override fun passShaderValues() {

        renderVertices.position(0)
        // A stride of 8 bytes is two floats per vertex.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20
                .GL_FLOAT, false, 8, renderVertices)
        GLES20.glEnableVertexAttribArray(positionHandle)

        textureVertices[curRotation].position(0)
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20
                .GL_FLOAT, false, 8, textureVertices[curRotation])
        GLES20.glEnableVertexAttribArray(texCoordHandle)


        // 有遮罩纹理时绑定到texture9
        if (WarpMaskFilter.warpMaskTexture > -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE9)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, WarpMaskFilter.warpMaskTexture)
            GLES20.glUniform1i(textureHandle, 9)
        }

    }
}
