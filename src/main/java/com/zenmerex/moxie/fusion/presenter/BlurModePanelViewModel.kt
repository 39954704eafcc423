/*
 * Drives the blur style panel. It offers a fixed list of styles and keeps the blur strength in
 * saved state, so the value survives a rebuilt process.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.device.AppStorage
import app.fusion.task.EditorAction
import com.tellavo.framework.ext.postOrSet
import com.tellavo.framework.ext.res2Uri
import com.zenmerex.moxie.fusion.bean.BlurModeItem
import com.zenmerex.pep.R

class BlurModePanelViewModel(  state: SavedStateHandle) :
    SingleListViewModel<BlurModeItem>(state) {

    /**
     * Starts with no blur chosen until a style is picked.
     */
    init {
        setCurrentItem(BlurModeItem.BLUR_MODE_NONE)
    }


    fun setBlurAmount(amount: Float, notifyChange: Boolean) {
        mutableAmount.postOrSet(amount)
    }

    val amountData: LiveData<Float>
        get() = mutableAmount
    /**
     * The key is the background blur action name plus _amount, with 0.5 as the starting value. The
     * saved state returns the same LiveData for that key on every get, so amountData and
     * setBlurAmount share one holder.
     */
    val mutableAmount: MutableLiveData<Float>
        get() = savedState.getLiveData("${EditorAction.ACTION_BG_BLUR}_amount", 0.5f)


    /**
     * The no blur entry comes first, followed by four styles. Each style has an id, a localized
     * label and a drawable resource URI.
     */
    override suspend fun loadItems() = listOf(
        BlurModeItem.BLUR_MODE_NONE,
        BlurModeItem(
            "lens",
            AppStorage.application.getString(R.string.editor_background_style_blur),
            R.drawable.ic_editor_blur_swirly.res2Uri().toString(),
            null
        ),
        BlurModeItem(
            "zoom",
            AppStorage.application.getString(R.string.editor_background_style_zoom),
            R.drawable.ic_editor_blur_zoom.res2Uri().toString(),
            null
        ),
        BlurModeItem(
            "halftone",
            AppStorage.application.getString(R.string.editor_background_style_halftone),
            R.drawable.ic_editor_blur_halftone.res2Uri().toString(),
            null
        ),
        BlurModeItem(
            "triangle",
            AppStorage.application.getString(R.string.editor_background_style_triangle),
            R.drawable.ic_editor_blur_triangle.res2Uri().toString(),
            null
        )
    )

}
