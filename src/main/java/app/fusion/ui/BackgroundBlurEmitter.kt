/*
 * Forwards each emitted blur amount to the fragment's texture view processor as the background
 * blur strength.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.PipelineProcessFragment
import kotlinx.coroutines.flow.FlowCollector

class BackgroundBlurEmitter(private val fragment: PipelineProcessFragment) : FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        // If the reference, its target or the processor is null, the value is dropped.
        fragment.textureViewRef?.get()?.processor?.updateBackgroundBlur(value)
    }
}
