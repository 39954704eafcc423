/*
 * A group filter that, from construction, routes its input through a NormalFilter registered as
 * both its initial and terminal stage. On each incoming texture it copies the source's size, using
 * 0 when the source is null, and calls the subclass's initDetail until one call returns true.
 * changeMode records the mode and clears isInit, so the next frame repeats that setup.
 * removeNormalFilter takes the NormalFilter out of the entry and exit roles but keeps it
 * registered as an ordinary filter.
 */
package com.talvetra.doki.filter.basic

import com.core.glcore.cv.FaceDetectInterface
import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.filter.BasicGroupEffectFilter
import project.android.imageprocessing.filter.colour.NormalFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer

abstract class AbsEffectDetailFilter(type :String , multi :Boolean) :BasicGroupEffectFilter(),FaceDetectInterface{
    var mCurrentFilter : BasicFilter? = null
    val mNormalFilter : NormalFilter by lazy { NormalFilter() }
    var mCurrentMode:String = ""

    private var mCurrentType : String = ""

    var isMulti : Boolean = false

    var isInit : Boolean = false

    init {
        mCurrentType = type
        isMulti = multi
        addNormalFilter()

    }

    abstract fun initDetail() : Boolean

    private fun initSource(){
        // isInit takes initDetail's result, so a false return makes the next newTextureReady try
        // again.
        var detail = initDetail()
        isInit = detail
    }

    open fun changeMode(mode: String){
        mCurrentMode = mode
        //无论如何，切换后都需要重新初始化预设
        isInit = false
    }

    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer?, newData: Boolean) {
        //获取实际渲染输出的尺寸
        this.setWidth(source?.getWidth() ?: 0)
        this.setHeight(source?.getHeight() ?: 0)
        if (!isInit){
            initSource()
        }
        super.newTextureReady(texture,source,newData)
    }

    open fun addNormalFilter(){
        mNormalFilter.addTarget(this)
        this.registerInitialFilter(mNormalFilter)
        this.registerTerminalFilter(mNormalFilter)
        mCurrentFilter = mNormalFilter
    }

    fun removeNormalFilter(){
        mNormalFilter.removeTarget(this)
        this.removeInitialFilter(mNormalFilter)
        this.removeTerminalFilter(mNormalFilter)
        this.registerFilter(mNormalFilter)
    }
}
