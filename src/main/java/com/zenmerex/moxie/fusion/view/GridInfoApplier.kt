/*
 * Finishes a grid load by hiding the fragment's loading state and then, unless makeup is present,
 * applying the first GridInfo in the list.
 */
package com.zenmerex.moxie.fusion.view

import com.tellavo.framework.ext.isMainThread
import com.talvetra.camerax.media.filter.template.GridInfo
import com.zenmerex.moxie.fusion.widget.ImageRenderView

/** Hides the loading state on the main thread and, without makeup, applies the first grid info. */
class GridInfoApplier(
    val renderView: ImageRenderView,
    val fragment: PhotoEditFragmentV2,
    val gridInfoList: List<*>,
    val hasMakeup: Boolean
) : () -> Unit {

    override fun invoke() {
        // On the main thread, loading is hidden at once.
        if (isMainThread()) {
            val statusCallback2 = fragment.callback
            if (statusCallback2 != null) {
                statusCallback2.setLoadingVisible(false)
            }
        } else {
            // Off the main thread, the hide is posted to the render view, so it may run after the
            // code below.
            renderView.post(HideLoadingRunnable(this))
        }
        if (!hasMakeup) {
            // This throws if the list is empty or its first item is not a GridInfo.
            fragment.applyGridInfo(gridInfoList[0] as GridInfo)
        }
    }
}
