/*
 * Pushes each emitted eye-area level into the processor of the fragment's texture view. It does
 * nothing when the reference, its target or the processor is null.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.PipelineProcessFragment
import kotlinx.coroutines.flow.FlowCollector

class EyeAreaLevelCollector(
    private val fragment: PipelineProcessFragment
) : FlowCollector<Float> {
    override suspend fun emit(eyeAreaLevel: Float) {
        fragment.textureViewRef?.get()?.processor?.setEyesAreaLevel(eyeAreaLevel)
    }
}
