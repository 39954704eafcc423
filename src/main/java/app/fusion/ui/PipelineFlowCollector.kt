/*
 * Collects the blur panel's amount LiveData as a flow and pushes every value to the texture view
 * processor.
 */
package app.fusion.ui

import androidx.lifecycle.asFlow
import com.zenmerex.moxie.fusion.view.PipelineProcessFragment

class PipelineFlowCollector(private val fragment: PipelineProcessFragment) {
    suspend fun collectBackgroundBlur() {
        // Suspends until the collecting coroutine is cancelled, because a LiveData flow does not
        // complete.
        fragment.blurModePanelViewModel.value.amountData.asFlow().collect(BackgroundBlurEmitter(fragment))
    }
}
