package app.fusion.ui

import androidx.lifecycle.asFlow
import com.zenmerex.moxie.fusion.view.PipelineProcessFragment
import f.a.Ma

class PipelineFlowCollector(private val fragment: PipelineProcessFragment) {
    suspend fun collectBackgroundBlur() {
        // Suspends while collecting, and pushes each blur value from the panel LiveData into the
        // renderer.
        Ma.a(fragment.blurModePanelViewModel.liveData().asFlow()).collect(BackgroundBlurEmitter(fragment))
    }
}
