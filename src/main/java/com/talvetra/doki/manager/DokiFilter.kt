/*
 * Builds a chain of image filters chosen by a bit mask, wires it into this group filter, and
 * forwards face-detection results and configs to each filter that implements a matching interface.
 * The constructor stores the builder's four configs and then builds the chain. Filters detached by
 * destructGroupFilter are parked in destroyList, and their destroy() runs later from
 * newTextureReady or destroy. setMMCVInfo first updates the shared config helper, then pushes its
 * face parameters and the stored configs down the chain.
 */
package com.talvetra.doki.manager

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.doki.config.IBackgroundBlurConfig
import com.talvetra.doki.config.IFaceWarpConfig
import com.talvetra.doki.config.IMakeupConfig
import com.talvetra.doki.config.IQualityConfig
import com.talvetra.doki.filter.NothingFilter
import com.talvetra.doki.filter.basic.BackgroundBlurInterface
import com.talvetra.doki.filter.basic.MultipleFaceParameterInterface
import com.talvetra.doki.filter.basic.QualityAdjustInterface
import com.talvetra.doki.filter.basic.SkinWhiteningInterface
import com.talvetra.doki.filter.beauty.BigEyeFilter
import com.talvetra.doki.filter.beauty.skin.CXSkinWhiteningFilter
import com.talvetra.doki.filter.beauty.skin.LightSkinSmoothGroupFilter
import com.talvetra.doki.filter.effect.blur.CXBackgroundBlurFilter
import com.talvetra.doki.filter.imageadjust.QualityAdjustFilter
import com.talvetra.doki.filter.makeup.MakeupFilter
import com.talvetra.doki.filter.warp.DokiFaceWarpFilter
import com.talvetra.doki.media.NewFilterConfigHelper
import com.talvetra.doki.media.entity.BeautyFaceID
import java.util.concurrent.CopyOnWriteArrayList
import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.filter.GroupFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer

class DokiFilter : GroupFilter,FaceDetectInterface {

    /**
     * Filters in processing order: index 0 is the registered initial filter and the last is the
     * terminal one. Copy-on-write lets loops such as setMMCVInfo work on a stable snapshot while
     * the list changes.
     */
    private val filters = CopyOnWriteArrayList<BasicFilter>()

    /**
     * Filters already unlinked from the chain whose destroy() is still pending. It is drained in
     * newTextureReady or destroy.
     */
    private val destroyList = CopyOnWriteArrayList<BasicFilter>()

    //滤镜开启状态
    private val filterOptions: Int
    private val filterConfigHelper : NewFilterConfigHelper by lazy {
        NewFilterConfigHelper()
    }

    /**
     * Each config uses !!, so a builder with an unset config throws NullPointerException here.
     * DokiFilterBuilder.build() fills in defaults before calling this.
     */
    constructor(builder: DokiFilterBuilder) : super() {
        filterOptions = builder.options
        faceWarpConfig = builder.faceWarpConfig!!
        qualityConfig = builder.qualityAdjustConfig!!
        backgroundBlurConfig= builder.backgroundBlurConfig!!
        makeupConfig = builder.makeupConfig!!
        buildFilterGroups(builder)
    }

    var faceWarpConfig: IFaceWarpConfig
        private set

    var qualityConfig: IQualityConfig
        private set

    var backgroundBlurConfig:IBackgroundBlurConfig
        private set

    var makeupConfig: IMakeupConfig
        private set

    /**
     * Filters are appended in a fixed order whatever the bit order of the mask. For example,
     * options = SKIN_SMOOTH or MAKE_UP (4 or 1 = 5) gives [LightSkinSmoothGroupFilter,
     * MakeupFilter]. NIL gives a lone NothingFilter, so the group always has a start and a
     * terminal filter.
     */
    private fun buildFilterGroups(builder: DokiFilterBuilder) {
        // This local list shadows the field. The field is only filled at the end of
        // constructGroupFilter.
        val filters = ArrayList<BasicFilter>()
        if (builder.options and DokiOptions.FACE_WARP != 0) {
            filters.add(DokiFaceWarpFilter())
            filters.add(BigEyeFilter())
        }

        if (builder.options and DokiOptions.SKIN_SMOOTH != 0) {
            val filter = LightSkinSmoothGroupFilter()
            filters.add(filter)
        }

        if (builder.options and DokiOptions.SKIN_WHITENING != 0) {
            val filter = CXSkinWhiteningFilter()
            filters.add(filter)
        }

        if (builder.options and DokiOptions.MAKE_UP != 0) {
            val filter = MakeupFilter()
            filters.add(filter)
        }

        if (builder.options and DokiOptions.IMAGE_ADJUST != 0) {
            val filter = QualityAdjustFilter()
            filters.add(filter)
        }
        if (builder.options and DokiOptions.BACKGROUND_BLUR != 0) {
            val filter = CXBackgroundBlurFilter()
            filters.add(filter)
        }

        if (filters.isEmpty()) {
            //空滤镜
            filters.add(NothingFilter())
        }
        constructGroupFilter(filters)
    }


