/*
 * Converts the fragment's blur-mode LiveData into a flow, passes it through Ma.a, and collects the
 * result with a BlurModeCollector bound to the same fragment.
 */
package app.fusion.ui

import androidx.lifecycle.asFlow
import com.zenmerex.moxie.fusion.view.PipelineProcessFragment
import f.a.Ma
import kotlinx.coroutines.CoroutineScope

class PipelineFlowCollector2(private val fragment: PipelineProcessFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        Ma.a(fragment.blurModePanelViewModel.mUploadBlurMode.asFlow())
            .collect(BlurModeCollector(fragment))
    }
}
