/*
 * Contract for a GL draw program: per-frame drawing, teardown, a drawable check, and width, height
 * and render-size setting.
 */
package com.talvetra.doki.filter.basic

interface AbsBasicProgram {
    fun drawFrame()
    fun destroy()
    var width: Int
    var height: Int

    fun isDrawable(): Boolean
    /**
     * 根据输入的宽高设置渲染尺寸
     */
    fun setRenderSize(width: Int, height: Int)
}
