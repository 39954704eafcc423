/*
 * Keeps one GridInfo per grid index, and currIndex picks which entry the update, clear and get
 * methods act on. Call selectGrid first, because every later update goes to whatever index was
 * last selected. updateBeautyFace creates the entry for that index if it is missing and then saves
 * it. updateMakeupParams changes only an entry that already exists. close calls destroy on each
 * stored entry.
 */
package com.talvetra.camerax.media.filter.template

import android.graphics.Bitmap
import com.talvetra.camerax.bean.MakeupConfig
import com.talvetra.camerax.bean.MakeupState
import com.mm.mediasdk.SmoothInfo

abstract class CachedGridTemplateHandler: IGridTemplateHandler {

    /**
     * Runs selectGrid again for the current index with no callback, so any override of selectGrid
     * repeats its work for the same grid.
     */
    fun refreshThumb() {
        selectGrid(currIndex, null)
    }

    val gridInfoMap = HashMap<Int, GridInfo>()

    var currIndex = 0

    fun clearCurrentGridInfo() {
        gridInfoMap.remove(currIndex)
    }

    override fun close() {
        gridInfoMap.entries.forEach {
            it?.value?.destroy()
        }
    }

    fun getCurrentIndex() = currIndex

    fun updateGridInfo(index: Int, gridInfo: GridInfo) {
        gridInfoMap[index] = gridInfo
    }

    fun updateMakeupParams(state: MakeupState) {
        // If the current index has no entry yet, the null-safe apply leaves these makeup values
        // unset.
        val gridInfo = gridInfoMap[currIndex]
        gridInfo?.apply {
            makeupMix = state.makeupIntensity
            colorMix = state.makeupColor
            lipstick = state.makeupLipstick
        }
    }

    override fun selectGrid(index: Int, callback: SelectTemplateGridCallback?) {
        this.currIndex = index
    }

    fun getCurrentGridInfo() = gridInfoMap[currIndex]

    fun updateBeautyFace(
        target: Any,
        matrix: FloatArray?,
        originSize: FloatArray?,
        faceSize: FloatArray?,
        bg: Bitmap?,
        face: Bitmap?,
        targetColorFace: Bitmap?,
        skBg: SmoothInfo?,
        skFace: SmoothInfo?,
        skTFace: SmoothInfo?,
        mouthMask: Bitmap?,
        makeupConfig: MakeupConfig,
        eyebrowEnabled: Boolean,
        userImgSmoothEyebrowLandmarks: FloatArray,
        makeupImgSmoothEyebrowLandmarks: FloatArray
    ) {
        // getOrPut adds a new GridInfo under currIndex, so a first call for an index still has an
        // entry to fill.
        val info = gridInfoMap.getOrPut(currIndex) { GridInfo() }
        info.apply {
            this.targetOption = target
            this.index = currIndex
            this.faceMatrix = matrix
            this.originSize = originSize
            this.faceSize = faceSize
            this.bg = bg
            this.face = face
            this.targetColorFace = targetColorFace
            this.mouthMask = mouthMask
            this.skBg = skBg
            this.skFace = skFace
            this.skTFace = skTFace
            // Stores a copy, so later changes to the caller's config object do not reach this
            // entry.
            this.makeupConfig = makeupConfig.copy()
            this.eyebrowEnabled = eyebrowEnabled
            this.userImgSmoothEyebrowLandmarks = userImgSmoothEyebrowLandmarks
            this.makeupImgSmoothEyebrowLandmarks = makeupImgSmoothEyebrowLandmarks
        }.let {
            // Runs only after all the fields above are assigned, so save sees the complete entry.
            info.save()
        }
    }
}
