/*
 * Loads the moxie_gl native library once and exposes its glReadPixels entry.
 */
package com.zenmerex.glhelper

object MoxieGLExt {

    init {
        System.loadLibrary("moxie_gl")
    }

    external fun glReadPixels(x: Int, y: Int, width: Int, height: Int, format: Int, type: Int)

}
