/*
 * Shows the fragment's loading dialog, asks the effects view model for the item built from the
 * template, applies it to the fragment, and then dismisses the dialog.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.bean.ApiTemplate
import com.zenmerex.moxie.fusion.view.FittingRoom2DFragment
import kotlinx.coroutines.CoroutineScope

class TemplateLoadCoroutine(
    private val fragment: FittingRoom2DFragment,
    private val template: ApiTemplate
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.loadingDialog.show()
        val templateItem = fragment.effectsViewModel.fetchTemplate(template)
        fragment.applyTemplate(templateItem)
        fragment.loadingDialog.dismiss()
    }
}
