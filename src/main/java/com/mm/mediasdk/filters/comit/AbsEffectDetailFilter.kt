/*
 * Base for effect filters that start as a pass-through group built from one NormalFilter and load
 * their effect lazily on the render path. The first newTextureReady after construction or after
 * changeMode runs initDetail with an empty path. A false result leaves isInit unset, so loading is
 * retried on the next texture.
 */
package com.mm.mediasdk.filters.comit

import com.core.glcore.cv.FaceDetectInterface
import project.android.imageprocessing.filter.colour.NormalFilter
import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.filter.GroupFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer

abstract class AbsEffectDetailFilter : GroupFilter, FaceDetectInterface {
    val mNormalFilter: NormalFilter by lazy { NormalFilter() }

    var mCurrentFilter: BasicFilter? = null
    var isInit: Boolean = false

    var mCurrentMode = ""
    private var mCurrentType = ""
    var isMulti = false


    constructor(type: String, multi: Boolean) : super() {
        mCurrentType = type
        isMulti = multi
        addNormalFilter()
    }

    abstract fun initDetail(path: String): Boolean

    private fun initSource() {
        isInit = initDetail("")
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own property
     * initializers; the single NormalFilter serves as both entry and terminal.
     */
    open fun addNormalFilter() {
        mNormalFilter.addTarget(this)
        registerInitialFilter(mNormalFilter)
        registerTerminalFilter(mNormalFilter)
        mCurrentFilter = mNormalFilter
    }

    open fun changeMode(mode: String) {
        mCurrentMode = mode
        isInit = false
    }

    /**
     * Width and height come from the source (0 when it is null) before initSource, so initDetail
     * sees the current frame size.
     */
    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer?, newData: Boolean) {
        setWidth(source?.width ?: 0)
        setHeight(source?.height ?: 0)
        if (!isInit) {
            initSource()
        }

        super.newTextureReady(texture, source, newData)
    }

    /**
     * Takes mNormalFilter out of the entry and terminal roles but keeps it registered as an inner
     * filter; mCurrentFilter still refers to it.
     */
    fun removeNormalFilter() {
        mNormalFilter.removeTarget(this)
        removeInitialFilter(mNormalFilter)
        removeTerminalFilter(mNormalFilter)
        registerFilter(mNormalFilter)
    }
}
