/*
 * Handles a new makeup display result: marks the result ready, runs queued actions, reports each
 * formula and clip once to Statistics, and applies the active params and re-renders only for valid
 * results caused by a makeup change.
 */
package app.fusion.ui

import app.fusion.clip.Statistics
import com.tellavo.framework.ext.postOrSet
import com.zenmerex.moxie.fusion.bean.MakeupClip
import com.zenmerex.moxie.fusion.bean.MakeupDisplayResult
import com.zenmerex.moxie.fusion.view.PowderRoomFragment

suspend fun PowderRoomFragment.handleMakeupChange(result: MakeupDisplayResult) {
    // Writes only when the value is not already true, so observers are not notified again.
    if (resultReadyLiveData.value != true) {
        resultReadyLiveData.postOrSet(true)
    }
    // Run and drop all pending actions
    actionList.let { pending ->
        val iterator = pending.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            // The action is removed before it runs, so one that throws is not retried on the next
            // result.
            iterator.remove()
            item.runnable.run()
        }
    }
    val params = powderRoomViewModel.activeParamsLive.value

    // Each formula and clip is reported only once
    params?.makeupFormula?.let {
        if (!longIdSet.contains(it.makeupFormulaId)) {
            Statistics.trackEvent(
                "mkup_formula_use"
            )
            longIdSet.add(it.makeupFormulaId)
        }
    }

    params?.makeupTarget?.let { item ->
        item.clipId?.let {
            if (!stringIdSet.contains(it)) {
                // Looks the clip up in the first page of loaded items to report it with its hair
                // style and colour; if it is not found, the clip is reported with both null.
                clipPanelViewModel.pagedItemsLiveData.value?.first
                    ?.find { old ->
                        it == old.clipTarget.clipId
                    }?.let { old ->
                        val clip =
                            MakeupClip(item, old.hairStyle, old.hairColor)
                        Statistics.trackMkupUse(clip)
                    } ?: let {
                    Statistics.trackMkupUse(
                        MakeupClip(item, null, null)
                    )
                }
                stringIdSet.add(it)
            }
        }
    }
    // Empty, invalid or not-change-triggered results, or missing params, skip applying and
    // rendering, while the tracking above has already run.
    if (result.triggerByMakeupChanged
        && result != MakeupDisplayResult.EMPTY
        && result.isValid()
        && params != null
    ) {
        onMakeupParamsReady(params)

        updateRender(result.hasHair())
    }
}
