/*
 * Wraps exactly one blur filter, chosen by a mode string, inside a group and renders it only when
 * something has changed. Setters for mode, blur size and face info run on any thread. They store
 * the value, forward it to the current inner filter where it applies, and raise `dataHasChanged`.
 * The next `newTextureReady` then clears the flag, builds the inner filter if the mode changed,
 * and renders. Replaced filters wait in `destroyList` until after that render, when they are
 * destroyed on the rendering thread. On frames with no change, the last output texture is passed
 * on without drawing.
 */
package com.talvetra.camerax.media.filter.blur

import android.text.TextUtils

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.doki.filter.effect.blur.MotionBlurWrapFilter
import com.talvetra.doki.filter.effect.blur.SwirlyBlurWrapFilter
import com.dorviria.mcamera.dokibeauty.InputImageUpdateListener

import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs

import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.filter.GroupFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer

class MoxieBackgroundBlurFilter : GroupFilter(), FaceDetectInterface, InputImageUpdateListener {

    /**
     * Replaced inner filters wait here until `newTextureReady` destroys them. Copy-on-write lets
     * them be added from a setter thread while the render thread iterates.
     */
    private val destroyList = CopyOnWriteArrayList<BasicFilter>()
    private var isInit: Boolean = false
    private var mCurrentMode: String = ""
    private var mBlurSize: Float = 0f
    private var mMMCVInfo: MMCVInfo? = null

    private var mCurrentFilter: BasicFilter? = null
    /**
     * Written from setter threads and cleared on the render thread, so it is volatile.
     */
    @Volatile private var dataHasChanged = true

    init {
        frameBufferReuseable = false
    }

    @Synchronized
    private fun initDetail() {
        val filter: BasicFilter
        // Any unknown mode, including the initial empty string, leaves the group with no inner
        // filter.
        when {
            TextUtils.equals(mCurrentMode, "swirly") -> filter = SwirlyBlurWrapFilter()
            TextUtils.equals(mCurrentMode, "motion") -> filter = MotionBlurWrapFilter()
            TextUtils.equals(mCurrentMode, "zoom") -> filter = ZoomBlurFilter()
            TextUtils.equals(mCurrentMode, "halftone") -> filter = HalfToneBlurFilter()
            TextUtils.equals(mCurrentMode, "pixel") -> filter = MoxieQuadPixelFilter()
            TextUtils.equals(mCurrentMode, "triangle") -> filter = TriangleBlurFilter()
            TextUtils.equals(mCurrentMode, "lens") -> filter = LensBlurFilter()
            else -> {
                removeCurrentFilter()
                return
            }
        }
        // The new filter is the only stage, so it is registered as both initial and terminal
        // filter.
        removeCurrentFilter()
        filter.addTarget(this)
        registerInitialFilter(filter)
        registerTerminalFilter(filter)
        mCurrentFilter = filter
        // Stored face info and blur size are reapplied, so a newly built filter starts with the
        // latest values.
        mMMCVInfo?.let {
            setMMCVInfo(it)
        }
        if (filter is IBackgroundBlurFilter) {
            filter.setBlurSize(mBlurSize)
        }
    }


    private fun removeCurrentFilter() {
        if (mCurrentFilter != null) {
            mCurrentFilter!!.removeTarget(this)
            removeInitialFilter(mCurrentFilter!!)
            removeTerminalFilter(mCurrentFilter!!)
            // 释放GPU资源的工作得在对应的线程进行
            destroyList.add(mCurrentFilter!!)
            mCurrentFilter = null
        }
    }

    override fun handleSizeChange() {
        initFBO()
        dataHasChanged = true
    }

    @Synchronized
    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer, newData: Boolean) {
        // The flag is cleared before rendering. A setter call that arrives during the render
        // raises it again, and that change is picked up on the next frame.
        if (dataHasChanged) {
            dataHasChanged = false
            setWidth(source.width)
            setHeight(source.height)
            if (!isInit) {
                // Building the filter here, not in `setBlurMode`, keeps filter creation on the
                // rendering thread that later destroys it.
                initDetail()
                isInit = true
            }
            super.newTextureReady(texture, source, newData)
            // 分别在子线程释放GPU资源,这里以外的线程释放是不行的
            if (destroyList.size > 0) {
                for (filter in destroyList) {
                    filter.destroy()
                }
                destroyList.clear()
            }
        } else {
            // Nothing changed: pass on the previously rendered output
            passToNextRenderInput(newData, this.textOutID, this)
        }
    }

    override fun onInputImageUpdate() {
        dataHasChanged = true
    }

    fun setBlurMode(mode: String) {
        // Only a changed mode triggers a rebuild. The swap itself waits for the next
        // `newTextureReady`.
        if (mCurrentMode != mode) {
            mCurrentMode = mode
            isInit = false
            dataHasChanged = true
        }
    }

    fun setBlurSize(blurSize: Float) {
        // Changes smaller than 0.01 are ignored. For example, going from 0.50 to 0.505 neither
        // forwards the value nor forces a redraw.
        if (abs(blurSize - mBlurSize) >= 0.01f) {
            mBlurSize = blurSize
            if (mCurrentFilter is IBackgroundBlurFilter) {
                (mCurrentFilter as IBackgroundBlurFilter).setBlurSize(mBlurSize)
            }
            dataHasChanged = true
        }
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        // The value is stored even when no filter exists, so `initDetail` can apply it later.
        mMMCVInfo = mmcvInfo
        if (mCurrentFilter is FaceDetectInterface) {
            (mCurrentFilter as FaceDetectInterface).setMMCVInfo(mmcvInfo)
        }
    }
}
