/*
 * Finishes applying a 2D cloth result in the fitting room: it resolves the result's preview, logs
 * a cloth-save event for the active params with the EDITOR page type, and then shows the saved
 * toast on the main dispatcher.
 */
package app.fusion.ui

import app.core.ClipAnalytics
import com.zenmerex.moxie.fusion.bean.DisplayClothResult2D
import com.zenmerex.moxie.fusion.bean.PageType
import com.zenmerex.moxie.fusion.view.FittingRoom2DFragment
import coroutine.CoroutineHelper
import kotlinx.coroutines.Dispatchers

internal class FittingRoom2DClothApplier(
    private val fragment: FittingRoom2DFragment,
    private val result: DisplayClothResult2D
) {
    suspend fun apply() {
        // A null preview ends apply here, so neither the analytics event nor the toast happens.
        fragment.resolveActionPreview(result) ?: return
        val cacheElement = fragment.fittingViewModel.activeParamsLive.value
        // Logging needs both active params and a clip; if either is missing, only the toast runs.
        if (cacheElement != null) {
            val srcClip = cacheElement.clip
            if (srcClip != null) {
                ClipAnalytics.logClothSave(
                    fragment.enterParams,
                    srcClip,
                    cacheElement.roleInfo,
                    cacheElement.effect2D,
                    PageType.EDITOR
                )
            }
        }

        // The saved toast is switched onto the context returned by Dispatchers.Main.
        CoroutineHelper.withContext(Dispatchers.Main) { EditorSavedToastCoroutine(fragment).run() }
    }
}
