/*
 * Wraps one NormalFilter whose output feeds both this group and a JPEG endpoint. takeScreenshot
 * arms a capture by giving the endpoint a path and listener, then flags this filter's tag in the
 * map that JPGFileEndpoint shares across instances.
 */
package com.mm.mediasdk.filters.output

import com.mm.mmutil.app.AppContext
import project.android.imageprocessing.filter.colour.NormalFilter
import project.android.imageprocessing.filter.GroupFilter

class RenderShotFilter(val tag: String) : GroupFilter() {

    private val normalFilter by lazy {
        NormalFilter()
    }

    private val jpgFileEndpoint by lazy {
        JPGFileEndpoint(AppContext.sContext, false, "", false, tag)
    }

    init {
        normalFilter.addTarget(this@RenderShotFilter)
        normalFilter.addTarget(jpgFileEndpoint)
        registerInitialFilter(normalFilter)
        registerTerminalFilter(normalFilter)
    }

    fun takeScreenshot(savePath: String, shotListener: RenderShotListener) {
        // With an empty tag there is no map key to flag, so failure is reported to the listener at
        // once.
        if (tag.isEmpty()) {
            shotListener.onShotResult(false, savePath, Exception("tag is empty"))
            return
        }
        jpgFileEndpoint.setFilePath(savePath)
        jpgFileEndpoint.setShotListener(shotListener)
        JPGFileEndpoint.takeRenderDataMap[tag] = true
    }
}
