/*
 * Builds a two-input filter group in which incoming frames pass unchanged through a pass-through
 * filter into input 0 of a blend filter, and a bitmap uploaded to an FBO feeds input 1. The blend
 * output goes to this group's own targets. The blend filter is enabled only while a face bitmap is
 * set, so passing null switches it off. Paths are read with the private-protocol bitmap reader
 * first, and a resized decode is used when that reader returns null.
 */
package com.talvetra.camerax.media.filter.blend

import android.graphics.Bitmap

import com.core.glcore.util.BitmapPrivateProtocolUtil
import com.mm.mediasdk.filters.LoadBitmapFBOFilter
import com.mm.mediasdk.utils.ImageUtil
import project.android.imageprocessing.filter.colour.NormalFilter

import shared.app.common.util.LogMessageBuilder

import java.io.File

import project.android.imageprocessing.filter.GroupFilter

class BeautyFaceBlendFilter(blendType: String, blendRatio: Float)
    : GroupFilter() {

    private val normalFilter by lazy { NormalFilter() }
    private val loadBitmapFBOFilter by lazy { LoadBitmapFBOFilter() }
    private val blendFilter by lazy { BlendFilter(blendType, blendRatio) }

    init {
        normalFilter.addTarget(blendFilter)
        loadBitmapFBOFilter.addTarget(blendFilter)
        blendFilter.addTarget(this)

        // These indices fix which texture the blend filter sees as its first and second input, so
        // swapping them swaps the roles of the frame and the face bitmap.
        blendFilter.registerFilterLocation(normalFilter, 0)
        blendFilter.registerFilterLocation(loadBitmapFBOFilter, 1)

        registerInitialFilter(normalFilter)
        registerInitialFilter(loadBitmapFBOFilter)
        registerTerminalFilter(blendFilter)
    }

    fun updateBeautyBlendFace(blendFaceBitmap: Bitmap?) {
        loadBitmapFBOFilter.setBitmap(blendFaceBitmap)
        blendFilter.setEnable(blendFaceBitmap != null)
    }

    fun updateBeautyBlendFacePath(blendFacePath: String, maxWidth: Int, maxHeight: Int) {
        // An empty or missing path clears the bitmap, which also disables the blend.
        if (blendFacePath.isNotEmpty() && LogMessageBuilder.isFileExists(blendFacePath)) {
            var blendFaceBitmap = BitmapPrivateProtocolUtil.getBitmap(blendFacePath)
            if (blendFaceBitmap == null) {
                // The decode is bounded by maxWidth and maxHeight; if it also yields null,
                // updateBeautyBlendFace disables the blend.
                blendFaceBitmap = ImageUtil.loadResizedImage(File(blendFacePath), maxWidth, maxHeight)
            }
            updateBeautyBlendFace(blendFaceBitmap)
        } else {
            updateBeautyBlendFace(null)
        }
    }

    fun updateIntensity(intensity: Float) {
        blendFilter.intensity = intensity
    }

}
