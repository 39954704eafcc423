/*
 * Rebuilds the grid layout inside the view's coroutine scope whenever the observed flag changes,
 * whatever its value. Contrast counts only while the makeup comparison is visible, and the
 * template only while templates are shown. The watermark is refreshed last, after any resize.
 */
package com.tellavo.zao.recorder.widget

import androidx.lifecycle.Observer

import com.tellavo.zao.recorder.beautypanel.model.TemplateItem
import com.tellavo.zao.recorder.beautypanel.model.WaterMarkItem
import com.tellavo.zao.recorder.model.ImageProcessLiveData

import kotlinx.coroutines.launch

class JigsawObserver<T>(val view: ImageRenderView, val processData: ImageProcessLiveData
) : Observer<Boolean> {
    override fun onChanged(t: Boolean?) {
        view.viewScope.launch {
            val innerEnable = view.makeupVsVisible && processData.contrastEnable.value as Boolean
            val templateInfo = if (view.templateVisible) processData.template.value as TemplateItem? else null
            val size = view.updateJigsawMode(innerEnable, templateInfo, true)
            // A null size leaves the GL container as it is; otherwise the first two entries resize
            // it.
            size?.also {
                view.calculateGLContainerSize(it[0], it[1])
            }
            view.refreshWatermark(processData.watermark.value as WaterMarkItem?)
        }
    }
}
