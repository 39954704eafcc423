/*
 * Reacts to template changes by recomputing the render view's jigsaw layout in a coroutine on the
 * view's scope, then resizing the GL container when a size comes back; the emitted item itself is
 * unused.
 */
package com.tellavo.zao.recorder.widget

import androidx.lifecycle.Observer
import com.tellavo.zao.recorder.beautypanel.model.TemplateItem
import com.tellavo.zao.recorder.model.ImageProcessLiveData
import kotlinx.coroutines.launch

class ProcessTemplateObserver(
    private val view: ImageRenderView,
    private val processData: ImageProcessLiveData
) : Observer<TemplateItem> {
    override fun onChanged(item: TemplateItem?) {
        view.viewScope.launch {
            // contrastEnable must already hold a value, otherwise the non-null assertion throws.
            val jigsawMode = view.makeupVsVisible && processData.contrastEnable.value!!
            val template = if (view.templateVisible) processData.template.value else null
            // A null size means nothing to resize, so the container is left as is.
            val size = view.updateJigsawMode(jigsawMode, template, true)
            if (size != null) {
                view.calculateGLContainerSize(size[0], size[1])
            }
        }
    }
}
