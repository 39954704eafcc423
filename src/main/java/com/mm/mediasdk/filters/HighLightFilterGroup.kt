/*
 * Runs a normal filter alone or splices a highlight filter after it, switching at run time. At
 * first the normal filter is both the first and the last stage and feeds the group itself.
 * addHighLightFilter rewires the chain to normal → highlight → group, and removeHighLightFilter
 * restores normal → group. curFilter tracks which stage is last.
 */
package com.mm.mediasdk.filters

import project.android.imageprocessing.filter.colour.NormalFilter
import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.filter.GroupFilter

class HighLightFilterGroup : GroupFilter() {

    private val normalFilter: NormalFilter by lazy {
        NormalFilter()
    }
    private val extractHighLightFilter: HighLightFilter by lazy {
        HighLightFilter()
    }

    /**
     * The filter currently registered as terminal; each switch method compares against it and
     * returns early, so calling one twice does not rewire twice.
     */
    lateinit var curFilter: BasicFilter

    init {
        normalFilter.addTarget(this)
        registerInitialFilter(normalFilter)
        registerTerminalFilter(normalFilter)
        curFilter = normalFilter
    }

    fun addHighLightFilter() {
        if (curFilter == extractHighLightFilter) {
            return
        }
        // Drop the direct normal → group link first; otherwise the group would also receive the
        // normal filter's output.
        normalFilter.removeTarget(this)
        removeInitialFilter(normalFilter)
        removeTerminalFilter(normalFilter)

        normalFilter.addTarget(extractHighLightFilter)
        extractHighLightFilter.addTarget(this)
        registerInitialFilter(normalFilter)
        registerFilter(normalFilter)

        registerFilter(extractHighLightFilter)
        registerTerminalFilter(extractHighLightFilter)
        curFilter = extractHighLightFilter

    }

    fun removeHighLightFilter() {
        if (curFilter == normalFilter) {
            return
        }
        normalFilter.removeTarget(extractHighLightFilter)
        extractHighLightFilter.removeTarget(this)
        removeInitialFilter(normalFilter)
        removeTerminalFilter(extractHighLightFilter)

        normalFilter.addTarget(this)
        registerInitialFilter(normalFilter)
        registerFilter(normalFilter)

        registerTerminalFilter(normalFilter)
        curFilter = normalFilter
    }

    /**
     * Works whether or not the highlight stage is in the chain, so values can be set before
     * addHighLightFilter.
     */
    fun updateHighLightVal(threshold: Float, scalar: Float, hlVig: Float) {
        extractHighLightFilter.setThreshold(threshold)
        extractHighLightFilter.setScalar(scalar)
        extractHighLightFilter.setHLVig(hlVig)
    }

    /**
     * Same effect as the one-argument updateHighLightVal: only the threshold changes.
     */
    fun updateHightLightVal(threshold: Float) {
        extractHighLightFilter.setThreshold(threshold)
    }

    fun updateHighLightVal(threshold: Float) {
        extractHighLightFilter.setThreshold(threshold)
    }
}
