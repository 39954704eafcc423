/*
 * Forwards each emitted blur mode item to the fragment's texture view processor through
 * BlurModeApplier; when the reference or its view is absent, the emission is dropped.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.bean.BlurModeItem
import com.zenmerex.moxie.fusion.view.PipelineProcessFragment
import kotlinx.coroutines.flow.FlowCollector

internal class BlurModeCollector(private val fragment: PipelineProcessFragment) : FlowCollector<BlurModeItem?> {
    override suspend fun emit(item: BlurModeItem?) {
        fragment.textureViewRef?.get()?.runOnProcessor(BlurModeApplier(item))
    }
}
