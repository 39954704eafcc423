/*
 * After a 3D cloth result is saved, this logs a save action for the active clip and then runs
 * SavedToastCoroutine on the main thread.
 */
package app.fusion.ui

import app.core.ClipAnalytics
import com.zenmerex.moxie.fusion.bean.DisplayClothResult3D
import com.zenmerex.moxie.fusion.bean.PageType
import com.zenmerex.moxie.fusion.view.FittingRoom3DFragment
import coroutine.CoroutineHelper
import kotlinx.coroutines.Dispatchers

suspend fun FittingRoom3DFragment.processClothResult(
    result: DisplayClothResult3D,
): Unit {
    // A null from saveResultVideo ends the flow here, with no logging and no SavedToastCoroutine.
    if (saveResultVideo(result) == null) {
        return
    }
    val activeParamsLive = fittingViewModel.activeParamsLive
    val value0 = activeParamsLive.value
    // Logging needs both active params and a clip; without either, the flow still goes on to
    // SavedToastCoroutine.
    if (value0 != null) {
        val activateSource = value0.clip
        if (activateSource != null) {
            ClipAnalytics.logActionSave(
                enterParams,
                activateSource,
                value0.roleInfo,
                value0.effect3D,
                PageType.EDITOR,
            )
        }
    }
    // Finishing is switched to the dispatcher from Dispatchers.Main.
    CoroutineHelper.withContext(Dispatchers.Main) { SavedToastCoroutine(this@processClothResult).run() }
}