    /**
     * Links each filter to the next with addTarget, registers the first as initial, the middle
     * ones as ordinary filters and the last as terminal, then feeds the last into this group. With
     * a single filter, that filter is both initial and terminal and no links are added.
     */
    private fun constructGroupFilter(inputFilters: List<BasicFilter>) {
        val size = inputFilters.size
        if (size <= 0) return

        val startFilter = inputFilters[0]
        val terminalFilter = inputFilters[size - 1]
        registerInitialFilter(startFilter)

        var prevFilter: GLTextureOutputRenderer? = null
        for (i in 0 until size) {
            val filter = inputFilters[i]
            // Drops any earlier targets so each filter outputs only to its successor in this
            // chain.
            filter.clearTarget()
            if (prevFilter != null) {
                prevFilter.addTarget(filter)
            }
            if (i > 0 && i < size - 1) {
                registerFilter(filter)
            }

            prevFilter = filter
        }
        terminalFilter.addTarget(this)
        registerTerminalFilter(terminalFilter)

        // Stored in the same order so that destructGroupFilter can find the start and terminal
        // filters by index.
        filters.addAll(inputFilters)
    }

    /**
     * Undoes constructGroupFilter. It unlinks and removes every filter from last to first, then
     * unregisters the start and terminal filters. It moves them to destroyList instead of
     * destroying them right away.
     */
    private fun destructGroupFilter() {
        val size = filters.size
        if (size <= 0) return
        val startFilter = filters[0]
        val terminalFilter = filters[size - 1]
        for (i in size - 1 downTo 0) {
            val filter = filters[i]
            filter.clearTarget()
            removeFilter(filter)
        }
        terminalFilter.clearTarget()
        removeInitialFilter(startFilter)
        removeTerminalFilter(terminalFilter)

        destroyList.addAll(filters)
        filters.clear()
    }

    private fun doDestroyFilters() {
        for (filter in destroyList) {
            filter.destroy()
        }
        destroyList.clear()
    }

    @Synchronized
    override fun destroy() {
        super.destroy()
        if (!destroyList.isEmpty()) {
            doDestroyFilters()
        }
        filters.clear()
        filterConfigHelper.release()
    }

    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer, newData: Boolean) {
        super.newTextureReady(texture, source, newData)
        // Pending filters are destroyed only after the frame has been passed on, on the thread
        // that delivers textures.
        if (!destroyList.isEmpty()) {
            doDestroyFilters()
        }
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo) {
        // The helper is updated before faceParameters is read, so the filters receive parameters
        // derived from this frame's detection and the current warp and makeup configs.
        filterConfigHelper.updateMMCVInfo(mmcvInfo, faceWarpConfig,makeupConfig)
        val faceParameters = filterConfigHelper.faceParameters
        val size = filters.size
        for (i in 0 until size) {
            val filter = filters[i]
            // The checks are independent, so a filter implementing several interfaces receives
            // every matching input in this order.
            if (filter is FaceDetectInterface) {
                val detectFilter = filter as FaceDetectInterface
                detectFilter.setMMCVInfo(mmcvInfo)
            }
            
            if (filter is MultipleFaceParameterInterface) {
                val multiFilter = filter as MultipleFaceParameterInterface
                multiFilter.setFaceParameters(faceParameters)
            }

            if (filter is QualityAdjustInterface) {
                val adjustInterface = filter as QualityAdjustInterface
                qualityConfig?.let { adjustInterface.setQualityAdjust(it) }
            }

            if (filter is BackgroundBlurInterface) {
                val backgroundBlurInterface = filter as BackgroundBlurInterface
                backgroundBlurConfig?.let { backgroundBlurInterface.setBackgroundBlurConfig(it) }
            }

            if(filter is SkinWhiteningInterface) {
                // Whitening strength is read from the face-warp config's SKIN_COLOR entry rather
                // than from a separate config.
                filter.setIntensity(faceWarpConfig.getFaceWarpValue(BeautyFaceID.SKIN_COLOR))
            }
        }
    }
}
