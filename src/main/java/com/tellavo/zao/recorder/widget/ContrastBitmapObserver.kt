/*
 * Loads a new contrast image URL in the view's coroutine scope and hands the bitmap to the image
 * processor, but only while the makeup comparison is visible and contrast is enabled.
 */
package com.tellavo.zao.recorder.widget

import androidx.lifecycle.Observer

import com.tellavo.zao.recorder.model.ImageProcessLiveData

import kotlinx.coroutines.launch

class ContrastBitmapObserver<T>(val view: ImageRenderView, val processData: ImageProcessLiveData
) : Observer<String> {
    override fun onChanged(t: String?) {
        /// load contrast file;
        if (view.makeupVsVisible && processData.contrastEnable.value as Boolean) {
            view.viewScope.launch {
                val res = if (t.isNullOrEmpty()) null else {
                    view.loadBitmapFromUrl(t)
                }
                if (res != null) {
                    view.updateProcess {
                        it.setContrastBitmap(res)
                        it.refreshRender()
                    }
                } else {
                    // A null or empty URL, or a load that returns null, turns contrast off
                    // instead.
                    processData.contrastEnable.value = false
                }
            }
        }
    }
}
