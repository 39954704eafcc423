/*
 * Chains a ReadBitmapFilter and a PaletteFilter into one group, with the palette filter as the
 * terminal output. The bitmap that ReadBitmapFilter dumps becomes the palette filter's
 * inputBitmap. Face info, the chosen face and template resources are forwarded to the palette
 * filter. Touch gestures are converted from pixels into normalized coordinates and passed on as
 * rotate, scale and translate calls.
 */
package com.talvetra.camerax.media.filter.palette

import android.graphics.Bitmap
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.filter.GestureReceiverAdapter
import com.dorviria.mcamera.dokibeauty.MultiFaceBeautyInterface
import project.android.imageprocessing.filter.GroupFilter

class PaletteFilterGroup : GroupFilter(), FaceDetectInterface, MultiFaceBeautyInterface {
    val paletteFilter = PaletteFilter()
    val readBitmapFilter = ReadBitmapFilter()

    init {
        // Every dumped bitmap replaces the palette filter's input and marks it changed.
        readBitmapFilter.bitmapDumper = { paletteFilter.inputBitmap = it }
        registerInitialFilter(readBitmapFilter)
        registerInitialFilter(paletteFilter)
        registerTerminalFilter(paletteFilter)
        paletteFilter.addTarget(this)
    }

    override fun setBeautyFace(faceIndex: Int) {
        paletteFilter.currentFaceIndex = faceIndex
    }

    override fun setMMCVInfo(mmCVInfo: MMCVInfo?) {
        paletteFilter.setMMCVInfo(mmCVInfo)
    }

    fun setTemplateResource(bgBitmap: Bitmap, fgBitmap: Bitmap, filterWidth: Int, filerHeight: Int) {
        paletteFilter.setTemplateResource(bgBitmap, fgBitmap, filterWidth, filerHeight)
    }

    private val gestureReceiver: GestureReceiverAdapter = object : GestureReceiverAdapter() {
        override fun onRotate(viewWidth: Float, viewHeight: Float, focusX: Float, focusY: Float, rotateDegree: Float): Boolean {
            // The focus maps to the range -1..1 using the group's width and height, with y
            // flipped. For example, with width 1000 and height 2000, a focus of (750, 500) gives
            // (0.5, 0.5).
            paletteFilter.rotate(rotateDegree, focusX / width * 2 - 1, (1 - focusY / height) * 2 - 1)
            return true
        }

        override fun onScale(viewWidth: Float, viewHeight: Float, focusX: Float, focusY: Float, scaleFactor: Float): Boolean {
            paletteFilter.scale(scaleFactor, focusX / width * 2 - 1, (1 - focusY / height) * 2 - 1)
            return true
        }

        override fun onScroll(viewWidth: Float, viewHeight: Float, downX: Float, downY: Float, x: Float, y: Float, dx: Float, dy: Float): Boolean {
            // Scroll deltas scale by 2/size, and x is negated. For example, dx 100 with width 1000
            // gives -0.2.
            paletteFilter.translate(-dx / width * 2, dy / height * 2)
            return true
        }
    }

    fun getGestureReceiver() = gestureReceiver
}
