/*
 * Pushes each emitted nose level into the processor of the fragment's texture view.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.PipelineProcessFragment
import kotlinx.coroutines.flow.FlowCollector

internal class NoseLevelCollector(private val fragment: PipelineProcessFragment) : FlowCollector<Float> {

    override suspend fun emit(value: Float) {
        val textureViewRef = PipelineProcessFragment.getTextureViewRef(fragment)
        val textureView = textureViewRef?.get()
        // A missing reference, a cleared referent or an absent processor skips the value instead
        // of failing.
        val process = textureView?.processor ?: return

        process.setNoseLevel(value)
    }
}
