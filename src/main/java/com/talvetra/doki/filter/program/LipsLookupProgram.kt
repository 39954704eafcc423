/*
 * Defines a program with an empty shader source and a no-op mask setter.
 */
package com.talvetra.doki.filter.program

import com.talvetra.doki.filter.basic.BasicProgram

class LipsLookupProgram : BasicProgram(3, 1){
    override fun getSubFrameShader(): String {
        return ""
    }
    fun setMaskPath(path:String){
    }

}
