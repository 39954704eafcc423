/*
 * Draws each registered vertex as an opaque red 5-pixel point; GL_POINTS is set at construction,
 * and the shaders use no textures or texture coordinates.
 */
package com.talvetra.doki.filter.program

import android.opengl.GLES20

import com.talvetra.doki.filter.basic.BasicProgram

class PointProgram : BasicProgram(0, 1) {
    init {
        setDrawType(GLES20.GL_POINTS)
    }

    override fun getSubVertexShader(): String {
        val builder = StringBuilder()
        builder.append("attribute vec4 ").append(ATTRIBUTE_POSITION).append(";\n")
        builder.append("void main() {\n")
        // gl_PointSize sets the point's width in pixels; it takes effect because the draw type is
        // GL_POINTS.
        builder.append("   gl_PointSize = 5.0;\n")
        builder.append("   gl_Position = ").append(ATTRIBUTE_POSITION).append(";\n")
        builder.append("}\n")
        return builder.toString()
    }

    override fun getSubFrameShader(): String {
        return """precision mediump float;
void main(){
   gl_FragColor = vec4(1.0, 0.0, 0.0, 1.0);
}
"""
    }
}
