/*
 * Reports the name of the selected blur mode, or null when nothing is selected.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.MakeupEditorSeekAdjustUnit

internal class BlurModeNameProvider(private val u: MakeupEditorSeekAdjustUnit) : () -> String? {
    override fun invoke(): String? = u.blurModeViewModel.itemLiveData.value?.name
}
