/*
 * Applies an effect within a template. It selects the template first, then resubmits the current
 * active params, marked as updated and carrying the effect, for the fragment's page type.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.bean.ApiTemplate
import com.zenmerex.moxie.fusion.bean.Effect2DInfo
import com.zenmerex.moxie.fusion.view.FittingRoom2DFragment

class ApplyItemCoroutine(private val fragment: FittingRoom2DFragment, private val template: ApiTemplate, private val item: Effect2DInfo) {
    suspend fun run() {
        fragment.onTemplateSelected(template)
        // If no active params are set yet, nothing is submitted; the template selection above
        // still happens.
        fragment.fittingViewModel.activeParamsLive.value?.copy(updated = true, effect = item)?.let { fragment.fittingViewModel.submit(it, fragment.pageType) }
    }
}
