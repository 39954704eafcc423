/*
 * Pushes each emitted thin-face value to the processor of the fragment's RenderTextureView, and
 * drops the value while no such view or processor is available.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.PipelineProcessFragment
import com.zenmerex.moxie.fusion.widget.RenderTextureView
import kotlinx.coroutines.flow.FlowCollector

class ThinFaceCollector(val fragment: PipelineProcessFragment) : FlowCollector<Float> {
    override suspend fun emit(value: Float) {
            (PipelineProcessFragment.getTextureViewRef(fragment)?.get() as? RenderTextureView)?.processor?.updateThinFace(value)
        }
}
