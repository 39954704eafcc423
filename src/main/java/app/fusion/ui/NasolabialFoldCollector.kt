/*
 * Converts each emitted number to a float and applies it as the nasolabial fold level, skipping it
 * once the texture view reference is gone.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.PipelineProcessFragment
import kotlinx.coroutines.flow.FlowCollector

class NasolabialFoldCollector(private val host: PipelineProcessFragment) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val strength: Float = (value as Number).toFloat()
        PipelineProcessFragment.getTextureViewRef(this.host)?.get()?.processor?.setNasolabialFoldLevel(strength)
    }
}
