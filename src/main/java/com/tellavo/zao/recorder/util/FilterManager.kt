/*
 * Snapshots the current ready-filter set into a new list, or returns an empty list while that
 * value is still null.
 */
package com.tellavo.zao.recorder.util

import com.dorviria.mcamera.filtermanager.MMPresetFilter
import com.tellavo.zao.recorder.config.FilterConfig

/**
 * The preset filters ready to use, in the order of FilterConfig's ready set (no-filter first).
 */
object FilterManager {

    @JvmStatic
    fun getAllFilters(): List<MMPresetFilter> = FilterConfig.getReadyFilters().value?.toList() ?: emptyList()
}
